/*
 * Adapter that lists assessments, one row per ImDoctorAssessListModel, showing the consulter's
 * name, the assessment text and its creation time. An entry flagged as anonymous has its name
 * masked before display. A row is inflated only when no recycled view is passed in, and its three
 * text views are looked up again on every bind.
 */
package com.rendatia.expertclient.adapter.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendatia.expertclient.adapter.BaseCacheAdapter;
import com.rendatia.expertclient.model.question.ImDoctorAssessListModel;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;

public class MyReviewAdapter extends BaseCacheAdapter {

	/**
	 * Starts empty. The setter may replace it with null, which getCount reports as zero rows.
	 */
	private ArrayList<ImDoctorAssessListModel> allAssessDatas = new ArrayList<ImDoctorAssessListModel>();

	public MyReviewAdapter(Context context) {
		super(context);
	}

	public ArrayList<ImDoctorAssessListModel> getAllAssessDatas() {
		return allAssessDatas;
	}

	public void setAllAssessDatas(
			ArrayList<ImDoctorAssessListModel> allAssessDatas) {
		this.allAssessDatas = allAssessDatas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return allAssessDatas == null ? 0 : allAssessDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return allAssessDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.question_myreview_item,
					null);
		}
		TextView ptName = (TextView) convertView.findViewById(R.id.pt_name);
		TextView ptContent = (TextView) convertView
				.findViewById(R.id.pt_review_content);
		TextView ptDate = (TextView) convertView
				.findViewById(R.id.pt_review_date);

		String consulterNameStr = allAssessDatas.get(position)
				.getConsulterName();
		// Masking applies only when getIsAnonymous equals "1" and the name is non-empty. For
		// example, "Alice" becomes "A**", keeping just the first character. Any other flag value
		// shows the name unchanged, and a null flag throws.
		if (allAssessDatas.get(position).getIsAnonymous().equals("1")
				&& consulterNameStr != null && !consulterNameStr.equals("")) {
			if (TextUtils.isEmpty(consulterNameStr)) {
			} else {
				consulterNameStr = consulterNameStr.charAt(0) + "**";
			}
		}

		ptName.setText(consulterNameStr);
		ptContent.setText(allAssessDatas.get(position).getAssessInfo());
		ptDate.setText(allAssessDatas.get(position).getCreateTimeStr());
		return convertView;
	}
}
