/*
 * Shows the logged-in doctor's name, department and photo, and routes taps on the entry views
 * through one onClick by view id. loadDoctorInfo fetches whether image-text and phone consultation
 * are enabled, saves both flags through SharedPreferencesUtils, then tells the settings list to
 * redraw. Logging out clears the global user and opens the login page in a fresh task.
 */
package com.rendatia.expertclient.activity.im.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.activity.LoginActivity;
import com.rendatia.expertclient.activity.clinic.ClinicNoteAssistantActivity;
import com.rendatia.expertclient.activity.clinic.MyClinicalNoteActivity;
import com.rendatia.expertclient.activity.clinic.v3.V3ClinicalNoteCreateActivity;
import com.rendatia.expertclient.activity.clinic.v3.V3ClinicalNotesActivity;
import com.rendatia.expertclient.adapter.question.ExpandableAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.User;
import com.rendatia.expertclient.services.LoginService;
import com.rendatia.expertclient.utils.GlobalParams;
import com.rendatia.expertclient.utils.SharedPreferencesUtils;
import com.rendatia.im.doctor.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的：医生信息、设置（图文/电话咨询、个人信息）、模板与笔记的入口、检查更新、退出登录
 */
public class MyPage extends BaseActivity implements View.OnClickListener {

	private ExpandableAdapter settingsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.personal_center_activity);
		// Assumes a logged-in user; a null user would throw on the next line.
		User user = GlobalParams.getInstance().getUser();
		((TextView) findViewById(R.id.profile_name)).setText(user.getName());
		((TextView) findViewById(R.id.profile_descriptor)).setText(user.getDoctorDepart());
		imageLoader.displayImage(user.getUserPath(), (ImageView) findViewById(R.id.profile_picture), options);

		ExpandableListView settings = (ExpandableListView) findViewById(R.id.settings_user_center);
		settingsAdapter = new ExpandableAdapter(this);
		settings.setAdapter(settingsAdapter);
		// Every id here must exist in the layout and have a branch in onClick; adding an entry
		// needs both.
		int[] entries = { R.id.my_template, R.id.my_clinical_note, R.id.my_assistant_note, R.id.new_clinical_notes,
				R.id.start_clinical_note, R.id.layout_jcgx_btn, R.id.logout };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
		// The user's account serves as the doctor id for the request.
		loadDoctorInfo(user.getAccount());
	}

	/** 医生是否开通图文/电话咨询，保存后设置列表显示 */
	private void loadDoctorInfo(String doctorId) {
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.im_getDoctorInfo(doctorId), NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						// A nonzero flag is dropped without a message, leaving the saved flags as
						// they were.
						if (response.flag != 0) {
							return;
						}
						try {
							JSONObject doctor = new JSONObject(response.mainData);
							// optString yields "" for a missing key, so absent flags are saved as
							// empty strings.
							SharedPreferencesUtils.setIsImagetext_Phone(MyPage.this, doctor.optString("isImagetext"),
									doctor.optString("isPhone"));
							// Redraws the settings list after the flags are saved.
							settingsAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.my_template) {
			startActivity(new Intent(this, MyTemplateListActivity.class));
		} else if (id == R.id.my_clinical_note) {
			startActivity(new Intent(this, MyClinicalNoteActivity.class));
		} else if (id == R.id.my_assistant_note) {
			startActivity(new Intent(this, ClinicNoteAssistantActivity.class));
		} else if (id == R.id.new_clinical_notes) {
			startActivity(new Intent(this, V3ClinicalNotesActivity.class).putExtra(V3ClinicalNotesActivity.STR_FLAG, 1));
		} else if (id == R.id.start_clinical_note) {
			startActivity(new Intent(this, V3ClinicalNoteCreateActivity.class).putExtra("V3CLINICAL_NOTE_FLAG",
					"V3CLINICAL_CREATE_NOTE"));
		} else if (id == R.id.layout_jcgx_btn) {
			startActivity(new Intent(this, UpdateNewActivity.class));
		} else if (id == R.id.logout) {
			// Order matters here. The global user is cleared before the login page starts.
			// NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to this page.
			new LoginService().loginOut();
			GlobalParams.getInstance().setUser(null);
			Intent intent = new Intent(this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}
}
