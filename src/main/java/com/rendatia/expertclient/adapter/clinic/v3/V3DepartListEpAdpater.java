/*
 * Binds a two-level list of departments. Each group row shows a department name with an arrow, and
 * each child row shows one entry of that department's children array. Group and child rows share
 * one layout; child binding restyles it with a grey background, smaller text, an indent and a
 * hidden arrow. setAllDetails swaps the whole data set and refreshes.
 */
package com.rendatia.expertclient.adapter.clinic.v3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendatia.expertclient.adapter.BaseCacheExpandableListAdapter;
import com.rendatia.expertclient.model.clinic.v3.V3DepartListModel;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;

public class V3DepartListEpAdpater extends BaseCacheExpandableListAdapter {

	/**
	 * Null until setAllDetails is called; getGroupCount treats that as no groups.
	 */
	private ArrayList<V3DepartListModel> allDetails;

	public ArrayList<V3DepartListModel> getAllDetails() {
		return allDetails;
	}

	public void setAllDetails(ArrayList<V3DepartListModel> allDetails) {
		this.allDetails = allDetails;
		notifyDataSetChanged();
	}

	public V3DepartListEpAdpater(Context context) {
		super(context);
	}

	@Override
	public int getGroupCount() {
		return (allDetails == null || allDetails.size() == 0) ? 0 : allDetails
				.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every department's children array must be non-null; an empty array gives a group with no
		// children.
		return allDetails.get(groupPosition).getChildren().length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.ui_adpter_clinical_v3_departlist_group, null);
		}
		TextView group_title = (TextView) convertView
				.findViewById(R.id.clinical_depart_item_group_title);
		ImageView group_icon = (ImageView) convertView
				.findViewById(R.id.clinical_depart_item_group_arrow);

		group_title.setText(allDetails.get(groupPosition).getDepart());

		// The arrow follows the isExpanded value passed in by the list, so it is set on every bind
		// rather than kept in the recycled view.
		if (isExpanded) // 展开
		{
			group_icon.setBackgroundResource(R.drawable.arrow_down);

		} else {
			group_icon.setBackgroundResource(R.drawable.arrow_right);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.ui_adpter_clinical_v3_departlist_group, null);
		}
		RelativeLayout childLayout = (RelativeLayout) convertView
				.findViewById(R.id.clinical_depart_item_group_layout);
		// Set on every child bind because the view may be recycled from another child row.
		childLayout.setBackgroundColor(mContext.getResources().getColor(
				R.color.gray_f2));
		TextView child_title = (TextView) convertView
				.findViewById(R.id.clinical_depart_item_group_title);
		child_title.setTextSize(16);

		ImageView child_icon = (ImageView) convertView
				.findViewById(R.id.clinical_depart_item_group_arrow);

		// Two leading spaces indent the child title under its department name.
		child_title.setText("  "
				+ allDetails.get(groupPosition).getChildren()[childPosition]);
		child_icon.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive click callbacks from the list.
		return true;
	}

}
