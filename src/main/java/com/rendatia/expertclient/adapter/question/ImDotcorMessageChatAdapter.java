/*
 * Binds a chat thread of ImDoctorAskToDetailModel messages to two row layouts. It uses the
 * right-hand layout when the creator type is "doctor" and the left-hand one otherwise, then fills
 * each row by its news type: voice, image, text or template. Tapping a voice row passes its detail
 * string to one MediaPlayer created in the constructor and shared by all rows, and tapping an
 * avatar opens a doctor or patient info screen. A second part shows a large image in a dialog,
 * where a touch listener moves and zooms the ImageView by writing into Matrix fields shared across
 * the adapter. An AsyncTask can download a bitmap into that same view.
 */
package com.rendatia.expertclient.adapter.question;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.FloatMath;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendatia.expertclient.activity.im.doctor.PatientPersonalInfoActivity;
import com.rendatia.expertclient.activity.im.doctor.PersonalInfoActivity;
import com.rendatia.expertclient.adapter.BaseCacheAdapter;
import com.rendatia.expertclient.model.question.ImDoctorAskToDetailModel;
import com.rendatia.im.doctor.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 聊天消息列表适配器
 */
public class ImDotcorMessageChatAdapter extends BaseCacheAdapter {

	private final static String TAG = ImDotcorMessageChatAdapter.class
			.getSimpleName();
	/**
	 * Null until setAskToDetailDatas is called; getCount treats null as an empty list, but
	 * getItem, getItemViewType, getView and addAskToDetailDatas read it directly.
	 */
	private ArrayList<ImDoctorAskToDetailModel> askToDetailDatas;
	/**
	 * Compared with "IM_QUESTION_TYPE_FREE" in getView to decide whether the sender name view is
	 * filled or hidden.
	 */
	private String questionType;
	/**
	 * Every row shares this one player, so starting a voice message goes through the same instance
	 * as any earlier one.
	 */
	private MediaPlayer mMediaPlayer;

	public ImDotcorMessageChatAdapter(Context context, String questionType) {
		super(context);
		this.questionType = questionType;
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

	}

	public ArrayList<ImDoctorAskToDetailModel> getAskToDetailDatas() {
		return askToDetailDatas;
	}

	public void setAskToDetailDatas(
			ArrayList<ImDoctorAskToDetailModel> askToDetailDatas) {
		this.askToDetailDatas = askToDetailDatas;
		notifyDataSetChanged();
	}

	/**
	 * 追加一条消息并刷新界面
	 * 
	 * @param askToDetailData
	 */
	public void addAskToDetailDatas(ImDoctorAskToDetailModel askToDetailData) {
		// Requires a list set earlier through setAskToDetailDatas; the message goes to the end, so
		// it appears as the last row.
		askToDetailDatas.add(askToDetailData);
		notifyDataSetChanged();
	}

	public int getCount() {
		return askToDetailDatas == null ? 0 : askToDetailDatas.size();
	}

	public Object getItem(int position) {
		return askToDetailDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {

		ImDoctorAskToDetailModel mDetailModel = askToDetailDatas.get(position);
		// Returns 0 for "doctor" messages and 1 for the rest, matching the two layouts inflated in
		// getView, so a recycled convertView always comes from a row of the same side.
		return mDetailModel.getCreateUtype().equals("doctor") ? IMsgViewType.IMVT_COM_MSG
				: IMsgViewType.IMVT_TO_MSG;
	}

	public int getViewTypeCount() {
		// One type per layout; adding a layout means changing this and getItemViewType together.
		return 2;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final ImDoctorAskToDetailModel mDetailModel = askToDetailDatas.get(position);
		final String createUtypeStr = mDetailModel.getCreateUtype();
		final String newsTypeStr = mDetailModel.getNewsType();
		// 语音图标
		int voice_icon_id = 0;
		String userNameStr = "";
		// Only new rows are inflated; a recycled row keeps its layout, which is correct only
		// because getItemViewType separates the two sides.
		if (convertView == null) {
			if (createUtypeStr.equals("doctor")) {
				convertView = mInflater.inflate(
						R.layout.im_doctot_chatting_item_msg_text_right, null);
			} else {
				convertView = mInflater.inflate(
						R.layout.im_doctot_chatting_item_msg_text_left, null);
			}

			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_username);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.ivUserhead = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			viewHolder.chatcontentImg = (ImageView) convertView.findViewById(R.id.tv_chatcontent_img);
			viewHolder.tvchatcontentLayout = (LinearLayout) convertView
					.findViewById(R.id.tv_chatcontentLayout);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The voice icon differs by side, and only "doctor" messages take a name, so other rows
		// get an empty name.
		if (createUtypeStr.equals("doctor")) {
			voice_icon_id = R.drawable.im_doctor_chatting_setmode_voice_btn_normal_other;
			userNameStr = mDetailModel.getCreateUName();
		} else {
			voice_icon_id = R.drawable.im_doctor_chatting_setmode_voice_btn_normal_left;
		}

		// 自由提问显示医生名字，加急隐藏名字
		if (questionType.equals("IM_QUESTION_TYPE_FREE")) {
			viewHolder.tvUserName.setText(userNameStr);
		} else {
			viewHolder.tvUserName.setVisibility(View.GONE);
		}
		viewHolder.tvSendTime.setText(mDetailModel.getCreateTimeStr());

		// 默认隐藏
		viewHolder.chatcontentImg.setVisibility(View.GONE);

		if (newsTypeStr.equals("voice")) {
			String otherInfo = mDetailModel.getConsultOtherInfo();
			// With a slash, only the second piece is shown, e.g. "3/15" is displayed as 15
			// followed by a double quote and two spaces.
			if (otherInfo.contains("/")) {
				otherInfo = otherInfo.split("/")[1];
			}
			viewHolder.tvContent.setText(otherInfo + "\"  ");
			viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					voice_icon_id, 0);
			viewHolder.tvTime.setText("");
		} else if (newsTypeStr.equals("image")) {
			// Clears the drawable and text left from an earlier bind; the detail string is handed
			// to imageLoader as the image URI with otherOptions.
			viewHolder.tvContent
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			viewHolder.chatcontentImg.setVisibility(View.VISIBLE);
			imageLoader.displayImage(mDetailModel.getConsultInfoDetialStr(),
					viewHolder.chatcontentImg, otherOptions);
			viewHolder.tvContent.setText("");
			viewHolder.tvTime.setText("");
		} else if (newsTypeStr.equals("text")) {
			viewHolder.tvContent.setText(mDetailModel.getConsultInfoDetialStr());
			viewHolder.tvContent
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			viewHolder.tvTime.setText("");
		} else if (newsTypeStr.equals("template")) {
			viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			viewHolder.tvContent.setText(""); // 复用的行不留上一条消息
			viewHolder.tvTime.setText("");
		}
		// A new listener is set on each bind so it captures this row's model; only voice messages
		// react, passing the detail string to playMusic as the data source.
		viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (newsTypeStr.equals("voice")) {
					playMusic(mDetailModel.getConsultInfoDetialStr());
				}
			}
		});
		viewHolder.chatcontentImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Doctor rows open PersonalInfoActivity with the creator id; all other rows open
		// PatientPersonalInfoActivity with the related consult id.
		viewHolder.ivUserhead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				if (createUtypeStr.equals("doctor")) {
					intent = new Intent(mContext,
							PersonalInfoActivity.class);
					intent.putExtra("IM_DOCTORID",
							mDetailModel.getCreateUid());

				} else {
					intent = new Intent(mContext,
							PatientPersonalInfoActivity.class);
					intent.putExtra("CONSULTID",
							mDetailModel.getRelationConsultId());
				}
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Stops current playback, then resets the shared player, because setDataSource needs the reset
	 * state; prepare() is the blocking variant. Any exception from these steps is caught and
	 * printed and not passed to the click handler.
	 */
	private void playMusic(String name) {
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			Log.v("playing", "playing ");
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(name);
			mMediaPlayer.prepare();
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
						}
					});
			mMediaPlayer
					.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
						public void onBufferingUpdate(MediaPlayer mp,
								int percent) {
						}
					});
			mMediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * stop and pause act on the shared player, whatever voice message was last given to it.
	 */
	public void stop() {
		mMediaPlayer.stop();
	}

	public void pause() {
		mMediaPlayer.pause();
	}

	// #region 图片滑动
	private static final int NONE = 0;// 初始状态
	private static final int DRAG = 1;// 拖动
	private static final int ZOOM = 2;// 缩放
	/**
	 * Gesture state for the large image: matrix is the live transform written to showImg,
	 * savedMatrix its copy at gesture start, start the first touch point, mid and oldDist the
	 * pinch centre and starting spacing.
	 */
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist;
	private int mode = NONE;
	private Matrix matrix = new Matrix();
	/**
	 * scale is the last pinch ratio; tempWidth/tempHeight track the zoomed size,
	 * imageWidth/imageHeight the size it is kept from shrinking below, and isFirst marks that a
	 * zoom happened in the current gesture.
	 */
	private float scale;
	private float tempWidth, tempHeight;
	private int width, height;
	private float imageWidth, imageHeight;
	private ImageView showImg;
	private boolean isFirst = false;

	/**
	 * 点击查看大图
	 * 
	 * @param bmiddleUrl
	 */
	protected void showMDialog(String bmiddleUrl) {
		// mContext must be an Activity here, or the cast throws.
		WindowManager manager = ((Activity) mContext).getWindowManager();

		width = manager.getDefaultDisplay().getWidth();// 得到屏幕的宽度
		height = manager.getDefaultDisplay().getHeight();// 得到屏幕的高度
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.bmiddle_pic_dialog, null);
		Log.v("showMDialog", "showMDialog");
		showImg = (ImageView) view.findViewById(R.id.Bmiddle_Dialog_img);
		showImg.setScaleType(ImageView.ScaleType.CENTER);
		imageLoader.displayImage(bmiddleUrl, showImg, otherOptions);
		// 设置可以缩放和拖动
		showImg.setScaleType(ImageView.ScaleType.MATRIX);
		// 显示Dialog
		final Dialog dialog = new Dialog(mContext, R.style.Message_Dialog);

		dialog.setContentView(view);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		dialog.show();
		// 为关闭按钮添加监听
		TextView closeText = (TextView) view.findViewById(R.id.closeTV);
		closeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		// Called after showImg is assigned above; the listener uses the adapter-wide matrix
		// fields, which this method does not reset.
		initData(dialog);

	}

	/**
	 * 为大图设置拖动和缩放的触摸监听
	 * 
	 * @param dialog
	 */
	private void initData(final Dialog dialog) {
		/** 设置一个touch 监听事件 */
		showImg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				// Masking drops the pointer index bits, so second-finger events match
				// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:// 当屏幕检测到第一个触点按下之后就会触发到这个事件。
					// Saves the transform so each move rebuilds from it instead of adding to the
					// previous move.
					savedMatrix.set(matrix);
					start.set(event.getX(), event.getY());
					mode = DRAG;

					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					/*** 触点抬起时，缩放后小于原图则还原到原图大小 **/
					if (isFirst) {
						tempWidth = tempWidth * scale;
						tempHeight = tempHeight * scale;
						if (tempWidth < imageWidth || tempHeight < imageHeight) {
							matrix.postScale(imageWidth / tempWidth, imageHeight
									/ tempHeight, mid.x, mid.y);
							tempWidth = imageWidth;
							tempHeight = imageHeight;
						}
					}
					isFirst = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						// Restarting from savedMatrix and translating by the total offset from
						// start keeps drags from compounding, e.g. a finger going from (100,100)
						// to (130,90) shifts the image by (30,-10).
						matrix.set(savedMatrix);
						float moveX = event.getX() - start.x;
						float moveY = event.getY() - start.y;
						matrix.postTranslate(moveX, moveY);
					} else if (mode == ZOOM) {
						float newDist = spacing(event);

						// Spacings of 10 px or less are ignored; the ratio is against the spacing
						// at pointer down, e.g. 100 growing to 150 scales by 1.5 about mid.
						if (newDist > 10f) {
							matrix.set(savedMatrix);
							scale = newDist / oldDist;
							matrix.postScale(scale, scale, mid.x, mid.y);

							isFirst = true;
						}
					}
					break;

				/** 当屏幕上已经有一个触点的情况下，此时再有另一个触点被按下时会触发这个事件。 */
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);

					// Zoom begins only when the two points are more than 10 px apart; otherwise
					// the mode set by ACTION_DOWN stays.
					if (oldDist > 10f) {
						savedMatrix.set(matrix);
						midPoint(mid, event);
						mode = ZOOM;
					}

					break;
				}

				// The matrix is applied after every event, and returning true keeps delivering the
				// rest of the gesture to this listener.
				view.setImageMatrix(matrix);

				return true;
			}

			/*** 计算两点之间的距离 **/
			private float spacing(MotionEvent event) {
				// Reads pointers 0 and 1, so it is only called while a second pointer is down.
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				return FloatMath.sqrt(x * x + y * y);
			}

			/**
			 * 計算兩個觸點的中點 @param point @param event
			 */
			private void midPoint(PointF point, MotionEvent event) {
				float x = event.getX(0) + event.getX(1);
				float y = event.getY(0) + event.getY(1);
				point.set(x / 2, y / 2);
			}
		});
	}

	// #endregion 图片滑动

	class DownloadImgTask extends AsyncTask<String, Integer, android.graphics.Bitmap> {
		private static final String TAG = "DownloadImgTask";

		protected void onPreExecute() {
			
		}

		/**
		 * Fetches params[0] with a GET and reads the body in 128-byte chunks, publishing the
		 * running total, e.g. 300 bytes report 128, 256, 300; returns null when the request
		 * throws, the stream is null, or the bytes do not decode.
		 */
		@Override
		protected android.graphics.Bitmap doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(params[0]);
			HttpResponse httpResponse = null;
			HttpEntity httpEntity = null;
			InputStream is = null;
			ByteArrayOutputStream baos = null;
			Bitmap bit = null;

			try {
				httpResponse = httpClient.execute(httpGet);

				printHttpResponse(httpResponse);

				httpEntity = httpResponse.getEntity();

				long lenght = httpEntity.getContentLength();
				is = httpEntity.getContent();
				if (is != null) {
					baos = new ByteArrayOutputStream();
					byte[] buf = new byte[128];
					int ch = -1;
					int count = 0;
					while ((ch = is.read(buf)) != -1) {
						baos.write(buf, 0, ch);
						count += ch;
						publishProgress(count);
					}

					byte[] aa = baos.toByteArray();
					bit = BitmapFactory.decodeByteArray(aa, 0, aa.length);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			} finally {

				// Both streams are closed whether or not reading succeeded; a failure while
				// closing is only printed.
				try {
					if (baos != null) {
						baos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			return bit;

		}

		protected void onProgressUpdate(Integer... progress) {
		}

		/**
		 * Runs on the UI thread and writes into showImg, so showMDialog must have set that view
		 * first.
		 */
		protected void onPostExecute(Bitmap bit) {
			Log.i(TAG, "onPostExecute");
			showImg.setImageBitmap(bit);
			showImg.setScaleType(ImageView.ScaleType.MATRIX);

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * 
		 * 读取服务器端返回的响应头
		 * 
		 * @param httpResponse
		 */
		private void printHttpResponse(HttpResponse httpResponse) {
			Header[] hs = httpResponse.getAllHeaders();
			for (int i = 0; i < hs.length; i++) {
				Header header = hs[i];
			}
			httpResponse.getParams();

		}

	}

	/**
	 * 消息类型
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;// 收到对方的消息
		int IMVT_TO_MSG = 1;// 自己发送出去的消息
	}

	/**
	 * 消息内容类
	 */
	static class ViewHolder {
		/**
		 * Views are looked up once per inflated row and stored as the row's tag, so recycled rows
		 * skip findViewById.
		 */
		public TextView tvSendTime;// 时间
		public TextView tvUserName;// 姓名
		public ImageView ivUserhead;// 头像
		public TextView tvContent;// 内容
		public ImageView chatcontentImg;
		public TextView tvTime;
		public LinearLayout tvchatcontentLayout;

		public boolean isComMsg = true;
	}

}
