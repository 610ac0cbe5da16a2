/*
 * Binds a topic thread to a list. Row 0 is a header with the topic title, group name and reply
 * count, and every later row is one floor of the thread: author, floor label, time, content and an
 * optional quoted reply. Callers replace the rows with setDataList or append more with
 * addDataList, and both trigger a redraw. getView reuses inflated rows through the ViewHolder kept
 * in each view's tag, so the reply branch resets its visibility states before choosing them. The
 * flag passed to the constructor decides whether the header's group name can open that group's
 * topic list.
 */
package com.rendatia.expertclient.adapter.community;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendatia.expertclient.activity.community.CommunityTopicListActivity;
import com.rendatia.expertclient.adapter.BaseCacheAdapter;
import com.rendatia.expertclient.model.community.PostDetailsMode;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;

public class TopicDetailAdapter extends BaseCacheAdapter {

	private String DetailTitle = "";
	private ArrayList<PostDetailsMode> DataList = new ArrayList<PostDetailsMode>();
	/**
	 * Only the value "other" makes the header's group area clickable; any other value hides it.
	 */
	private String flagString = "";
	private int pos = 0;

	public TopicDetailAdapter(Context context, String Title, String flag) {
		super(context);
		DetailTitle = Title;
		flagString = flag;
	}

	public ArrayList<PostDetailsMode> getDataList() {
		return DataList;
	}

	public void setDataList(ArrayList<PostDetailsMode> dataList) {
		// Keeps the caller's list object rather than a copy, so later changes the caller makes to
		// it show up at the next redraw.
		DataList = dataList;
		notifyDataSetChanged();
	}

	public void addDataList(ArrayList<PostDetailsMode> dataList) {
		// Appends to whatever list is current, which may be one handed in by setDataList; that
		// list must not be null here, even though getCount tolerates null.
		DataList.addAll(dataList);
		notifyDataSetChanged();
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
		ViewHolder holder = null;
		// A fresh row inflates the layout once and caches every child view in a ViewHolder stored
		// as the tag; recycled rows fetch that holder instead of searching the layout again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.community_topicdetail_item, null);
			holder.topicDetailLayout = (LinearLayout) convertView
					.findViewById(R.id.topicDetail_item_Layout);
			holder.TopicDetailTitleImage = (ImageView) convertView
					.findViewById(R.id.topicDetail_item_title_img);
			holder.TopicDetailTitle = (TextView) convertView
					.findViewById(R.id.topicDetail_item_title_tv);
			holder.TopicDetailDate = (TextView) convertView
					.findViewById(R.id.topicDetail_item_createDate_tv);
			holder.topicDetail_item_louzhu = (TextView) convertView
					.findViewById(R.id.topicDetail_item_louzhu);
			holder.topicDetail_item_replay_icon = (TextView) convertView
					.findViewById(R.id.topicDetail_item_replay_icon);
			holder.TopicDetailCreateName = (TextView) convertView
					.findViewById(R.id.topicDetail_item_createName_tv);
			holder.TopicDetailFloorOrder = (TextView) convertView
					.findViewById(R.id.topicDetail_item_floorOrder_tv);
			holder.TopicDetailContent = (TextView) convertView
					.findViewById(R.id.topicDetail_item_content_tv);
			holder.topicDetailReplyContent = (TextView) convertView
					.findViewById(R.id.topicDetail_item_replyContent_tv);
			holder.Replay_layout = (LinearLayout) convertView
					.findViewById(R.id.replay2_layout);
			holder.topicDetail_item_replycreateName_tv = (TextView) convertView
					.findViewById(R.id.topicDetail_item_replycreateName_tv);
			holder.topicDetail_item_replay_icon2 = (TextView) convertView
					.findViewById(R.id.topicDetail_item_replay_icon2);
			holder.topicDetail_item_replyfloorOrder_tv = (TextView) convertView
					.findViewById(R.id.topicDetail_item_replyfloorOrder_tv);
			holder.topic_layout = (LinearLayout) convertView
					.findViewById(R.id.topic_layout);
			holder.topicDetail_title_tv = (TextView) convertView
					.findViewById(R.id.topicDetail_title_tv);
			holder.groupNameTV = (TextView) convertView
					.findViewById(R.id.groupName);
			holder.replay_num = (TextView) convertView
					.findViewById(R.id.replay_num);
			holder.group_name_layout = (RelativeLayout) convertView
					.findViewById(R.id.group_name_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The first item is not a reply: its fields are read as header data, with replyTime shown
		// as the title, creatorFullName as the group name and content after the reply-count label.
		if (position == 0) {
			holder.topic_layout.setVisibility(View.VISIBLE);
			holder.topicDetailLayout.setVisibility(View.GONE);
			holder.topicDetail_title_tv.setText(DataList.get(position)
					.getReplyTime());
			holder.groupNameTV.setText(DataList.get(position)
					.getCreatorFullName());
			holder.replay_num.setText("回复数：" + DataList.get(position).getContent());
			if (flagString.equals("other")) {

				holder.group_name_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Even with the flag set, the click navigates only when the header item's
						// replyUid is also "other"; the group id comes from creatorUid, the name
						// from creatorFullName, and FLAGING passes "joingroup" to the target
						// screen.
						if (DataList.get(position).getReplyUid().equals("other")) {
							Intent intent = new Intent(mContext,
									CommunityTopicListActivity.class);
							intent.putExtra("GROUPID",
									DataList.get(position).getCreatorUid());
							intent.putExtra("GROUPNAME",
									DataList.get(position)
											.getCreatorFullName());
							intent.putExtra("FLAGING", "joingroup");
							mContext.startActivity(intent);
						}
					}
				});
			} else {
				holder.group_name_layout.setVisibility(View.GONE);
			}
		} else {
			holder.topic_layout.setVisibility(View.GONE);
			holder.topicDetailLayout.setVisibility(View.VISIBLE);
			holder.TopicDetailCreateName.setText(DataList.get(position)
					.getCreatorFullName());
			// A recycled row may still show a quoted reply from an earlier item, so the quote
			// block is hidden and the plain reply icon shown before the reply-floor check below
			// decides again.
			holder.Replay_layout.setVisibility(View.GONE);
			holder.topicDetail_item_replay_icon2.setVisibility(View.GONE);
			holder.topicDetail_item_replay_icon.setVisibility(View.VISIBLE);

			// Index 1 is the first floor after the header, and any row whose author matches that
			// one gets the marker. A row at position 1 or later means the list holds at least two
			// items, so index 1 exists.
			if (DataList.get(position).getCreatorUid()
					.equals(DataList.get(1).getCreatorUid())) {
				holder.topicDetail_item_louzhu.setVisibility(View.VISIBLE);
			} else {
				holder.topicDetail_item_louzhu.setVisibility(View.GONE);
			}

			String name = "";
			// Floor 1 gets no label, floors 2 and 3 get fixed words, and any other number is shown
			// with the 楼 suffix, e.g. floor 7 gives "7楼".
			switch (DataList.get(position).getFloorOrder()) {
			case 1:
				name = "";
				break;
			case 2:
				name = "沙发";
				break;
			case 3:
				name = "板凳";
				break;
			default:
				name = DataList.get(position).getFloorOrder() + "楼";
				break;
			}
			holder.TopicDetailFloorOrder.setText(name);
			holder.TopicDetailDate.setVisibility(View.VISIBLE);
			holder.TopicDetailDate.setText(changeDate(DataList.get(position)
					.getReplyTime()));
			holder.TopicDetailContent.setText(DataList.get(position)
					.getContent());
			holder.TopicDetailTitleImage
					.setBackgroundResource(R.drawable.community_topic_user_icon);
			// The reply floor is turned into text so 0 and 1 can be matched as strings; those two
			// mean the row quotes nothing, while e.g. floor 4 shows the quoted author, "4楼 " and
			// the quoted content.
			String replayfloorOrder = "" + DataList.get(position).getReplyFloor();
			if (replayfloorOrder != null && !replayfloorOrder.equals("0") && !replayfloorOrder.equals("1")) {
				holder.Replay_layout.setVisibility(View.VISIBLE);
				holder.topicDetail_item_replay_icon2.setVisibility(View.VISIBLE);
				holder.topicDetail_item_replay_icon.setVisibility(View.GONE);
				holder.topicDetail_item_replycreateName_tv
						.setText(DataList.get(position).getReplyFullName());
				holder.topicDetail_item_replyfloorOrder_tv
						.setText(replayfloorOrder + "楼 ");
				holder.topicDetailReplyContent.setVisibility(View.VISIBLE);
				holder.topicDetailReplyContent.setText(DataList.get(position)
						.getReplyContent());
			} else {
				holder.Replay_layout.setVisibility(View.GONE);
				holder.topicDetail_item_replay_icon2.setVisibility(View.GONE);
				holder.topicDetail_item_replay_icon.setVisibility(View.VISIBLE);
			}

		}
		return convertView;
	}

	/**
	 * Keeps everything before the second colon and joins the first two parts with a full-width
	 * colon, e.g. "10:20:33" becomes "10：20". The input needs at least one colon, or parts[1] does
	 * not exist.
	 */
	private String changeDate(String dateString) {
		String parts[] = dateString.split(":");
		return parts[0] + "：" + parts[1];
	}

	/**
	 * Holds the child views of one inflated row for both the header layout and the reply layout,
	 * since a recycled row may be reused for either.
	 */
	class ViewHolder {

		LinearLayout topic_layout;
		RelativeLayout group_name_layout;

		TextView topicDetail_title_tv;
		TextView groupNameTV;
		TextView replay_num;

		LinearLayout topicDetailLayout;

		TextView topicDetail_item_replycreateName_tv;
		TextView topicDetail_item_replyfloorOrder_tv;

		ImageView TopicDetailTitleImage;
		TextView TopicDetailTitle;
		TextView TopicDetailDate;
		TextView TopicDetailCreateName;
		TextView TopicDetailFloorOrder;
		TextView TopicDetailContent;
		LinearLayout Replay_layout;

		TextView topicDetail_item_louzhu;

		TextView topicDetail_item_replay_icon;
		TextView topicDetail_item_replay_icon2;

		TextView topicDetailReplyContent;
	}
}
