/*
 * Lists department names in a picker and ticks the row whose name equals the stored selected name.
 */
package com.rendatia.expertclient.adapter.clinic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendatia.expertclient.adapter.question.FreeQuestionListviewAdapter;
import com.rendatia.expertclient.model.question.TeamGroupViewMode;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;

/**
 * 科室选择框：已选的科室打勾
 */
public class ChooseDepartDialogAdapter extends FreeQuestionListviewAdapter {

	private String selectedName;

	public ChooseDepartDialogAdapter(Context context) {
		super(context);
	}

	public void setList(ArrayList<TeamGroupViewMode> list, String selectedName) {
		// The name is stored first, so any redraw caused by the base setList already sees it.
		this.selectedName = selectedName;
		setList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is given.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.choose_depart_dialog_adapter, null);
		}
		String name = ((TeamGroupViewMode) getItem(position)).getDepartName();
		((TextView) convertView.findViewById(R.id.choose_depart_name)).setText(name);
		// INVISIBLE keeps the tick's space so names stay aligned; a null name is never ticked, and
		// a null selection ticks no row.
		convertView.findViewById(R.id.choose_depart_icon).setVisibility(
				name != null && name.equals(selectedName) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
