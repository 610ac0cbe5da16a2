/*
 * Shows the details of one phone consultation and lets the doctor call the patient or mark the
 * consultation finished. onCreate reads the consultation model from the launching intent, then
 * findView binds the views and sets the title, InitData wires the call and finish buttons, and
 * setDetail fills the fields. The finish button opens a confirmation dialog whose OK button posts
 * an end-consultation request with consultId. On a flag of 0 the activity records the phone list
 * type in preferences, returns a result code to its caller and closes.
 */
package com.rendatia.expertclient.activity.im.doctor;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.question.ImDoctorAskToListModel;
import com.rendatia.expertclient.utils.ImDoctorUtil;
import com.rendatia.expertclient.utils.SharedPreferencesUtils;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.loopj.android.http.AsyncHttpClient;

/**
 * 电话咨询详情界面
 */
public class PhoneTabActivity extends BaseActivity {

	/**
	 * Filled from the model's id in onCreate and sent as the only argument of the end-consultation
	 * request.
	 */
	private String consultId = "";
	
	private TextView titleText;
	private TextView phonetab_illName_tv;
	private TextView phonetab_PatientInfo_tv;
	private TextView phonetab_PtDate_tv;
	private TextView phone_rate_time_tv;
	private TextView phone_rate_money_tv;
	private TextView phone_rate_telephone_tv;
	private TextView phone_detail_symptomsDescribed_tv;
	private TextView phone_call_tv;
	private TextView phone_called_tv;

	private LinearLayout phone_call_layout;
	
	/**
	 * Read by findView and setDetail without a null check, so it must be loaded from the intent
	 * before either runs.
	 */
	private ImDoctorAskToListModel mAskToListModel;
	
	private AsyncHttpClient mAsyncHttpClient;
	
	/**
	 * Kept as a field so the network callbacks in loadOverConsulter can dismiss the dialog after
	 * the response arrives.
	 */
	private Dialog overDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.phonetab_activity);
		
		if (getIntent() != null) {
			// The extra key "IM_ASKTOLIST" must match the key the launching screen used to put the
			// serialized model.
			mAskToListModel = (ImDoctorAskToListModel) getIntent().getExtras().getSerializable("IM_ASKTOLIST");
			consultId = mAskToListModel.getId();
		}
		
		mAsyncHttpClient = new AsyncHttpClient();
		
		// Order matters: InitData and setDetail use the views that findView binds.
		findView();
		InitData();
		setDetail();
	}
	private void findView() {
		titleText = (TextView)findViewById(R.id.prj_top_text);
		// An answer status of "3" gives the 待评价 title, and setDetail hides the call layout for the
		// same status.
		if (mAskToListModel.getAnswerStatus().equals("3")) {
			titleText.setText("待评价");
		} else {
			titleText.setText("电话详情");
		}
		
		phonetab_illName_tv = (TextView)findViewById(R.id.phonetab_illName_tv);
		phonetab_PatientInfo_tv = (TextView)findViewById(R.id.phonetab_PatientInfo_tv);
		phonetab_PtDate_tv = (TextView)findViewById(R.id.phonetab_PtDate_tv);
		phone_rate_time_tv = (TextView)findViewById(R.id.phone_rate_time_tv);
		phone_rate_money_tv = (TextView)findViewById(R.id.phone_rate_money_tv);
		phone_rate_telephone_tv = (TextView)findViewById(R.id.phone_rate_telephone_tv);
		phone_detail_symptomsDescribed_tv = (TextView)findViewById(R.id.phone_detail_symptomsDescribed_tv);
		phone_call_tv = (TextView)findViewById(R.id.phone_call_tv);
		phone_called_tv = (TextView)findViewById(R.id.phone_called_tv);
		phone_call_layout = (LinearLayout)findViewById(R.id.phone_call_layout);
	}
	
	private void InitData() {
		phone_call_tv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The number is read back from the text view that setDetail filled with the
				// patient's phone, so no second copy is kept. A blank value starts no call.
				String phone_number = phone_rate_telephone_tv.getText().toString();
				phone_number = phone_number.trim();
				if (phone_number != null && !phone_number.equals("")) {
					// ACTION_CALL dials straight away rather than opening the dialer, which on
					// Android requires the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phone_number));
					startActivity(intent);
				} 
			}
			
		});
		
		phone_called_tv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
                showOverDialog();
			}
			
		});
		
	}
	
	private void setDetail() {

		// Status "3" hides the call and finish buttons. Every other status shows them.
		if (mAskToListModel.getAnswerStatus().equals("3")) {
			phone_call_layout.setVisibility(View.GONE);
		} else {
			phone_call_layout.setVisibility(View.VISIBLE);
		}
		phonetab_illName_tv.setText(mAskToListModel.getConsultIll());
		
		String patientAge = mAskToListModel.getConsulterAge();
		String patientSex = mAskToListModel.getConsulterSex();
		// A null or empty age is left out. Otherwise the unit is appended, so "35" becomes "35岁".
		if (patientAge==null||patientAge.equals("")) {
			patientAge = "";
		} else {
			patientAge = patientAge+"岁";
		}
		// Any value other than "1" is shown as 女. The padded spaces separate the name, sex and age
		// within one line of text.
		if (patientSex.equals("1")) {
			patientSex = "   男     ";
		} else {
			patientSex = "   女     ";
		}
		String patientInfo = mAskToListModel.getConsulterName()+patientSex+patientAge;
		phonetab_PatientInfo_tv.setText(patientInfo);
		phonetab_PtDate_tv.setText(mAskToListModel.getCreateTimeStr());

		String dateStr = mAskToListModel.getConsultRealtionDate();
		String startConsultTime = mAskToListModel.getStartConsultTime();
		String endtConsultTime = mAskToListModel.getEndConsultTime();

		String selectedDate = "";

		// Times are expected as HHmm strings of at least four characters, so start "0930" and end
		// "1100" give "09:30-11:00". If only the end is present, the result begins with "-".
		if (startConsultTime != null && !startConsultTime.equals("")) {
			selectedDate = startConsultTime.substring(0,2)+":"+startConsultTime.substring(2,4);
		}
   
		if (endtConsultTime != null && !endtConsultTime.equals("")) {
			selectedDate = selectedDate+"-"+endtConsultTime.substring(0,2)+":"+endtConsultTime.substring(2,4);
		}

		// The converted day is joined directly in front of the time range, with no separator
		// added.
		String phoneDay = ImDoctorUtil.strTodate(dateStr);

		String timeString = phoneDay + selectedDate;
		
		phone_rate_time_tv.setText(timeString);
		phone_rate_money_tv.setText(mAskToListModel.getCharges() + " 元");
		phone_rate_telephone_tv.setText(mAskToListModel.getConsulterPhone());
		phone_detail_symptomsDescribed_tv.setText(mAskToListModel.getSymptomsDescribed());
		
	}
	
	/**
	 * 完成电话咨询操作提示
	 */
	protected void showOverDialog() {
		View dialogview = LayoutInflater.from(this).inflate(
				R.layout.over_askto_dialog_layout, null);
		TextView titleView = (TextView) dialogview.findViewById(R.id.over_askto_title);
		TextView contentView = (TextView) dialogview.findViewById(R.id.over_askto_content);
		
		TextView askto_cancel = (TextView) dialogview.findViewById(R.id.over_askto_cancel_btn);
		TextView askto_ok = (TextView) dialogview.findViewById(R.id.over_askto_ok_btn);

		// A new dialog is built on every click, and overDialog always points at the most recent
		// one.
		overDialog = new Dialog(this, R.style.MyDialog);
		overDialog.setContentView(dialogview);
		overDialog.show();
		
		askto_cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				overDialog.dismiss();
			}
			
		});
		
		askto_ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The dialog stays open while the request runs and is dismissed by the response
				// handlers.
				loadOverConsulter();
			}
			
		});
		
	}
	
	/**
	 * 执行结束电话咨询操作
	 */
	private void loadOverConsulter() {
		showLoading();
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.im_overConsulter(consultId), NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(
						ReturnInfo.class) {

					@Override
					protected void onSuccess(int statusCode,
							ReturnInfo response) {
						super.onSuccess(statusCode, response);
						// A null response hides the loading box but leaves the confirmation dialog
						// open, so the doctor can retry.
						if (response == null) {
							hideLoading();
							Toast.makeText(PhoneTabActivity.this, "暂无咨询数据",
									Toast.LENGTH_SHORT).show();
						} else {
							hideLoading();
							overDialog.dismiss();
							// A flag of 0 means the server ended the consultation. The caller
							// receives RESULTCODE_FINISH_OK, and the phone list type is stored
							// before closing.
							if (response.flag == 0) {
								SharedPreferencesUtils.setImDoctor_ListType(
										PhoneTabActivity.this, ImDoctorUtil.TYPE_KEY_PHONE);
								setResult(ImDoctorUtil.RESULTCODE_FINISH_OK);
								finish();
								
							} else {
								// Any other flag closes the dialog and shows the server's
								// errorInfo, and the screen stays open.
								Toast.makeText(PhoneTabActivity.this,
										response.errorInfo, Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);

						// Both failure paths log the message and close the dialog and loading box
						// without telling the user.
						Log.v("errorMsg", errorMsg);
						overDialog.dismiss();
						hideLoading();
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						Log.v("errorMsg", errorMsg);
						overDialog.dismiss();
						hideLoading();

					}
				});
	}
	
	/**
	 * 显示等待框
	 */
	private void showLoading() {
		// mProgressDialog is inherited from BaseActivity and is shared by showLoading and
		// hideLoading.
		mProgressDialog = Utils.showProgressDialog(this);
	}

	/**
	 * 隐藏等待框
	 */
	protected void hideLoading() {
		// The null check and the reset to null make repeated calls do nothing.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
