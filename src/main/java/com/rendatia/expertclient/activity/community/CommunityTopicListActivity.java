/*
 * Shows a paged list of topics for one community group, with a "new" tab and a "hot" tab filtered
 * by day, week or month, and a top-bar button that either opens the topic composer or joins and
 * leaves the group. onCreate reads the group extras, binds the views, wires the clicks and, in
 * join mode, asks the server whether the user already belongs to the group. Every tab change,
 * pull-to-refresh, load-more and onResume goes through loadTopicData, which posts the current
 * query and fills the shared adapter. The fields CurrentPage, hotOrNewStr, dayWeekMonthStr and
 * resume carry the query state between those callbacks.
 */
package com.rendatia.expertclient.activity.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.community.HotNewTopicAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.community.GroupListByTypeModel;
import com.rendatia.expertclient.model.community.TopicListModel;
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

public class CommunityTopicListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		XPullToRefreshListView.IXListViewListener {

	private LinearLayout mTopBar_LeftBtn;
	private TextView mTopBar_RightBtn;

	/**
	 * One client serves every request here: topic pages, the membership lookup, and join and
	 * leave.
	 */
	public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	private TextView topiclist_bar_hot_tv;
	private TextView topiclist_bar_new_tv;
	private RelativeLayout topiclist_bar_hot_Layout;
	private TextView topiclist_bar_hot_day;
	private TextView topiclist_bar_hot_week;
	private TextView topiclist_bar_hot_month;
	private TextView topiclist_bar_tab_newline;
	private TextView topiclist_bar_tab_hotline;
	private TextView touming_Layout;

	private TextView mTopBarTv;

	private int TOPIC_FLAG = 0;
	
	private XPullToRefreshListView topicXListView;
	private HotNewTopicAdapter mTopicAdapter;
	/**
	 * Zero-based page index; loadTopicData turns it into a start offset of CurrentPage * 10.
	 */
	private int CurrentPage = 0;
	private String groupId = "";
	private String groupName = "";
	/**
	 * When it equals "joingroup", the right top-bar button toggles group membership instead of
	 * opening the topic composer.
	 */
	private String flag = "";
	/**
	 * "add" means the next press joins the group directly; "del" means it first asks for
	 * confirmation and then leaves.
	 */
	private String flagDel = "add";
	/**
	 * Period filter sent with hot queries ("day", "week" or "month"); it is empty for new queries.
	 */
	private String dayWeekMonthStr = "";
	private String hotOrNewStr = "new";
	/**
	 * When true, onResume reloads page 0. It becomes false when a load returns no topics, and true
	 * again before the composer opens.
	 */
	private boolean resume = true;
	/**
	 * Set to "yes" by loadGetMyGroupData when the group appears among the user's groups, and never
	 * reset afterwards.
	 */
	private String isAdd="no";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_topiclist_activity);
		// When extras exist, all three keys are expected, because getString gives null for a
		// missing key and the later equals calls on flag and groupName dereference these fields.
		if (this.getIntent().getExtras() != null) {
			groupId = this.getIntent().getExtras().getString("GROUPID");
			groupName = this.getIntent().getExtras().getString("GROUPNAME");
			flag = this.getIntent().getExtras().getString("FLAGING");
		}

		// findView must run before InitData, because InitData attaches listeners to the views that
		// findView looks up.
		findView();
		InitData();
		// Only in join mode is membership fetched, so that the right button can be set to its join
		// or leave state.
		if(flag.equals("joingroup")){
			loadGetMyGroupData();
		}
		initXListView();
		setSelectView(topiclist_bar_new_tv, topiclist_bar_tab_newline);
	}

	private void initXListView() {
		topicXListView = (XPullToRefreshListView) findViewById(R.id.topicXListView);
		// Paging starts enabled; loadTopicData turns it off once a page holds fewer than 10
		// topics.
		topicXListView.setPullLoadEnable(true);
		mTopicAdapter = new HotNewTopicAdapter(this);
		topicXListView.setAdapter(mTopicAdapter);
		topicXListView.setXListViewListener(this);
		topicXListView.setOnItemClickListener(this);
	}

	public String getFeedbackTitle() {
		return null;
	}

	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so that first call loads the first page of new topics.
		if(resume){
			CurrentPage = 0; // 从第一页重新加载
			topicXListView.setPullLoadEnable(true);
			loadTopicData(hotOrNewStr, dayWeekMonthStr);
		}
		
	}

	private void findView() {
		mTopBarTv = (TextView) findViewById(R.id.community_TopBar_text);
		mTopBarTv.setVisibility(View.VISIBLE);
		if (groupName.equals("")) {
			mTopBarTv.setText("话题");
		} else {
			mTopBarTv.setText(groupName);
		}
		this.mTopBar_LeftBtn = (LinearLayout) this
				.findViewById(R.id.community_TopBar_LeftBtn);
		this.mTopBar_RightBtn = (TextView) this
				.findViewById(R.id.community_TopBar_rightBtn);
		// In join mode the button's look is left alone here, because loadGetMyGroupData sets it
		// once the membership reply arrives.
		if (!flag.equals("joingroup")) {
			this.mTopBar_RightBtn
					.setBackgroundResource(R.drawable.community_top_created_btn);
			this.mTopBar_RightBtn.setText("发帖");
		}

		topiclist_bar_new_tv = (TextView) this
				.findViewById(R.id.topiclist_bar_new_tv);
		topiclist_bar_new_tv.setOnClickListener(this);

		topiclist_bar_hot_tv = (TextView) this
				.findViewById(R.id.topiclist_bar_hot_tv);
		topiclist_bar_hot_tv.setOnClickListener(this);

		topiclist_bar_hot_Layout = (RelativeLayout) this
				.findViewById(R.id.topiclist_bar_hot_Layout);

		topiclist_bar_hot_day = (TextView) this
				.findViewById(R.id.topiclist_bar_hot_day);
		topiclist_bar_hot_day.setOnClickListener(this);

		topiclist_bar_hot_week = (TextView) this
				.findViewById(R.id.topiclist_bar_hot_week);
		topiclist_bar_hot_week.setOnClickListener(this);

		topiclist_bar_hot_month = (TextView) this
				.findViewById(R.id.topiclist_bar_hot_month);
		topiclist_bar_hot_month.setOnClickListener(this);

		// The day/week/month chooser starts hidden and opens only from the hot tab.
		this.topiclist_bar_hot_Layout.setVisibility(View.GONE);

		topiclist_bar_tab_newline = (TextView) this
				.findViewById(R.id.topiclist_bar_tab_newline);
		topiclist_bar_tab_hotline = (TextView) this
				.findViewById(R.id.topiclist_bar_tab_hotline);
		touming_Layout = (TextView) this.findViewById(R.id.touming_Layout);
	}

	/**
	 * Clears both tab texts and both underlines, then highlights the given pair, so exactly one
	 * tab looks active.
	 */
	protected void setSelectView(TextView mText, TextView mline) {
		setUnSelectColor(topiclist_bar_new_tv);
		setUnSelectColor(topiclist_bar_hot_tv);
		setUnSelectbgColor(topiclist_bar_tab_newline);
		setUnSelectbgColor(topiclist_bar_tab_hotline);
		setSelectColor(mText);
		setSelectbgColor(mline);
	}

	private void InitData() {
		mTopBar_LeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommunityTopicListActivity.this.finish();
			}
		});
		mTopBar_RightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (flag.equals("joingroup")) {
					// flagDel reflects the last known membership, taken from loadGetMyGroupData or
					// from a successful join or leave.
					if (flagDel.equals("del")) {
						AlertDialog.Builder mBuilder = new AlertDialog.Builder(
								CommunityTopicListActivity.this);
						mBuilder.setTitle("提示");
						mBuilder.setMessage("是否退出该圈子！");
						mBuilder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										loaddroupOutGroup(groupId);
									}
								});
						mBuilder.setNegativeButton("取消", null);
						mBuilder.create().show();
					} else {
						loadjoinInGroup(groupId);
					}
				} else {
					Intent intent = new Intent(
							CommunityTopicListActivity.this,
							CommunityCreateTopicActivity.class);
					intent.putExtra("GROUPID", groupId);
					resume = true; // 回来时显示新话题
					startActivity(intent);
				}
			}
		});
		// Tapping this overlay closes the period chooser without changing the query.
		touming_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				topiclist_bar_hot_Layout.setVisibility(View.GONE);

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switching to new resets paging and installs a fresh adapter. Page 0 then replaces the
		// rows, and no rows from the previous tab stay visible while it loads.
		case R.id.topiclist_bar_new_tv:
			topiclist_bar_hot_Layout.setVisibility(View.GONE);
			setSelectView(topiclist_bar_new_tv, topiclist_bar_tab_newline);
			TOPIC_FLAG = 1;
			CurrentPage = 0;
			topicXListView.setPullLoadEnable(true);
			mTopicAdapter = new HotNewTopicAdapter(this);
			topicXListView.setAdapter(mTopicAdapter);
			setSelectView(topiclist_bar_new_tv);
			hotOrNewStr = "new";
			dayWeekMonthStr = "";
			loadTopicData(hotOrNewStr, dayWeekMonthStr);
			break;

		// The hot tab only opens the period chooser. The list keeps its current rows until a
		// period is picked through setSelectHot.
		case R.id.topiclist_bar_hot_tv:
			setSelectView(topiclist_bar_hot_tv, topiclist_bar_tab_hotline);
			topiclist_bar_hot_Layout.setVisibility(View.VISIBLE);
			setSelectView(topiclist_bar_hot_tv);
			break;
		case R.id.topiclist_bar_hot_day:
			setSelectHot("day");
			break;

		case R.id.topiclist_bar_hot_week:
			setSelectHot("week");
			break;

		case R.id.topiclist_bar_hot_month:
			setSelectHot("month");
			break;
		}
	}

	/**
	 * Starts a hot query for the chosen period from page 0 on a fresh adapter and closes the
	 * chooser. For example, "week" sends hotOrNew "hot" with period "week" at start index 0.
	 */
	private void setSelectHot(String dayWeekMonth) {
		TOPIC_FLAG = 0;
		CurrentPage = 0;
		topicXListView.setPullLoadEnable(true);
		mTopicAdapter = new HotNewTopicAdapter(this);
		topicXListView.setAdapter(mTopicAdapter);
		topiclist_bar_hot_Layout.setVisibility(View.GONE);
		hotOrNewStr = "hot";
		dayWeekMonthStr = dayWeekMonth;
		loadTopicData(hotOrNewStr, dayWeekMonthStr);
	}

	/**
	 * Recolours only the tab texts. The underlines are left as the two-argument overload set them.
	 */
	protected void setSelectView(TextView mText) {
		setUnSelectColor(topiclist_bar_hot_tv);
		setUnSelectColor(topiclist_bar_new_tv);
		setSelectColor(mText);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent intent = new Intent(CommunityTopicListActivity.this,
				CommunityTopicDetailActivity.class);
		// The clicked position is one ahead of the adapter data, so position 1 opens item 0. The
		// chosen model is passed whole as a Serializable extra.
		intent.putExtra("TOPICLISTMODEL", (Serializable) mTopicAdapter
				.getAllDate().get(position - 1));
		intent.putExtra("TOPICLIST", "topictlist");
		startActivity(intent);
	}

	/**
	 * Posts a request for 10 topics from the current page offset. On reply it parses the array,
	 * then replaces or appends the adapter rows depending on whether this was page 0. Every reply
	 * path and every error callback dismisses the loading dialog.
	 */
	protected void loadTopicData(String hotOrNew, String dayWeekMonth) {
		showLoading();
		// For example, CurrentPage 2 asks for topics 20 to 29.
		int startIndex = CurrentPage * 10;
		mAsyncHttpClient.post(CommunityTopicListActivity.this,
				NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.getTopicList(10, startIndex, groupId, "",
						hotOrNew, dayWeekMonth),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						// Only a zero flag with non-empty mainData is parsed; anything else is
						// just logged.
						if ((response.flag == 0)
								&& !response.mainData.equals("")) {
							Log.v("json", response.mainData);

							try {
								JSONArray arr = new JSONArray(response.mainData);
								// An empty array leaves the adapter untouched and stops onResume
								// from reloading.
								if (arr.length() < 1) {
									hideLoading();
									resume = false;
								} else {
									// Element 0 holds only the total "count"; the topics follow
									// from index 1.
									int count = arr.getJSONObject(0).getInt(
											"count");

									Gson gson = new Gson();
									ArrayList<TopicListModel> mData = new ArrayList<TopicListModel>();
									// Each remaining element is re-serialized and mapped by Gson.
									// Null results are skipped, so mData can hold fewer items than
									// arr.length() - 1.
									for (int i = 1; i < arr.length(); i++) {
										String mObjString = arr.getJSONObject(i)
												.toString();
										TopicListModel mEntity = gson
												.fromJson(
														mObjString,
														TopicListModel.class);
										if (mEntity != null) {
											mData.add(mEntity);
										}
									}
									// Page 0 replaces the adapter contents, and later pages are
									// appended.
									if (CurrentPage == 0) {
										mTopicAdapter.setAllDate(mData);
									} else {
										mTopicAdapter.addAllDate(mData);
									}
									Log.v("size=", mData.size() + "   CurrentPage---"
											+ CurrentPage + "    startIndex--"
											+ startIndex);
									// A short page means the end is reached, so pull-to-load is
									// disabled. For example, 7 topics on page 0 turn paging off.
									if (mData.size() < 10) {
										topicXListView.setPullLoadEnable(false);
									}
									// A total of zero also blocks reloads on resume and tells the
									// user there are no topics.
									if (count == 0) {
										resume = false;
										hideLoading();
										Toast.makeText(
												CommunityTopicListActivity.this,
												"暂无最新话题", Toast.LENGTH_SHORT)
												.show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Log.v("json-error",
									response.flag + "------"
											+ response.errorInfo);
						}

						// hideLoading may already have run above; it clears mProgressDialog, so a
						// second call does nothing.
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

	/**
	 * Asks the server to add the user to the group. A zero flag switches the button to its leave
	 * state, and any other flag shows the server's errorInfo.
	 */
	protected void loadjoinInGroup(String groupId) {
		showLoading();
		mAsyncHttpClient.post(CommunityTopicListActivity.this,
				NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.joinInGroup(groupId),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						if (response == null) {
							Log.v("return", "null");
						} else {
							if (response.flag == 0) {
								Log.v("json-error", response.flag + "------"
										+ response.errorInfo);
								Toast.makeText(CommunityTopicListActivity.this,
										"成功加入该圈子", Toast.LENGTH_LONG).show();
								mTopBar_RightBtn
										.setBackgroundResource(R.drawable.community_top_delete_btn);
								mTopBar_RightBtn.setText("退出");
								flagDel = "del";
							} else {
								Toast.makeText(CommunityTopicListActivity.this,
										response.errorInfo + "", Toast.LENGTH_LONG)
										.show();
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
				});
	}

	/**
	 * Stores the dialog in mProgressDialog so that hideLoading can find and dismiss it.
	 */
	private void showLoading() {
		mProgressDialog = Utils.showProgressDialog(this);
	}

	protected void hideLoading() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void onRefresh() {
		// Starts over from page 0 with an empty adapter under the current tab and period.
		CurrentPage = 0;
		topicXListView.setPullLoadEnable(true);
		mTopicAdapter = new HotNewTopicAdapter(this);
		topicXListView.setAdapter(mTopicAdapter);
		loadTopicData(hotOrNewStr, dayWeekMonthStr);
		// The refresh and load-more indicators stop right after the request is posted, without
		// waiting for the reply; the loading dialog covers the wait.
		onLoad();
	}

	private void onLoad() {
		topicXListView.stopRefresh();
		topicXListView.stopLoadMore();
		// Shows the current local time as the last refresh time.
		topicXListView.setRefreshTime("" + new Date().toLocaleString());

	}

	@Override
	public void onLoadMore() {
		// Moves to the next page before loading, so the start offset grows by 10 with each pull.
		CurrentPage++;
		loadTopicData(hotOrNewStr, dayWeekMonthStr);
		onLoad();
	}
	
	/**
	 * Fetches the user's groups without showing a loading dialog. It then sets the right button to
	 * join or leave, depending on whether groupId is among them.
	 */
	protected void loadGetMyGroupData() {
		mAsyncHttpClient
				.post(CommunityTopicListActivity.this,
						NetLayerConfigParams.BASE_URL, null,
						RequestParamsHelper.getGroup("getMyGroup"),
						NetLayerConfigParams.CONTENT_TYPE,
						new BaseHttpResponseHandler(ReturnInfo.class) {
							@Override
							protected void onSuccess(int statusCode,
									ReturnInfo response) {
								if ((response.flag == 0)
										&& !response.mainData.equals("")) {
									Log.v("json", response.mainData);

									try {
										JSONArray arr = new JSONArray(
												response.mainData);
										Gson gson = new Gson();
										ArrayList<GroupListByTypeModel> mData = new ArrayList<GroupListByTypeModel>();
										for (int i = 0; i < arr.length(); i++) {
											String mObjString = arr.getJSONObject(
													i).toString();
											GroupListByTypeModel mEntity = gson
													.fromJson(mObjString,
															GroupListByTypeModel.class);
											// Group ids are compared as strings, so the numeric or
											// other id from the model is turned into text first.
											if(groupId.equals(""+mEntity.getGroupId())){
												isAdd = "yes";
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									Log.v("json-error", response.flag + "------"
											+ response.errorInfo);
								}
								// This runs even when the reply was an error or failed to parse.
								// In that case isAdd keeps its earlier value, and the button falls
								// back to the join state while isAdd is "no".
								if(isAdd.equals("yes")){
									mTopBar_RightBtn
											.setBackgroundResource(R.drawable.community_top_delete_btn);
									mTopBar_RightBtn.setText("退出");
									flagDel = "del";
								}else {
									mTopBar_RightBtn
											.setBackgroundResource(R.drawable.community_top_add_btn);
									mTopBar_RightBtn.setText("加入");
									flagDel = "add";
								}
							}

							@Override
							public void onErrorCodeError(int errorCode,
									String errorMsg) {
								super.onErrorCodeError(errorCode, errorMsg);
							}

							@Override
							public void onHttpError(int errorCode,
									String errorMsg) {
								super.onHttpError(errorCode, errorMsg);
							}
						});

	}

	/**
	 * Asks the server to remove the user from the group, without a loading dialog. A zero flag
	 * switches the button back to its join state, and any other flag shows the server's errorInfo.
	 */
	protected void loaddroupOutGroup(String groupId) {
		mAsyncHttpClient.post(CommunityTopicListActivity.this,
				NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.droupOutGroup(groupId+""),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						if (response == null) {
							Log.v("return", "null");
						} else {
							if (response.flag == 0) {
								Log.v("json-error", response.flag + "------"
										+ response.errorInfo);
								Toast.makeText(CommunityTopicListActivity.this,
										"成功退出该圈子", Toast.LENGTH_LONG).show();
								mTopBar_RightBtn
										.setBackgroundResource(R.drawable.community_top_add_btn);
								mTopBar_RightBtn.setText("加入");
								flagDel = "add";
							} else {
								Toast.makeText(CommunityTopicListActivity.this,
										response.errorInfo + "", Toast.LENGTH_LONG)
										.show();
							}
						}
					}

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
					}
				});
	}
}
