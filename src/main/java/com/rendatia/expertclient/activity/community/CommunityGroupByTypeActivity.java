/*
 * Shows the groups that belong to one group type, whose name arrives as the "GROUPNAME" intent
 * extra. onCreate reads that name, binds the views and wires the back button, then posts a
 * group-list request for the type. The response handler turns the JSON array in mainData into
 * GroupListByTypeModel objects with Gson and passes them to GroupByTypeAdapter. A null, failed or
 * empty response shows a short toast instead. A progress dialog is shown before the request, and
 * each of the three callbacks dismisses it through hideLoading.
 */
package com.rendatia.expertclient.activity.community;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.community.GroupByTypeAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.community.GroupListByTypeModel;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CommunityGroupByTypeActivity extends BaseActivity{
	private LinearLayout mTopBar_LeftBtn;
	private TextView mTopBarTv;
	private TextView mTopBar_RightBtn;
	private ListView mGroupByTypeList, mGroupTypeList;
	private GroupByTypeAdapter mByTypeAdapter;
	
	/**
	 * Starts empty and is replaced by the intent extra; it serves both as the top bar title and as
	 * the type sent with the request.
	 */
	private String groupName = "";
	
	public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	
	public String getFeedbackTitle() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_grouptype_activity);
		if (getIntent() != null) {
			groupName = getIntent().getExtras().getString("GROUPNAME");
		}
		// The order matters: groupName must be read before findView, which puts it in the title,
		// and findView must run before loading, because it creates mByTypeAdapter, which
		// loadGroupListByType uses at once.
		findView();
		InitData();
		loadGroupListByType(groupName);
	}

	private void findView() {
		mTopBarTv = (TextView)findViewById(R.id.community_TopBar_text);
		mTopBarTv.setVisibility(View.VISIBLE);
		mTopBarTv.setText(groupName);
		
		mTopBar_LeftBtn = (LinearLayout)findViewById(R.id.community_TopBar_LeftBtn);

		mTopBar_RightBtn = (TextView)findViewById(R.id.community_TopBar_rightBtn);
		mTopBar_RightBtn.setVisibility(View.GONE);
		
		// The layout is shared with CommunityGroupTypeActivity, so this screen hides the type list
		// and shows the by-type list, the reverse of that screen.
		mGroupTypeList = (ListView)findViewById(R.id.Community_groupType_List);
		mGroupTypeList.setVisibility(View.GONE);
		
		mGroupByTypeList = (ListView)findViewById(R.id.Community_groupByType_List);
		mGroupByTypeList.setVisibility(View.VISIBLE);
		mByTypeAdapter = new GroupByTypeAdapter(CommunityGroupByTypeActivity.this);
		mGroupByTypeList.setAdapter(mByTypeAdapter);
	}

	private void InitData() {
		mTopBar_LeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CommunityGroupByTypeActivity.this.finish();
			}
		});
	}
	
	protected void loadGroupListByType(String groupType) {
		showLoading();
		// clear the list before the new results arrive
		final ArrayList<GroupListByTypeModel>dataList = new ArrayList<GroupListByTypeModel>();
		mByTypeAdapter.setDataList(dataList);
		mAsyncHttpClient.post(CommunityGroupByTypeActivity.this,
				NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.getGroupListByType(groupType),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class){

					@Override
					protected void onSuccess(int statusCode,
							ReturnInfo response) {
						if(response == null){
							Log.v("return", "null");
							Toast.makeText(CommunityGroupByTypeActivity.this, "此类别暂无该圈子信息", Toast.LENGTH_SHORT).show();
						}else if (response.flag == 0&&!response.mainData.equals("")&&!response.mainData.equals("[]")) {
							try {
								JSONArray arr = new JSONArray(response.mainData);
								Gson gson = new Gson();
								// Each array element is turned back into a JSON string and parsed
								// by Gson into the model; elements that Gson parses to null are
								// skipped.
								for(int i=0;i<arr.length();i++){
									String mObjString = arr.getJSONObject(i).toString();
									GroupListByTypeModel mEntity = gson.fromJson(mObjString, GroupListByTypeModel.class);
									if (mEntity != null) {
										dataList.add(mEntity);
									}
								}
								
								// The filled list is handed to the adapter again so that it shows
								// the parsed rows.
								mByTypeAdapter.setDataList(dataList);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							Log.v("json-error", response.flag + "------"+ response.errorInfo);
							Toast.makeText(CommunityGroupByTypeActivity.this, "此类别暂无该圈子信息", Toast.LENGTH_SHORT).show();
						}
						// This runs after every branch, including a caught JSONException, so the
						// dialog is dismissed even when parsing fails.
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
			
		});
	}
	
	private void showLoading() {
		mProgressDialog = Utils.showProgressDialog(this);
	}

	/**
	 * Setting the field to null after dismissing makes repeated calls do nothing; mProgressDialog
	 * is inherited from BaseActivity.
	 */
	protected void hideLoading() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
