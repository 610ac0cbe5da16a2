/*
 * Shows TeamGroupMode tags as grid cells with their tag names. The type given at construction
 * decides whether every cell shows the delete icon (type 1) or hides it (any other value). Callers
 * can replace the list or append to it, and each change refreshes the grid.
 */
package com.rendatia.expertclient.adapter.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendatia.expertclient.adapter.BaseCacheAdapter;
import com.rendatia.expertclient.model.community.TeamGroupMode;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;

/**
 * 标签网格：type 0 为可选的标签，type 1 为已选的标签（带删除图标）
 */
public class GridViewAdapter extends BaseCacheAdapter {

	/**
	 * Starts empty so getCount works before setList is called; after setList, addList appends to
	 * the caller's list itself.
	 */
	private ArrayList<TeamGroupMode> list = new ArrayList<TeamGroupMode>();
	private int type;

	public GridViewAdapter(Context context, int type) {
		super(context);
		this.type = type;
	}

	public ArrayList<TeamGroupMode> getList() {
		return list;
	}

	public void setList(ArrayList<TeamGroupMode> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void addList(TeamGroupMode tag) {
		list.add(tag);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.add_tags_activity_item, null);
		}
		((TextView) convertView.findViewById(R.id.text_grid_view)).setText(list.get(position).getTagName());
		// type is fixed for the adapter, so all cells share one icon state; e.g. type 2 hides it
		// just like type 0.
		convertView.findViewById(R.id.tags_delete_img).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
