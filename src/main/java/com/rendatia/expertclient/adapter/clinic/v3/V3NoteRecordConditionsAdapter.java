/*
 * Binds a row of selected record conditions. Position 0 is a fixed add tile, and each later
 * position shows one selected item with a delete icon. Deleting removes that item from the shared
 * list and refreshes, so the list's first element is a placeholder that is never shown or removed.
 */
package com.rendatia.expertclient.adapter.clinic.v3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendatia.expertclient.adapter.BaseCacheAdapter;
import com.rendatia.expertclient.model.clinic.v3.search.NewThinkWaySelectChildEntry;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;

public class V3NoteRecordConditionsAdapter extends BaseCacheAdapter {
	/**
	 * Index 0 holds the add tile's placeholder; real items start at index 1.
	 */
	private ArrayList<NewThinkWaySelectChildEntry> allDatas;

	public ArrayList<NewThinkWaySelectChildEntry> getAllDatas() {
		return allDatas;
	}

	public void setAllDatas(ArrayList<NewThinkWaySelectChildEntry> allDatas) {
		this.allDatas = allDatas;
		notifyDataSetChanged();
	}

	public V3NoteRecordConditionsAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return (allDatas == null || allDatas.size() == 0) ? 0 : allDatas
				.size();
	}

	@Override
	public Object getItem(int position) {
		return allDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.adapter_v3_note_record_conditions, null);
		}

		TextView record_conditions_tv = (TextView) convertView
				.findViewById(R.id.record_conditions_tv);

		ImageView record_conditions_delete_img = (ImageView) convertView
				.findViewById(R.id.record_conditions_delete_img);
		// INVISIBLE still reserves the delete icon's space, so the add tile lays out like the
		// others.
		if (position == 0) {// 添加图标

			record_conditions_tv
					.setBackgroundResource(R.drawable.v3_clinical_createnote_add_icon);
			record_conditions_tv.setText("添加");

			record_conditions_delete_img.setVisibility(View.INVISIBLE);

		} else { // 加选条件
			// 设置条件框背景
			record_conditions_tv
					.setBackgroundResource(R.drawable.v3_clinical_note_recod_selected_blue_icon);
			record_conditions_delete_img.setVisibility(View.VISIBLE);

			// 设置字体颜色 与显示条件与路径
			record_conditions_tv.setTextColor(mContext.getResources().getColor(
					R.color.white));
			record_conditions_tv.setText(allDatas.get(position).getItemName());

		}
		// Each bind makes a new listener with the current position, so after a removal the shifted
		// rows get their new indices.
		record_conditions_delete_img.setOnClickListener(new deleteOnClick(
				position));
		return convertView;
	}

	class deleteOnClick implements View.OnClickListener {

		int _position;

		public deleteOnClick(int position) {
			this._position = position;
		}

		@Override
		public void onClick(View v) {
			// 删除数据
			if (_position > 0) {
				allDatas.remove(_position);
				notifyDataSetChanged();
			}

		}
	}

}
