/*
 * Runs the community screen, which has three tabs: hot topics, new topics and the user's groups.
 * Tab clicks set TOPIC_FLAG, hotOrNew, dayWeekMonth and CurrentPage, then call loadTopicData or
 * loadGetMyGroupData. Each of those posts to the shared AsyncHttpClient and fills its adapter from
 * a JSON array in the reply. When validateUserState() returns false, the load methods send nothing
 * and set isLogin instead. onResume later repeats the load for the current tab once
 * validateUserState() returns true. Pull-to-refresh and load-more page through topics ten at a
 * time.
 */
package com.rendatia.expertclient.activity.community;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.community.HotNewTopicAdapter;
import com.rendatia.expertclient.adapter.community.MyGroupAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.community.GroupListByTypeModel;
import com.rendatia.expertclient.model.community.TopicListModel;
import com.rendatia.expertclient.utils.GlobalParams;
import com.rendatia.expertclient.utils.SharedPreferencesUtils;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.expertclient.view.XPullToRefreshListView;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 社区顶层 社区activity community.main；
 * 
 */

public class CommunityActivity extends BaseActivity implements OnItemClickListener, XPullToRefreshListView.IXListViewListener {

	private TextView mHotTopicTV, mNewTopicTV, mMyGroupTV;// 热门话题,最新话题,我的兴趣组
	private TextView community_top_group_rightBtn; // 群组类型
	private GridView community_myGroup; // 我的兴趣组

	private HotNewTopicAdapter mTopicAdapter; // 话题列表
	public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	/**
	 * Only 0, 1 and 3 are ever assigned. onResume checks for 3 to choose between the group load
	 * and the topic load.
	 */
	private int TOPIC_FLAG = 0; // 0:热门话题 1:最新话题 3:我的兴趣组

	private XPullToRefreshListView topicXList;
	/**
	 * This is a zero-based page index. loadTopicData turns it into a start offset of CurrentPage *
	 * 10, so page 2 asks for items from offset 20.
	 */
	private int CurrentPage = 0;
	/**
	 * This is true when a load was skipped because validateUserState() returned false. onResume
	 * then retries the load and clears the flag. It starts true, so the first onResume also tries
	 * a load unless onCreate has already cleared it.
	 */
	private boolean isLogin = true;


	/**
	 * These are the last sort and period values sent with the topic request. Refresh and load-more
	 * resend them, so they must match the selected tab: "hot"/"month" for hot topics and "new"/""
	 * for new topics.
	 */
	private String hotOrNew = "hot";
	private String dayWeekMonth = "month";

	private MyGroupAdapter mMyGroupAdapter;
	private TopicListModel mListModel;
	private Dialog mProgressDialog;
	private SharedPreferencesUtils sharePre;
	private String userNameString = "";

	private int i=1;
	private int k=1;
	private int j=1;
	
	private TextView community_bar_tab_line, community_bar_tab_line2, community_bar_tab_line3;
	
	private RelativeLayout community_add_myGroup_Layout;
	
	/**
	 * 搜索组
	 */
	private TextView community_top_search_rightBtn; 
	
	private RelativeLayout community_myGroupLayout;
	private ImageView com_hottopic_icon , com_newtopic_icon , com_mygroup_icon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_activity);
		findView();
		initXListView();
		InitData();
		isShowGuide();
		// When validateUserState() returns true here, the screen opens on the groups tab. isLogin
		// is cleared so that onResume takes its first branch and loads the groups. Otherwise
		// nothing is loaded until onResume's second branch finds validateUserState() true.
		if (validateUserState()) {
			isLogin = false;
			topicXList.setVisibility(View.GONE);
			community_myGroupLayout.setVisibility(View.VISIBLE);
			setSelectView(mMyGroupTV, community_bar_tab_line3);
			TOPIC_FLAG = 3;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This branch covers the groups tab when no load is pending, so groups are reloaded on
		// every return to the screen. It requires a non-null user because loadGetMyGroupData reads
		// that user's name.
		if (TOPIC_FLAG == 3 && GlobalParams.getInstance().getUser() != null && !isLogin) { // 登录回来时由下面加载
			loadGetMyGroupData();
		} 
		
		// This branch retries whichever load was skipped earlier. On the topic tabs, paging
		// restarts at page 0 and pull-load is re-enabled, because a short earlier page may have
		// turned it off.
		if(isLogin && validateUserState()){
				if (TOPIC_FLAG == 3) {
					loadGetMyGroupData();
				} else {
					CurrentPage = 0;
					loadTopicData(hotOrNew, dayWeekMonth);
					topicXList.setPullLoadEnable(true);
				}
			isLogin = false;
		}
	}

	/**
	 * 是否显示引导
	 */
	private void isShowGuide(){
        String name = CommunityActivity.class.getSimpleName();
        // If guideCheck passes, the guide dialog is shown over the groups background, and
        // hideGuideCheck is then called with the same class-name key.
        if (SharedPreferencesUtils.guideCheck(CommunityActivity.this, name)) {
            guideDialog.show();
            //将背景设置到dialog前
            setBackground(R.drawable.community_mygroup_bg);
            SharedPreferencesUtils.hideGuideCheck(CommunityActivity.this, name);
        }
	}
	
	private void findView() {
		mHotTopicTV = (TextView) findViewById(R.id.community_bar_hottopic_tv);
		mNewTopicTV = (TextView) findViewById(R.id.community_bar_newtopic_tv);
		mMyGroupTV = (TextView) findViewById(R.id.community_bar_mygroup_tv);
		
		community_bar_tab_line = (TextView) findViewById(R.id.community_bar_tab_line);
		community_bar_tab_line2 = (TextView) findViewById(R.id.community_bar_tab_line2);
		community_bar_tab_line3 = (TextView) findViewById(R.id.community_bar_tab_line3);
		mListModel = new TopicListModel();

		community_top_group_rightBtn = (TextView) findViewById(R.id.community_top_group_rightBtn);

		community_myGroupLayout = (RelativeLayout) findViewById(R.id.community_myGroupLayout);
		// The groups panel starts hidden. onCreate or the groups tab makes it visible, and the
		// topic list is hidden at the same time.
		community_myGroupLayout.setVisibility(View.GONE);
		
		community_myGroup = (GridView) findViewById(R.id.community_myGroup);
		
		// A transparent selector removes the grid's default highlight on touched cells.
		community_myGroup.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		community_add_myGroup_Layout = (RelativeLayout) findViewById(R.id.community_add_myGroup_Layout);
		mMyGroupAdapter = new MyGroupAdapter(this);
		community_myGroup.setAdapter(mMyGroupAdapter);
		
		community_top_search_rightBtn = (TextView) findViewById(R.id.community_top_search_rightBtn);
		
		com_hottopic_icon = (ImageView) findViewById(R.id.com_hottopic_icon);
		com_newtopic_icon = (ImageView) findViewById(R.id.com_newtopic_icon);
		com_mygroup_icon = (ImageView) findViewById(R.id.com_mygroup_icon);
		
	}

	private void initXListView() {
		topicXList = (XPullToRefreshListView) findViewById(R.id.Refresh_topic_XListView);
		topicXList.setVisibility(View.VISIBLE);
		mTopicAdapter = new HotNewTopicAdapter(this);
		topicXList.setAdapter(mTopicAdapter);
		// This activity is both the refresh/load-more listener and the item click listener. Those
		// calls arrive at onRefresh, onLoadMore and onItemClick.
		topicXList.setXListViewListener(this);
		topicXList.setOnItemClickListener(this);
	}

	/**
	 * 初始化事件
	 */
	private void InitData() {
		
		mHotTopicTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				topicXList.setVisibility(View.VISIBLE);
				community_myGroupLayout.setVisibility(View.GONE);
				TOPIC_FLAG = 0;
				// Switching tabs restarts paging from zero. A fresh adapter is installed, so the
				// previous tab's topics are gone before the new response arrives. Pull-load is
				// re-enabled because the last page of the previous tab may have disabled it.
				CurrentPage = 0;
				topicXList.setPullLoadEnable(true);
				mTopicAdapter = new HotNewTopicAdapter(CommunityActivity.this);
				topicXList.setAdapter(mTopicAdapter);
				setSelectView(mHotTopicTV, community_bar_tab_line);
				hotOrNew = "hot";
				dayWeekMonth = "month";
				loadTopicData(hotOrNew,dayWeekMonth);
				
				com_hottopic_icon.setBackgroundResource(R.drawable.community_hottopic_icon);
				com_mygroup_icon.setBackgroundResource(R.drawable.community_mygroup_icon_gone);
				com_newtopic_icon.setBackgroundResource(R.drawable.community_newtopic_icon_gone);
				
			}
		});

		mNewTopicTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				topicXList.setVisibility(View.VISIBLE);
				community_myGroupLayout.setVisibility(View.GONE);
				TOPIC_FLAG = 1;
				CurrentPage = 0;
				topicXList.setPullLoadEnable(true);
				mTopicAdapter = new HotNewTopicAdapter(CommunityActivity.this);
				topicXList.setAdapter(mTopicAdapter);
				setSelectView(mNewTopicTV, community_bar_tab_line2);
				hotOrNew = "new";
				dayWeekMonth = "";
				loadTopicData(hotOrNew,dayWeekMonth);
				
				com_newtopic_icon.setBackgroundResource(R.drawable.community_newtopic_icon);
				com_hottopic_icon.setBackgroundResource(R.drawable.community_hottopic_icon_gone);
				com_mygroup_icon.setBackgroundResource(R.drawable.community_mygroup_icon_gone);
			}
		});

		// The groups tab leaves CurrentPage and the topic sort values alone, so switching back to
		// a topic tab resets them itself.
		mMyGroupTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				topicXList.setVisibility(View.GONE);
				community_myGroupLayout.setVisibility(View.VISIBLE);
				setSelectView(mMyGroupTV, community_bar_tab_line3);
				TOPIC_FLAG = 3;
				loadGetMyGroupData();
				com_mygroup_icon.setBackgroundResource(R.drawable.community_mygroup_icon);
				com_newtopic_icon.setBackgroundResource(R.drawable.community_newtopic_icon_gone);
				com_hottopic_icon.setBackgroundResource(R.drawable.community_hottopic_icon_gone);
			}
		});

		community_top_group_rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final Intent intent = new Intent();
				intent.setClass(CommunityActivity.this, CommunityGroupTypeActivity.class);
				startActivity(intent);
			}
		});	
		
		community_add_myGroup_Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The saved tag list is overwritten with an empty string before the group-creation
				// screen opens.
				SharedPreferencesUtils.saveTagList(CommunityActivity.this, "");
				Intent mIntent = new Intent(CommunityActivity.this, CommunityCreateGroupActivity.class);
				startActivity(mIntent);
			}
		});	
		
		community_myGroup.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				
				Intent mIntent = new Intent(CommunityActivity.this, CommunityTopicListActivity.class);
				// The group id is turned into a string by concatenation, and the group name is
				// read from the same adapter row at the clicked position.
				mIntent.putExtra("GROUPID", ""+((GroupListByTypeModel) mMyGroupAdapter.getDataList().get(position)).getGroupId());
				mIntent.putExtra("GROUPNAME", ((GroupListByTypeModel) mMyGroupAdapter.getDataList().get(position)).getGroupName());
				mIntent.putExtra("FLAGING", "createTopic");
				startActivity(mIntent);
			}
		});
		
		community_top_search_rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final Intent intent = new Intent();
				intent.setClass(CommunityActivity.this, CommunitySearchGroupActivity.class);
				startActivity(intent);
			}
		});			

	}


	/**
	 * All three tab labels and underline bars are cleared first, then the given pair is
	 * highlighted, so exactly one tab looks selected after each call.
	 */
	protected void setSelectView(TextView mText,TextView mline){
		setUnSelectColor(mHotTopicTV);
		setUnSelectColor(mNewTopicTV);
		setUnSelectColor(mMyGroupTV);

		setUnSelectbgColor(community_bar_tab_line);
		setUnSelectbgColor(community_bar_tab_line2);
		setUnSelectbgColor(community_bar_tab_line3);
		
		setSelectColor(mText);
		setSelectbgColor(mline);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			Intent mIntent = new Intent(this,CommunityTopicDetailActivity.class);
			// 列表带下拉头，位置减一
			mIntent.putExtra("TOPICLISTMODEL", (Serializable) mTopicAdapter.getAllDate().get(position-1));
			mIntent.putExtra("TOPICLIST", "other");
			startActivity(mIntent);
	}

	/**
	 * 加载 话题 数据
	 * 
	 */
	protected void loadTopicData(String hotOrNew, String dayWeekMonth) {
		// Nothing is sent here. isLogin records the skipped load so that onResume can repeat it.
		if (!validateUserState()) {
			isLogin = true;
		} else {
			showLoading();
			int startIndex = CurrentPage * 10;// 开始标签
			mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
					RequestParamsHelper.getTopicList(10, startIndex, "",
							"", hotOrNew, dayWeekMonth), NetLayerConfigParams.CONTENT_TYPE,
					new BaseHttpResponseHandler(ReturnInfo.class) {
						@Override
						protected void onSuccess(int statusCode, ReturnInfo response) {
							super.onSuccess(statusCode, response);
							if (response.flag == 0 && !response.mainData.equals("")) {
								Log.v("json", response.mainData);
								try {
									
									JSONArray arr = new JSONArray(response.mainData);
									// An empty array ends the call without touching the adapter,
									// so the current rows and the pull-load state stay as they
									// were.
									if(arr.length() < 1){
										hideLoading();
										return;
									}
									
									Gson gson = new Gson();
									ArrayList<TopicListModel> mData = new ArrayList<TopicListModel>();
									
									// 第一个元素不是话题，从下标1开始
									for (int i = 1; i < arr.length(); i++) {
										String mObjString = arr.getJSONObject(i).toString();
										TopicListModel mEntity = gson.fromJson(mObjString, TopicListModel.class);
										if (mEntity != null)
											mData.add(mEntity);
									}
									// Page 0 replaces the list and later pages append to it. A
									// reply with at least one array element always reaches this
									// point, even if every element after the first fails to parse.
									if (CurrentPage == 0)
										mTopicAdapter.setAllDate(mData);
									else
										mTopicAdapter.addAllDate(mData);
									// Fewer than ten topics is taken as the last page. For
									// example, an array of 8 elements yields 7 topics and turns
									// off load-more. An array of 11 elements yields 10 topics and
									// keeps load-more on.
									if (mData.size() < 10){
										topicXList.setPullLoadEnable(false);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Log.v("json-error", response.flag + "------" + response.errorInfo);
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

	}

	/**
	 * 获取我加入的群组列表
	 */
	protected void loadGetMyGroupData() {
		if (!validateUserState()) {
			// This is the same deferral as in loadTopicData. Setting TOPIC_FLAG to 3 makes
			// onResume retry the group load rather than a topic load.
			TOPIC_FLAG = 3;
			isLogin = true;
		} else {
			userNameString = GlobalParams.getInstance().getUser().getName();
			showLoading();
			mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
					RequestParamsHelper.getGroup("getMyGroup"), NetLayerConfigParams.CONTENT_TYPE,
					new BaseHttpResponseHandler(ReturnInfo.class) {

						@Override
						protected void onSuccess(int statusCode, ReturnInfo response) {
							super.onSuccess(statusCode, response);
							if (response.flag == 0 && !response.mainData.equals("")) {
								try {
									
									JSONArray arr = new JSONArray(response.mainData);
									Gson gson = new Gson();
									ArrayList<GroupListByTypeModel> mData = new ArrayList<GroupListByTypeModel>();
									// The loop walks the array from last to first, so the grid
									// shows groups in the reverse of the server's order.
									for (int i = arr.length()-1; i >=0 ; i--) {
										String mObjString = arr.getJSONObject(i).toString();
										GroupListByTypeModel mEntity = gson.fromJson(mObjString,
												GroupListByTypeModel.class);
										if (mEntity != null)
											mData.add(mEntity);
									}
									// The whole list is replaced each time, because group loads
									// have no paging.
									mMyGroupAdapter.setDataList(mData);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Log.v("json-error", response.flag + "------" + response.errorInfo);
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
	}

	/**
	 * 显示进度框
	 */
	private void showLoading() {
		// Each call keeps only the newest dialog reference, and hideLoading dismisses that one.
		mProgressDialog = Utils.showProgressDialog(CommunityActivity.this);
	}

	/**
	 * 隐藏进度框
	 */
	protected void hideLoading() {
		// The field is nulled after dismissing, so extra calls from the response callbacks do
		// nothing.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 刷新接口方法
	 * 
	 */
	@Override
	public void onRefresh() {
		// A refresh repeats a tab switch: paging restarts at zero, load-more is re-enabled and a
		// fresh adapter replaces the old one. Then the current sort values are reloaded.
		CurrentPage = 0;
		topicXList.setPullLoadEnable(true);
		mTopicAdapter = new HotNewTopicAdapter(this);
		topicXList.setAdapter(mTopicAdapter);
		loadTopicData(hotOrNew, dayWeekMonth);
		// The request is asynchronous, so onLoad runs as soon as it is queued. The refresh header
		// stops before the data arrives.
		onLoad();
	}

	/**
	 * Both the refresh and load-more indicators are stopped, whichever one started, and the
	 * header's last-refresh time is set to the current local time.
	 */
	private void onLoad() {
		topicXList.stopRefresh();
		topicXList.stopLoadMore();
		topicXList.setRefreshTime("" + new Date().toLocaleString());
	}

	/**
	 * 加载更多
	 * 
	 */
	@Override
	public void onLoadMore() {
		// The page advances before the request, so the offset sent is the new page times ten. From
		// page 0 the next request starts at 10.
		CurrentPage++;
		loadTopicData(hotOrNew, dayWeekMonth);
		onLoad();
	}



}
