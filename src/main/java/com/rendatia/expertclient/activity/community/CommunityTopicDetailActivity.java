/*
 * Shows a topic's replies in a pull-to-refresh list, fetched page by page from the server. The
 * topic arrives as a TopicListModel in the intent, and its fields are packed into topModel, which
 * is placed first in the list whenever page 0 loads. onResume and onRefresh reset CurrentPage to 0
 * and reload, and onLoadMore advances it; loadTopicData turns CurrentPage into a start index and
 * either replaces or extends the adapter's rows. Tapping a row opens the reply screen with the
 * topic ID and that row's floor number.
 */
package com.rendatia.expertclient.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.community.TopicDetailAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.community.PostDetailsMode;
import com.rendatia.expertclient.model.community.TopicListModel;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.expertclient.view.XPullToRefreshListView;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 话题详情
 */
public class CommunityTopicDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XPullToRefreshListView.IXListViewListener {

	private TextView mTopBarTv;
	private LinearLayout mTopBar_LeftBtn;
	private TextView mTopBar_RightBtn;
	private TextView topicDetail_title_tv;
	private TextView replay_num;
	private TextView groupNameTV;
	private XPullToRefreshListView replyXListView;

	private TopicDetailAdapter mDetailAdapter;

	/**
	 * Required: onCreate reads its ID, group ID, group name and title right after the extras
	 * check, and the adapter is built with its title.
	 */
	private TopicListModel mTopicListModel;
	private PostDetailsMode topModel = new PostDetailsMode();
	public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	private String topicID = "";
	private String groupID = "";
	private String groupNameStr = "";

	private LinearLayout topic_layout;

	/**
	 * Page size for the details request: startIndex is CurrentPage * length, so page 2 starts at
	 * index 20.
	 */
	private int CurrentPage = 0;
	private Integer length = 10;

	// 来源标志，取自Intent中的TOPICLIST
	private String flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_topicdetail_activity);

		if (getIntent().getExtras() != null) {
			mTopicListModel = (TopicListModel) getIntent().getExtras()
					.getSerializable("TOPICLISTMODEL");

			flag = getIntent().getExtras().getString("TOPICLIST");
		}

		topicID = "" + mTopicListModel.getId();
		groupID = "" + mTopicListModel.getGroupId();
		groupNameStr = mTopicListModel.getGroupName();

		// 将帖主内容放入第0条数据里
		topModel.setCreatorFullName(groupNameStr);// 圈子名称
		// topModel is not sent to the server; it is put in front of page 0's rows in
		// loadTopicData, and these setters reuse its fields to carry the group and topic values.
		topModel.setCreatorUid(groupID);// 圈子ID
		topModel.setReplyContent(topicID);// 帖子ID
		topModel.setContent(mTopicListModel.getReplyTimes() + "");// 帖主回复的个数
		topModel.setReplyTime(mTopicListModel.getTitle());// 帖子标题
		topModel.setReplyUid(flag);// 来源标志

		findView();

		InitData();
		initXListView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resetting to page 0 on every resume reloads the topic from the start, including after
		// returning from the reply screen.
		CurrentPage = 0;
		// Load-more is turned on again because an earlier short page may have turned it off.
		replyXListView.setPullLoadEnable(true);
		loadTopicData(topicID);
	}

	private void findView() {
		// 初始化标题栏
		mTopBarTv = (TextView) findViewById(R.id.community_TopBar_text);
		mTopBarTv.setVisibility(View.VISIBLE);

		mTopBarTv.setText("话题详情");

		mTopBar_LeftBtn = (LinearLayout) findViewById(R.id.community_TopBar_LeftBtn);
		mTopBar_RightBtn = (TextView) findViewById(R.id.community_TopBar_rightBtn);
		mTopBar_RightBtn.setText("回复");
		mTopBar_RightBtn.setVisibility(View.GONE);

	}

	private void InitData() {

		// 点击返回键
		mTopBar_LeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 点击回复键
		mTopBar_RightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 回复话题页面，需要将帖子ID传递过去
				Intent mTopicIntent = new Intent(
						CommunityTopicDetailActivity.this,
						CommunityReplyTopicActivity.class);
				// Replying from the top bar always passes floor "1", while row taps pass the
				// tapped row's floor.
				mTopicIntent.putExtra("TOPICID", topicID);
				mTopicIntent.putExtra("REPLYFLOOR", "1");
				startActivity(mTopicIntent);
			}
		});
	}

	private void initXListView() {
		replyXListView = (XPullToRefreshListView) findViewById(R.id.reply_topicXListView);
		replyXListView.setVisibility(View.VISIBLE);
		replyXListView.setPullLoadEnable(true);

		mDetailAdapter = new TopicDetailAdapter(this,
				mTopicListModel.getTitle(), flag);
		replyXListView.setAdapter(mDetailAdapter);
		replyXListView.setXListViewListener(this);

		replyXListView.setOnItemClickListener(this);
	}

	// 话题详情
	private void loadTopicData(String topicId) {
		showLoading();

		// 获取帖子详情
		Integer startIndex = CurrentPage * length;
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.getPostDetails(length, startIndex, topicId),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {

					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);

						if (response.flag == 0 && !response.mainData.equals("")) {

							Log.v("Json", response.mainData);

							try {

								JSONArray jsonArray = new JSONArray(
										response.mainData);
								// An empty array leaves the adapter unchanged and keeps load-more
								// enabled.
								if (jsonArray.length() < 1) {
									hideLoading();
									return;
								}

								Gson gson = new Gson();

								ArrayList<PostDetailsMode> arrayList = new ArrayList<PostDetailsMode>();
								if (CurrentPage == 0)
									arrayList.add(topModel);
								// Element 0 of every response is skipped, and rows are parsed from
								// index 1 on.
								for (int i = 1; i < jsonArray.length(); i++) {
									String mObjString = jsonArray
											.getJSONObject(i).toString();

									PostDetailsMode mEntity = gson.fromJson(
											mObjString, PostDetailsMode.class);
									if (mEntity != null)
										arrayList.add(mEntity);
								}

								// Page 0 replaces all rows, so topModel ends up first; later pages
								// are appended after the existing rows.
								if (CurrentPage == 0) {
									mDetailAdapter.setDataList(arrayList);
								} else {
									mDetailAdapter.addDataList(arrayList);
								}

								Log.v("size=", "" + arrayList.size()
										+ "   CurrentPage---" + CurrentPage
										+ "    startIndex--" + startIndex);

								// A page with fewer rows than length is taken to be the last, and
								// load-more is turned off. On page 0 with 10 elements, topModel
								// plus 9 parsed rows gives 10, so load-more stays on.
								if (arrayList.size() < length) {
									replyXListView.setPullLoadEnable(false);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Log.v("json-error", "" + response.flag + "------"
									+ response.errorInfo);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The tapped position is one more than the adapter index, so position 1 maps to index 0
		// (topModel on a page-0 load) and is not acted on. Position 3, for example, opens the
		// reply screen with the floor of the adapter's third row (index 2).
		if (position != 1) {

			Intent mReplyIntent = new Intent(CommunityTopicDetailActivity.this,
					CommunityReplyTopicActivity.class);
			mReplyIntent.putExtra("TOPICID", topicID);
			mReplyIntent.putExtra("REPLYFLOOR", ""
					+ mDetailAdapter.getDataList().get(position - 1)
							.getFloorOrder());

			startActivity(mReplyIntent);
		}
	}

	// 进度条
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
		// 刷新话题详情，刷新后重置CurrentPage
		CurrentPage = 0;
		replyXListView.setPullLoadEnable(true);

		// A new adapter drops all rows already shown before page 0 is fetched again.
		mDetailAdapter = new TopicDetailAdapter(this,
				mTopicListModel.getTitle(), flag);
		replyXListView.setAdapter(mDetailAdapter);

		loadTopicData(topicID);
		// onLoad runs right after the request is queued rather than when it returns, because post
		// is asynchronous, so the refresh indicator stops before the data arrives.
		onLoad();
	}

	// 停止刷新
	private void onLoad() {
		replyXListView.stopRefresh();
		replyXListView.stopLoadMore();
		replyXListView.setRefreshTime("" + new Date().toLocaleString());
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, so the start index moves forward by length for
		// each load-more.
		CurrentPage++;
		loadTopicData(topicID);
		onLoad();
	}

	public String getFeedbackTitle() {
		return null;
	}

}
