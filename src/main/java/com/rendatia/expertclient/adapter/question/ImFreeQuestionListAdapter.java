/*
 * Binds a list of ImDoctorAskToListModel entries to rows of one layout, showing the consulter's
 * name, sex and age, the symptoms and the creation time. A consult-count badge appears unless the
 * list status equals ImDoctorUtil.ASK_STATUS_ANSWER. The list and that status arrive together
 * through setAllAskToLists, which refreshes the list.
 */
package com.rendatia.expertclient.adapter.question;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendatia.expertclient.adapter.BaseCacheAdapter;
import com.rendatia.expertclient.model.question.ImDoctorAskToListModel;
import com.rendatia.expertclient.utils.ImDoctorUtil;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;

/**
 * 自由提问列表数据适配器
 * 
 */
public class ImFreeQuestionListAdapter extends BaseCacheAdapter {

	/**
	 * Starts empty, so getCount is 0 before data arrives; a null list passed later also counts as
	 * 0 rows.
	 */
	private ArrayList<ImDoctorAskToListModel> allAskToLists = new ArrayList<ImDoctorAskToListModel>();
	private int statusColor_gray = 0xffc2c2c2;
	/**
	 * Null until setAllAskToLists is called; getView calls equals on it, so no row may be bound
	 * before then.
	 */
	private String mAskStatus;

	public ImFreeQuestionListAdapter(Context context) {
		super(context);

	}

	public ArrayList<ImDoctorAskToListModel> getAllAskToLists() {
		return allAskToLists;
	}

	public void setAllAskToLists(
			ArrayList<ImDoctorAskToListModel> allAskToLists, String askStatus) {
		this.allAskToLists = allAskToLists;
		mAskStatus = askStatus;
		notifyDataSetChanged();
	}

	public int getCount() {
		return allAskToLists == null ? 0 : allAskToLists.size();
	}

	public Object getItem(int position) {
		return allAskToLists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled rows are reused as they are, and every view is looked up again on each bind.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.im_doctot_question_pic_item, null);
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
		ImageView impt_account_list_item_icon = (ImageView) convertView
				.findViewById(R.id.impt_account_list_item_icon);

		String age = allAskToLists.get(position).getConsulterAge();
		String sexString = "";

		list_money.setText("");
		// 显示性别年龄
		if (age != null && !age.equals("") && !age.equals("0")) {
			age = age + "岁     ";
		} else {
			age = "";
		}
		// Only "1" maps to 男; any other value, including empty, shows 女.
		if (allAskToLists.get(position).getConsulterSex().equals("1")) {
			sexString = "   男    ";
		} else {
			sexString = "   女    ";
		}

		list_content.setText(allAskToLists.get(position).getConsulterName()
				+ sexString + age);
		list__ks_doctor_name.setText(allAskToLists.get(position)
				.getSymptomsDescribed());
		list_date.setText(allAskToLists.get(position).getCreateTimeStr());

		allAskToLists.get(position).getAnswerStatus();
		int statusColor = statusColor_gray;
		// In the answer status the badge icon and count are hidden; in any other status both are
		// made visible again, which also resets recycled rows.
		if (mAskStatus.equals(ImDoctorUtil.ASK_STATUS_ANSWER)) {
			list_type.setVisibility(View.GONE);
			impt_account_list_item_icon.setVisibility(View.GONE);

		} else {
			list_type.setVisibility(View.VISIBLE);
			impt_account_list_item_icon.setVisibility(View.VISIBLE);
			impt_account_list_item_icon
					.setBackgroundResource(R.drawable.free_question_item_num_icon);
			list_type.setText(allAskToLists.get(position).getConsultCount());
		}

		return convertView;
	}
}
