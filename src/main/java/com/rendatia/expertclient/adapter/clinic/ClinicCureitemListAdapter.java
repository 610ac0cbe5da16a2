/*
 * Read-only list of one category's note entries. Each row shows the entry's content and its memo,
 * and a memo tap reports this list's index and the row to the listener, so the page knows which
 * list and which row were tapped. bindMemo is protected so that a subclass can change how the memo
 * is shown.
 */
package com.rendatia.expertclient.adapter.clinic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendatia.expertclient.adapter.BaseCacheAdapter;
import com.rendatia.expertclient.interfaces.SerializableInterfaces;
import com.rendatia.expertclient.model.clinic.ClinicNoteBookItemListChild;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;

/**
 * 笔记一类条目的列表（只读）：点击备注查看
 */
public class ClinicCureitemListAdapter extends BaseCacheAdapter {

	protected ArrayList<ClinicNoteBookItemListChild> itemChildDatas = new ArrayList<ClinicNoteBookItemListChild>();
	protected SerializableInterfaces listener;
	// 本列表在页面中的序号
	protected int index;

	public ClinicCureitemListAdapter(Context context, SerializableInterfaces listener, int index) {
		super(context);
		this.listener = listener;
		this.index = index;
	}

	/**
	 * Returns the adapter's own list; changes to it show after the next notifyDataSetChanged.
	 */
	public ArrayList<ClinicNoteBookItemListChild> getItemChildDatas() {
		return itemChildDatas;
	}

	/**
	 * Replaces the list reference; it must not be null, because getCount calls size on it.
	 */
	public void setItemChildDatas(ArrayList<ClinicNoteBookItemListChild> itemChildDatas) {
		this.itemChildDatas = itemChildDatas;
		notifyDataSetChanged();
	}

	public void addItemChildDatas(ClinicNoteBookItemListChild itemChild) {
		itemChildDatas.add(itemChild);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemChildDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return itemChildDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call, so each row gets fresh listeners bound to its own
		// position.
		View view = mInflater.inflate(R.layout.clinic_cure_itemlist_view_item, null);
		((TextView) view.findViewById(R.id.clinic_cure_itemlist_content_et)).setText(itemChildDatas.get(position)
				.getContent());
		bindMemo(view, position);
		return view;
	}

	/** 备注：有内容时显示，点击交给页面处理 */
	protected void bindMemo(View view, final int position) {
		TextView memo = (TextView) view.findViewById(R.id.clinic_cure_itemlist_memo_tv);
		String memoStr = itemChildDatas.get(position).getMemo();
		// A null or empty memo shows the placeholder text "备注".
		memo.setText(memoStr == null || memoStr.length() == 0 ? "备注" : memoStr);
		memo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is fixed per row, so each memo reports its own entry.
				listener.onActionClick(index, position);
			}
		});
	}
}
