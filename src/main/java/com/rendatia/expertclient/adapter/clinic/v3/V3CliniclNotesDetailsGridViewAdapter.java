/*
 * Shows the item names from a list of ConditionItemListModel entries as grid cells, one TextView
 * per entry. The list is given once at construction and read directly, and cells recycled by the
 * grid are reused.
 */
package com.rendatia.expertclient.adapter.clinic.v3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendatia.expertclient.adapter.BaseCacheAdapter;
import com.rendatia.expertclient.model.clinic.v3.ConditionItemListModel;
import com.rendatia.im.doctor.R;

import java.util.List;

/**
 * 笔记记录的条件或思维路径
 */
public class V3CliniclNotesDetailsGridViewAdapter extends BaseCacheAdapter {

	private List<ConditionItemListModel> list;

	public V3CliniclNotesDetailsGridViewAdapter(Context context, List<ConditionItemListModel> list) {
		super(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells instead of throwing.
		return list == null ? 0 : list.size();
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
			// Inflates only when the grid offers no recycled cell; the name is set on every call,
			// so a reused cell never keeps an old name.
			convertView = mInflater.inflate(R.layout.adapter_v3_clinicl_notes_details_gridview_item, null);
		}
		((TextView) convertView.findViewById(R.id.textView1)).setText(list.get(position).getItemName());
		return convertView;
	}
}
