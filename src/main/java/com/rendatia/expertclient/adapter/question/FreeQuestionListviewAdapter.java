/*
 * Lists department names from TeamGroupViewMode entries, one TextView per row. The list is null
 * until setList supplies one, and each setList call replaces it and refreshes the view.
 */
package com.rendatia.expertclient.adapter.question;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendatia.expertclient.adapter.BaseCacheAdapter;
import com.rendatia.expertclient.model.question.TeamGroupViewMode;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;

/**
 * 科室列表
 */
public class FreeQuestionListviewAdapter extends BaseCacheAdapter {

	private ArrayList<TeamGroupViewMode> list;

	public FreeQuestionListviewAdapter(Context context) {
		super(context);
	}

	public void setList(ArrayList<TeamGroupViewMode> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Shows zero rows until setList is called, so the view can be attached before the data
		// arrives.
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
			// Inflates only when no recycled row is offered; the name is set on every bind.
			convertView = mInflater.inflate(R.layout.free_question_activity_frament, null);
		}
		((TextView) convertView.findViewById(R.id.textView)).setText(list.get(position).getDepartName());
		return convertView;
	}
}
