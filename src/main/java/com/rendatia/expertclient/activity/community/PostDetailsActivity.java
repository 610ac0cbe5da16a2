/*
 * Shows one community topic. It reads the topic title, id, group id and group name from the
 * launching intent, then fills the header views. It then posts a details request and shows the
 * first parsed post's content and creator name. onCreate must call findView before InitData and
 * loadTopicData, because both use the view fields findView assigns. The progress dialog opened by
 * showLoading is closed on every response path, and tapping the topic area opens the topic list of
 * the same group.
 */
package com.rendatia.expertclient.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.community.PostDetailsMode;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PostDetailsActivity extends BaseActivity {

    private TextView title_TextView;
    private TextView post_Text_View;
    private TextView CreatorFullName_TextView;
    public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
    /**
     * Page size sent with the details request; loadTopicData sets it to 10 before each call.
     */
    private int length = 0;
	/**
	 * Offset sent with the details request; loadTopicData resets it to 0, so the first page is
	 * always requested.
	 */
	private int startIndex;
	private String topicId;
	private LinearLayout mTopBar_LeftBtn;
	private TextView mTopBarTv;
	private TextView mTopBar_RightBtn;
	private LinearLayout topic_layout;
	private TextView groupName_TextView;
	private String groupName = "";
	private String groupID;
	private String topicTitle;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_details_activity);
        if(getIntent().getExtras() != null){
        	topicTitle = getIntent().getExtras().getString("TOPICTITLE");
    		topicId = getIntent().getExtras().getString("TOPICID");
    		groupID = getIntent().getExtras().getString("GROUPID");
    		groupName = getIntent().getExtras().getString("GROUPNAME");
        }
        findView();
        InitData();
        loadTopicData();
    }

    private void findView() {
    	mTopBarTv = (TextView) findViewById(R.id.community_TopBar_text);
		mTopBarTv.setVisibility(View.VISIBLE);
		mTopBarTv.setText("话题");
		mTopBar_LeftBtn = (LinearLayout) findViewById(R.id.community_TopBar_LeftBtn);
		mTopBar_RightBtn = (TextView) findViewById(R.id.community_TopBar_rightBtn);
		mTopBar_RightBtn.setVisibility(View.GONE);
		topic_layout = (LinearLayout) findViewById(R.id.topic_layout);
		groupName_TextView = (TextView) findViewById(R.id.text_view);
		post_Text_View = (TextView) findViewById(R.id.post_Text_View);
		CreatorFullName_TextView = (TextView) findViewById(R.id.ID_TextView);
		title_TextView = (TextView) findViewById(R.id.text_view_id);
		// topicTitle was already read from the intent in onCreate, so the header shows it before
		// any network data arrives.
		title_TextView.setText(topicTitle);
	}

	private void InitData() {// 监听器
		mTopBar_LeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
		// Passes the current group id and name on with FLAGING "joingroup", so the list screen
		// opens for the group this topic belongs to.
		topic_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PostDetailsActivity.this, CommunityTopicListActivity.class);
	    		intent.putExtra("GROUPID", groupID);
	    		intent.putExtra("GROUPNAME", groupName);
	    		intent.putExtra("FLAGING", "joingroup");
	    		startActivity(intent);
			}
		});
	}
    private void loadTopicData() {
		showLoading();
		length = 10;
		startIndex = 0;
		Log.v("ID", topicId);
		// Posts to the shared BASE_URL with parameters built from the page size, offset and topic
		// id; the handler below runs when the request completes.
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.getPostDetails(length, startIndex, topicId),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {

					@Override
					protected void onSuccess(int statusCode,
							ReturnInfo response) {
						super.onSuccess(statusCode, response);
                        // Only a zero flag with non-empty mainData is parsed; any other result is
                        // just logged, and the dialog is hidden below.
                        if(response.flag == 0 && !response.mainData.equals("")) {
                            Log.v("Json", response.mainData);
                            
                            try {
								JSONArray jsonArray = new JSONArray(response.mainData);
								// An empty array ends the request early, so hideLoading is called
								// here because the return skips the call at the end.
								if(jsonArray.length() < 1){
									hideLoading();
									return;
								}
								
								PostDetailsMode mEntity;
								Gson gson = new Gson();
								String mObjString;
								ArrayList<PostDetailsMode> arrayList = new ArrayList<PostDetailsMode>();
								for(int i = 1; i < jsonArray.length(); i++){
									mObjString = jsonArray.getJSONObject(i).toString();
									mEntity = gson.fromJson(mObjString, PostDetailsMode.class);
									// Entries that Gson maps to null are dropped rather than added
									// to the list.
									if(mEntity != null)
										arrayList.add(mEntity);
								}
								showDetail(arrayList);
							} catch (JSONException e1) {
								// On a parse failure showDetail is not reached, so the views keep
								// what findView set; the dialog is still hidden below.
								e1.printStackTrace();
							}
							
                        } else {
                            Log.v("Json", response.flag+"");
                        }
                        // hideLoading nulls mProgressDialog after dismissing it, so a second call
                        // after an earlier one does nothing.
                        hideLoading();
					}

					@Override
					public void onErrorCodeError(int errorCode,
							String errorMsg) {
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
     * Reads content and creator name from the list's first element, so the list must hold at least
     * one entry.
     */
    protected void showDetail(ArrayList<PostDetailsMode> arrayList){
    	groupName_TextView.setText("话题来自："+groupName);
    	post_Text_View.setText(arrayList.get(0).getContent());
    	CreatorFullName_TextView.setText(arrayList.get(0).getCreatorFullName());
    }

	public String getFeedbackTitle() {
		return null;
	}

    private void showLoading() {
    	mProgressDialog = Utils.showProgressDialog(this);
    }

    protected void hideLoading() {
        if ( mProgressDialog != null ) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
