/*
 * Shows one expandable group whose three child rows are the doctor's consultation settings: an
 * image-text toggle, a phone consultation entry and a personal information entry. getGroupView
 * reloads the saved isImagetext and isPhone flags from SharedPreferences each time it binds.
 * getChildView calls isImagetext.equals, so the child rows rely on the group row having been bound
 * first. Tapping the toggle posts both flags to the server through AsyncHttpClient. On success the
 * flags are saved and the list rebinds, while every failure path flips the checkbox back. The
 * other two rows open PhoneTimeActivity and PersonalInfoActivity.
 */
package com.rendatia.expertclient.adapter.question;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.im.doctor.PersonalInfoActivity;
import com.rendatia.expertclient.activity.im.doctor.PhoneTimeActivity;
import com.rendatia.expertclient.adapter.CacheBaseExpandableListAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.utils.GlobalParams;
import com.rendatia.expertclient.utils.SharedPreferencesUtils;
import com.rendatia.im.doctor.R;
import com.loopj.android.http.AsyncHttpClient;

public class ExpandableAdapter extends CacheBaseExpandableListAdapter {

	/**
	 * These fields hold the views of whichever child row was bound last, because each getChildView
	 * call overwrites them.
	 */
	private TextView text_phone_time;
	private RelativeLayout layout_phone_time;
	private AsyncHttpClient mAsyncHttpClient;
	/**
	 * "1" means enabled, and the toggle writes "1" or "0". Both stay null until getGroupView first
	 * loads them.
	 */
	private String isImagetext, isPhone;

	public ExpandableAdapter(Context mContext) {
		super(mContext);

		mAsyncHttpClient = new AsyncHttpClient();
	}

	/**
	 * Child labels in display order. getChildrenCount returns this length, so the child index
	 * picks both the label and the branch taken in getChildView.
	 */
	private String[] strArray = { "图文咨询", "电话咨询", "个人信息" };

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// Children and their ids are just their positions, which hasStableIds can report as stable
		// because the three rows never change.
		return childPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View contentView, ViewGroup parent) {
		// 每次都重新加载布局，不复用 contentView
		View v = mInflater.inflate(R.layout.personal_center_getchildview, null);
		// Looked up on every call because the layout is inflated fresh each time.
		layout_phone_time = (RelativeLayout) v
				.findViewById(R.id.layout_phone_time);
		text_phone_time = (TextView) v.findViewById(R.id.text_phone_time);
		text_phone_time.setText(strArray[childPosition]);

		final CheckBox mypage_setting = (CheckBox) v
				.findViewById(R.id.mypage_setting);

		if (childPosition == 0) {

			// 如果是 图文咨询 显示CheckBox
			v.findViewById(R.id.vyets_group_right_icon)
					.setVisibility(View.GONE);
			mypage_setting.setVisibility(View.VISIBLE);
			// Any value other than "1" shows the toggle unchecked.
			if (isImagetext.equals("1")) {
				mypage_setting.setChecked(true);

			} else {
				mypage_setting.setChecked(false);
			}
			// A click listener is used rather than a check listener, so only user taps post an
			// update. The programmatic setChecked calls above and in the failure callbacks do not
			// send a request.
			mypage_setting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// By the time the click arrives the checkbox has already toggled, so isChecked
					// is the new state to send.
					if (mypage_setting.isChecked()) {

						isImagetext = "1";
					} else {
						isImagetext = "0";
					}
					LoadUpdateDoctorInfo(mypage_setting, isImagetext, isPhone);

				}
			});
		} else if (childPosition == 1) {
			// 如果是 电话咨询
			v.findViewById(R.id.vyets_group_right_icon).setVisibility(
					View.VISIBLE);
			mypage_setting.setVisibility(View.GONE);
			// Only the label text responds on this row, while the personal information row listens
			// on its whole layout.
			text_phone_time.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					mContext.startActivity(new Intent(mContext,
							PhoneTimeActivity.class));

				}
			});

		} else if (childPosition == 2) {
			// 如果是 个人信息
			v.findViewById(R.id.vyets_group_right_icon).setVisibility(
					View.VISIBLE);
			mypage_setting.setVisibility(View.GONE);
			layout_phone_time.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent(mContext,
							PersonalInfoActivity.class);
					// The logged-in user's account is passed as the IM_DOCTORID extra.
					intent.putExtra(
							"IM_DOCTORID",
							GlobalParams.getInstance().getUser()
									.getAccount());
					mContext.startActivity(intent);

				}
			});
		}

		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return strArray.length;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		// A single fixed group holds the three settings rows.
		return 1;
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View contentView, ViewGroup parent) {
		// The group row is reused when one is passed in. Only the arrow image changes with the
		// expanded state.
		if (contentView == null) {
			contentView = mInflater.inflate(
					R.layout.personal_center_get_group_view, null);
		}
		ImageView yetsGroupRightIcon = (ImageView) contentView
				.findViewById(R.id.yets_group_right_icon);
		if (isExpanded) {
			yetsGroupRightIcon.setImageResource(R.drawable.mypage_down);
		} else {
			yetsGroupRightIcon.setImageResource(R.drawable.mypage_right);
		}
		// Reloaded on every group bind, including the rebind that notifyDataSetChanged triggers
		// after a save, so child rows pick up the stored values.
		isImagetext = SharedPreferencesUtils.getIsImagetext(mContext);
		isPhone = SharedPreferencesUtils.getIsPhone(mContext);
		return contentView;
	}

	@Override
	public boolean hasStableIds() {

		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	/**
	 * 更新医生的图文/电话咨询设置，失败时还原 CheckBox 状态
	 */
	private void LoadUpdateDoctorInfo(final CheckBox box,
			final String ImageText, final String isPhone) {
		// Shown before the request is posted. Every response path below hides it.
		showProgressDialog();
		mAsyncHttpClient
				.post(mContext,
						NetLayerConfigParams.BASE_URL,
						null,
						RequestParamsHelper.im_updateDoctorInfo("", "",
								ImageText, isPhone),
						NetLayerConfigParams.CONTENT_TYPE,
						new BaseHttpResponseHandler(
								ReturnInfo.class) {
							@Override
							protected void onSuccess(int statusCode,
									ReturnInfo dataList) {
								super.onSuccess(statusCode, dataList);

								// A null body counts as failure: a toast is shown and the checkbox
								// is flipped back to its state before the tap.
								if (dataList == null) {
									hideProgressDialog();
									Toast.makeText(mContext, "暂无咨询数据",
											Toast.LENGTH_SHORT).show();
									box.setChecked(!box.isChecked() ? true
											: false);
									return;
								}
								// flag 0 is success. Both flags are persisted, and
								// notifyDataSetChanged rebinds so getGroupView rereads them.
								if (dataList.flag == 0) {
									Log.v("json", dataList.mainData);
									SharedPreferencesUtils.setIsImagetext_Phone(mContext, ImageText, isPhone);
									notifyDataSetChanged();

								} else {
									// Any other flag reverts the checkbox and logs the server's
									// errorInfo.
									box.setChecked(!box.isChecked() ? true
											: false);

									Log.v("jsonP_error", dataList.errorInfo);
								}
								hideProgressDialog();
							}

							@Override
							public void onErrorCodeError(int errorCode,
									String errorMsg) {
								super.onErrorCodeError(errorCode, errorMsg);
								// Server error codes and HTTP failures also flip the box back and
								// hide the dialog.
								box.setChecked(!box.isChecked());
								hideProgressDialog();
							}

							@Override
							public void onHttpError(int errorCode,
									String errorMsg) {
								super.onHttpError(errorCode, errorMsg);
								box.setChecked(!box.isChecked());
								hideProgressDialog();
							}
						});

	}

}
