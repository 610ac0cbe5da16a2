/*
 * Lists group categories by name, one row per GroupTypeModel in allDate. CurrentPos records which
 * category is selected. Both setters trigger a redraw, but getView only sets each row's name text.
 * Callers read the selection back through getCurrentPos.
 */
package com.rendatia.expertclient.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendatia.expertclient.model.community.GroupTypeModel;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;

public class GroupTypeAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private ArrayList<GroupTypeModel> allDate;// 分组的数据
	private int CurrentPos;// 是哪个分组被选中

	
	public ArrayList<GroupTypeModel> getAllDate() {
		return allDate;
	}

	public void setAllDate(ArrayList<GroupTypeModel> allDate) {
		this.allDate = allDate;
		notifyDataSetChanged();
	}

	public int getCurrentPos() {
		return CurrentPos;
	}

	public void setCurrentPos(int currentPos) {
		CurrentPos = currentPos;
		notifyDataSetChanged();
	}

	public GroupTypeAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null or empty list both give 0 rows.
		return allDate == null || allDate.size() == 0 ? 0 : allDate.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the model; callers get the model through
		// getAllDate().get(position).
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
			convertView = mInflater.inflate(R.layout.community_find_menu_item,
					null);
			holder = new ViewHolder();
			holder.item_title = (TextView) convertView
					.findViewById(R.id.topiclist_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_title.setText(allDate.get(position).getName());

		return convertView;
	}

	/**
	 * Kept in the row tag so the title view is looked up once per inflated row.
	 */
	class ViewHolder {
		TextView item_title; // 分组名称
		TextView item_content;
		TextView item_username;
		TextView item_date;
		TextView item_replyNum;
	}

}
