/*
 * Shows a doctor's profile for the id in the launching intent. When that id equals the logged-in
 * account, an edit button opens PersonalInfoEditActivity for a result and passes along the current
 * introduction. A successful return reloads the profile. The introduction field is shared between
 * the loader, which fills it, and the edit click, which sends it.
 */
package com.rendatia.expertclient.activity.im.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.utils.GlobalParams;
import com.rendatia.expertclient.utils.ImDoctorUtil;
import com.rendatia.im.doctor.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生的个人信息；自己的信息可以修改
 */
public class PersonalInfoActivity extends BaseActivity {

	private String doctorId;
	/**
	 * Starts empty, so an edit opened before the load finishes sends "".
	 */
	private String introduction = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.personal_info_activity);
		doctorId = getIntent().getStringExtra(ImDoctorUtil.IM_DOCTORID);
		findViewById(R.id.prj_top_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.prj_top_text)).setText("个人信息");
		TextView edit = (TextView) findViewById(R.id.prj_top_right_btn);
		// Only the doctor's own profile gets the edit button; a missing id never matches.
		if (doctorId != null && doctorId.equals(GlobalParams.getInstance().getUser().getAccount())) {
			edit.setVisibility(View.VISIBLE);
			edit.setText("编辑");
			edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PersonalInfoActivity.this, PersonalInfoEditActivity.class);
					intent.putExtra(ImDoctorUtil.IM_DOCTORID, doctorId);
					intent.putExtra(ImDoctorUtil.IM_DOCTOR_INTRODUCTION, introduction);
					// The request code is matched in onActivityResult, and only
					// RESULTCODE_FINISH_OK triggers a reload.
					startActivityForResult(intent, ImDoctorUtil.REQUESTCODE_FINISH_INFO);
				}
			});
		}
		loadDoctorInfo();
	}

	private void loadDoctorInfo() {
		showProgressDialog();
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.im_getDoctorInfo(doctorId), NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						hideProgressDialog();
						if (response.flag != 0) {
							showToast(response.errorInfo);
							return;
						}
						try {
							JSONObject doctor = new JSONObject(response.mainData);
							// optString gives "" for missing fields, so the page shows blanks
							// rather than failing.
							introduction = doctor.optString("introduction");
							setText(R.id.person_info_doctorname_tv, doctor.optString("name"));
							setText(R.id.person_info_titleLevel_tv, doctor.optString("titleLevel"));
							setText(R.id.person_info_department_tv, doctor.optString("department"));
							setText(R.id.person_info_Hospital_tv, doctor.optString("hospital"));
							setText(R.id.person_info_Introduction_tv, introduction);
							imageLoader.displayImage(doctor.optString("imagepath"),
									(ImageView) findViewById(R.id.person_info_head_img), options);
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

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ImDoctorUtil.REQUESTCODE_FINISH_INFO && resultCode == ImDoctorUtil.RESULTCODE_FINISH_OK) {
			// Reloading shows the progress dialog again and replaces every field.
			loadDoctorInfo();
		}
	}
}
