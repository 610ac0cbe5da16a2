/*
 * Binds selectable people-group options as checkbox-style rows, each showing its type name. A tap
 * on a checked row unchecks it. A tap on an unchecked row goes through changeStatus, which allows
 * at most three checked entries and treats the 不限 entry as exclusive. Selection lives in each
 * model's state flag, and every change ends with a refresh that redraws all rows from the models.
 */
package com.rendatia.expertclient.adapter.clinic.v3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.adapter.BaseCacheAdapter;
import com.rendatia.expertclient.model.clinic.v3.V3ClinicalPeopleModel;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;

public class V3ClinicalPeopleListAdapter extends BaseCacheAdapter {
	/**
	 * Null until setPeopleModels runs; getCount reports zero rows until then.
	 */
	private ArrayList<V3ClinicalPeopleModel> peopleModels;

	public ArrayList<V3ClinicalPeopleModel> getPeopleModels() {
		return peopleModels;
	}

	public void setPeopleModels(ArrayList<V3ClinicalPeopleModel> peopleModels,
			int countNum) {
		this.peopleModels = peopleModels;
		this.countNum = countNum;
		// Expects a non-empty list. If the last entry arrives checked, otherFlag is raised so the
		// next ordinary pick unchecks it.
		if (peopleModels.get(peopleModels.size() - 1).isState()) {
			otherFlag = true;
		}
		notifyDataSetChanged();

	}

	public V3ClinicalPeopleListAdapter(Context context) {
		super(context);
	}

	/**
	 * Count of checked entries. changeStatus recounts it from the models, and getView restarts it
	 * at position 0 and adds one for each checked row it binds.
	 */
	private int countNum;
	/**
	 * While set, checking any other entry unchecks the last one.
	 */
	private boolean otherFlag = false;

	@Override
	public int getCount() {
		return (peopleModels == null || peopleModels.size() == 0) ? 0
				: peopleModels.size();
	}

	@Override
	public Object getItem(int position) {
		return peopleModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.adapter_v3_clinical_people, null);
			holder.people_selected_layout = (RelativeLayout) convertView
					.findViewById(R.id.people_selected_layout);
			holder.typeTv = (TextView) convertView
					.findViewById(R.id.people_type_tv);
			holder.stateCb = (TextView) convertView
					.findViewById(R.id.people_state_cb);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.stateCb.setId(position);

		if (position == 0) {
			countNum = 0;
		}
		if (peopleModels.get(position).isState()) {
			countNum++;

			holder.stateCb
					.setBackgroundResource(R.drawable.checkbox_square_gray_checked);
		} else {
			holder.stateCb
					.setBackgroundResource(R.drawable.checkbox_square_gray_normal);
		}

		holder.typeTv.setText(peopleModels.get(position).getType());
		holder.people_selected_layout.setOnClickListener(new itemCbListener(
				position));
		return convertView;
	}

	public final class ViewHolder {

		public TextView typeTv;
		public TextView stateCb;
		public RelativeLayout people_selected_layout;
	}

	class itemCbListener implements View.OnClickListener {

		int _position;

		public itemCbListener(int position) {
			this._position = position;

		}

		@Override
		public void onClick(View v) {

			if (peopleModels.get(_position).isState()) {
				peopleModels.get(_position).setState(false);
				notifyDataSetChanged();
			} else {
				changeStatus(_position);
			}

		}

	}

	protected void changeStatus(int position) {
		if (peopleModels.get(position).getType().equals("不限")) {
			// The loop stops before the last index, so this clears every entry but the last and
			// relies on 不限 being the last entry.
			for (int i = 0; i < peopleModels.size() - 1; i++) {
				peopleModels.get(i).setState(false);
			}
			peopleModels.get(position).setState(true);
			otherFlag = true;
		} else {
			countNum = 0; // 已选的组数
			for (int i = 0; i < peopleModels.size(); i++) {
				if (peopleModels.get(i).isState()) countNum++;
			}
			// A count of 3 means three entries are already checked, so the tap is refused. With
			// two checked, the count is 2 and the tapped entry becomes the third.
			if (countNum >= 3) {
				Toast.makeText(mContext, "最多只能选择三组，请取消之前选择，再继续……",
						Toast.LENGTH_SHORT).show();
				peopleModels.get(position).setState(false);
			} else {
				// If only 不限 is checked the count is 1, so a new pick passes the limit, unchecks
				// 不限 and is checked itself.
				if (otherFlag == true) {
					peopleModels.get(peopleModels.size() - 1).setState(false);
				}

				peopleModels.get(position).setState(true);
			}
		}

		notifyDataSetChanged();

	}
}
