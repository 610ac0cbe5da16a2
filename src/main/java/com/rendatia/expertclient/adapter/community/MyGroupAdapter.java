/*
 * Shows the user's own groups in the same row layout as the group-by-type list, with the join
 * button hidden and no click handling. Each row shows the group image, name and member count from
 * DataList. The list is supplied through setDataList, which redraws. Images load through the
 * imageLoader and options from BaseCacheAdapter.
 */
package com.rendatia.expertclient.adapter.community;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendatia.expertclient.adapter.BaseCacheAdapter;
import com.rendatia.expertclient.model.community.GroupListByTypeModel;
import com.rendatia.expertclient.utils.CircleImageView;
import com.rendatia.im.doctor.R;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

public class MyGroupAdapter extends BaseCacheAdapter {

	/**
	 * May be null, in which case getCount reports 0.
	 */
	private ArrayList<GroupListByTypeModel> DataList;// 圈子列表

	public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	public ArrayList<GroupListByTypeModel> getDataList() {
		return DataList;
	}

	public void setDataList(ArrayList<GroupListByTypeModel> dataList) {
		DataList = dataList;
		notifyDataSetChanged();
	}

	public MyGroupAdapter(Context context) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.community_groupbytype_listview_item, null);
			holder.item_Layout = (RelativeLayout) convertView
					.findViewById(R.id.item_Layout);
			holder.GroupByTypeImage = (CircleImageView) convertView
					.findViewById(R.id.groupbytype_item_icon);
			holder.GroupByTypeTitle = (TextView) convertView
					.findViewById(R.id.groupbytype_item_title);
			holder.GroupByTypeNum = (TextView) convertView
					.findViewById(R.id.groupbytype_item_userNumbe);
			holder.GroupByTypeAnIIn = (TextView) convertView
					.findViewById(R.id.groupbytype_item_AmIIn);
			// Hidden once when the row is inflated. Nothing here shows it again, so reused rows
			// keep it hidden.
			holder.GroupByTypeAnIIn.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so each row gets a white background whether it is new or reused.
		holder.item_Layout.setBackgroundColor(Color.WHITE);
		String url = DataList.get(position).getImagePath();
		// A null or empty path cancels any pending load on this reused view and shows the
		// empty-group background instead.
		if (url != null && !url.equals("")) {
			imageLoader.displayImage(url, holder.GroupByTypeImage, options);
		} else {
			imageLoader.cancelDisplayTask(holder.GroupByTypeImage);
			holder.GroupByTypeImage.setImageDrawable(null); // 复用的行不留别的圈子的图
			holder.GroupByTypeImage
					.setBackgroundResource(R.drawable.community_group_user_empty);
		}
		holder.GroupByTypeTitle.setText(DataList.get(position).getGroupName());
		// A leading space is added before the count; for example, 12 members shows as " 12人".
		holder.GroupByTypeNum.setText(" "+DataList.get(position).getUserNumber()
				+ "人");
		return convertView;
	}

	/**
	 * Kept in the row tag so views are looked up only when a row is first inflated.
	 */
	class ViewHolder {
		RelativeLayout item_Layout; //布局
		CircleImageView GroupByTypeImage; // 圈子列表Item图标
		TextView GroupByTypeTitle; // 圈子列表Item标题
		TextView GroupByTypeNum; // 圈子列表Item人数
		TextView GroupByTypeAnIIn; // 圈子列表Item加号
	}

}
