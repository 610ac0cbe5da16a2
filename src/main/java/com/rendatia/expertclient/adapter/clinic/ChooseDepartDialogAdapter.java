package com.rendatia.expertclient.adapter.clinic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendatia.expertclient.adapter.BaseCacheAdapter;
import com.rendatia.expertclient.model.question.TeamGroupViewMode;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;

/**
 * 科室选择框：已选的科室打勾
 */
public class ChooseDepartDialogAdapter extends BaseCacheAdapter {

	private ArrayList<TeamGroupViewMode> list;
	private String selectedName;

	public ChooseDepartDialogAdapter(Context context) {
		super(context);
	}

	public void setList(ArrayList<TeamGroupViewMode> list, String selectedName) {
		this.list = list;
		this.selectedName = selectedName;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
			convertView = mInflater.inflate(R.layout.choose_depart_dialog_adapter, null);
		}
		String name = list.get(position).getDepartName();
		((TextView) convertView.findViewById(R.id.choose_depart_name)).setText(name);
		convertView.findViewById(R.id.choose_depart_icon).setVisibility(
				name != null && name.equals(selectedName) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
