/*
 * Shows the detail of one finished consultation. The top area holds the consulter's review and
 * four halved scores, taken from a serializable model passed in the intent. Below it, the
 * consultation messages appear in a pull-to-refresh list. The list-type extra decides whether an
 * assess model or an ask-to list model supplies the review. onCreate reads the extras, creates the
 * HTTP client, binds the views, builds the list and adapter, renders the scores, then requests the
 * messages by consult id. A pull-down repeats that request, and every response path ends the
 * refresh and hides the progress dialog.
 */
package com.rendatia.expertclient.activity.im.doctor;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.question.ImDotcorMessageChatAdapter;
import com.rendatia.expertclient.component.pullrefreshListview.PullToRefreshListView;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.question.ImDoctorAskToDetailModel;
import com.rendatia.expertclient.model.question.ImDoctorAskToListModel;
import com.rendatia.expertclient.model.question.ImDoctorAssessListModel;
import com.rendatia.expertclient.utils.ImDoctorUtil;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * @Description:咨询详情列表界面
 */
public class ImCompleteAskToDetailActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private TextView titleText;

    private AsyncHttpClient mAsyncHttpClient;

    private PullToRefreshListView refreshList;
    private ImDotcorMessageChatAdapter mImPtAskToAdapter;
    /**
     * Filled only when the list-type flag is anything other than the assess key; showPf reads it
     * in that case.
     */
    private ImDoctorAskToListModel mAskToList;
    /**
     * Filled only when the list-type flag equals ImDoctorUtil.TYPE_KEY_ASSESS.
     */
    private ImDoctorAssessListModel mAssessList;

    private TextView pt_name;
    private TextView pt_review_content;
    private TextView pt_review_date;
    private TextView im_doctor_askto_pf_title;
    private RelativeLayout im_doctor_askto_zhpf_layout;

    private RatingBar im_doctor_askto_zhpf_RB;// 综合评分
    private RatingBar im_doctor_askto_wzxg_pf_RB;
    private RatingBar im_doctor_askto_fwtd_pf_RB;
    private RatingBar im_doctor_askto_hfsd_pf_RB;

    private TextView im_doctor_askto_zhpf_RB_tv;// 综合评分分数显示
    private TextView im_doctor_askto_wzxg_pf_RB_tv;
    private TextView im_doctor_askto_fwtd_pf_RB_tv;
    private TextView im_doctor_askto_hfsd_pf_RB_tv;

    /**
     * Null until the first response whose mainData gets parsed; each later parse replaces it with
     * a new list.
     */
    ArrayList<ImDoctorAskToDetailModel> allAskToDetailDatas;
    private static String assessItemType = "imagetext";//图文
    boolean collect;// 收藏
    /**
     * The only request parameter for the message list; it stays "" when the intent carries no
     * CONSULTID.
     */
    private String consultId = "";
    
    public static final String ImPtMAIN_DOCTORID = "ImPtMain_doctorId";
    /**
     * Holds the list-type extra, which onCreate and showPf compare against TYPE_KEY_ASSESS to
     * choose the review source.
     */
    private String pfListFlag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainer(R.layout.impt_doctoraskto_detail_activity);
        if (getIntent() != null) {
        	pfListFlag = getIntent().getExtras().getString(ImDoctorUtil.LISTTYPE_KEY);
        	// The flag must be present, because equals is called on it directly.
        	if(pfListFlag.equals(ImDoctorUtil.TYPE_KEY_ASSESS)){
        		mAssessList = (ImDoctorAssessListModel) getIntent().getExtras()
        				.getSerializable("IM_ASSESS");
        	}else{
        		mAskToList = (ImDoctorAskToListModel) getIntent().getExtras()
                        .getSerializable("IM_ASKTOLIST");
        	}
            consultId = getIntent().getExtras()
                    .getString("CONSULTID");

        }
        // Created before loadAskToDetialData, which posts through this client.
        mAsyncHttpClient = new AsyncHttpClient();
        findView();
        // Must come before loadAskToDetialData, because the response handler calls
        // onRefreshComplete on refreshList and hands data to mImPtAskToAdapter.
        initPullToRefreshListView();
        InitData();
        // Runs after findView because it writes into the review and score views that findView
        // looks up.
        showPf(pfListFlag);
        loadAskToDetialData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Relies on initPullToRefreshListView having created the adapter during onCreate.
        mImPtAskToAdapter.pause();// adapter 暂停
    }

    private void findView() {
        titleText = (TextView) this.findViewById(R.id.prj_top_text);
        titleText.setText("查看详情");
        LinearLayout back = (LinearLayout) this.findViewById(R.id.prj_top_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                finish();
            }
        });
        pt_name = (TextView) findViewById(R.id.pt_name);
        pt_review_content = (TextView) findViewById(R.id.pt_review_content);
        pt_review_date = (TextView) findViewById(R.id.pt_review_date);
        im_doctor_askto_pf_title = (TextView) findViewById(R.id.im_doctor_askto_pf_title);
        im_doctor_askto_zhpf_layout = (RelativeLayout) findViewById(R.id.im_doctor_askto_zhpf_layout);
        // The overall-score row starts hidden, and this class never makes it visible again; its
        // rating and text are still filled by showPf.
        im_doctor_askto_zhpf_layout.setVisibility(View.GONE);

        im_doctor_askto_zhpf_RB = (RatingBar) findViewById(R.id.im_doctor_askto_zhpf_RB);
        im_doctor_askto_zhpf_RB_tv = (TextView) findViewById(R.id.im_doctor_askto_zhpf_RB_tv);
        im_doctor_askto_wzxg_pf_RB = (RatingBar) findViewById(R.id.im_doctor_askto_wzxg_pf_RB);
        im_doctor_askto_wzxg_pf_RB_tv = (TextView) findViewById(R.id.im_doctor_askto_wzxg_pf_RB_tv);
        im_doctor_askto_fwtd_pf_RB = (RatingBar) findViewById(R.id.im_doctor_askto_fwtd_pf_RB);
        im_doctor_askto_fwtd_pf_RB_tv = (TextView) findViewById(R.id.im_doctor_askto_fwtd_pf_RB_tv);
        im_doctor_askto_hfsd_pf_RB = (RatingBar) findViewById(R.id.im_doctor_askto_hfsd_pf_RB);
        im_doctor_askto_hfsd_pf_RB_tv = (TextView) findViewById(R.id.im_doctor_askto_hfsd_pf_RB_tv);
    }

    private void initPullToRefreshListView() {
        refreshList = (PullToRefreshListView) findViewById(R.id.Refresh_im_pt_listview);
        refreshList.setBackgroundColor(getResources().getColor(
                R.color.fragment_bg));
        refreshList.setOnItemClickListener(this);
        // A pull-down sends the same consult-id request again; the handler ends the refresh in
        // every outcome.
        refreshList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAskToDetialData();
            }
        });
        // The adapter starts empty and only receives message data through setAskToDetailDatas
        // after a response.
        mImPtAskToAdapter = new ImDotcorMessageChatAdapter(
                this, "IM_QUESTION_TYPE_PAy");
        refreshList.setAdapter(mImPtAskToAdapter);
    }

    private void InitData() {
    }

    /**
     * 查询咨询详情
     */
    private void loadAskToDetialData() {
        showLoading();
        // Posts consultId to the shared BASE_URL; each callback below hides the dialog that
        // showLoading opened.
        mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
                RequestParamsHelper.im_getAskToDetial(consultId),
                NetLayerConfigParams.CONTENT_TYPE, new BaseHttpResponseHandler(
                        ReturnInfo.class) {
                    @Override
                    protected void onSuccess(int statusCode,
                            ReturnInfo response) {
                        super.onSuccess(statusCode, response);
                        // A null response shows a no-data toast and returns without touching the
                        // adapter.
                        if (response == null) {
                            refreshList.onRefreshComplete();
                            hideLoading();
                            Toast.makeText(ImCompleteAskToDetailActivity.this,
                                    "暂无咨询数据", Toast.LENGTH_SHORT).show();
                        } else {
                            // A non-zero flag or empty mainData is only logged. The code below
                            // still pushes whatever list is held, so a refresh that fails this way
                            // sets the previous messages again.
                            if (response.flag != 0) {
                                Log.v("json-error", response.flag + "------" + response.errorInfo);
                            } else if (response.mainData == null || response.mainData.equals("")) {
                                Log.v("json11111", "null -----" + response.mainData);
                            } else {
                                Log.v("json", response.mainData);
                                allAskToDetailDatas = new ArrayList<ImDoctorAskToDetailModel>();
                                ImDoctorAskToDetailModel askToModel;
                                Gson gson = new Gson();
                                String mObjString;
                                try {
                                    JSONArray arr = new JSONArray(
                                            response.mainData);

                                    for (int i = 0; i < arr.length(); i++) {
                                        mObjString = arr.get(i).toString();
                                        askToModel = new ImDoctorAskToDetailModel();
                                        askToModel = gson.fromJson(mObjString,
                                                ImDoctorAskToDetailModel.class);
                                        allAskToDetailDatas.add(askToModel);

                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            // Skips the adapter when no response has been parsed yet, for example
                            // when the first reply carries a non-zero flag.
                            if (allAskToDetailDatas != null) {
                                mImPtAskToAdapter
                                        .setAskToDetailDatas(allAskToDetailDatas);
                            }
                            refreshList.onRefreshComplete();
                            hideLoading();
                        }
                    }

                    @Override
                    public void onErrorCodeError(int errorCode,
                            String errorMsg) {
                        super.onErrorCodeError(errorCode, errorMsg);
                        refreshList.onRefreshComplete();
                        hideLoading();
                    }

                    @Override
                    public void onHttpError(int errorCode, String errorMsg) {
                        super.onHttpError(errorCode, errorMsg);
                        refreshList.onRefreshComplete();
                        hideLoading();
                    }

                });
    }

    /**
     * Fills the review header from the model that pfList_Flag selects; for the assess type it
     * reads IM_ASSESS from the intent again. Each score string is parsed as a float and halved for
     * both the text and the RatingBar. For example, a stored 9 becomes 4.5, shown as
     * subZeroAndDot("4.5") + "分" and as setRating(4.5f). A null model leaves the views as laid
     * out.
     */
    protected void showPf(String pfList_Flag) {
    	if(pfList_Flag.equals(ImDoctorUtil.TYPE_KEY_ASSESS)){
    		mAssessList = (ImDoctorAssessListModel) getIntent().getExtras()
    				.getSerializable("IM_ASSESS");
    		if (mAssessList != null) {
                String consulterNameStr = mAssessList.getConsulterName();
                // 判断是否匿名
                if (mAssessList.getIsAnonymous().equals("1")) {
                    if (consulterNameStr != null && !consulterNameStr.equals("")) {
                        consulterNameStr = consulterNameStr.charAt(0) + "**";
                    }
                }
                pt_name.setText(consulterNameStr + " 的评价");
                pt_review_content.setText(mAssessList.getAssessInfo());
                pt_review_date.setText(mAssessList.getCreateTimeStr());
                im_doctor_askto_pf_title.setText(consulterNameStr + " 的评分");
                // 各详细评分
                float InquiryEffect = Float.parseFloat(mAssessList
                        .getInquiryEffect());
                float ServiceAndttitude = Float.parseFloat(mAssessList
                        .getServiceAndttitude());
                float RegenerationRate = Float.parseFloat(mAssessList
                        .getRegenerationRate());
                float SynthesizeAssess = Float.parseFloat(mAssessList
                        .getSynthesizeAssess());

                // 显示综合评分
                im_doctor_askto_zhpf_RB_tv.setText(ImDoctorUtil
                        .subZeroAndDot(SynthesizeAssess / 2 + "") + "分");
                // 问诊效果
                im_doctor_askto_wzxg_pf_RB_tv.setText(ImDoctorUtil
                        .subZeroAndDot(InquiryEffect / 2 + "") + "分");
                // 服务态度
                im_doctor_askto_fwtd_pf_RB_tv.setText(ImDoctorUtil
                        .subZeroAndDot(ServiceAndttitude / 2 + "") + "分");
                // 回复速度
                im_doctor_askto_hfsd_pf_RB_tv.setText(ImDoctorUtil
                        .subZeroAndDot(RegenerationRate / 2 + "") + "分");

                // 各详细评分分数显示
                im_doctor_askto_zhpf_RB.setRating(SynthesizeAssess / 2);
                // Each bar gets the same halved value as its text label, so the number and the bar
                // always agree.
                im_doctor_askto_wzxg_pf_RB.setRating(InquiryEffect / 2);
                im_doctor_askto_fwtd_pf_RB.setRating(ServiceAndttitude / 2);
                im_doctor_askto_hfsd_pf_RB.setRating(RegenerationRate / 2);
            }
    	}else{
    		// Follows the assess branch field for field, but reads from the ask-to list model
    		// taken in onCreate.
    		if (mAskToList != null) {
                String consulterNameStr = mAskToList.getConsulterName();
                // 判断是否匿名
                if (mAskToList.getIsAnonymous().equals("1")) {
                    if (consulterNameStr != null && !consulterNameStr.equals("")) {
                        consulterNameStr = consulterNameStr.charAt(0) + "**";
                    }
                }
                pt_name.setText(consulterNameStr + " 的评价");
                pt_review_content.setText(mAskToList.getAssessInfo());
                pt_review_date.setText(mAskToList.getCreateTimeStr());
                im_doctor_askto_pf_title.setText(consulterNameStr + " 的评分");
                // 各详细评分
                float InquiryEffect = Float.parseFloat(mAskToList
                        .getInquiryEffect());
                float ServiceAndttitude = Float.parseFloat(mAskToList
                        .getServiceAndttitude());
                float RegenerationRate = Float.parseFloat(mAskToList
                        .getRegenerationRate());
                float SynthesizeAssess = Float.parseFloat(mAskToList
                        .getSynthesizeAssess());

                // 显示综合评分
                im_doctor_askto_zhpf_RB_tv.setText(ImDoctorUtil
                        .subZeroAndDot(SynthesizeAssess / 2 + "") + "分");
                // 问诊效果
                im_doctor_askto_wzxg_pf_RB_tv.setText(ImDoctorUtil
                        .subZeroAndDot(InquiryEffect / 2 + "") + "分");
                // 服务态度
                im_doctor_askto_fwtd_pf_RB_tv.setText(ImDoctorUtil
                        .subZeroAndDot(ServiceAndttitude / 2 + "") + "分");
                // 回复速度
                im_doctor_askto_hfsd_pf_RB_tv.setText(ImDoctorUtil
                        .subZeroAndDot(RegenerationRate / 2 + "") + "分");

                // 各详细评分分数显示
                im_doctor_askto_zhpf_RB.setRating(SynthesizeAssess / 2);
                // Same halving as the assess branch, e.g. a raw 10 sets a rating of 5.0f.
                im_doctor_askto_wzxg_pf_RB.setRating(InquiryEffect / 2);
                im_doctor_askto_fwtd_pf_RB.setRating(ServiceAndttitude / 2);
                im_doctor_askto_hfsd_pf_RB.setRating(RegenerationRate / 2);
            }
    	}

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
            long id) {
    }

    // 加载框
    private void showLoading() {
        // Stores the dialog in the inherited mProgressDialog field that hideLoading dismisses.
        mProgressDialog = Utils.showProgressDialog(this);
    }

    /**
     * Nulls the field after dismissing, so calls from later response paths do nothing until
     * showLoading opens a new dialog.
     */
    protected void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

}
