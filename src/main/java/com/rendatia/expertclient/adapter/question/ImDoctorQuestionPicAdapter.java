/*
 * Binds consultation requests (ImDoctorAskToListModel) to list rows. Each row shows the
 * consulter's name, sex and age, the charge, the symptom description, the creation time and a
 * colored status label. The status comes from parsing answerStatus as an integer. Values 0 to 2
 * show the reply icon and a red label whose wording depends on whether askType is imagetext, 3
 * gives a green label and 4 a gray one. setAllAskToLists swaps in the whole list and redraws.
 */
package com.rendatia.expertclient.adapter.question;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendatia.expertclient.adapter.BaseCacheAdapter;
import com.rendatia.expertclient.model.question.ImDoctorAskToListModel;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;

public class ImDoctorQuestionPicAdapter extends BaseCacheAdapter {
	private ArrayList<ImDoctorAskToListModel> allAskToLists;
	/**
	 * Indexed by the parsed answerStatus from 0 to 4. Entries 0 to 2 are used only for image-text
	 * requests.
	 */
	private String[] answerStatusTitle = { "去回复", "去回复", "去回复", "待评价", "已完成" };
	/**
	 * Opaque ARGB colors for the status label.
	 */
	private int statusColor_red = 0xFFFC6E51;
	private int statusColor_green = 0xFF18B4EC;
	private int statusColor_gray = 0xFFC2C2C2;

	public ImDoctorQuestionPicAdapter(Context context) {
		super(context);
		allAskToLists = new ArrayList<ImDoctorAskToListModel>();
	}

	public ArrayList<ImDoctorAskToListModel> getAllAskToLists() {
		return allAskToLists;
	}

	public void setAllAskToLists(
			ArrayList<ImDoctorAskToListModel> allAskToLists) {
		this.allAskToLists = allAskToLists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return allAskToLists == null ? 0 : allAskToLists.size();
	}

	@Override
	public Object getItem(int position) {
		return allAskToLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are reused, and every text, color and icon visibility below is set on each bind, so
		// a reused row keeps nothing from its previous item.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.im_doctot_question_pic_item, null);
		}
		
		TextView list__ks_doctor_name = (TextView) convertView
				.findViewById(R.id.impt_account_list_ks_docter);
		TextView list_money = (TextView) convertView
				.findViewById(R.id.impt_account_list_money);
		TextView list_content = (TextView) convertView
				.findViewById(R.id.impt_account_list_content);
		TextView list_date = (TextView) convertView
				.findViewById(R.id.impt_account_list_date);
		TextView list_type = (TextView) convertView
				.findViewById(R.id.impt_account_list_type);
		ImageView impt_account_list_item_icon = (ImageView) convertView.findViewById(R.id.impt_account_list_item_icon);

		String age = allAskToLists.get(position).getConsulterAge();
		// A null, empty or "0" age is left out. Otherwise "35" becomes "35岁" followed by spaces.
		if (null == age || age.equals("") || age.equals("0")) {
			age = "";
		} else {
			age = age + "岁     ";
		}
		String sex = "";
		// Any sex value other than "1" is shown as 女.
		if (allAskToLists.get(position).getConsulterSex().equals("1")) {
			sex = "   男    ";
		} else {
			sex = "   女    ";
		}

		// For sex "1" and age "35" this gives the name followed by "   男    35岁     ".
		list_content.setText(allAskToLists.get(position).getConsulterName()
				+ sex + age);

		list_money.setText("￥" + allAskToLists.get(position).getCharges());
		String consulterAge = allAskToLists.get(position).getSymptomsDescribed();
		// The symptom description is shown in the impt_account_list_ks_docter view.
		list__ks_doctor_name.setText(consulterAge);
		list_date.setText(allAskToLists.get(position).getCreateTimeStr());

		String answerStatus = allAskToLists.get(position).getAnswerStatus();

		// askType 为 imagetext 时是图文咨询
		boolean isImage = false;
		String askType = allAskToLists.get(position).getAskType();

		if (askType.equals("imagetext")) {
			isImage = true;
		}else {
			isImage = false;
		}

		// Integer.parseInt throws NumberFormatException if answerStatus is not an integer.
		int valuekey = Integer.parseInt(answerStatus);
		String statusText = "";
		// These defaults remain when the status is outside 0 to 4: an empty gray label and a
		// hidden icon.
		int statusColor =statusColor_gray;
		int visibility =View.GONE;

		switch (valuekey) {
		case 0:
		case 1:
		case 2:
			statusColor =statusColor_red;
			if (isImage) {
				statusText = answerStatusTitle[valuekey];// "去回复"
				visibility =  View.VISIBLE;

			} else {
				// Requests that are not imagetext show 去回电 instead of the reply title for statuses
				// 0 to 2.
				statusText = "去回电";
				visibility =  View.VISIBLE;
			}
			break;
		case 3:
			statusColor =statusColor_green; 
			visibility =  View.GONE;
			statusText = answerStatusTitle[valuekey];// 待评价
			break;
		case 4:
			statusColor =statusColor_gray; 
			visibility =  View.GONE;
			statusText = answerStatusTitle[valuekey];// 已完成
			break;

		default:
			break;
		}
		
		list_type.setText(statusText);
		list_type.setTextColor(statusColor);
		impt_account_list_item_icon.setVisibility(visibility);

		return convertView;
	}
}
