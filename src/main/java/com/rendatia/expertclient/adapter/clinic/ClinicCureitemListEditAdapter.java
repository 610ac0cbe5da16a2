/*
 * Builds editable rows for the note items held in the parent adapter's itemChildDatas list. Each
 * row shows an item's content in an edit box with a live character count, and every edit is
 * written straight back into that item. The delete button removes the item, and memo display is
 * left to the parent's bindMemo. Edits and deletes change the list the adapter renders, not a
 * copy.
 */
package com.rendatia.expertclient.adapter.clinic;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rendatia.expertclient.interfaces.SerializableInterfaces;
import com.rendatia.im.doctor.R;

/**
 * 笔记一类条目的编辑列表：编辑内容、删除条目、点击备注编辑
 */
public class ClinicCureitemListEditAdapter extends ClinicCureitemListAdapter {

	public ClinicCureitemListEditAdapter(Context context, SerializableInterfaces listener, int index) {
		super(context, listener, index);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so each EditText
		// carries exactly one TextWatcher, the one built for its own position.
		View view = mInflater.inflate(R.layout.clinic_cure_itemlist_edit_view_item, null);
		final TextView num = (TextView) view.findViewById(R.id.clinic_cure_itemlist_contentnum_tv);
		EditText content = (EditText) view.findViewById(R.id.clinic_cure_itemlist_content_et);
		content.setText(itemChildDatas.get(position).getContent());
		// The count starts as the current content length, e.g. "abc" shows 3.
		num.setText(String.valueOf(content.length()));
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Writes every change into the model at once, so nothing else has to save before
				// the list is read.
				itemChildDatas.get(position).setContent(s.toString());
				num.setText(String.valueOf(s.length()));
			}
		});
		view.findViewById(R.id.clinic_cure_itemlist_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing shifts each later item down by one; notifyDataSetChanged makes the list
				// rebuild its rows so the positions they capture match again.
				itemChildDatas.remove(position);
				notifyDataSetChanged();
			}
		});
		bindMemo(view, position);
		return view;
	}
}
