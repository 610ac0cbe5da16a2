/*
 * Shows one consulting patient, looked up by the consult id in the launching intent. A reply with
 * flag 0 has its mainData parsed twice: Gson fills the model used for the text fields, and
 * org.json reads the "pics" array of image addresses shown in the grid. A nonzero flag shows the
 * server's error text, and every outcome dismisses the progress dialog.
 */
package com.rendatia.expertclient.activity.im.doctor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.question.ImDoctorAskToListModel;
import com.rendatia.expertclient.utils.ImDoctorUtil;
import com.rendatia.im.doctor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询患者的信息
 */
public class PatientPersonalInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.patient_personalinfo_activity);
		findViewById(R.id.prj_top_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.prj_top_text)).setText("患者信息");
		showProgressDialog();
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.im_getConsulterDetail(getIntent().getStringExtra(ImDoctorUtil.CONSULTID)),
				NetLayerConfigParams.CONTENT_TYPE, new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						hideProgressDialog();
						if (response.flag != 0) {
							showToast(response.errorInfo);
							return;
						}
						try {
							// A JSONException here can only come from the JSONObject constructor;
							// when that happens, nothing on the page is filled in.
							showPatient(new Gson().fromJson(response.mainData, ImDoctorAskToListModel.class),
									new JSONObject(response.mainData).optJSONArray("pics"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						hideProgressDialog();
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						hideProgressDialog();
					}
				});
	}

	private void showPatient(ImDoctorAskToListModel patient, final JSONArray pics) {
		setText(R.id.patient_name_tv, patient.getConsulterName());
		// Only "1" shows as male; any other value, including null, shows as female.
		setText(R.id.patient_sex_tv, "1".equals(patient.getConsulterSex()) ? "男" : "女");
		String age = patient.getConsulterAge();
		// A null or empty age leaves the field blank; otherwise, for example, "30" shows as "30岁".
		setText(R.id.patient_age_tv, age == null || age.equals("") ? "" : age + "岁");
		setText(R.id.patient_phoneNum_tv, patient.getConsulterPhone());
		setText(R.id.patient_illName_tv, patient.getConsultIll());
		setText(R.id.patient_ill_described_tv, patient.getSymptomsDescribed());
		((GridView) findViewById(R.id.ill_info_pics_gv)).setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// With no "pics" array, optJSONArray gives null and the grid has zero cells, so
				// the methods below never see a null array.
				return pics == null ? 0 : pics.length();
			}

			@Override
			public Object getItem(int position) {
				// optString returns "" for a missing entry.
				return pics.optString(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled view when the grid supplies one.
				ImageView image = convertView == null ? new ImageView(PatientPersonalInfoActivity.this)
						: (ImageView) convertView;
				imageLoader.displayImage(pics.optString(position), image, options);
				return image;
			}
		});
	}

	/**
	 * The id must point to a TextView.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
