/*
 * Shows the current user's groups in a grid and lets the user create a new group or open one. The
 * group fetch starts in onCreate, and its parsed result goes into the adapter created in
 * onCreateView. A grid tap reads the adapter's list by position to pass the group id and name to
 * the topic list screen. A progress dialog shown when the fetch starts is dismissed by each
 * response callback.
 */
package com.rendatia.expertclient.fragments.community;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.rendatia.expertclient.activity.community.CommunityCreateGroupActivity;
import com.rendatia.expertclient.activity.community.CommunityTopicListActivity;
import com.rendatia.expertclient.adapter.community.MyGroupAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.fragments.BaseFragment;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.community.GroupListByTypeModel;
import com.rendatia.expertclient.utils.SharedPreferencesUtils;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CommounityMyGroupFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	
	private GridView mygroupGV;
	private MyGroupAdapter mMyGroupAdapter;
	private RelativeLayout addmyGroup;
	private int page;
    private  String title;
	private static final String BUNDLE_PAGE = "bundle_page";
	private static final String BUNDLE_PAGE_TITLE = "bundle_page_title";
	private SharedPreferencesUtils sharePre;
	
	/**
	 * Factory that stores page and title in the argument bundle, so they survive the system
	 * recreating the fragment.
	 */
	public static CommounityMyGroupFragment newInstance(int page, String title) {
		CommounityMyGroupFragment fragment = new CommounityMyGroupFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(BUNDLE_PAGE, page);
		bundle.putString(BUNDLE_PAGE_TITLE, title);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = getArguments().getInt(BUNDLE_PAGE);
		title = getArguments().getString(BUNDLE_PAGE_TITLE);
		// The fetch is issued here, once per fragment creation, rather than each time the view is
		// rebuilt.
		loadGetMyGroupData();
		Log.v("oncreate", "1");
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.community_mygrouplist_fragment, container, false);
		mygroupGV = (GridView) view.findViewById(R.id.community_myGroup_gridview);
		addmyGroup = (RelativeLayout) view.findViewById(R.id.community_addmyGroup_Fragment);
		mMyGroupAdapter = new MyGroupAdapter(getActivity());
		mygroupGV.setAdapter(mMyGroupAdapter);
		initData();
		return view;
	}
	private void initData() {
		addmyGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Stores an empty tag list before opening the create screen.
				SharedPreferencesUtils.saveTagList(getActivity(), "");
				Intent intent = new Intent(getActivity(), CommunityCreateGroupActivity.class);
				startActivity(intent);
			}
		});
		// This anonymous listener handles grid taps, not the class's own empty onItemClick;
		// position indexes the adapter's list directly.
		mygroupGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(getActivity(), CommunityTopicListActivity.class);
				// The numeric group id is turned into a string by concatenating it with an empty
				// string.
				intent.putExtra("GROUPID", mMyGroupAdapter.getDataList().get(position).getGroupId()+"");
				intent.putExtra("GROUPNAME", mMyGroupAdapter.getDataList().get(position).getGroupName());
				intent.putExtra("FLAGING", "createTopic");
				startActivity(intent);
			}
		});
	}
	/**
	 * Required by the implemented interface; the grid is given the listener from initData instead,
	 * so this method is never attached to it.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	protected void loadGetMyGroupData(){
		showLoading();
		mAsyncHttpClient.post(getActivity(), NetLayerConfigParams.BASE_URL, null, RequestParamsHelper.getGroup("getMyGroup"), NetLayerConfigParams.CONTENT_TYPE, new BaseHttpResponseHandler(ReturnInfo.class){
			@Override
			protected void onSuccess(int statusCode, ReturnInfo response) {
				super.onSuccess(statusCode, response);
				// Parsing happens only when flag is 0 and mainData is non-empty; otherwise flag
				// and errorInfo are logged and the grid keeps its current list.
				if (response.flag==0 && !response.mainData.equals("")) {
					try {
						JSONArray arr = new JSONArray(response.mainData);
						Gson gson = new Gson();
						ArrayList<GroupListByTypeModel> mData = new ArrayList<GroupListByTypeModel>();
						// Each array element is turned back into text and parsed on its own by
						// Gson; null results are dropped.
						for (int i = 0; i < arr.length(); i++) {
							String mObjString = arr.getJSONObject(i).toString();
							GroupListByTypeModel mEntity = gson.fromJson(
									mObjString,  GroupListByTypeModel.class);
							if (mEntity != null) {
								mData.add(mEntity);
							}
						}
						mMyGroupAdapter.setDataList(mData);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					Log.v("json-error", response.flag+"------"+response.errorInfo);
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
		});
	}
	private void showLoading(){
		mProgressDialog = Utils.showProgressDialog(getActivity());
	}
	/**
	 * The null check and reset let this be called more than once without error.
	 */
	protected void hideLoading(){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
