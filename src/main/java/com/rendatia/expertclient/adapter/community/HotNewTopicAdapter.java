/*
 * Shows topic rows with title, content, author name, last reply date and reply count. Data is
 * either replaced with setAllDate or appended with addAllDate, and each triggers a redraw. Author
 * names that Utils.isMobile accepts are shown with their middle four characters masked.
 */
package com.rendatia.expertclient.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendatia.expertclient.model.community.TopicListModel;
import com.rendatia.expertclient.utils.CommunityUtil;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;

public class HotNewTopicAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Starts as an empty list so addAllDate works before any setAllDate. After setAllDate the
	 * caller's list is held by reference, so later appends go into that same list.
	 */
	private ArrayList<TopicListModel> allDate = new ArrayList<TopicListModel>();// 话题列表的数据


	public ArrayList<TopicListModel> getAllDate() {
		return allDate;
	}

	public void setAllDate(ArrayList<TopicListModel> allDate) {
		this.allDate = allDate;
		notifyDataSetChanged();
	}

	/**
	 * Adds to whatever list is currently held, keeping existing rows in place.
	 */
	public void addAllDate(ArrayList<TopicListModel> allDate) {
		this.allDate.addAll(allDate);
		notifyDataSetChanged();
	}

	public HotNewTopicAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return allDate == null || allDate.size() == 0 ? 0 : allDate.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the model; callers index getAllDate() for the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.community_topic_item, null);
			holder = new ViewHolder();
			holder.item_title = (TextView) convertView
					.findViewById(R.id.topiclist_item_title);
			holder.item_content = (TextView) convertView
					.findViewById(R.id.topiclist_item_content);
			holder.item_username = (TextView) convertView
					.findViewById(R.id.topiclist_item_username);
			holder.item_date = (TextView) convertView
					.findViewById(R.id.topiclist_item_date);
			holder.item_replyNum = (TextView) convertView
					.findViewById(R.id.topiclist_item_replyNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_title.setText(allDate.get(position).getTitle());
		holder.item_content.setText(allDate.get(position).getContent());
		String usernameStr = allDate.get(position).getCreateUserFullName();
		// 手机号用户名中间四位打码
		if (Utils.isMobile(usernameStr)) {
			// Keeps characters 0 to 2 and 7 to 10 and masks 3 to 6; for example, 13812345678
			// becomes 138****5678. This needs at least 11 characters, which the isMobile check is
			// relied on to ensure.
			usernameStr = usernameStr.substring(0, 3) + "****"
					+ usernameStr.substring(7, 11);
		}
		holder.item_username.setText(usernameStr);
		String dateString = allDate.get(position).getLastReply();
		// The raw last reply string is formatted by CommunityUtil.ChangeDate before display.
		holder.item_date.setText(CommunityUtil.ChangeDate(dateString));
		// For example, 5 replies shows as "5回复".
		holder.item_replyNum.setText(allDate.get(position).getReplyTimes()
				+ "回复");

		return convertView;
	}

	class ViewHolder {
		TextView item_title; // 话题列表Item标题
		TextView item_content; // 话题列表Item内容
		TextView item_username; // 话题列表Item用户名
		TextView item_date; // 话题列表Item日期
		TextView item_replyNum; // 话题列表Item回复次数
	}

}
