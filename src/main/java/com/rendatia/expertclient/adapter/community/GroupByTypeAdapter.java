/*
 * Shows a list of groups, each row with an image, name, member count and a join or leave button.
 * The button's label and background follow the item's AmIIn value. Tapping it either posts a join
 * request or, for a group already joined, asks for confirmation and then posts a leave request. A
 * response whose flag is 0 updates that item's AmIIn and calls notifyDataSetChanged, so getView
 * redraws the button; any other flag shows the server's errorInfo in a toast. Rows are inflated
 * with mInflater and images load through imageLoader with options; both come from
 * BaseCacheAdapter, as does mContext.
 */
package com.rendatia.expertclient.adapter.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.adapter.BaseCacheAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.community.GroupListByTypeModel;
import com.rendatia.expertclient.utils.CircleImageView;
import com.rendatia.im.doctor.R;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

public class GroupByTypeAdapter extends BaseCacheAdapter {

	/**
	 * May be null, in which case getCount reports 0. The caller's list is kept by reference, so
	 * AmIIn changes made after a request are visible to whoever else holds it.
	 */
	private ArrayList<GroupListByTypeModel> DataList;// 圈子列表

	/**
	 * One client sends the join and leave requests for every row.
	 */
	public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	public ArrayList<GroupListByTypeModel> getDataList() {
		return DataList;
	}

	public void setDataList(ArrayList<GroupListByTypeModel> dataList) {
		DataList = dataList;
		notifyDataSetChanged();
	}

	public GroupByTypeAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return DataList == null ? 0 : DataList.size();
	}

	@Override
	public Object getItem(int position) {
		return DataList == null ? null : DataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row looks up its views once and stores the holder in the tag; a reused row takes
		// the holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.community_groupbytype_listview_item, null);
			holder.GroupByTypeImage = (CircleImageView) convertView
					.findViewById(R.id.groupbytype_item_icon);
			holder.GroupByTypeTitle = (TextView) convertView
					.findViewById(R.id.groupbytype_item_title);
			holder.GroupByTypeNum = (TextView) convertView
					.findViewById(R.id.groupbytype_item_userNumbe);
			holder.GroupByTypeAnIIn = (TextView) convertView
					.findViewById(R.id.groupbytype_item_AmIIn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Log.v("mzc", "url = " + DataList.get(position).getImagePath());
		String url = DataList.get(position).getImagePath();
		// A null or empty path skips loading. Any load still pending for this reused view is
		// cancelled first, so a late image from an earlier row cannot land on it.
		if (url != null && !url.equals("")) {
			imageLoader.displayImage(url, holder.GroupByTypeImage, options);
		} else {
			imageLoader.cancelDisplayTask(holder.GroupByTypeImage);
			holder.GroupByTypeImage.setImageDrawable(null); // 复用的行不留别的圈子的图
			holder.GroupByTypeImage
					.setBackgroundResource(R.drawable.community_group_user_empty);
		}
		holder.GroupByTypeTitle.setText(DataList.get(position).getGroupName());
		holder.GroupByTypeNum.setText(DataList.get(position).getUserNumber()
				+ "人");
		// Held in a final local so the network callbacks can change this row's button.
		final TextView tv = holder.GroupByTypeAnIIn;
		// Only the exact value "yes" shows the leave state on the addyes background; every other
		// value shows the join state.
		if (DataList.get(position).getAmIIn().equals("yes")) {
			holder.GroupByTypeAnIIn
					.setBackgroundResource(R.drawable.community_addyes_btn);
			holder.GroupByTypeAnIIn.setText("退出");
		} else {
			holder.GroupByTypeAnIIn
					.setBackgroundResource(R.drawable.community_addno_btn);
			holder.GroupByTypeAnIIn.setText("加入");
		}
		// The listener is set again on every bind so it captures this row's position. It reads
		// AmIIn when clicked, so after a successful request it picks the opposite action.
		holder.GroupByTypeAnIIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				/**
				 * 加入圈子 或 退出圈子
				 */
				if (DataList.get(position).getAmIIn().equals("yes")) {
					// 已加入 点击退出
					AlertDialog.Builder mBuilder = new AlertDialog.Builder(
							mContext);
					mBuilder.setTitle("提示");
					mBuilder.setMessage("是否退出该圈子！");
					mBuilder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// 确认退出圈子
									loaddroupOutGroup(position, tv);
								}
							});
					// With a null listener the cancel button only closes the dialog.
					mBuilder.setNegativeButton("取消", null);
					mBuilder.create().show();
				} else {
					// 未加入 点击开始加入
					loadjoinInGroup(position, tv);
				}
			}
		});
		return convertView;
	}

	/**
	 * Sends a join request for the group at position, with the group id turned into a string by
	 * concatenation. The request is posted to BASE_URL with CONTENT_TYPE, and the response is
	 * parsed into ReturnInfo.
	 */
	protected void loadjoinInGroup(final int position, final TextView tv) {
		mAsyncHttpClient.post(mContext, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.joinInGroup(""
						+ DataList.get(position).getGroupId()),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {

					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						if (response == null) {
							Log.v("return", "null");
						} else {
							// A flag of 0 counts as success; the position is used again here to
							// find the item to mark as joined.
							if (response.flag == 0) {
								Log.v("json-error", response.flag + "------"
										+ response.errorInfo);
								Toast.makeText(mContext, "加入圈子成功", Toast.LENGTH_LONG).show();
								tv.setBackgroundResource(R.drawable.seekbar_add);
								DataList.get(position).setAmIIn("yes");
								// The redraw rebinds the row, and getView then sets the background
								// and label from the new AmIIn value.
								notifyDataSetChanged();
							} else {
								// 加入失败,
								Toast.makeText(mContext, response.errorInfo + "", Toast.LENGTH_LONG)
										.show();
							}
						}

					}

					// Both error hooks only defer to the base handler and add no handling of their
					// own here.
					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
					}

				});
	}

	/**
	 * Mirrors loadjoinInGroup with the leave request. Success sets AmIIn to "no", so the row
	 * switches back to the join state on redraw.
	 */
	protected void loaddroupOutGroup(final int position, final TextView tv) {
		mAsyncHttpClient.post(mContext, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.droupOutGroup(""
						+ DataList.get(position).getGroupId()),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {

					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						if (response == null) {
							Log.v("return", "null");
						} else {
							if (response.flag == 0) {
								Log.v("json-error", response.flag + "------"
										+ response.errorInfo);
								Toast.makeText(mContext, "成功退出该圈子", Toast.LENGTH_LONG).show();
								tv.setBackgroundResource(R.drawable.checkbox_checked);
								DataList.get(position).setAmIIn("no");
								notifyDataSetChanged();
							} else {
								// 退出失败,
							    Toast.makeText(mContext, response.errorInfo + "", Toast.LENGTH_LONG)
								.show();
							}
						}

					}

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
					}

				});
	}

	/**
	 * Stored in the row's tag so each inflated row looks up its views only once.
	 */
	class ViewHolder {
		CircleImageView GroupByTypeImage; // 圈子列表Item图标
		TextView GroupByTypeTitle; // 圈子列表Item标题
		TextView GroupByTypeNum; // 圈子列表Item人数
		TextView GroupByTypeAnIIn; // 圈子列表Item加号
	}

}
