/*
 * Shows a three-tab bar for free questions (waiting, in progress, answered) and requests the
 * matching list from the server when a tab is tapped. A tab click highlights that tab and its
 * underline, sets askStatus to the tab's code, then posts the list request while a progress dialog
 * is shown until a callback dismisses it. The starting askStatus comes from the ASK_STATUS
 * argument set by newInstance, but no request is made until a tab is tapped. On success the
 * handler only logs server-side errors or shows a no-data toast.
 */
package com.rendatia.expertclient.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;

/**
 * 免费咨询
 * 
 */
public class FreeQuestionFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
    private ListView refreshList;
    /**
     * Status code sent with each request; starts as the argument value and is replaced on each tab
     * click.
     */
    private String askStatus = "";
    /**
     * These three filters are sent with every request and stay empty strings in this class.
     */
    private String symptomsDescribed = "";
    private String asktoRelationName = "";
    private String asktoRelationId = "";
    private TextView freeQuestion_answer_bar_tv; // 待回答
    private TextView freeQuestion_answering_bar_tv; // 回答中
    private TextView freeQuestion_myanswer_bar_tv; // 已回答
    private TextView freeQuestion_answer_bar_line;// 底部阴影（待回答）
    private TextView freeQuestion_answering_bar_line;// 底部阴影（回答中）
    private TextView freeQuestion_myanswer_bar_line;// 底部阴影（已回答）
    public static String ASK_STATUS = "ASK_STATUS";
    /**
     * Values assigned to askStatus by the matching tab.
     */
    public static String ASK_STATUS_ANSWER = "0";// 待回答-待咨询
    public static String ASK_STATUS_ANSWERING = "1";// 回答中-咨询中
    public static String ASK_STATUS_MYANSWER = "2";// 已回答

    public static FreeQuestionFragment newInstance(String askStatus)
    {
        FreeQuestionFragment fragment = new FreeQuestionFragment();
        Bundle bundle = new Bundle();
        // putSerializable stores the String itself, so getString in onCreate reads it back.
        bundle.putSerializable(ASK_STATUS, askStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built without newInstance, and this line
        // then throws.
        askStatus = getArguments().getString(ASK_STATUS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.freequestion_fragment, container, false);

        freeQuestion_answer_bar_tv = (TextView) view.findViewById(R.id.freeQuestion_answer_bar_tv);
        freeQuestion_answering_bar_tv = (TextView) view.findViewById(R.id.freeQuestion_answering_bar_tv);
        freeQuestion_myanswer_bar_tv = (TextView) view.findViewById(R.id.freeQuestion_myanswer_bar_tv);
        freeQuestion_answer_bar_line = (TextView) view.findViewById(R.id.freeQuestion_answer_bar_line);
        freeQuestion_answering_bar_line = (TextView) view.findViewById(R.id.freeQuestion_answering_bar_line);
        refreshList = (ListView) view.findViewById(R.id.free_question_listview);
        freeQuestion_myanswer_bar_line = (TextView) view.findViewById(R.id.freeQuestion_myanswer_bar_line);

        // Listeners are attached only after every view is found, since each tab listener touches
        // all three tabs and underlines.
        InitData();
        // 设置列表点击监听
        initPullToRefreshListView();
        return view;
    }

    /**
     * 设置各标签的点击事件，切换状态并加载数据
     */
    private void InitData()
    {
        // 待回答-待咨询
        freeQuestion_answer_bar_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                setSelectView(freeQuestion_answer_bar_tv, freeQuestion_answer_bar_line);
                // askStatus must be set before loadFreeAskToListData, which reads it when building
                // the request parameters.
                askStatus = ASK_STATUS_ANSWER;
                loadFreeAskToListData();
            }
        });
        // 回答中-咨询中
        freeQuestion_answering_bar_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                setSelectView(freeQuestion_answering_bar_tv, freeQuestion_answering_bar_line);
                askStatus = ASK_STATUS_ANSWERING;
                loadFreeAskToListData();
            }
        });
        // 已回答
        freeQuestion_myanswer_bar_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                setSelectView(freeQuestion_myanswer_bar_tv, freeQuestion_myanswer_bar_line);
                askStatus = ASK_STATUS_MYANSWER;
                loadFreeAskToListData();
            }
        });

    }

    /**
     * 取消全部选择和底部阴影，再选中指定标签
     * 
     * @param mText
     * @param mline
     */
    protected void setSelectView(TextView mText, TextView mline)
    {

        // Clearing all three first and then selecting one leaves exactly one tab highlighted,
        // whichever was selected before.
        setIMptUnSelectColor(freeQuestion_answer_bar_tv);
        setIMptUnSelectColor(freeQuestion_answering_bar_tv);
        setIMptUnSelectColor(freeQuestion_myanswer_bar_tv);

        setIMptUnSelectbgColor(freeQuestion_answer_bar_line);
        setIMptUnSelectbgColor(freeQuestion_answering_bar_line);
        setIMptUnSelectbgColor(freeQuestion_myanswer_bar_line);
        setSelectColor(mText);
        setSelectbgColor(mline);

    }

    /**
     * 设置列表点击监听
     */
    private void initPullToRefreshListView()
    {
        refreshList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }

    private void loadFreeAskToListData()
    {
        showLoading();
        // Parameters: the current askStatus plus the three filter strings.
        mAsyncHttpClient.post(getActivity(), NetLayerConfigParams.BASE_URL, null, RequestParamsHelper.im_freeAskToList(askStatus, symptomsDescribed, asktoRelationName, asktoRelationId),
                NetLayerConfigParams.CONTENT_TYPE, new BaseHttpResponseHandler(ReturnInfo.class) {

                    @Override
                    protected void onSuccess(int statusCode, ReturnInfo returnInfo)
                    {
                        super.onSuccess(statusCode, returnInfo);

                        // A response counts as having data when mainData is non-null; a non-zero
                        // flag or an empty mainData is then only logged with errorInfo. A null
                        // response or null mainData shows the no-data toast instead.
                        if (returnInfo != null && returnInfo.mainData != null)
                        {
                            if (returnInfo.flag != 0 || returnInfo.mainData == null || returnInfo.mainData.equals(""))
                            {
                                Log.v("json-error", returnInfo.flag + "------" + returnInfo.errorInfo);
                            }
                            // Every path through the success and error callbacks hides the dialog.
                            hideLoading();
                        }
                        else
                        {
                            hideLoading();
                            Toast.makeText(getActivity(), "暂无咨询数据", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onErrorCodeError(int errorCode, String errorMsg)
                    {
                        super.onErrorCodeError(errorCode, errorMsg);
                        hideLoading();
                    }

                    @Override
                    public void onHttpError(int errorCode, String errorMsg)
                    {
                        super.onHttpError(errorCode, errorMsg);
                        hideLoading();
                    }

                });

    }

    private void showLoading()
    {
        // The dialog is kept in mProgressDialog so hideLoading can dismiss it later.
        mProgressDialog = Utils.showProgressDialog(getActivity());
    }

    protected void hideLoading()
    {
        // Clearing the reference makes repeated calls harmless: a second call finds null and does
        // nothing.
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
