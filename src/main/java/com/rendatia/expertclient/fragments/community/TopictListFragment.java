/*
 * Lists community topics in pages of ten in a pull-to-refresh list: hot topics for the month when
 * the page argument is 0, new topics otherwise. onCreate picks the mode and fetches the first
 * page. Pull-down resets the page counter and the adapter and fetches again, while pull-up
 * advances the counter and fetches the next page. The success callback replaces the adapter data
 * for page 0, appends it for later pages, and turns off load-more when a page comes back short.
 * Tapping a row passes its model to the detail screen.
 */
package com.rendatia.expertclient.fragments.community;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.rendatia.expertclient.activity.community.CommunityTopicDetailActivity;
import com.rendatia.expertclient.adapter.community.HotNewTopicAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.fragments.BaseFragment;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.community.TopicListModel;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.expertclient.view.XPullToRefreshListView;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class TopictListFragment extends BaseFragment implements XPullToRefreshListView.IXListViewListener, AdapterView.OnItemClickListener{

	private XPullToRefreshListView topicXList;
	private int page;
    private  String title;
	private static final String BUNDLE_PAGE = "bundle_page";
	private static final String BUNDLE_PAGE_TITLE = "bundle_page_title";
	private HotNewTopicAdapter mTopicAdapter;
	/**
	 * Mode strings sent with every request; set once in onCreate and reused by refresh and
	 * load-more.
	 */
	private String hotOrNew = "hot";
	private String dayWeekMonth ="month";
	private int TOPIC_FLAG = 0;
	/**
	 * Zero-based page number; the request's start index is this times 10.
	 */
	private int CurrentPage = 0;
	public static TopictListFragment newInstance(int page, String title) {
		TopictListFragment fragment = new TopictListFragment();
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
		// Page 0 asks for the month's hot topics; any other page asks for new topics with an empty
		// time range.
		if(page == 0){
			hotOrNew = "hot";                                                                    
			dayWeekMonth = "month";
		}else{
			hotOrNew = "new";
			dayWeekMonth = "";
		}
		loadTopicData(hotOrNew,dayWeekMonth);
		Log.v("oncreate", "1");
	}

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.community_topiclist_fragment, container, false);
		topicXList = (XPullToRefreshListView) view.findViewById(R.id.topic_fragment_XListView);
		topicXList.setVisibility(View.VISIBLE);
		mTopicAdapter = new HotNewTopicAdapter(getActivity());
		topicXList.setAdapter(mTopicAdapter);
		topicXList.setXListViewListener(this);
		topicXList.setOnItemClickListener(this);
		Log.v("oncreate", "2");
		
		return view;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent intent = new Intent(getActivity(), CommunityTopicDetailActivity.class);
		// The clicked position is one more than the adapter index, so position 1 opens item 0.
		intent.putExtra("TOPICLISTMODEL", (Serializable)mTopicAdapter.getAllDate().get(position-1));
		intent.putExtra("TOPICLIST","other");
		startActivity(intent);
	}
	@Override
	public void onRefresh() {
		// Refresh starts over with page 0, re-enables pull-up, and sets a fresh adapter, so old
		// rows disappear before the response arrives.
		CurrentPage = 0;
		topicXList.setPullLoadEnable(true);
		mTopicAdapter = new HotNewTopicAdapter(getActivity());
		topicXList.setAdapter(mTopicAdapter);
		loadTopicData(hotOrNew,dayWeekMonth);
		// Stops both list indicators at once without waiting for the request; the progress dialog
		// covers the wait.
		onLoad();
	}

	private void onLoad() {
		topicXList.stopRefresh();
		topicXList.stopLoadMore();
		topicXList.setRefreshTime(""+new Date().toLocaleString());
	}
	@Override
	public void onLoadMore() {
		// The counter advances before the request, so the response's CurrentPage == 0 check sees
		// the page that was just asked for.
		CurrentPage++;
		loadTopicData(hotOrNew,dayWeekMonth);
		onLoad();
	}
	protected void loadTopicData(String hotOrNew,String dayWeekMonth){
		showLoading();
		// Example: CurrentPage 2 gives startIndex 20, asking for ten items from index 20.
		int startIndex = CurrentPage * 10;
		mAsyncHttpClient.post(getActivity(), NetLayerConfigParams.BASE_URL, null, RequestParamsHelper.getTopicList(10,startIndex,"","",hotOrNew,dayWeekMonth), NetLayerConfigParams.CONTENT_TYPE, new BaseHttpResponseHandler(ReturnInfo.class){
			@Override
			protected void onSuccess(int statusCode, ReturnInfo response) {
				super.onSuccess(statusCode, response);
				if (response.flag==0 && !response.mainData.equals("")) {
					Log.v("json", response.mainData);
					try {
						JSONArray arr = new JSONArray(response.mainData);
						// An empty array returns early after hiding the dialog, leaving the list
						// and the load-more state as they were.
						if(arr.length()<1){
							hideLoading();
							return;
						}
						Gson gson = new Gson();
						ArrayList<TopicListModel> mData = new ArrayList<TopicListModel>();
						// The loop starts at index 1, so the array's first element is not added to
						// mData.
						for (int i = 1; i < arr.length(); i++) {
							String mObjString = arr.getJSONObject(i).toString();
							TopicListModel mEntity = gson.fromJson(
									mObjString,  TopicListModel.class);
							if (mEntity != null) {
								mData.add(mEntity);
							}
						}
					// Page 0 replaces the adapter's data; later pages append to it.
					if(CurrentPage == 0){
					  mTopicAdapter.setAllDate(mData);
					}else{
					  mTopicAdapter.addAllDate(mData);
					}
					// Fewer than 10 parsed entries disables pull-up; only onRefresh turns it back
					// on.
					if(mData.size() < 10){
						topicXList.setPullLoadEnable(false);
					}
					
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
