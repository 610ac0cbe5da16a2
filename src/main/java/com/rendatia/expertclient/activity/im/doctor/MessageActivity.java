/*
 * Shows one consultation's message thread on the doctor side and lets the user reply with text, a
 * photo or a held-down voice recording, or end the consultation. onCreate reads the consult id,
 * answer status and question type from the launching intent, binds views, wires listeners, then
 * fetches the thread. Every send goes through loadSendNewsData, which posts the current newsType
 * and, on success, reloads the whole thread from the server instead of appending locally. Photos
 * pass through camera, gallery and crop activities keyed by request codes 0 to 4 and are sent
 * Base64-encoded; voice goes from SoundMeter to a file, then to a recording thread whose callback
 * sends the path. Ending the consultation hides the input area and sets the code the top back
 * button returns.
 */
package com.rendatia.expertclient.activity.im.doctor;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.question.ImDotcorMessageChatAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.question.ImDoctorAskToDetailModel;
import com.rendatia.expertclient.utils.Config;
import com.rendatia.expertclient.utils.ImDoctorUtil;
import com.rendatia.expertclient.utils.MediaRecorderingHandler;
import com.rendatia.expertclient.utils.MediaRecorderingThread;
import com.rendatia.expertclient.utils.MediaRecorderingtoAmrThread;
import com.rendatia.expertclient.utils.PhotoImageUtils;
import com.rendatia.expertclient.utils.SoundMeter;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds screen state shared by view listeners, network callbacks and recording callbacks; the
 * recording callbacks post back with runOnUiThread before touching any of it.
 */
@TargetApi (Build.VERSION_CODES.KITKAT)
public class MessageActivity extends BaseActivity {
	private TextView titleText, overText;
	private ListView chat_listview;
	private ImDotcorMessageChatAdapter mImPtAskToAdapter;
	private ImageView chatting_mode_btn, chatting_camera_btn, faceImage;// 设置按钮,相机按钮
	// 发送按钮
	private TextView chat_send_btn;
	// 语音弹出框
	private LinearLayout Chat_popup;
	private EditText chat_sendmessage_edt;
	private ImageButton chat_voice_imgbtn;
	// True while the text input is shown; the mode button flips it and swaps the text layout for
	// the hold-to-talk button.
	private boolean btn_vocie = true;
	private RelativeLayout chat_msg_Layout;
	// 文件名称
	private String FILENAME;
	// Does the actual recording into mFileName between startVoice and stopVoice.
	private SoundMeter mSensor;
	private static final String LOG_TAG = "ImPtMessage";
	private static final String PATH = ImDoctorUtil.IMPT_VOICE_PATH;
	private static final String FILEEND = ".amr";
	// Full path of the current recording, PATH + FILENAME + ".amr"; stopVoice uses it to delete a
	// too-short clip or to hand the file to the recording thread.
	private String mFileName;
	// Press and release times in milliseconds; stopVoice derives the duration from them, and its
	// delayed stop compares startVoiceT to see whether a newer recording began.
	private long startVoiceT, endVoiceT;
	private MediaRecorderingThread recordingThread;
	private MediaRecorderingtoAmrThread toAmr;

	private AsyncHttpClient mAsyncHttpClient;
	// Request fields sent with each message; newsType is overwritten before every send with
	// "text", "image" or "voice", while createUtype stays "doctor".
	private String consultId = "", answerStatus = "", createUtype = "doctor",
			newsType = "", infoVersion = "", questionType = "";
	// Thread parsed from the server; stays null until a load returns data, and the adapter is only
	// fed when it is non-null.
	private ArrayList<ImDoctorAskToDetailModel> allAskToDetailDatas;
	private Drawable drawable;
	private PopupWindow pop = null;
	private LinearLayout pop_layout;
	private RelativeLayout btn_take_photo, btn_pick_photo, send_bottom_Layout;
	private Button btn_cancel;
	// Set when the photo popup opens and cleared on each of its dismiss paths.
	private boolean isPop = false;
	private String fileTypeImage = "image", fileTypevoice = "voice";
	// Camera output and crop target on the newer capture path, request codes 3 and 4.
	private Uri imageUri;
	private Dialog overDialog;
	// Returned by the top back button; becomes ImDoctorUtil.RESULTCODE_FINISH_OK once the end
	// request succeeds, otherwise stays 0.
	private int resultCode = 0;
	private TextView line_tv;
	private LinearLayout rl_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContainer(R.layout.im_doctot_message);
		if (null != getIntent()) {
			questionType = getIntent().getExtras().getString(
					"IM_QUESTION_TYPE");
			consultId = getIntent().getExtras().getString("CONSULTID");
			answerStatus = getIntent().getExtras()
					.getString("ANSWERSTATUS");
		}
		mAsyncHttpClient = new AsyncHttpClient();
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mAsyncHttpClient = new AsyncHttpClient();
		// Sent with every message as infoVersion.
		infoVersion = ImDoctorUtil.getVersion(MessageActivity.this);
		imageUri = Uri.parse(Config.TARGET_HEADERBG_IMAGE_FILE_PATH);
		// Order matters: findView needs the intent values read above to choose which controls to
		// show, InitData attaches listeners to the views findView binds, and only then is the
		// thread requested.
		findView();
		InitData();
		loadAskToDetialData();

	}

	private void findView()
	{
		titleText = (TextView) this.findViewById(R.id.prj_top_text);
		titleText.setText("提问详情");
		LinearLayout prj_top_back = (LinearLayout) this
				.findViewById(R.id.prj_top_back);
		prj_top_back.setVisibility(View.VISIBLE);
		prj_top_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands resultCode back so the caller can tell whether the consultation was ended
				// on this screen.
				setResult(resultCode);
				finish();
			}
		});
		overText = (TextView) this.findViewById(R.id.prj_top_right);
		overText.setText("结束");
		chat_listview = (ListView) this.findViewById(R.id.chat_listview);

		mImPtAskToAdapter = new ImDotcorMessageChatAdapter(this, questionType);
		chat_listview.setAdapter(mImPtAskToAdapter);
		Chat_popup = (LinearLayout) this
				.findViewById(R.id.rcChat_voice_playing_popup);
		// 语音/文字切换
		chatting_mode_btn = (ImageView) this
				.findViewById(R.id.impt_chat_msg_voice_PopUp);
		// 选择照片
		chatting_camera_btn = (ImageView) this
				.findViewById(R.id.impt_camera_btn);
		// 发送消息
		chat_send_btn = (TextView) this.findViewById(R.id.chat_send_btn);
		// 消息EditText
		chat_sendmessage_edt = (EditText) this
				.findViewById(R.id.chat_sendmessage_edt);
		chat_msg_Layout = (RelativeLayout) this
				.findViewById(R.id.impt_msg_Layout);
		chat_voice_imgbtn = (ImageButton) this
				.findViewById(R.id.chat_voice_playing_imgbtn);
		send_bottom_Layout = (RelativeLayout) findViewById(R.id.send_bottom_Layout);
		line_tv = (TextView) this.findViewById(R.id.line_tv);

		// Status "3" makes the screen read-only: the input bar, its divider and the end button are
		// all hidden.
		if (answerStatus.equals("3")) {
			send_bottom_Layout.setVisibility(View.GONE);
			line_tv.setVisibility(View.GONE);
			overText.setVisibility(View.GONE);
		} else {
			// A free question allows text replies only, so the voice toggle, camera button and end
			// button are hidden.
			if (questionType.equals("IM_QUESTION_TYPE_FREE")) {
				//表示为自由问题
				chatting_mode_btn.setVisibility(View.GONE);
				chatting_camera_btn.setVisibility(View.GONE);
				overText.setVisibility(View.GONE);
			}else {
				overText.setVisibility(View.VISIBLE);
			}
			send_bottom_Layout.setVisibility(View.VISIBLE);
		}

		mSensor = new SoundMeter();
		rl_bottom = (LinearLayout) this.findViewById(R.id.rl_bottom);

	}

	private void InitData()
	{
		overText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showOverDialog();
			}
		});
		// 点击设置
		chatting_mode_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In text mode a tap switches to the hold-to-talk button; in voice mode it
				// switches back, and the icon shows the mode the next tap will select.
				if (btn_vocie) {
					chat_msg_Layout.setVisibility(View.GONE);
					chat_voice_imgbtn.setVisibility(View.VISIBLE);
					chatting_mode_btn
							.setImageResource(R.drawable.im_doctot_chatting_setmode_msg_btn);
					btn_vocie = false;
				} else {
					chat_msg_Layout.setVisibility(View.VISIBLE);
					chat_voice_imgbtn.setVisibility(View.GONE);
					chatting_mode_btn
							.setImageResource(R.drawable.im_doctot_chatting_setmode_voice_btn);
					btn_vocie = true;
				}
			}
		});
		chatting_camera_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iniPopupWindow();
			}
		});

		// 语音手势
		chat_voice_imgbtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Press starts recording and lift or cancel stops it; returning false lets the
				// button's own touch handling run as well.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startVoice();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					stopVoice();
					break;
				}
				return false;
			}

		});
		chat_send_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String contString = chat_sendmessage_edt.getText().toString();
				// An empty box only shows a toast and sends nothing; otherwise newsType must be
				// set first because loadSendNewsData reads the field, and the box is cleared
				// before the request returns.
				if (contString.length() > 0) {
					newsType = "text";
					chat_sendmessage_edt.setText("");
					loadSendNewsData(contString, "");
				} else {
					Toast.makeText(MessageActivity.this, "请先输入您解答的信息", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * 结束提问弹出框
	 */
	@SuppressWarnings ("deprecation")
	protected void showOverDialog() {
		// A fresh dialog is built on every tap and stored in overDialog, so the dismiss calls in
		// loadOverConsulter act on the latest one; the OK button only sends the request and leaves
		// closing to the response callbacks.
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View v = layoutInflater.inflate(R.layout.over_askto_dialog_layout,
				null);
		TextView askto_title = (TextView) v.findViewById(R.id.over_askto_title);
		TextView askto_content = (TextView) v
				.findViewById(R.id.over_askto_content);
		TextView askto_cancel = (TextView) v
				.findViewById(R.id.over_askto_cancel_btn);
		TextView askto_ok = (TextView) v.findViewById(R.id.over_askto_ok_btn);
		overDialog = new Dialog(this, R.style.MyDialog);
		overDialog.setContentView(v);
		overDialog.show();
		askto_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				overDialog.dismiss();
			}
		});
		askto_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadOverConsulter();
			}
		});
	}

	/**
	 * 加载图片的popupwindow
	 */
	@SuppressWarnings ("deprecation")
	private void iniPopupWindow() {
		// Builds a new full-screen, focusable popup each time the camera button is tapped; isPop
		// marks it as open.
		isPop = true;
		final View view = LayoutInflater.from(MessageActivity.this).inflate(
				R.layout.im_doctot_message_take_phtop, null);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		btn_take_photo = (RelativeLayout) view.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (RelativeLayout) view.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		// A non-null background together with outside-touchable lets the popup receive outside
		// touches and back presses.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		final View parent = getWindow().getDecorView();
		pop.showAtLocation(parent, Gravity.NO_GRAVITY, parent.getWidth(), 0);
		// Must run after the three buttons above are bound, since it attaches their listeners.
		showDialogas();

		view.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings ("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Dismisses on a finger lift above the bottom panel: with a 1920-pixel window and
				// a 600-pixel panel, any lift with raw y below 1320 closes the popup.
				int height = view.findViewById(R.id.pop_layout).getHeight();
				int y = (int) event.getRawY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < parent.getHeight() - height) {
						if (pop != null && pop.isShowing()) {
							pop.dismiss();
							pop = null;
							isPop = false;
						}
					}
				}
				// Consumes every touch on the overlay so nothing reaches the chat underneath.
				return true;
			}
		});

	}

	/**
	 * 初始化弹出框按钮
	 */
	@SuppressWarnings ("deprecation")
	private void showDialogas() {
		// Each button dismisses the popup and clears pop and isPop after starting its action, so
		// the next camera tap builds a new popup.
		btn_take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getPhotoFromCamera();
				pop.dismiss();
				pop = null;
				isPop = false;
			}
		});
		btn_pick_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getPhotoFromAlbum();
				pop.dismiss();
				pop = null;
				isPop = false;
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				pop = null;
				isPop = false;
			}
		});
	}

	/**
	 * 相机拍照
	 */
	public void getPhotoFromCamera() {
		// Above API level 18 the photo is written to imageUri and cropped with request codes 3
		// then 4; otherwise it goes to camera.jpg in external storage and uses codes 1 then 2.
		if (Utils.currentapiVersion > 18) {
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(i, 3);
		} else {
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Without an SD card no output location is given, yet code 1 is still used, and its
			// result handler then shows the no-storage toast.
			if (PhotoImageUtils.hasSdcard()) {
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(Environment
								.getExternalStorageDirectory(), "camera.jpg")));
			}
			startActivityForResult(intentFromCapture, 1);
		}
	}

	public void getPhotoFromAlbum() {
		// 从相册取图片
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		// Gallery pick, handled as request code 0.
		startActivityForResult(intentFromGallery, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK results are handled, and super is called only in that case; inside this
		// method resultCode is the parameter, not the field returned by the back button.
		if (resultCode == RESULT_OK) {
			if (resultCode != RESULT_CANCELED) {
				switch (requestCode) {
				case 0:
					// Gallery result: the content URI is resolved to a file path, loaded,
					// compressed and sent; a FileNotFoundException is printed and nothing is sent.
					String path = PhotoImageUtils.getPath(this, data.getData());
					try {
						// 压缩图片
						Bitmap bit = PhotoImageUtils
								.comp(Utils.getImageFromSdcard(path, this));
						String Base64Img = PhotoImageUtils.BitmapToBase64(bit)
								.toString();
						sendImageBase64(Base64Img);

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					// 相机返回；
					if (PhotoImageUtils.hasSdcard()) {
						File tempFile = new File(Environment
								.getExternalStorageDirectory()
								+ "/camera.jpg");
						Intent intent = PhotoImageUtils.startPhotoZoom(
								Uri.fromFile(tempFile), 0, 0, 500, 500);
						startActivityForResult(intent, 2);
					} else {
						Toast.makeText(this, "未找到存储卡，无法存储照片！",
								Toast.LENGTH_LONG).show();
					}
					break;
				case 3:
					// Newer camera path: the photo at imageUri is cropped back into imageUri,
					// finishing under request code 4.
					Intent getAlbum = Utils.getImageIntent(
							"com.android.camera.action.CROP", imageUri, 0, 0, 500, 500);
					startActivityForResult(getAlbum, 4);
					break;
				case 4:
					// The cropped image is decoded from imageUri rather than read from the result
					// intent.
					if (imageUri != null) {
						// 剪裁图片
						Bitmap bitmap = Utils.decodeUriAsBitmap(
								MessageActivity.this, imageUri);
						String Base64Img = PhotoImageUtils
								.BitmapToBase64(bitmap).toString();
						sendImageBase64(Base64Img);
					}
					break;

				// 调用系统的裁剪
				case 2:
					// The crop returns its bitmap in the "data" extra; if the intent or its extras
					// are missing, nothing is sent.
					if (data != null) {
						Bundle extras = data.getExtras();
						if (extras != null) {
							// 取回裁剪后的图片
							Bitmap bitmap = extras.getParcelable("data");
							String Base64Img = PhotoImageUtils
									.BitmapToBase64(bitmap).toString();
							sendImageBase64(Base64Img);
						}
					}
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void sendImageBase64(String ImageBase64) {
		// An empty encoding is dropped without a request or message.
		if (ImageBase64.length() > 0) {
			newsType = "image";
			loadSendNewsData(ImageBase64, "");
		}

	}

	/* 开始录音 */
	private void newRecording(String fileName, final String consultOtherInfo_time) {
		// Hands the finished clip to MediaRecorderingThread; only onNewFile does any work, sending
		// the produced path as a voice message with the duration text passed in.
		recordingThread = new MediaRecorderingThread(fileName,
				new MediaRecorderingHandler() {
			@Override
			public void onRecordingError() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

					}
				});
			}

			@Override
			public void onNewFile(final String path) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// newsType is set right before the send because loadSendNewsData reads it
						// from the field.
						newsType="voice";
						loadSendNewsData(path,consultOtherInfo_time);

					}
				});
			}

			// 录音保存成功,此方法不需要
			@Override
			public void onRecordSuccess() {

			}

			// 录音保存失败，此方法不需要
			@Override
			public void onRecordSaveError() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

					}
				});
			}

			// 波形数据，转化为波形显示所用，此方法不需要
			@Override
			public void onFftDataCapture(final byte[] bytes) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

					}
				});
			}
		});

		recordingThread.start();
	}

	/* 转换为amr格式 */
	private void ToAmrRecording(final ImDoctorAskToDetailModel askToModel) {
		// Runs a conversion thread on the model's stored detail string and id; when the new file
		// is ready, the model's detail is replaced by the file path and the model is appended to
		// allAskToDetailDatas on the UI thread.
		toAmr = new MediaRecorderingtoAmrThread(
				askToModel.getConsultInfoDetialStr(), askToModel.getId(),
				new MediaRecorderingHandler() {
			@Override
			public void onRecordingError() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

					}
				});
			}

			@Override
			public void onNewFile(final String path) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 转换完成后设置文件路径
						askToModel.setConsultInfoDetialStr(path);
						allAskToDetailDatas.add(askToModel);

					}
				});
			}

			// 录音保存成功,此方法不需要
			@Override
			public void onRecordSuccess() {

			}

			// 录音保存失败，此方法不需要
			@Override
			public void onRecordSaveError() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

					}
				});
			}

			// 波形数据，转化为波形显示所用，此方法不需要
			@Override
			public void onFftDataCapture(final byte[] bytes) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

					}
				});
			}
		});

		toAmr.start();
	}

	/**
	 * 开始录音，使用amr格式
	 */
	protected void startVoice() {
		// Shows the recording indicator; the empty click listener makes it clickable, so taps on
		// it do not fall through to the views beneath.
		Chat_popup.setVisibility(View.VISIBLE);
		Chat_popup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		startVoiceT = System.currentTimeMillis();
		// The file is named after the current date-time, so each press gets its own file.
		FILENAME = ImDoctorUtil.getCurDateTime();
		mFileName = PATH + FILENAME + FILEEND;
		// 创建录音文件
		String state = Environment.getExternalStorageState();
		// An unmounted card is only logged; recording still goes ahead.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Log.i(LOG_TAG,
					"SD Card is not mounted,It is  " + state + ".");
		}
		File directory = new File(mFileName).getParentFile();
		// Creates the voice directory if missing; failure is only logged.
		if (!directory.exists() && !directory.mkdirs()) {
			Log.i(LOG_TAG, "Path to file could not be created");
		}
		// 创建文件完成
		mSensor.stop(); // 结束还在等待停止的短录音
		// Records into mFileName until stopVoice stops it.
		mSensor.start(mFileName);

	}

	/**
	 * 结束录音
	 */
	protected void stopVoice() {
		Chat_popup.setVisibility(View.GONE);
		endVoiceT = System.currentTimeMillis();
		// The subtraction and division are done on longs, so fractions are dropped before the
		// float conversion: a 700 ms press gives 0 and a 3700 ms press gives 3.0.
		float time = (endVoiceT - startVoiceT) / 1000;
		if (time <= 0) {
			// A press under one second is rejected, but the meter is stopped one second later
			// instead of now, and only if no new recording has started since, which the saved
			// start time detects.
			final long started = startVoiceT;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (started == startVoiceT) { // 其间没有开始新的录音
						mSensor.stop();
					}
				}
			}, 1000);
			Toast.makeText(MessageActivity.this, "请长按录音", Toast.LENGTH_SHORT).show();
			// The short clip's file is removed if it was already created.
			File file = new File(mFileName);
			if (file.exists()) {
				file.delete();
			}
		} else {
			mSensor.stop();
			// The duration travels with the message as FILENAME + "/" + seconds, for example
			// FILENAME + "/3.0" after a 3.7 s press.
			newRecording(mFileName, FILENAME + "/" +time);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Stops the meter and the adapter's playback and hides the recording indicator whenever
		// the screen leaves the foreground.
		mSensor.pause();
		mImPtAskToAdapter.pause();
		Chat_popup.setVisibility(View.GONE);
	}

	/*
	 * 根据consultId 获取网络问题详情
	 */
	private void loadAskToDetialData()
	{
		// Hiding first drops any dialog still open, so only one progress dialog is held at a time.
		hideLoading();
		showLoading();
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.im_getAskToDetial(consultId),
				NetLayerConfigParams.CONTENT_TYPE, new BaseHttpResponseHandler(
						ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode,
											 ReturnInfo response) {
						super.onSuccess(statusCode, response);
						hideLoading();
						if (response == null) { // 没有数据
							Toast.makeText(MessageActivity.this, "暂无咨询数据",
									Toast.LENGTH_SHORT).show();
						} else {
							// A nonzero flag is only logged; the earlier list, if any, stays in
							// place and is re-set on the adapter below.
							if (response.flag != 0) {
								Log.v("json-error", response.flag + "------"
										+ response.errorInfo);
							} else if (response.mainData == null
									|| response.mainData.equals("")) {
								// 没有数据,不用做操作
								Log.v("json11111", "null -----"
										+ response.mainData);
							} else {
								Log.v("json", response.mainData);
								// A new list is built on each successful load, and each array
								// element is mapped to a model with Gson.
								allAskToDetailDatas = new ArrayList<ImDoctorAskToDetailModel>();
								Gson gson = new Gson();
								try {
									JSONArray arr = new JSONArray(
											response.mainData);
									for (int i = 0; i < arr.length(); i++) {
										String json = arr.get(i).toString();
										ImDoctorAskToDetailModel askToModel = new ImDoctorAskToDetailModel();
										askToModel = gson.fromJson(json,
												ImDoctorAskToDetailModel.class);
										allAskToDetailDatas.add(askToModel);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Scrolls to the last row so the newest message is visible after each
							// reload.
							if (allAskToDetailDatas != null) {
								mImPtAskToAdapter
										.setAskToDetailDatas(allAskToDetailDatas);
								chat_listview.setSelection(chat_listview.getCount() - 1);
							}
							hideLoading();

						}

					}

					@Override
					public void onErrorCodeError(int errorCode,
												 String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						hideLoading();
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						hideLoading();
					}
				});
	}

	/**
	 * 发送回答信息
	 *
	 * @param sendInfo 发送的信息
	 */
	private void loadSendNewsData(String sendInfo,String consultOtherInfo)
	{
		hideLoading();
		showLoading();
		// The request is built with the newsType current at call time, so callers must set it
		// before calling.
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.im_sendNews(consultId,consultOtherInfo,newsType, createUtype,
						sendInfo, infoVersion), NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode,
											 ReturnInfo response) {
						super.onSuccess(statusCode, response);
						hideLoading();
						if (response == null) { // 没有数据
							Toast.makeText(MessageActivity.this, "暂无咨询数据",
									Toast.LENGTH_SHORT).show();
						} else if (response.flag == 0) {
							// A successful send reloads the whole thread rather than inserting the
							// message locally.
							loadAskToDetialData();
						} else {
							Toast.makeText(MessageActivity.this, response.errorInfo,
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onErrorCodeError(int errorCode,
												 String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						hideLoading();
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						hideLoading();
					}
				});
	}

	private void loadOverConsulter(){
		hideLoading();
		showLoading();
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.im_overConsulter(consultId),
				NetLayerConfigParams.CONTENT_TYPE, new BaseHttpResponseHandler(
						ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode,
											 ReturnInfo response) {
						super.onSuccess(statusCode, response);
						hideLoading();
						// The end dialog is closed on every response, success or error.
						overDialog.dismiss();
						if (response == null) { // 没有数据
							hideLoading();
							Toast.makeText(MessageActivity.this, "暂无咨询数据",
									Toast.LENGTH_SHORT).show();
						} else if (response.flag == 0) {
							// Once ended, the screen turns read-only the same way as status "3",
							// and the new result code is returned when leaving by the top back
							// button.
							send_bottom_Layout.setVisibility(View.GONE);
							line_tv.setVisibility(View.GONE);
							overText.setVisibility(View.GONE);
							// 返回时带回的结果码，表示咨询已结束
							resultCode = ImDoctorUtil.RESULTCODE_FINISH_OK;
						} else {
							Toast.makeText(MessageActivity.this, response.errorInfo,
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onErrorCodeError(int errorCode,
												 String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						Log.v("errorMsg",errorMsg);
						overDialog.dismiss();
						hideLoading();
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						Log.v("errorMsg",errorMsg);
						overDialog.dismiss();
						hideLoading();
					}
				});
	}

	/**
	 * 显示加载框
	 */
	private void showLoading()
	{
		// Keeps the dialog in mProgressDialog so hideLoading can dismiss it later.
		mProgressDialog = Utils.showProgressDialog(MessageActivity.this);
	}

	/**
	 * 隐藏加载框
	 */
	protected void hideLoading()
	{
		// Clearing the field after dismissing makes repeated calls harmless.
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
