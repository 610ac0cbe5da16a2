/*
 * Shows the messages of one consultation in a pull-to-refresh list, plus a panel for the
 * consulter's rating. The consult id comes from the launching intent and is posted to the shared
 * base URL. The reply's JSON array is turned into models with Gson and handed to the chat adapter,
 * and pulling the list down repeats the same request. The rating loader parses a similar array and
 * shows only its first entry through showPf. A progress dialog opens before each request and is
 * closed in the success, error-code and HTTP-error callbacks.
 */
package com.rendatia.expertclient.activity.im.doctor;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.question.ImDotcorMessageChatAdapter;
import com.rendatia.expertclient.component.pullrefreshListview.PullToRefreshListView;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.question.ImDoctorAskToDetailModel;
import com.rendatia.expertclient.model.question.ImDoctorAssessListModel;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ImPtDoctorAskToDetailActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    public static final String ImPtMAIN_DOCTORID = "ImPtMain_doctorId";

    /**
     * 标题
     */
    private TextView titleText;

    private PullToRefreshListView refreshList;

    private ImDotcorMessageChatAdapter mImPtAskToAdapter;

    /**
     * Stays null until the first reply whose mainData parses, and is replaced by a new list on
     * each such reply. Because of this, a later reply with an error flag leaves the previous list
     * in place, and that list is handed to the adapter again.
     */
    ArrayList<ImDoctorAskToDetailModel> allAskToDetailDatas;

    private ArrayList<ImDoctorAssessListModel> allAssessDatas;

    private ImDoctorAssessListModel mAssessList;

    /**
     * 评分
     */
    private TextView impt_askto_pf_title;
    private CheckBox impt_askto_pf_yhpf_cb;
    private LinearLayout impt_askto_pf_Layout;
    private RatingBar impt_askto_zhpf_RB;
    private RatingBar impt_askto_wzxg_pf_RB;
    private RatingBar impt_askto_fwtd_pf_RB;
    private RatingBar impt_askto_hfsd_pf_RB;

    private TextView impt_askto_zhpf_RB_tv;
    private TextView impt_askto_wzxg_pf_RB_tv;
    private TextView impt_askto_fwtd_pf_RB_tv;
    private TextView impt_askto_hfsd_pf_RB_tv;

    /**
     * Sent as the item type of the rating request; it is static, so every instance shares it.
     */
    private static  String  assessItemType = "imagetext";

    private AsyncHttpClient mAsyncHttpClient;

    /**
     * Starts empty and is overwritten from the intent in onCreate; both requests send it.
     */
    private String consultId = "";

    boolean collect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView and initPullToRefreshListView look up their
        // views.
        setContainer(R.layout.impt_doctoraskto_detail_activity);

            // Bundle.getString returns null when the "CONSULTID" key is absent, so consultId can
            // end up null here.
            consultId = (getIntent() != null ) ? getIntent().getExtras().getString("CONSULTID") : "";
        // One client serves both the message request and the rating request.
        mAsyncHttpClient = new AsyncHttpClient();
        // Order matters: InitData attaches a listener to the checkbox found here, and the adapter
        // must exist before the load's success callback writes into it.
        findView();
        initPullToRefreshListView();
        InitData();

        loadAskToDetialData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The adapter is created in initPullToRefreshListView during onCreate, so it exists before
        // onPause can run.
        mImPtAskToAdapter.pause();
    }

    private void findView() {
        titleText = (TextView) findViewById(R.id.prj_top_text);
        titleText.setText("咨询记录");
        LinearLayout back = (LinearLayout) findViewById(R.id.prj_top_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        impt_askto_pf_yhpf_cb = (CheckBox) findViewById(R.id.check_box);
        impt_askto_pf_Layout = (LinearLayout) findViewById(R.id.im_doctor_askto_pf_Layout);
    }

    private void initPullToRefreshListView() {
        refreshList = (PullToRefreshListView) findViewById(R.id.Refresh_im_pt_listview);
        refreshList
                .setBackgroundColor(getResources().getColor(R.color.fragment_bg));
        refreshList.setOnItemClickListener(this);
        refreshList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture reloads the whole message list; every callback calls
                // onRefreshComplete so the refresh state ends.
                loadAskToDetialData();
            }
        });

        // The adapter is given the fixed type string exactly as written.
        mImPtAskToAdapter = new ImDotcorMessageChatAdapter(this,
                "IM_QUESTION_TYPE_PAy");
        refreshList.setAdapter(mImPtAskToAdapter);
    }

    private void InitData() {

        /** 评分 */
        impt_askto_pf_yhpf_cb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // CompoundButton toggles its state before calling the click listener, so isChecked
                // here is the new state. Checked hides the rating layout and unchecked shows it.
                if (impt_askto_pf_yhpf_cb.isChecked()) {
                    impt_askto_pf_Layout.setVisibility(View.GONE);
                } else {
                    impt_askto_pf_Layout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * 加载对话列表
     */
    private void loadAskToDetialData() {
        // Opens the dialog that each callback below dismisses through hideLoading.
        showLoading();
        com.loopj.android.http.RequestParams questionParam = RequestParamsHelper.im_getAskToDetial(consultId);
        mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
                questionParam, NetLayerConfigParams.CONTENT_TYPE,
                new BaseHttpResponseHandler(ReturnInfo.class) {

                    @Override
                    protected void onSuccess(int statusCode, ReturnInfo response) {
                        super.onSuccess(statusCode, response);

                        // A null response closes the dialog, shows a no-data toast and stops
                        // before any list handling.
                        if (response == null) {
                            hideLoading();
                            Toast.makeText(ImPtDoctorAskToDetailActivity.this,
                                    "暂无咨询数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A nonzero flag means the server reported an error; here it is only
                        // logged.
                        if (response.flag != 0) {

                            Log.v("json-error",
                                    response.flag + "------"
                                            + response.errorInfo);

                        } else {
                            if (response.mainData == null
                                    || response.mainData.equals("")) {
                                Log.v("json11111", "null -----"
                                        + response.mainData);
                            } else {
                                Log.v("json", response.mainData);

                                allAskToDetailDatas = new ArrayList<ImDoctorAskToDetailModel>();
                                Gson gson = new Gson();
                                try {
                                    // mainData must be a JSON array string. Each element's string
                                    // form is re-parsed by Gson into one model. If a JSONException
                                    // is thrown partway through, the models parsed so far stay in
                                    // the list and are still shown. For example, an array of three
                                    // objects gives a list of three models.
                                    JSONArray arr = new JSONArray(
                                            response.mainData);
                                    for (int i = 0; i < arr.length(); i++) {
                                        String json = arr.get(i).toString();
                                        ImDoctorAskToDetailModel askToModel = new ImDoctorAskToDetailModel();
                                        askToModel = gson
                                                .fromJson(
                                                        json,
                                                        ImDoctorAskToDetailModel.class);
                                        allAskToDetailDatas.add(askToModel);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // The list is null only when no reply has been parsed since the activity
                        // started.
                        if (allAskToDetailDatas != null) {
                            mImPtAskToAdapter
                                    .setAskToDetailDatas(allAskToDetailDatas);
                        }
                        // Ends the pull-to-refresh state and closes the dialog after the adapter
                        // is updated.
                        refreshList.onRefreshComplete();
                        hideLoading();
                    }

                    @Override
                    public void onErrorCodeError(int errorCode, String errorMsg) {
                        super.onErrorCodeError(errorCode, errorMsg);
                        // The refresh state must also end on failures, or the list would stay in
                        // its refreshing state.
                        refreshList.onRefreshComplete();
                        hideLoading();
                    }

                    @Override
                    public void onHttpError(int errorCode, String errorMsg) {
                        super.onHttpError(errorCode, errorMsg);
                        refreshList.onRefreshComplete();
                        hideLoading();
                    }
                });// end post
    }

    /**
     * 加载评价列表
     */
    private void loadAssessListData() {
        showLoading();
        // The parameters carry the fixed item type "imagetext" and the current consultId.
        com.loopj.android.http.RequestParams questionParam = RequestParamsHelper.im_getAssessList(assessItemType, consultId);
        mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
            questionParam, NetLayerConfigParams.CONTENT_TYPE,
            new BaseHttpResponseHandler(ReturnInfo.class) {

                @Override
                protected void onSuccess(int statusCode, ReturnInfo response) {
                    super.onSuccess(statusCode, response);

                    if (response == null) {
                        hideLoading();
                        Toast.makeText(ImPtDoctorAskToDetailActivity.this,
                                "暂无咨询数据", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A nonzero flag, a null mainData or an empty mainData is each treated as a
                    // failure, and the server's errorInfo is shown in a toast.
                    if (response.flag != 0 || response.mainData == null
                        || response.mainData.equals("")) {

                        Log.v("json-error", response.flag + "------"
                            + response.errorInfo);
                        Toast.makeText(ImPtDoctorAskToDetailActivity.this,
                            response.errorInfo, Toast.LENGTH_SHORT)
                            .show();
                    } else {
                        Log.v("json", response.mainData);

                        // Parsing follows the same per-element Gson pattern as the message list.
                        allAssessDatas = new ArrayList<ImDoctorAssessListModel>();
                        Gson gson = new Gson();
                        try {
                            JSONArray arr = new JSONArray(
                                response.mainData);
                            for (int i = 0; i < arr.length(); i++) {
                                String json = arr.get(i).toString();
                                ImDoctorAssessListModel mAssessModel = new ImDoctorAssessListModel();
                                mAssessModel = gson
                                    .fromJson(
                                        json,
                                        ImDoctorAssessListModel.class);
                                allAssessDatas.add(mAssessModel);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Only the first rating in the array is displayed.
                        if (allAssessDatas != null && !allAssessDatas.isEmpty()) {
                            showPf(allAssessDatas.get(0));
                        }
                    }
                    hideLoading();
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
            });// end post
    }

    protected void showPf(ImDoctorAssessListModel mAssessDatas) {
        if (mAssessDatas != null) {

            // The name is masked to its first character plus "**", so "Abc" becomes "A**". A null
            // or empty name is left as is, and string concatenation then puts "null" or nothing in
            // front of the title.
            String consulterNameStr = mAssessDatas.getConsulterName();
            if (consulterNameStr != null && !consulterNameStr.equals("")) {
                consulterNameStr = consulterNameStr.charAt(0) + "**";
            }

            impt_askto_pf_title.setText(consulterNameStr + " " + "的评分");

            // Each score string must parse as an integer, or parseInt throws. The text shows the
            // raw score halved with integer division, so a raw 9 shows "4分" and a raw 10 shows
            // "5分".
            impt_askto_zhpf_RB_tv.setText((Integer.parseInt(mAssessDatas
                    .getSynthesizeAssess()) / 2)
                    + "分");
            impt_askto_wzxg_pf_RB_tv
                    .setText((Integer.parseInt(mAssessDatas.getInquiryEffect()) / 2)
                            + "分");
            impt_askto_fwtd_pf_RB_tv
                    .setText((Integer.parseInt(mAssessDatas.getServiceAndttitude()) / 2)
                            + "分");
            impt_askto_hfsd_pf_RB_tv.setText((Integer.parseInt(mAssessDatas
                    .getRegenerationRate()) / 2)
                    + "分");

            // The bars get the raw, unhalved score as their progress.
            impt_askto_zhpf_RB.setProgress(Integer.parseInt(mAssessDatas
                    .getSynthesizeAssess()));
            impt_askto_wzxg_pf_RB.setProgress(Integer.parseInt(mAssessDatas
                    .getInquiryEffect()));
            impt_askto_fwtd_pf_RB.setProgress(Integer.parseInt(mAssessDatas
                    .getServiceAndttitude()));
            impt_askto_hfsd_pf_RB.setProgress(Integer.parseInt(mAssessDatas
                    .getRegenerationRate()));

        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }
    private void showLoading() {
        // Keeps the dialog in the inherited mProgressDialog so hideLoading can close it.
        mProgressDialog = Utils.showProgressDialog(this);

    }

    protected void hideLoading() {
        // Clearing the field after dismissing means a second hideLoading call does nothing.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

}
