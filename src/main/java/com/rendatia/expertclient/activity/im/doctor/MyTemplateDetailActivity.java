/*
 * Shows one saved template's details and lets the user edit its description, picture and voice
 * note. onCreate reads the template id from the launching intent, and loadData fetches the
 * template; attachData then fills the header counters, a list of distinct item types and the voice
 * row. Each edit changes the shared mInfo, sets the fileType field and calls
 * addOrUpdateTemplateAudio, whose success handler uses fileType to refresh only the matching view.
 * Pictures and recordings first go through getPicture, which stores the returned server path in
 * mInfo and then sends the same update. Tapping a list row copies mInfo into static service state
 * and opens QuestionActivity for that item type.
 */
package com.rendatia.expertclient.activity.im.doctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.rendatia.expertclient.adapter.BigModuleListviewAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.mypage.ItemInfo;
import com.rendatia.expertclient.model.mypage.TemplateInfo;
import com.rendatia.expertclient.services.BaseService;
import com.rendatia.expertclient.services.CureService2;
import com.rendatia.expertclient.utils.Config;
import com.rendatia.expertclient.utils.ImDoctorUtil;
import com.rendatia.expertclient.utils.MediaRecorderingHandler;
import com.rendatia.expertclient.utils.MediaRecorderingThread;
import com.rendatia.expertclient.utils.PhotoImageUtils;
import com.rendatia.expertclient.utils.SoundMeter;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyTemplateDetailActivity extends BaseActivity {

	/**
	 * Intent extra keys the caller must supply; onCreate reads all three through getExtras(), so
	 * an intent with no extras at all fails there, and a missing id reads as 0.
	 */
	public static final String TEMPLATEID = "TEMPLATEID";
	public static final String TEMPLATENAME = "TEMPLATENAME";
	public static final String TEMPLATETYPE = "TEMPLATETYPE";
	/**
	 * Item type of the last tapped list row, also copied into BaseService before QuestionActivity
	 * starts.
	 */
	private String itemType;//item_type
	private final static String LOG_TAG = MyTemplateDetailActivity.class.getSimpleName();
	private final static String PATH = ImDoctorUtil.IMPT_VOICE_PATH;
	private static final String FILEEND = ".amr";
	private SoundMeter mSensor;
	private MediaPlayer mMediaPlayer;
	private ImageView chat_voice_delete_img;
	/**
	 * Full path of the current recording: PATH plus the date-time name plus FILEEND, built fresh
	 * on every press in startVoice.
	 */
	private String mFileName;
	/**
	 * Press time of the record button in milliseconds; with endVoiceT it gives the length that
	 * stopVoice checks and the update handler shows.
	 */
	private long startVoiceT;
	private TextView tv_time;
	private ImageButton chat_voice_imgbtn;
	private MediaRecorderingThread recordingThread;
	private RelativeLayout impt_msg_Layout,voice_play_field_rl;
	private LinearLayout Chat_popup;
	private Long templateId;
	private TextView expert_name_tv;
	private ImageView expert_detail_doctor_photo;//头像
	private TextView cure_good_amount;
	private TextView cure_poor_amount;
	private TextView cure_favorite_amount;
	private List<String> data;
	private ListView xListView;
	private BigModuleListviewAdapter adapter;
	/**
	 * Template as last loaded from the server, edited in place by every change before it is sent
	 * back whole by addOrUpdateTemplateAudio; null until the first load succeeds.
	 */
	private TemplateInfo mInfo;
	private AsyncHttpClient mAsyncHttpClient;
	private RelativeLayout btn_pick_photo;
	private RelativeLayout btn_take_photo;
	private Button btn_cancel;
	private ImageLoader imageLoader;
	private DisplayImageOptions options; // 配置图片加载及显示选项
	/**
	 * Kind of the pending edit ("voice", "text" or "image"); must be set before
	 * addOrUpdateTemplateAudio so its success handler refreshes the right view.
	 */
	private String fileType;
	/**
	 * Camera output and crop target on the newer-API photo path (request codes 3 and 4).
	 */
	private Uri imageUri;
	/**
	 * Date-time part of the recording name, kept separately so stopVoice can pass it on with the
	 * duration.
	 */
	private String FILENAME;
	private long endVoiceT;
	private String templateName = "";
	private String templateType = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytemplate_detail_activity);
		// Starts as "voice" so an update that arrives before any explicit choice is treated as a
		// voice change.
		fileType = "voice";
		Intent intent = getIntent();
		templateId = intent.getExtras().getLong(TEMPLATEID);
		templateName = intent.getExtras().getString(TEMPLATENAME);
		templateType = intent.getExtras().getString(TEMPLATETYPE);
		// One player is created here and reused for both the duration probe in attachData and
		// playback in playMusic; onDestroy releases it.
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mAsyncHttpClient = new AsyncHttpClient();
		String path = Config.TARGET_HEADERBG_IMAGE_FILE_PATH;
		imageUri = Uri.parse(path);
		InitTitle();
		findView();
		initLoader();
		// The views and loader options must be ready first, because the load's success handler
		// writes straight into them.
		loadData(templateId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMediaPlayer.release();
	}
	
	/**
	 * 加载模板
	 */
	private void LoadCureTempate(Long templateId) {
		showProgressDialog();
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null, RequestParamsHelper.getCureTempate(templateId), NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						Gson gson = new Gson();
						if (response.flag == 0) {
							mInfo = gson.fromJson(response.mainData, TemplateInfo.class);
							attachData(mInfo);
						} else {
							Toast.makeText(MyTemplateDetailActivity.this, response.errorInfo, Toast.LENGTH_SHORT).show();
						}
						hideProgressDialog();
					}

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						hideProgressDialog();
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						hideProgressDialog();
					}
				});
	}
	
	/**
	 * Fills the screen from a loaded template: description, picture, the three counters and the
	 * item-type list. With an audio path set, it prepares the player on it only to read the
	 * length, e.g. 12345 ms shows as 12"; with none, it shows the record button. Any exception
	 * from the player is only printed, leaving the voice row unchanged.
	 */
	private void attachData(TemplateInfo mEntity) {
		expert_name_tv.setText(mEntity.getDescription());
		imageLoader.displayImage(mEntity.getTemplateImagepath(), expert_detail_doctor_photo, options);
		cure_good_amount.setText(mEntity.getCollectCount()+"");
		cure_poor_amount.setText(mEntity.getDownCount()+"");
		cure_favorite_amount.setText(mEntity.getUseCount()+"");
		data = getData(mEntity.getItemList());
		// The adapter gets a String array copy of the distinct types, so later changes to data do
		// not reach it.
		adapter = new BigModuleListviewAdapter(getApplicationContext(), data.toArray(new String[data.size()]));
		xListView.setAdapter(adapter);
		if(TextUtils.isEmpty(mEntity.getAudioPath())){
			changeUI_VoiceRecordReset();
		}else{
			try {
				mMediaPlayer.setDataSource(mEntity.getAudioPath());
				mMediaPlayer.prepare();
				changeUI_VoiceRecordShowTime(mMediaPlayer.getDuration()/1000+"\"");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Keeps each item type once, in first-seen order: types A, B, A, C give [A, B, C]. A null or
	 * empty list yields an empty list, never null.
	 */
	private List<String> getData(List<ItemInfo> itemInfo){
		List<String> data = new ArrayList<String>();
		if(itemInfo != null && itemInfo.size() > 0){
			for(ItemInfo item : itemInfo){
				String type = item.getType();
				// contains() scans the growing list, so this is quadratic in the number of items;
				// fine for short lists.
				if(!data.contains(type)){
					data.add(type);
				}
			}
			return data;
		}
		return data;
	}
	
	private void InitTitle() {
		findViewById(R.id.prj_top_text).setVisibility(View.GONE);
		TextView title_tView = (TextView) findViewById(R.id.prj_top_text_marquee);
		title_tView.setVisibility(View.VISIBLE);
		title_tView.setText(templateName);
		findViewById(R.id.prj_top_back).setVisibility(View.VISIBLE);
	}

	private void findView() {
		tv_time = (TextView) findViewById(R.id.tv_time);//语音时间 
		mSensor = new SoundMeter();//创建语音的监听对象
		Chat_popup = (LinearLayout) findViewById(R.id.rcChat_voice_playing_popup);
		chat_voice_delete_img = (ImageView) findViewById(R.id.chat_voice_delete_img); //点击删除语音
		impt_msg_Layout = (RelativeLayout) findViewById(R.id.impt_msg_Layout);
		voice_play_field_rl = (RelativeLayout)findViewById(R.id.voice_play_field_rl);
		xListView = (ListView)findViewById(R.id.bh_XPullToRefreshListView);
		// The row value is the type string itself. Static CureService2 and BaseService state is
		// filled from mInfo before the intent fires, and rows exist only after a successful load,
		// so mInfo is set here.
		xListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent(getApplicationContext(), QuestionActivity.class);
				itemType = (String) parent.getItemAtPosition(position);
				CureService2.fillBaseData(mInfo,mInfo.getItemList(), mInfo.getAnswerList(), mInfo.getProgramList());
				CureService2.initParams();
				BaseService.itemType = itemType;
				BaseService.matchItemType(itemType);
				intent.putExtra("item_type", itemType);
				intent.putExtra("share_title", mInfo.getName());
				intent.putExtra("templateType", templateType);
				startActivity(intent);
			}
		});
		expert_name_tv = (TextView) findViewById(R.id.expert_detail_doctor_name);//医生名称
		expert_detail_doctor_photo = (ImageView) findViewById(R.id.expert_detail_doctor_photo);//头像
		cure_good_amount = (TextView) findViewById(R.id.cure_good_amount);//顶
		cure_poor_amount = (TextView) findViewById(R.id.cure_poor_amount);//踩
		cure_favorite_amount = (TextView) findViewById(R.id.cure_favorite_amount);//收藏
		chat_voice_imgbtn = (ImageButton) findViewById(R.id.chat_voice_playing_imgbtn);
		// Press starts and release stops a recording; returning false lets the button still handle
		// the touch itself.
		chat_voice_imgbtn .setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) { 
				case MotionEvent.ACTION_DOWN://按下
					startVoice();
					break;
				case MotionEvent.ACTION_UP://弹起
					stopVoice();
					break;
				}
				return false;
			}
		});
		
		/*
		 * 点击播放语音
		 */
		impt_msg_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playMusic(mInfo.getAudioPath());
			}
		});
		
		chat_voice_delete_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DeletevoiceDlg();
			}
		});
		
		// Toggles the photo-source popup: opens a new one when none is showing, otherwise
		// dismisses it and clears both fields.
		expert_detail_doctor_photo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(pop == null || !pop.isShowing()){
					iniPopupWindow();
				}else if(pop.isShowing()){
					pop.dismiss();
					pop = null;
					isPop = false;
				}
			}
		});
		
		// Tapping the description opens the edit dialog pre-filled with the text now shown.
		expert_name_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String contentStr = ((TextView)v).getText().toString();
				showChangeDescriptionDialog(contentStr);
			}
		});
	}

	/**
	 * Looked up in onCreate.
	 */
	InputMethodManager imm = null;
	/**
	 * The open photo-source popup, or null; cleared by the dismiss listener as well as by the
	 * toggle above.
	 */
	private PopupWindow pop = null;
	private boolean isPop = false;

	/**
	 * Builds a full-screen popup and wires its buttons. The buttons are fields assigned here, so
	 * showDialogas must run after these lookups. A non-null background drawable is set so outside
	 * touches and the back key can close the popup.
	 */
	private void iniPopupWindow() {
		isPop = true;
		final View view = LayoutInflater.from(this).inflate(R.layout.im_pt_message_take_phtop,null);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		btn_take_photo = (RelativeLayout) view.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (RelativeLayout) view.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		final View parent = getWindow().getDecorView();
		pop.showAtLocation(parent, Gravity.NO_GRAVITY, parent.getWidth(), 0);
		showDialogas();
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A release above a band as tall as pop_layout at the bottom of the window closes
				// the popup: with a 1920 px window and a 600 px layout, rawY below 1320 dismisses.
				// Returning true consumes every touch on the popup's root.
				int height = view.findViewById(R.id.pop_layout).getHeight();
				int y = (int) event.getRawY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < parent.getHeight() - height) {
						pop.dismiss();
					}
				}
				return true;
			}
		});
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal, however triggered, so a later tap on the photo always
				// builds a fresh popup.
				if (pop != null) {
					pop = null;
					isPop = false;
				}
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen pauses the meter and the player and hides the recording overlay, so a
		// press released elsewhere does not leave it showing.
		mSensor.pause();
		pause();
		Chat_popup.setVisibility(View.GONE);
	}
	
	private void showDialogas(){
		// Each choice starts the matching picker and then closes the popup; the result comes back
		// through onActivityResult.
		btn_take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getPhotoFromCamera();
				pop.dismiss();
			}
		});
		btn_pick_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getPhotoFromAlbum();
				pop.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}
	
	/**
	 * Shows a dialog to edit the template description. OK does nothing until a template has
	 * loaded; otherwise mInfo's description is changed before the request, so the label only
	 * follows it when the server reports success.
	 */
	protected void showChangeDescriptionDialog(String contentStr) {
		View customView = getLayoutInflater().inflate(R.layout.clinic_cureitemlist_custom_dialog, null);
		TextView top_hint_name = (TextView)customView.findViewById(R.id.top_hint_name);
		TextView clinic_cure_publis_title_tv = (TextView)customView.findViewById(R.id.clinic_cure_publis_title_tv);
		
		final EditText customTitleEt = (EditText)customView.findViewById(R.id.clinic_cure_custom_title_et);
		TextView cancelTv = (TextView)customView.findViewById(R.id.clinic_cure_custom_cancel);
		TextView okTv = (TextView)customView.findViewById(R.id.clinic_cure_custom_ok);

		top_hint_name.setText("修改模板描述");
		cancelTv.setText("取消");
		okTv.setText("确定");
		clinic_cure_publis_title_tv.setVisibility(View.GONE);
		customTitleEt.setVisibility(View.VISIBLE);
		// Empty text gets a hint instead, so the field opens blank rather than holding an empty
		// value.
		if(TextUtils.isEmpty(contentStr)){
			customTitleEt.setHint("请输入新的模板描述");
		}else{
			customTitleEt.setText(contentStr);
		}

		final Dialog dialog = new Dialog(this, R.style.Message_Dialog);
		dialog.setContentView(customView);
		dialog.show();
		
		cancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		okTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInfo == null) { // 模板还没有加载
					return;
				}
				mInfo.setDescription(customTitleEt.getText().toString());
				fileType = "text";
				addOrUpdateTemplateAudio();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 从相机获取
	 */
	public void getPhotoFromCamera() {
		// 根据版本吧
		if (Utils.currentapiVersion > 18) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, 3);
		} else {
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断存储卡是否可以用，可用进行存储
			if (hasSdcard()) {
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"camera" + ".jpg")));
			}
			startActivityForResult(intentFromCapture, 1);
		}
	}

	/**
	 * 判断sdcard是否被挂载
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 从相册获取
	 */
	public void getPhotoFromAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 0);
	}

	/**
	 * 删除对应录音
	 */
	private void DeletevoiceDlg() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(getResources().getString(R.string.deletevoice))
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				fileType = "voice";
				mInfo.setAudioPath("");
				addOrUpdateTemplateAudio();
			}
		})
		.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog a = alert.create();
		a.show();
	}
	
	/**
	 * Only delegates to LoadCureTempate.
	 */
	private void loadData(Long templateId) {
		LoadCureTempate(templateId);
	}
	
	/**
	 * Builds the display options used for the template picture: empty_photo shows while loading,
	 * for an empty URL and on failure. Bitmaps decode as RGB_565 at sample size 2, a quarter of
	 * the pixels at two bytes each; they are cached on disk but not in memory, and loading waits
	 * 200 ms.
	 */
	private void initLoader() {
		imageLoader = ImageLoader.getInstance();
		BitmapFactory.Options opt = new BitmapFactory.Options();	
		opt.inPreferredConfig = Bitmap.Config.RGB_565;	
		opt.inPurgeable = true;	
		opt.inInputShareable = true;
		opt.inSampleSize = 2;
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.empty_photo).showImageForEmptyUri(R.drawable.empty_photo) // 空Url时显示
		.showImageOnFail(R.drawable.empty_photo)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(false)
		.delayBeforeLoading(200).decodingOptions(opt)
		.cacheOnDisc(true)
		.build();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; cancelled pickers fall through, and super is
		// reached only inside this branch.
		if (resultCode == Activity.RESULT_OK) {
			if (resultCode != RESULT_OK) { // 此处的 RESULT_OK 是系统自定义得一个常量
				return;
			}
			switch (requestCode) {
			// 如果是直接从相册获取
			case 0:
				// Code 0: the album URI is turned into a file path, decoded, compressed and
				// uploaded; a missing file is only printed.
				String path = PhotoImageUtils.getPath(MyTemplateDetailActivity.this,data.getData());
				try {
					Bitmap bit = PhotoImageUtils.comp(Utils.getImageFromSdcard(path, this));
					setImageToView(bit);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;

			// 如果是调用相机拍照时
			case 1:
				// Code 1: the photo is read back from the camera.jpg written in getPhotoFromCamera
				// and sent to a 500 by 500 crop whose result comes back as code 2.
				File temp = null;
				// 判断存储卡是否可以用，可用进行存储
				if (PhotoImageUtils.hasSdcard()) {
					File file = Environment.getExternalStorageDirectory();
					temp = new File(file + "/" + "camera" + ".jpg");
					Uri photoUri = Uri.fromFile(temp);
					Intent intent = PhotoImageUtils.startPhotoZoom(photoUri, 0, 0, 500, 500);
					startActivityForResult(intent, 2);
				} else {
					Toast.makeText(MyTemplateDetailActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}
				break;

			// 取得裁剪后的图片
			case 2:
				/**
				 * 非空判断大家一定要验证，如果不验证的话， 在剪裁之后如果发现不满意，要重新裁剪，丢弃
				 * 当前功能时，会报NullException
				 */
				if (data != null) {
					// A null data or extras check is needed because the crop screen can return
					// without a bitmap.
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap bitmap = extras.getParcelable("data");
						// 保存裁剪后的图片到服务器
						setImageToView(bitmap);
					}
				}
				break;

			case 3:
				// Code 3: crops the shot saved at imageUri to 500 by 500; the result returns as
				// code 4 and is read back from imageUri.
				Intent intent = Utils.getImageIntent("com.android.camera.action.CROP", imageUri,0, 0, 500, 500);
				startActivityForResult(intent, 4);
				break;

			case 4:
				if (imageUri != null) {
					Bitmap bitmap = Utils.decodeUriAsBitmap(MyTemplateDetailActivity.this, imageUri);
					setImageToView(bitmap);
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Shows the new bitmap at once and uploads it as Base64 with type "image". The server path
	 * later replaces the local image when the template update succeeds.
	 */
	private void setImageToView(Bitmap bitmap) {
		fileType = "image";
		getPicture(PhotoImageUtils.BitmapToBase64(bitmap).toString(), fileType);
		Drawable drawable = new BitmapDrawable(bitmap);
		expert_detail_doctor_photo.setImageDrawable(drawable);
	}

	/**
	 * Starts a recording into a new date-time named .amr file under PATH. An unmounted card or a
	 * failed mkdirs is only logged, and mSensor.start still runs. Setting a click listener on the
	 * overlay makes it clickable, so taps on it do not reach views beneath.
	 */
	protected void startVoice() {
		Chat_popup.setVisibility(View.VISIBLE);
		Chat_popup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		startVoiceT = System.currentTimeMillis();
		FILENAME = ImDoctorUtil.getCurDateTime();
		mFileName = PATH + FILENAME + FILEEND;
		String state = android.os.Environment.getExternalStorageState();
		if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			Log.i(LOG_TAG, "SD Card is not mounted,It is  " + state + ".");
		}
		File directory = new File(mFileName).getParentFile();
		if (!directory.exists() && !directory.mkdirs()) {
			Log.i(LOG_TAG, "Path to file could not be created");
		}
		mSensor.start(mFileName);
	}

	/**
	 * Stops recording and decides from its length whether to keep it.
	 */
	protected void stopVoice() {
		Chat_popup.setVisibility(View.GONE);
		endVoiceT = System.currentTimeMillis();
		// The long division truncates before the float conversion, so time is whole seconds: a 900
		// ms press gives 0 and takes the short-press branch, 3500 ms gives 3.0.
		float time = ((endVoiceT - startVoiceT) / 1000);
		if (time <= 0) {
			 // For a press under one second the meter is stopped a second later, and the file is
			 // deleted and the user asked to hold longer.
			 new Handler().postDelayed(new Runnable() {
					public void run() {
				        mSensor.stop();
					}
			 }, 1000);
			Toast.makeText(this, "请长按录音", Toast.LENGTH_SHORT).show();
			File file = new File(mFileName);
			if (file.exists()) {
				file.delete();
			}
		} else {
			mSensor.stop();
			// The second argument joins the file's date-time name and the length, e.g.
			// "<name>/3.0".
			newRecording(mFileName, FILENAME + "/" + time);
		}
	}
	
	/**
	 * Runs a recorder thread on the file; only onNewFile acts, switching back to the UI thread to
	 * upload the reported path with type "voice", which then updates the template.
	 */
	private void newRecording(String fileName, String consultOtherInfo_time) {
		recordingThread = new MediaRecorderingThread(fileName, new MediaRecorderingHandler() {
			@Override
			public void onRecordSuccess() {
			}
			@Override
			public void onRecordSaveError() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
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
						fileType = "voice";
						getPicture(path, fileType);
					}
				});
			}

			@Override
			public void onFftDataCapture(byte[] bytes) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		});
		recordingThread.start();
	}
	
	/********* 添加或编辑模板相关信息(音频，图片，描述) ************/
	private void addOrUpdateTemplateAudio() {
		showProgressDialog();
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null, RequestParamsHelper.addOrUpdateTemplateAudio(templateId,mInfo.getAudioPath(),mInfo.getTemplateImagepath(),mInfo.getDescription()), NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						hideProgressDialog();
						// A null response shows a no-data toast instead of reading flag.
						if (response == null) {
							Toast.makeText(MyTemplateDetailActivity.this, "暂无咨询数据",Toast.LENGTH_SHORT).show();
						} else if (response.flag == 0) {
							if(fileType.equals("voice")){
								if(TextUtils.isEmpty(mInfo.getAudioPath())){
									changeUI_VoiceRecordReset();
								}else{
									changeUI_VoiceRecordShowTime((endVoiceT - startVoiceT) / 1000+"\"");
								}
							}else if(fileType.equals("text")){
								expert_name_tv.setText(mInfo.getDescription());
							}else if(fileType.equals("image")){
								imageLoader.displayImage(mInfo.getTemplateImagepath(), expert_detail_doctor_photo, options);
							}
							Toast.makeText(MyTemplateDetailActivity.this, "修改成功",Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MyTemplateDetailActivity.this, response.errorInfo, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						Log.v("errorMsg", errorMsg);
						hideProgressDialog();
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						Log.v("errorMsg", errorMsg);
						hideProgressDialog();
					}
				});
	}

	/**
	 * 上传文件获取网络路径，类型 语音传值为（voice）图片（image）
	 */
	private void getPicture(String dataToBase64, final String fileType) {
		Toast.makeText(MyTemplateDetailActivity.this, "上传中", Toast.LENGTH_SHORT).show();
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null, RequestParamsHelper.getVoicePicture(fileType,dataToBase64), NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						hideProgressDialog();
						if (response.flag == 0) {
							if (response.mainData.equals("")) {

							} else {
								Log.v("Picture", response.mainData);
								String mSendInfo = response.mainData.toString();
								if(fileType.equals("voice")){
									// Voice and image both chain into addOrUpdateTemplateAudio,
									// which uses the field fileType set by the caller before the
									// upload.
									mInfo.setAudioPath(mSendInfo);
									addOrUpdateTemplateAudio();
								}else if(fileType.equals("image")){
									try {
										mInfo.setTemplateImagepath(mSendInfo);
										addOrUpdateTemplateAudio();
									} catch (Exception e) {
										String msg = e.toString();
										Log.v("msg", msg);
										e.printStackTrace();
									}
								}
							}
						}
					}
					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						hideProgressDialog();
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						hideProgressDialog();
					}
				});
	}
	
	/**
	 * Reloads the shared player with the given path. Stopping first and then calling reset returns
	 * it to the idle state, which setDataSource needs when a source was set earlier. Any exception
	 * is caught and printed.
	 */
	private void playMusic(String name) {
        try {
            if (mMediaPlayer.isPlaying()) {
            	mMediaPlayer.stop();
            }
            Log.v("playing","playing ");
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(name);
            // prepare() blocks until the source is ready, so a remote path holds the UI thread
            // while it buffers.
            mMediaPlayer.prepare();         // 进行缓冲
            mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {//监听音乐是否结束
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            mMediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {//监听播放是否有缓冲
               
				@Override
                public void onBufferingUpdate(MediaPlayer mp,int bufferingProgress) {
                   
                }
            });

            mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();         // 开始播放
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * 　　* 改变此时View - 显示录音按钮
	 */
	private void changeUI_VoiceRecordReset() {
		chat_voice_imgbtn.setVisibility(View.VISIBLE);
		impt_msg_Layout.setVisibility(View.GONE);
	}
	
	/**
	 * 　　* 改变此时View - 显示播放语音的时间
	 */
	private void changeUI_VoiceRecordShowTime(String time) {
		chat_voice_imgbtn.setVisibility(View.GONE);
		impt_msg_Layout.setVisibility(View.VISIBLE);
		tv_time.setText(time);
	}
	
	/** 停止语音播放 */

    public void stop() {
            mMediaPlayer.stop();
    }
      
    /** 暂停语音播放 */
      
    public void pause() {
            mMediaPlayer.pause();
    }
}
