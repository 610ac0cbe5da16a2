/*
 * Adapter for a ListView that shows a consultation chat history, one row per
 * ImDoctorAskToDetailModel. Rows created by a doctor get the right-hand layout and view type 0,
 * and all others get the left-hand layout and type 1. getView fills each row according to the
 * message's news type: voice, image, text or template. Tapping the content of a voice row passes
 * its detail string to playMusic, which drives the one MediaPlayer the adapter owns; stop and
 * pause act on that same player.
 */
package com.rendatia.expertclient.adapter.question;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendatia.expertclient.adapter.BaseCacheAdapter;
import com.rendatia.expertclient.model.question.ImDoctorAskToDetailModel;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;

public class ImPtAskToDetailChatAdapter extends BaseCacheAdapter {
	private static final String TAG = ImPtAskToDetailChatAdapter.class
			.getSimpleName();
	/**
	 * Stays null until setAskToDetailDatas is called, and getCount treats null as an empty list.
	 * The setter stores the caller's list itself, so changes made to it later show up here.
	 */
	private ArrayList<ImDoctorAskToDetailModel> askToDetailDatas;

	/**
	 * getView compares getNewsType against these values. A type that matches none of them leaves
	 * the recycled row's text, drawable and time unchanged.
	 */
	public static final String newsType_text = "text";
	public static final String newsType_image = "image";
	public static final String newsType_voice = "voice";
	public static final String newsType_template = "template";

	public static final String createUtype_doctor = "doctor";
	public static final String createUtype_patient = "patient";

	public ImPtAskToDetailChatAdapter(Context context) {
		super(context);
	}

	public ArrayList<ImDoctorAskToDetailModel> getAskToDetailDatas() {
		return askToDetailDatas;
	}

	/**
	 * Replaces the list and refreshes the ListView; passing null empties it.
	 */
	public void setAskToDetailDatas(
			ArrayList<ImDoctorAskToDetailModel> askToDetailDatas) {
		this.askToDetailDatas = askToDetailDatas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return askToDetailDatas == null ? 0 : askToDetailDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return askToDetailDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This must agree with the layout chosen in getView. A recycled view is only handed back for
	 * the same type, so a doctor row never receives a left-hand layout. A null createUtype throws.
	 */
	@Override
	public int getItemViewType(int position) {
		ImDoctorAskToDetailModel mDetailModel = askToDetailDatas.get(position);
		return mDetailModel.getCreateUtype().equals("doctor") ? IMsgViewType.IMVT_COM_MSG
				: IMsgViewType.IMVT_TO_MSG;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		final ImDoctorAskToDetailModel mDetailModel = askToDetailDatas
				.get(position);
		String createUtypeStr = mDetailModel.getCreateUtype();
		final String newsTypeStr = mDetailModel.getNewsType();
		// The side is picked only when the row is first inflated. This stays correct on reuse only
		// because getItemViewType keeps the two sides apart.
		if (convertView == null) {
			if (createUtypeStr.equals("doctor")) {
				convertView = mInflater.inflate(
						R.layout.im_doctot_chatting_item_msg_text_right, null);
			} else {
				convertView = mInflater.inflate(
						R.layout.im_doctot_chatting_item_msg_text_left, null);
			}

			// Keeps the looked-up child views in the row's tag, so recycled rows skip
			// findViewById.
			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_username);
			viewHolder.tvUserName.setVisibility(View.GONE);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.ivUserhead = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			viewHolder.chatcontentImg = (ImageView) convertView
					.findViewById(R.id.tv_chatcontent_img);
			viewHolder.tvchatcontentLayout = (LinearLayout) convertView
					.findViewById(R.id.tv_chatcontentLayout);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The voice icon drawable is chosen by sender side, in the same way as the layout above.
		int voice_icon_id;
		if (createUtypeStr.equals("doctor")) {
			voice_icon_id = R.drawable.im_doctor_chatting_setmode_voice_btn_normal_other;
		} else {
			voice_icon_id = R.drawable.im_doctor_chatting_setmode_voice_btn_normal_left;
		}

		viewHolder.tvSendTime.setText(mDetailModel.getCreateTimeStr());
		// Hidden by default and shown only for image rows, so a recycled row that last showed an
		// image does not keep it.
		viewHolder.chatcontentImg.setVisibility(View.GONE);
		if (newsTypeStr.equals(newsType_voice)) {
			String otherInfo = mDetailModel.getConsultOtherInfo();
			// Only the second slash-separated segment is kept, so "x/15" is shown as 15 followed
			// by a quote mark. A value without a slash is shown whole.
			if (otherInfo.contains("/")) {
				otherInfo = otherInfo.split("/")[1];
			}
			viewHolder.tvContent.setText(otherInfo + "\"  ");
			viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					voice_icon_id, 0);
			viewHolder.tvTime.setText("");
		} else if (newsTypeStr.equals(newsType_image)) {
			viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
			viewHolder.chatcontentImg.setVisibility(View.VISIBLE);
			// The detail string is loaded as an image. Text and time are cleared so that stale
			// content from a recycled row is not shown next to it.
			imageLoader.displayImage(mDetailModel.getConsultInfoDetialStr(),
					viewHolder.chatcontentImg, otherOptions);
			viewHolder.tvContent.setText("");
			viewHolder.tvTime.setText("");
		} else if (newsTypeStr.equals(newsType_text)) {
			viewHolder.tvContent.setText(mDetailModel
					.getConsultInfoDetialStr());
			viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
			viewHolder.tvTime.setText("");
		} else if (newsTypeStr.equals(newsType_template)) {
			viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
			viewHolder.tvContent.setText(""); // 复用的行不留上一条消息
			viewHolder.tvTime.setText("");
		}
		// A new listener is set on every bind, replacing the recycled one. Only voice rows react,
		// and they play getConsultInfoDetialStr even though the label shows getConsultOtherInfo.
		viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (newsTypeStr.equals(newsType_voice)) {
					playMusic(mDetailModel.getConsultInfoDetialStr());
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public TextView tvTime;
		public ImageView ivUserhead;
		public ImageView chatcontentImg;
		public LinearLayout tvchatcontentLayout;
		public boolean isComMsg = true;
	}

	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	/**
	 * One player is shared by all rows, so starting a new clip first stops any clip that is still
	 * playing.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();

	/**
	 * The order matters: stop a playing clip, reset to idle so that a new source is accepted, set
	 * the source, then prepare synchronously on the calling thread. Any failure is printed and
	 * otherwise ignored.
	 */
	private void playMusic(String name) {
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(name);
			mMediaPlayer.prepare();
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {

						}
					});
			mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {

				}
			});

			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		mMediaPlayer.stop();
	}

	public void pause() {
		mMediaPlayer.pause();
	};

}
