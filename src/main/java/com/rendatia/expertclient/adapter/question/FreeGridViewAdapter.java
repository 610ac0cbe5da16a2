/*
 * Shows TeamGroupViewMode keywords as grid tags and highlights at most one of them, the tag whose
 * position equals flag. Callers replace the items with setList, append with addList and choose the
 * highlighted tag with setFlag. Each of these calls notifyDataSetChanged so the grid redraws.
 */
package com.rendatia.expertclient.adapter.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendatia.expertclient.model.question.TeamGroupViewMode;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;

public class FreeGridViewAdapter extends BaseAdapter {
	private ArrayList<TeamGroupViewMode> list = new ArrayList<TeamGroupViewMode>();
	private TextView text_grid_view;
	private ImageView tags_img;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Position of the highlighted tag. -1, or any other value outside the list, highlights none.
	 */
	private int flag = -1;
	
	public FreeGridViewAdapter(Context context ) {
		this.context = context;
		this.inflater=LayoutInflater.from(context);
	}
	
	public ArrayList<TeamGroupViewMode> getList() {
		return list;
	}
	/**
	 * The list is replaced by reference. A null list is tolerated by getCount, which then reports
	 * 0.
	 */
	public void setList(ArrayList<TeamGroupViewMode> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	public void addList(TeamGroupViewMode list) {
		this.list.add(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns Integer 0 instead of an item when the list is null.
		return list == null ? 0 : list.get(position);
	}

	 
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated each time, so the background and padding are always set from
		// scratch.
		convertView = inflater.inflate(R.layout.free_question_gridview, 
						null);
		text_grid_view = (TextView) convertView.findViewById(R.id.text_grid_view);
		tags_img = (ImageView) convertView.findViewById(R.id.tags_img);
		
		text_grid_view.setText(list.get(position).getKeyWords());
		
		// For example, after setFlag(2) only the third tag gets the highlighted background.
		if (flag == position) {
			text_grid_view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tags_bg_bule_item));
			// Padding is set after the background in both branches, because setting a background
			// drawable can replace the view's padding with the drawable's own.
			text_grid_view.setPadding(10, 10, 10, 10);
		} else {
			text_grid_view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tags_bg));
			text_grid_view.setPadding(10, 10, 10, 10);
		}

		return convertView;
	}

}
