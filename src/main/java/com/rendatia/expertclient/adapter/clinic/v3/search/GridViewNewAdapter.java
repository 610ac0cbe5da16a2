/*
 * Drives an expandable list in which each group is a catalog heading and its single child row
 * holds a grid of selectable items. Group headers show the catalog name, an arrow for the expanded
 * state and a count of selected items read from the group entry. The per-group grid adapters are
 * built together on the first child-view request after construction or reSetData, one per group.
 * Each one is observed, so a selection change inside a grid redraws the headers with the new
 * count. The selection list passed in is handed to every child adapter.
 */
package com.rendatia.expertclient.adapter.clinic.v3.search;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.rendatia.expertclient.activity.clinic.v3.NewThinkWayActivity;
import com.rendatia.expertclient.model.clinic.v3.search.NewThinkWaySelectChildEntry;
import com.rendatia.expertclient.model.clinic.v3.search.NewThinkWaySelectEntry;
import com.rendatia.expertclient.view.v3.GridViewNew;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class GridViewNewAdapter extends BaseExpandableListAdapter {
	
	private Context mContext;
	private List<NewThinkWaySelectEntry> mAdapterList;
	private List<NewThinkWaySelectChildEntry> mAdapterListSelect;
	
	/**
	 * Holds the most recently created child adapter while the build loop in getChildView runs.
	 */
	private GridViewNewChildAdapter mChildAdapter;
	/**
	 * True until child adapters exist for the current group list; reSetData sets it back to true.
	 */
	private boolean needChildAdapters = true;
	/**
	 * Indexed by group position, so adapters.get(i) serves group i, because the build loop adds
	 * them in the same order as mAdapterList.
	 */
	private List<GridViewNewChildAdapter> adapters;
	private NewThinkWayActivity.NewThinkWayClass classNew;
	// 子项的选择变化时刷新分组标题中的已选个数
	private DataSetObserver groupObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};
	
	public GridViewNewAdapter(Context context, List<NewThinkWaySelectEntry> mAdapterList, List<NewThinkWaySelectChildEntry> mAdapterListSelect) {
		this.mContext =context;
		this.mAdapterList = mAdapterList;
		this.mAdapterListSelect = mAdapterListSelect;
		adapters = new ArrayList<GridViewNewChildAdapter>();
		classNew = new NewThinkWayActivity.NewThinkWayClass();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new header is inflated on every call, so the hint visibility set below always starts
		// from the layout's own state.
		View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_gridviewnew_groupview, null);
		final TextView name = (TextView) view.findViewById(R.id.name_tv);
		final TextView hintTv = (TextView) view.findViewById(R.id.hint_tv);
		final TextView iconTv = (TextView) view.findViewById(R.id.icon_tv);
		if (isExpanded) {
			iconTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tri_down));
		}else {
			iconTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tri_right));
		}
		name.setText(mAdapterList.get(groupPosition).getCatalog());
		// With a select number of 3 the hint shows the literal with 3 inserted; at 0 the hint is
		// left as inflated.
		if (mAdapterList.get(groupPosition).getSelectNum() != 0){
			hintTv.setVisibility(View.VISIBLE);
			hintTv.setText("(选择"+ mAdapterList.get(groupPosition).getSelectNum()  + "项)");
		}
		return view;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHold hold;
		// While adapters are still pending, even a recycled row is inflated again, so the build
		// below runs on a fresh view; after that, rows are reused through the tag.
		if (convertView == null || needChildAdapters) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_gridviewnew_childview, null);
			hold = new ViewHold();
			
			if (needChildAdapters) {
                // Builds adapters for all groups at once, not only for the group being drawn, so
                // any later group position finds its adapter ready.
                for (int i = 0; i < mAdapterList.size(); i++) {  
                	// 依次为每个分组创建子适配器
                	mChildAdapter = new GridViewNewChildAdapter(mContext, mAdapterList.get(i).getData(), mAdapterListSelect, mAdapterList, i);
                	mChildAdapter.registerDataSetObserver(groupObserver);
                	adapters.add(mChildAdapter);
                }
                // Cleared so later calls reuse the adapters instead of appending a second set.
                needChildAdapters = false;
            }
			
			hold.gridView = (GridViewNew)convertView.findViewById(R.id.grid_view);
			convertView.setTag(hold);
		}else {
			hold = (ViewHold)convertView.getTag();
		}
		
		// The group position indexes adapters directly; this holds only because the list was
		// rebuilt for the current mAdapterList.
		hold.gridView.setAdapter(adapters.get(groupPosition));
		return convertView;
	}
	
	/**
	 * Replaces the group list and drops the old child adapters, so the next getChildView builds
	 * new ones against the new groups.
	 */
	public void reSetData(List<NewThinkWaySelectEntry> mAdapterList){
		this.mAdapterList = mAdapterList;
		adapters.clear(); // 子适配器按新的分组重建
		needChildAdapters = true;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// A null or empty group list yields 0 groups.
		return mAdapterList != null && mAdapterList.size() >= 1 ? mAdapterList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has exactly one child: the row that hosts its grid.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Positions serve as both the group objects and the ids, and hasStableIds reports them as
		// stable.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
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
     * Caches the grid view on the row through setTag.
     */
    class ViewHold {
		GridViewNew gridView;
	}
}
