/*
 * Lists the group types on a screen titled "发现" (Discover) and opens CommunityGroupByTypeActivity
 * for the type the user taps. onCreate binds the shared community layout, hides its by-type list
 * and wires the back button and row taps, then posts a "getGroupType" request. On success, the
 * JSON array in mainData is parsed with Gson into GroupTypeModel objects, which replace the
 * adapter's data. Failures are only logged here, not toasted. A progress dialog covers the request
 * and is dismissed in each callback.
 */
package com.rendatia.expertclient.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.community.GroupTypeAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.community.GroupTypeModel;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CommunityGroupTypeActivity extends BaseActivity {
	private LinearLayout mTopBar_LeftBtn;
	private TextView mTopBarTv;
	private TextView mTopBar_RightBtn;
	private ListView mGroupTypeList, mGroupByTypeList;
	private GroupTypeAdapter mTypeAdapter;
	
	public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	
	public String getFeedbackTitle() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_grouptype_activity);
		// findView must run first, because InitData attaches listeners to views that findView
		// looks up.
		findView();
		InitData();
		loadGroupTypeData();
	}

	private void findView() {
		mTopBarTv = (TextView)findViewById(R.id.community_TopBar_text);
		mTopBarTv.setVisibility(View.VISIBLE);
		mTopBarTv.setText("发现");
		
		mTopBar_LeftBtn = (LinearLayout)findViewById(R.id.community_TopBar_LeftBtn);

		mTopBar_RightBtn = (TextView)findViewById(R.id.community_TopBar_rightBtn);
		mTopBar_RightBtn.setVisibility(View.GONE);
		
		mGroupTypeList = (ListView)findViewById(R.id.Community_groupType_List);
		mTypeAdapter = new GroupTypeAdapter(CommunityGroupTypeActivity.this);
		mGroupTypeList.setAdapter(mTypeAdapter);
		
		// The by-type list stays hidden here; the separate by-type screen shows it instead.
		mGroupByTypeList = (ListView)findViewById(R.id.Community_groupByType_List);
		mGroupByTypeList.setVisibility(View.GONE);
	}

	private void InitData() {
		mTopBar_LeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CommunityGroupTypeActivity.this.finish();
			}
		});
		
		mGroupTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(CommunityGroupTypeActivity.this,CommunityGroupByTypeActivity.class);
				// The tapped position indexes into the adapter's data list, and the type's name is
				// passed on as "GROUPNAME". The receiving screen uses that name as its title and
				// as its request argument.
				intent.putExtra("GROUPNAME", ((GroupTypeModel) mTypeAdapter.getAllDate().get(position)).getName());
				startActivity(intent);
				
			}
		});
	}
	
	private void loadGroupTypeData() {
		showLoading();
		mAsyncHttpClient.post(CommunityGroupTypeActivity.this,
				NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.getGroup("getGroupType"),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class){

					@Override
					protected void onSuccess(int statusCode,
							ReturnInfo response) {
						super.onSuccess(statusCode, response);
						if(response == null){
							Log.v("return", "null");
						}else if (response.flag == 0&&!response.mainData.equals("")) {
							Log.v("json", response.mainData);
							try {
								JSONArray arr = new JSONArray(response.mainData);
								Gson gson = new Gson();
								// A new list is built for each response and replaces the adapter's
								// data as a whole.
								ArrayList<GroupTypeModel> mData = new ArrayList<GroupTypeModel>();
								for(int i=0;i<arr.length();i++){
									String mObjString = arr.getJSONObject(i).toString();
									GroupTypeModel mEntity = gson.fromJson(mObjString, GroupTypeModel.class);
									if(mEntity!=null){
										mData.add(mEntity);
									}
								}
								mTypeAdapter.setAllDate(mData);
								hideLoading();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							Log.v("json-error", response.flag + "------"+ response.errorInfo);
						}
						// On success, hideLoading has already run inside the try, so this second
						// call does nothing. It still matters for the null, error-flag and
						// JSONException paths.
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
	 * The field is set to null after dismissing, so a second call does nothing.
	 */
	protected void hideLoading() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

}
