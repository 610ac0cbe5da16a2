/*
 * Shows a read-only detail view of a phone consultation from the ImDoctorAskToListModel passed as
 * "IM_ASKTOLIST". onCreate keeps the model and its id, findView binds the views and hides the
 * composite score row, and setDetail fills the patient, fee, review and score views.
 * showOverDialog builds a confirm dialog. Its OK button runs loadOverConsulter, which posts
 * consultId to end the consultation and, on flag 0, saves the phone list type and opens
 * MainActivity. overDialog is shared between the dialog and the request callbacks, so those
 * callbacks need a dialog that showOverDialog already created.
 */
package com.rendatia.expertclient.activity.im.doctor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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

public class PhoneReviewActivity extends BaseActivity {
	private TextView titleText;
	/**
	 * Set once in onCreate; it supplies every value setDetail displays.
	 */
	private ImDoctorAskToListModel mAskToListModel;
	private TextView phone_detail_symptomsDescribed_tv,phonetab_PatientInfo_tv,
						phonetab_money_tv,phonetab_phoneNum_tv,
						phone_detail_illName_tv,pt_review_content,pt_review_date,pt_name,
						im_doctor_askto_pf_title,im_doctor_askto_zhpf_RB_tv,
						im_doctor_askto_wzxg_pf_RB_tv,im_doctor_askto_fwtd_pf_RB_tv,
						im_doctor_askto_hfsd_pf_RB_tv;
	private RatingBar im_doctor_askto_zhpf_RB,im_doctor_askto_wzxg_pf_RB,
						im_doctor_askto_fwtd_pf_RB,im_doctor_askto_hfsd_pf_RB;
	private RelativeLayout im_doctor_askto_zhpf_layout;
	private AsyncHttpClient mAsyncHttpClient;
	/**
	 * Copied from the model's id; only loadOverConsulter uses it.
	 */
	private String consultId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.phone_review_activity);
		if(getIntent()!=null){
			Bundle extras = getIntent().getExtras();
			mAskToListModel = (ImDoctorAskToListModel) extras.getSerializable("IM_ASKTOLIST");
			consultId = mAskToListModel.getId();
		}
		mAsyncHttpClient = new AsyncHttpClient();
		// findView must run before setDetail, which writes into the views bound here.
		findView();
		InitData();
		setDetail();
	}
	
	private void findView(){
		titleText = (TextView) findViewById(R.id.prj_top_text);
		titleText.setText("电话详情");
		phone_detail_symptomsDescribed_tv = (TextView)findViewById(R.id.phone_detail_symptomsDescribed_tv);
		phonetab_PatientInfo_tv = (TextView)findViewById(R.id.phonetab_PatientInfo_tv);
		phonetab_money_tv = (TextView)findViewById(R.id.phonetab_money_tv);
		phonetab_phoneNum_tv = (TextView)findViewById(R.id.phonetab_phoneNum_tv);
		phone_detail_illName_tv = (TextView)findViewById(R.id.phone_detail_illName_tv);
		pt_review_content = (TextView)findViewById(R.id.pt_review_content);
		pt_review_date = (TextView)findViewById(R.id.pt_review_date);
		pt_name = (TextView)findViewById(R.id.pt_name);
		im_doctor_askto_pf_title = (TextView)findViewById(R.id.im_doctor_askto_pf_title);
		im_doctor_askto_zhpf_layout = (RelativeLayout)findViewById(R.id.im_doctor_askto_zhpf_layout);
		// The composite score row is hidden even though setDetail still fills its bar and label.
		im_doctor_askto_zhpf_layout.setVisibility(View.GONE);
		im_doctor_askto_zhpf_RB = (RatingBar)findViewById(R.id.im_doctor_askto_zhpf_RB);
		im_doctor_askto_zhpf_RB_tv = (TextView)findViewById(R.id.im_doctor_askto_zhpf_RB_tv);
		im_doctor_askto_wzxg_pf_RB = (RatingBar)findViewById(R.id.im_doctor_askto_wzxg_pf_RB);
		im_doctor_askto_wzxg_pf_RB_tv= (TextView)findViewById(R.id.im_doctor_askto_wzxg_pf_RB_tv);
		im_doctor_askto_fwtd_pf_RB= (RatingBar)findViewById(R.id.im_doctor_askto_fwtd_pf_RB);
		im_doctor_askto_fwtd_pf_RB_tv= (TextView)findViewById(R.id.im_doctor_askto_fwtd_pf_RB_tv);
		im_doctor_askto_hfsd_pf_RB= (RatingBar)findViewById(R.id.im_doctor_askto_hfsd_pf_RB);
		im_doctor_askto_hfsd_pf_RB_tv= (TextView)findViewById(R.id.im_doctor_askto_hfsd_pf_RB_tv);
	}

	private void InitData() {

	}
	private void setDetail(){
		phone_detail_illName_tv.setText(mAskToListModel.getConsultIll());
		String patientAge = mAskToListModel.getConsulterAge();
		String patientSex = mAskToListModel.getConsulterSex();
		// A null or empty age shows nothing; otherwise the age gets a suffix, so "35" becomes
		// "35岁".
		if(patientAge==null||patientAge.equals("")){
			patientAge = "";
		}else{
			patientAge = patientAge + "岁";
		}
		// Only "1" gives the male label; any other value gives the female label. The padded spaces
		// separate the parts, so "1" with "35" reads name, then "   男     ", then "35岁".
		if(patientSex.equals("1")){
			patientSex = "   男     ";
		}else{
			patientSex = "   女     ";
		}
		String patientInfo = mAskToListModel.getConsulterName() + patientSex + patientAge;
		phonetab_PatientInfo_tv.setText(patientInfo);
		// The charge is shown between the currency sign and the 元 unit.
		phonetab_money_tv.setText("￥"+mAskToListModel.getCharges()+" 元");
		phonetab_phoneNum_tv.setText(mAskToListModel.getConsulterPhone());
		phone_detail_symptomsDescribed_tv.setText(mAskToListModel.getSymptomsDescribed());
		pt_review_content.setText(mAskToListModel.getAssessInfo());
		pt_review_date.setText(mAskToListModel.getCreateTimeStr());
		pt_name.setText(" 用户评价");
		im_doctor_askto_pf_title.setText(" 用户评分");
		// Each score string must parse as a float, or parseFloat throws. Scores are halved for
		// display: "9" gives 4.5 and "8" gives 4.0, which is concatenated to "4.0" before
		// subZeroAndDot.
		float InquiryEffect = Float.parseFloat(mAskToListModel.getInquiryEffect());
		float ServiceAndttitude = Float.parseFloat(mAskToListModel.getServiceAndttitude());
		float RegenerationRate = Float.parseFloat(mAskToListModel.getRegenerationRate());
		float SynthesizeAssess = Float.parseFloat(mAskToListModel.getSynthesizeAssess());
		im_doctor_askto_zhpf_RB_tv.setText(ImDoctorUtil.subZeroAndDot(SynthesizeAssess/2+"")+"分");
		im_doctor_askto_wzxg_pf_RB_tv.setText(ImDoctorUtil.subZeroAndDot(InquiryEffect/2+"")+"分");
		im_doctor_askto_fwtd_pf_RB_tv.setText(ImDoctorUtil.subZeroAndDot(ServiceAndttitude/2+"")+"分");
		im_doctor_askto_hfsd_pf_RB_tv.setText(ImDoctorUtil.subZeroAndDot(RegenerationRate/2+"")+"分");
		// The rating bars get the same halved values as the labels above.
		im_doctor_askto_zhpf_RB.setRating(SynthesizeAssess/2);
		im_doctor_askto_wzxg_pf_RB.setRating(InquiryEffect/2);
		im_doctor_askto_fwtd_pf_RB.setRating(ServiceAndttitude/2);
		im_doctor_askto_hfsd_pf_RB.setRating(RegenerationRate/2);
	}
	
	/**
	 * Each showOverDialog call replaces it with a new Dialog, and the request callbacks dismiss
	 * whichever one it holds.
	 */
	private Dialog overDialog;
	protected void showOverDialog(){
			 View v = LayoutInflater.from(this).inflate(
						R.layout.over_askto_dialog_layout, null);
				TextView view=(TextView)v.findViewById(R.id.over_askto_title);
				TextView content_view=(TextView)v.findViewById(R.id.over_askto_content);
				final TextView askto_cancel=(TextView)v.findViewById(R.id.over_askto_cancel_btn);
				final TextView askto_ok=(TextView)v.findViewById(R.id.over_askto_ok_btn);
				overDialog = new Dialog(this, R.style.MyDialog);
				overDialog.setContentView(v);
				overDialog.show();
				askto_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					// Cancel only closes the dialog; no request is sent.
					overDialog.dismiss();
					}
				});
				
				askto_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The dialog stays open until the request answers.
						loadOverConsulter();
					}
				});
		 
	}
	private void loadOverConsulter(){
		showLoading();
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.im_overConsulter(consultId), NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						// A null response leaves the dialog open and shows a toast. Otherwise the
						// dialog closes; flag 0 stores TYPE_KEY_PHONE as the list type and starts
						// MainActivity without finishing this screen, and any other flag shows
						// errorInfo.
						if (response == null) {
							hideLoading();
							Toast.makeText(PhoneReviewActivity.this, "暂无咨询数据",
									Toast.LENGTH_SHORT).show();
						} else {
							hideLoading();
							overDialog.dismiss();
							if (response.flag == 0) {
								SharedPreferencesUtils.setImDoctor_ListType(PhoneReviewActivity.this, ImDoctorUtil.TYPE_KEY_PHONE);
								Intent intent = new Intent(PhoneReviewActivity.this,MainActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(PhoneReviewActivity.this,response.errorInfo, Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						Log.v("errorMsg", errorMsg);
						// Both error paths log the message, close the dialog and hide the loading
						// dialog.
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
	private void showLoading() {
		// Replaces mProgressDialog with a new progress dialog; hideLoading dismisses whichever one
		// it holds.
		mProgressDialog = Utils.showProgressDialog(this);
	}

	protected void hideLoading() {
		// Nulls the field after dismissing it, so a second call does nothing.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
