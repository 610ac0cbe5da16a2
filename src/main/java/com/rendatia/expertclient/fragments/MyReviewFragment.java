/*
 * Shows the logged-in doctor's own rating summary and the list of reviews they have received.
 * onCreateView binds the views and then either fetches the score or redraws from a score already
 * held by the fragment. A successful score response then triggers the review-list request, so the
 * two requests run one after the other. Both results are kept in fields, so a recreated view
 * reuses them instead of asking the server again. Tapping a review opens its consultation detail
 * screen.
 */
package com.rendatia.expertclient.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.im.doctor.ImCompleteAskToDetailActivity;
import com.rendatia.expertclient.adapter.question.MyReviewAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.question.ImDoctorAssessListModel;
import com.rendatia.expertclient.model.question.getAssessSouceModel;
import com.rendatia.expertclient.utils.GlobalParams;
import com.rendatia.expertclient.utils.ImDoctorUtil;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MyReviewFragment extends BaseFragment {
	private String ListType = "";
    private TextView im_doctor_askto_pf_title;
	private RatingBar im_doctor_askto_zhpf_RB; //综合评分
	private TextView im_doctor_askto_zhpf_RB_tv;
	private RatingBar im_doctor_askto_wzxg_pf_RB;  //问诊效果
	private TextView im_doctor_askto_wzxg_pf_RB_tv;
	private RatingBar im_doctor_askto_fwtd_pf_RB; //服务态度
	private TextView im_doctor_askto_fwtd_pf_RB_tv;
	private RatingBar im_doctor_askto_hfsd_pf_RB; //恢复速度
	private TextView im_doctor_askto_hfsd_pf_RB_tv;
	private getAssessSouceModel mSouce;
	private static String assessItemType = "doctor";
	private String doctorId = "";
    private TextView assessNum;
    private ListView myreview_list;
    private ArrayList<ImDoctorAssessListModel> allAssessDatas;
    private MyReviewAdapter myReviewAdapter;

	/**
	 * The tag is stored under ImDoctorUtil.LISTTYPE_KEY, and onCreate reads it back with
	 * getString. A fragment built without this factory has no arguments, and onCreate fails on
	 * them.
	 */
	public static MyReviewFragment newInstance(String tag) {
		MyReviewFragment f = new MyReviewFragment();
		
		Bundle args = new Bundle();

		args.putSerializable(ImDoctorUtil.LISTTYPE_KEY, tag);

		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The value is later passed through unchanged to the detail screen when a review is
		// tapped.
		ListType = getArguments().getString(ImDoctorUtil.LISTTYPE_KEY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myreview_fragment, container,
				false);
        im_doctor_askto_pf_title = (TextView) view.findViewById(R.id.im_doctor_askto_pf_title);
        im_doctor_askto_pf_title.setText("我的评分");
        im_doctor_askto_zhpf_RB = (RatingBar) view.findViewById(R.id.im_doctor_askto_zhpf_RB);
        im_doctor_askto_zhpf_RB_tv = (TextView) view.findViewById(R.id.im_doctor_askto_zhpf_RB_tv);
        im_doctor_askto_wzxg_pf_RB = (RatingBar) view.findViewById(R.id.im_doctor_askto_wzxg_pf_RB);
        im_doctor_askto_wzxg_pf_RB_tv = (TextView) view.findViewById(R.id.im_doctor_askto_wzxg_pf_RB_tv);
        im_doctor_askto_fwtd_pf_RB = (RatingBar) view.findViewById(R.id.im_doctor_askto_fwtd_pf_RB);
        im_doctor_askto_fwtd_pf_RB_tv = (TextView) view.findViewById(R.id.im_doctor_askto_fwtd_pf_RB_tv);
        im_doctor_askto_hfsd_pf_RB = (RatingBar) view.findViewById(R.id.im_doctor_askto_hfsd_pf_RB);
        im_doctor_askto_hfsd_pf_RB_tv = (TextView) view.findViewById(R.id.im_doctor_askto_hfsd_pf_RB_tv);
        assessNum = (TextView) view.findViewById(R.id.assessNum);
        myreview_list = (ListView) view.findViewById(R.id.myreview_list);
        myReviewAdapter = new MyReviewAdapter(getActivity());
        myreview_list.setAdapter(myReviewAdapter);
        // The account string is what gets sent as the related item id in the review-list request.
        doctorId = GlobalParams.getInstance().getUser().getAccount(); //doctorId其实数Account
		InitData();
		
		// The fetch-or-reuse choice depends on which results are already cached. With no score
		// yet, both requests run in sequence. With a cached score, the ratings are redrawn. The
		// list is then refetched only if it was never loaded; otherwise the cached list is shown
		// again.
		if (mSouce == null) {
			loadgetAssessScore();
		} else {
			showPfDetail();
			if (allAssessDatas == null) {
				loadAssessListData(doctorId);
			} else {
				assessNum.setText("( " + allAssessDatas.size() + " )");
				myReviewAdapter.setAllAssessDatas(allAssessDatas);
			}
		}
		return view;
	}

    private void InitData() {
        // The position indexes allAssessDatas directly, so the adapter must hold that same list in
        // the same order. The full model is sent as a Serializable extra, and the cast only
        // succeeds if ImDoctorAssessListModel implements Serializable.
        myreview_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(getActivity(),
                        ImCompleteAskToDetailActivity.class);
                intent.putExtra("CONSULTID", allAssessDatas.get(position).getConsultId());
                intent.putExtra(ImDoctorUtil.LISTTYPE_KEY, ListType);
                intent.putExtra("IM_ASSESS", (Serializable) allAssessDatas.get(position));
                startActivity(intent);
            }
        });
    }
	
	private void loadgetAssessScore(){
	        // showLoading replaces mProgressDialog each time it is called. Every path that reaches
	        // loadAssessListData therefore calls hideLoading first, so the earlier dialog is
	        // dismissed before its reference is overwritten.
	        showLoading();
	        mAsyncHttpClient.post(getActivity(), NetLayerConfigParams.BASE_URL,
	                null, RequestParamsHelper.im_getAssessScore(), NetLayerConfigParams.CONTENT_TYPE,
	                new BaseHttpResponseHandler(ReturnInfo.class) {

	                    @Override
	                    protected void onSuccess(int statusCode, ReturnInfo response) {
	                        super.onSuccess(statusCode, response);

	                        // A null response ends the chain here, and the review list is not
	                        // requested.
	                        if (response == null) {
	                            hideLoading();
	                            Toast.makeText(getActivity(), "暂无咨询数据", Toast.LENGTH_SHORT).show();
	                        } else {
	                            // A score is parsed only when flag is 0 and mainData is non-empty.
	                            // Any other response shows the server's errorInfo and keeps the
	                            // previous mSouce.
	                            if (response.flag == 0 && response.mainData != null && !response.mainData.equals("")) {
	                        	Log.v("jsonSource", response.mainData);
	                       
	                          mSouce = new getAssessSouceModel();
							   Gson gson = new Gson();
							mSouce = gson.fromJson(response.mainData.toString(), getAssessSouceModel.class);
							showPfDetail();
	                     
	                            } else {
	                        	Log.v("json-error",""+response.flag+"------"+response.errorInfo);
	                                Toast.makeText(getActivity(), response.errorInfo, Toast.LENGTH_SHORT).show();
	                            }

	                            hideLoading();
	                            // Runs whether or not the score was parsed, so the review list
	                            // still loads after a score error.
	                            loadAssessListData(doctorId);
	                        }
	                    }

	                    @Override
	                    public void onErrorCodeError(int errorCode, String errorMsg) {
	                        super.onErrorCodeError(errorCode, errorMsg);
	                        hideLoading();
	                    }

	                    @Override
	                    public void onHttpError(int errorCode, String errorMsg) {
	                        super.onHttpError(errorCode, errorMsg);
	                        hideLoading();
	                    }

	                });
	}
	
	/**
	 * Every getter must return a numeric string, because Float.parseFloat throws on null or
	 * non-numeric text. Each value is halved for both the label and the star bar. Only the overall
	 * score is rounded up first. For example, an overall 7.3 becomes 8, then shows 4.0 stars, and
	 * the label is built from "4.0" passed through subZeroAndDot with "分" appended. A service
	 * value of 7 stays at 3.5. The view fields must already be bound, which onCreateView does
	 * before any call.
	 */
	protected void showPfDetail() {
		float InquiryEffect = Float.parseFloat(mSouce.getInquiryEffect());  //问诊效果总评星数
		float ServiceAndttitude = Float.parseFloat(mSouce.getServiceAndttitude());  //服务态度总评星数
		float RegenerationRate = Float.parseFloat(mSouce.getRegenerationRate());       //恢复速度总评星数
		float SynthesizeAssess = Float.parseFloat(mSouce.getSynthesizeAssess());
		SynthesizeAssess = (float) Math.ceil(SynthesizeAssess);  //向上取整
	   
		im_doctor_askto_pf_title.setText("我的评分");
		im_doctor_askto_zhpf_RB_tv
		.setText(new StringBuilder(String.valueOf(ImDoctorUtil.subZeroAndDot(String.valueOf(SynthesizeAssess / 2f))))
				.append("分").toString());
		im_doctor_askto_wzxg_pf_RB_tv
				.setText(new StringBuilder(String.valueOf(ImDoctorUtil.subZeroAndDot(String.valueOf(InquiryEffect / 2f))))
						.append("分").toString());
		im_doctor_askto_fwtd_pf_RB_tv
				.setText(new StringBuilder(String.valueOf(ImDoctorUtil.subZeroAndDot(String.valueOf(ServiceAndttitude / 2f))))
						.append("分").toString());
		im_doctor_askto_hfsd_pf_RB_tv
		.setText(new StringBuilder(String.valueOf(ImDoctorUtil.subZeroAndDot(String.valueOf(RegenerationRate / 2f))))
				.append("分").toString());
		im_doctor_askto_zhpf_RB.setRating(SynthesizeAssess / 2f);
		im_doctor_askto_wzxg_pf_RB.setRating(InquiryEffect / 2f);
		im_doctor_askto_fwtd_pf_RB.setRating(ServiceAndttitude / 2f);
		im_doctor_askto_hfsd_pf_RB.setRating(RegenerationRate / 2f);
	

	}
	
	/**
	 * Requests reviews for the "doctor" item type and the given id. The reply's mainData is read
	 * as a JSON array, and each element is converted by Gson into one ImDoctorAssessListModel.
	 */
	private void loadAssessListData(String realtionItemId) {
		showLoading();

        mAsyncHttpClient.post(getActivity(), NetLayerConfigParams.BASE_URL, null, RequestParamsHelper.im_getAssessList(assessItemType, realtionItemId),
                NetLayerConfigParams.CONTENT_TYPE, new BaseHttpResponseHandler(ReturnInfo.class){

					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						 super.onSuccess(statusCode, response);
						 
						 if (response == null){
							 hideLoading();
							 Toast.makeText(getActivity(), "暂无咨询数据", Toast.LENGTH_SHORT).show();
						 } else {
						 if (response.flag == 0 && response.mainData != null && !response.mainData.equals("")) {
	                        	Log.v("json", response.mainData);
	                          // A fresh list is created only on a successful flag. On failure, the
	                          // earlier list, or null, stays in place.
	                          allAssessDatas = new ArrayList<ImDoctorAssessListModel>();
							   Gson gson = new Gson();
							  
							try {
								JSONArray arr = new JSONArray(response.mainData);
								for (int i = 0; i < arr.length(); i++) {
									String json = arr.get(i).toString();
									ImDoctorAssessListModel mAssessModel = new ImDoctorAssessListModel();
									mAssessModel = gson.fromJson(json, ImDoctorAssessListModel.class);
									allAssessDatas.add(mAssessModel);

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
	                     
	                        } else {
	                        	Log.v("json-error",""+response.flag+"------"+response.errorInfo);
	                            Toast.makeText(getActivity(), response.errorInfo, Toast.LENGTH_SHORT).show();
	                        }
						 
						 // The count label reads "( n )", for example "( 3 )" for three reviews.
						 // It is left untouched when no list was ever built.
						 if (allAssessDatas != null) {
							 assessNum.setText("( " + allAssessDatas.size() + " )");
							 myReviewAdapter.setAllAssessDatas(allAssessDatas);
					        }
						 
						hideLoading();
						} 
						
						
					}

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						hideLoading();
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
					
						hideLoading();
					}
                	
                });
		
	}

	private void showLoading() {
		mProgressDialog = Utils.showProgressDialog(getActivity());
	}
	
	/**
	 * Setting the field to null makes a second call do nothing, since several callbacks may each
	 * call this method.
	 */
	protected void hideLoading() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	
}
