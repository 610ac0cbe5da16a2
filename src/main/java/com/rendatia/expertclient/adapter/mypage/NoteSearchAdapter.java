/*
 * Renders note titles as list rows and colours the first occurrence of the search text in each
 * title. The titles and the search text are fixed at construction, and a null title list shows no
 * rows.
 */
package com.rendatia.expertclient.adapter.mypage;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendatia.expertclient.adapter.BaseCacheAdapter;
import com.rendatia.im.doctor.R;

import java.util.List;

/**
 * 笔记搜索结果的标题，搜索词高亮
 */
public class NoteSearchAdapter extends BaseCacheAdapter {

	private List<String> titles;
	private String searchText;

	public NoteSearchAdapter(Context context, List<String> titles, String searchText) {
		super(context);
		this.titles = titles;
		this.searchText = searchText;
	}

	@Override
	public int getCount() {
		return titles == null ? 0 : titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.note_search_adapter, null);
		}
		String title = titles.get(position);
		SpannableString text = new SpannableString(title);
		// Null or empty search text gives -1, so nothing is coloured. Otherwise indexOf finds the
		// first case-sensitive match, e.g. "chest pain" searched for "pain" gives 6.
		int start = searchText == null || searchText.length() == 0 ? -1 : title.indexOf(searchText);
		if (start >= 0) {
			// The span runs from start to start plus the search length, 6 to 10 in that example.
			// The exclusive flags stop it from growing over text inserted at either edge.
			text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_color)), start,
					start + searchText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		((TextView) convertView.findViewById(R.id.note_tv)).setText(text);
		return convertView;
	}
}
