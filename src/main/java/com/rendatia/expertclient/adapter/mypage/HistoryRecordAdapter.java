/*
 * Loads past search terms from the activity's shared preferences into allHistory and shows a
 * filtered subset in shown. That subset holds the terms that contain the typed text, capped at
 * maxMatch entries. The constructor runs initSearchHistory, which ends with an unfiltered pass, so
 * the list fills at once. Each performFiltering call rebuilds shown and refreshes the view, while
 * emptyList clears both lists without a refresh.
 */
package com.rendatia.expertclient.adapter.mypage;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendatia.expertclient.activity.clinic.NoteSearchActivity;
import com.rendatia.expertclient.adapter.BaseCacheAdapter;
import com.rendatia.expertclient.model.mypage.SearchAutoData;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;

/**
 * 搜索历史：按输入筛选，最近的在前
 */
public class HistoryRecordAdapter extends BaseCacheAdapter {

	/**
	 * Used only to reach shared preferences; the preference file name and the key are both
	 * NoteSearchActivity.SEARCH_HISTORY.
	 */
	private Activity activity;
	// 最多显示条数，-1不限
	private int maxMatch;
	private ArrayList<SearchAutoData> allHistory = new ArrayList<SearchAutoData>();
	private ArrayList<SearchAutoData> shown = new ArrayList<SearchAutoData>();

	public HistoryRecordAdapter(Context context, int maxMatch, Activity activity) {
		super(context);
		this.maxMatch = maxMatch;
		this.activity = activity;
		initSearchHistory();
	}

	/** 读取保存的搜索历史（逗号分隔，最近的在前） */
	public void initSearchHistory() {
		String history = activity.getSharedPreferences(NoteSearchActivity.SEARCH_HISTORY, 0).getString(
				NoteSearchActivity.SEARCH_HISTORY, "");
		allHistory.clear();
		for (String content : history.split(",")) {
			// Empty pieces from doubled or leading commas are skipped, e.g. "a,,b," gives just a
			// and b.
			if (content.length() > 0) {
				allHistory.add(new SearchAutoData(content));
			}
		}
		performFiltering(null);
	}

	/** 只显示包含输入内容的历史 */
	public void performFiltering(CharSequence prefix) {
		shown.clear();
		for (SearchAutoData data : allHistory) {
			// A null prefix matches every term. The test is a substring match, not a prefix match,
			// so "ea" matches "head". Once shown holds maxMatch terms nothing more is added, and a
			// negative maxMatch removes the cap; e.g. maxMatch 2 with three matches keeps the
			// first two in stored order.
			if ((prefix == null || data.getContent().contains(prefix))
					&& (maxMatch < 0 || shown.size() < maxMatch)) {
				shown.add(data);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Clears memory only: the stored history is left as it is and no notify is sent, so the caller
	 * must refresh the view.
	 */
	public void emptyList() {
		allHistory.clear();
		shown.clear();
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.auto_seach_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.auto_content)).setText(shown.get(position).getContent());
		return convertView;
	}
}
