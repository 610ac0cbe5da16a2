/*
 * Binds a list of clinical-note summaries to list rows, one note model per row. getView inflates a
 * row once and keeps its child views in a ViewHolder stored as the row's tag. It then picks an
 * icon and a type-text colour from the note's type, and fills in the disease name, label, note
 * name, date and record count. setAllDate and addAllDate replace or extend the data and trigger a
 * redraw.
 */
package com.rendatia.expertclient.adapter.clinic.v3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendatia.expertclient.model.clinic.v3.V3ClinicalNotesModel;
import com.rendatia.im.doctor.R;

import java.util.List;

/**
 * 我的诊疗笔记列表
 * 
 */
public class V3ClinicalNotesAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list by reference, so addAllDate appends to the caller's list object too.
	 */
	private List<V3ClinicalNotesModel> mData;

	public V3ClinicalNotesAdapter(Context context,
			List<V3ClinicalNotesModel> mData) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return this.mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.adapter_new_clinical_notes, null);

			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.notes_type = (TextView) convertView
					.findViewById(R.id.notes_type);
			viewHolder.notes_name = (TextView) convertView
					.findViewById(R.id.notes_name);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.record_number = (TextView) convertView
					.findViewById(R.id.record_number);
			viewHolder.diseases_name = (TextView) convertView
					.findViewById(R.id.diseases_name);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		V3ClinicalNotesModel clinicalModel = mData.get(position);

		// The type must be non-null and at least two characters long, because substring(0, 2)
		// throws otherwise. Each branch accepts either the full category name or just its first
		// two characters, so both 诊断类 and any type starting with 诊断 take the diagnose icon and
		// text_zhenduan colour. A type matching none of the four sets neither icon nor colour.
		String typeStr = clinicalModel.getType();
		String typeStrSub = typeStr.substring(0, 2);
		if (typeStr.equals("诊断类") || typeStrSub.equals("诊断")) {

			viewHolder.icon
					.setImageDrawable(mContext
							.getResources()
							.getDrawable(R.drawable.v3_clinical_createnote_diagnose_icon));
			viewHolder.notes_type.setTextColor(mContext.getResources().getColor(
					R.color.text_zhenduan));

		} else if (typeStr.equals("治疗类") || typeStrSub.equals("治疗")) {

			viewHolder
					.icon
					.setImageDrawable(mContext
							.getResources()
							.getDrawable(R.drawable.v3_clinical_createnote_cure_icon));
			viewHolder.notes_type.setTextColor(mContext.getResources().getColor(
					R.color.text_zhiliao));

		} else if (typeStr.equals("风险评估类") || typeStrSub.equals("风险")) {

			viewHolder
					.icon
					.setImageDrawable(mContext
							.getResources()
							.getDrawable(R.drawable.v3_clinical_createnote_risk_icon));
			viewHolder.notes_type.setTextColor(mContext.getResources().getColor(
					R.color.text_fxpg));

		} else if (typeStr.equals("养生保健类") || typeStrSub.equals("养生")) {

			viewHolder
					.icon
					.setImageDrawable(mContext
							.getResources()
							.getDrawable(
									R.drawable.v3_clinical_createnote_healthcare_icon));
			viewHolder.notes_type.setTextColor(mContext.getResources().getColor(
					R.color.text_ysbj));

		}

		viewHolder.diseases_name.setText(clinicalModel.getName());
		// With type 治疗类 the label reads 治疗类笔记.
		viewHolder.notes_type.setText(clinicalModel.getType() + "笔记");// 加上笔记两字
		viewHolder.notes_name.setText(clinicalModel.getNoteName());
		viewHolder.date.setText(clinicalModel.getUpdateTime());
		// A count of 5 shows as 5条记录.
		viewHolder.record_number.setText(clinicalModel.getCount() + "条记录");

		return convertView;
	}

	// 全部覆盖
	public void setAllDate(List<V3ClinicalNotesModel> list) {
		// Swaps the reference without copying, so later addAllDate calls append to this new list.
		this.mData = list;
		notifyDataSetChanged();
	}

	// 追加数据
	public void addAllDate(List<V3ClinicalNotesModel> list) {
		// The current list must support addAll; a fixed-size or unmodifiable list would throw
		// here.
		this.mData.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Lets recycled rows skip findViewById, so the lookups run only when a row is first inflated.
	 */
	private static class ViewHolder {

		ImageView icon;
		TextView notes_type;
		TextView notes_name;
		TextView date;
		TextView record_number;
		TextView diseases_name;

	}
}
