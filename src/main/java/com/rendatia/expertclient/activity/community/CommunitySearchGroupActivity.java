/*
 * Lets the user find community groups by typing a keyword or by picking one of the common tags
 * that the server sends when the screen opens. onCreate finds the views first, then InitData
 * attaches listeners, then loadCommonTagList fills the tag grid; the listeners and the tag request
 * depend on the views findView has found. The search button and a tag click both end in
 * loadSearchGroup, which posts the query and, if any groups come back, calls setChangeResult to
 * swap the search panel for the result list. FLAGING records which panel is showing, and the
 * top-left button and the hardware back key both read it to either close the screen or return to
 * the search panel.
 */
package com.rendatia.expertclient.activity.community;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.community.GridViewAdapter;
import com.rendatia.expertclient.adapter.community.GroupByTypeAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.community.GroupListByTypeModel;
import com.rendatia.expertclient.model.community.TeamGroupMode;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搜索小组页面
 */
public class CommunitySearchGroupActivity extends BaseActivity {

	private TextView mTopBarTv;
	private LinearLayout mTopBar_LeftBtn;
	private TextView mTopBar_RightBtn;

	private LinearLayout searchGroup_Layout, searchGroup_Result_Layout;
	private Button searchGroup_btn;
	private EditText searchGroup_edt;
	private GridView searchGroup_gridview;
	private ListView searchGroup_Result_List;

	private RelativeLayout Relative_Layout_yc;
	private ImageView iv_clear;
	private ImageView prj_search_button;
	private EditText prj_search_keyword;

	private GridViewAdapter mTagAdapter;
	private GroupByTypeAdapter mByTypeAdapter;

	/**
	 * One client serves both the tag request and every search request, and each post passes this
	 * activity as its context.
	 */
	public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	private String keywordString = "";
	private String tagString = "";

	// 判断点击返回的标志
	private String FLAG_FINISH = "finish";
	private String FLAG_LIST = "result_list";
	private String FLAGING = FLAG_FINISH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_searchgroup_activity);

		findView();

		InitData();
		loadCommonTagList();
	}

	private void findView() {

		// 初始化标题栏
		mTopBarTv = (TextView) findViewById(R.id.community_TopBar_text);
		mTopBarTv.setText(getString(R.string.community_bar_searchgroup_text));
		mTopBarTv.setVisibility(View.VISIBLE);
		mTopBarTv.setText("搜索圈子");
		mTopBar_LeftBtn = (LinearLayout) findViewById(R.id.community_TopBar_LeftBtn);
		mTopBar_RightBtn = (TextView) findViewById(R.id.community_TopBar_rightBtn);
		mTopBar_RightBtn.setVisibility(View.GONE);

		searchGroup_Layout = (LinearLayout) findViewById(R.id.searchGroup_Layout);// 输入关键字搜索
		searchGroup_Layout.setVisibility(View.VISIBLE);
		searchGroup_Result_Layout = (LinearLayout) findViewById(R.id.searchGroup_Result_Layout);// 查询结果
		searchGroup_btn = (Button) findViewById(R.id.searchGroup_btn);// 搜索按钮
		// The search box is looked up by the prj_search_keyword id, and all keyword reads and the
		// clear button use this field.
		searchGroup_edt = (EditText) findViewById(R.id.prj_search_keyword);// 搜索输入框
		searchGroup_edt.setHint("请输入圈子关键字、标签");

		// 标签列表
		searchGroup_gridview = (GridView) findViewById(R.id.searchGroup_gridview);
		// A transparent selector keeps the grid from drawing its default highlight when a tag is
		// pressed.
		searchGroup_gridview.setSelector(new ColorDrawable(0));
		mTagAdapter = new GridViewAdapter(CommunitySearchGroupActivity.this, 0);
		searchGroup_gridview.setAdapter(mTagAdapter);

		// 搜索结果列表
		searchGroup_Result_List = (ListView) findViewById(R.id.searchGroup_Result_List);
		// The result list adapter starts empty and only gets data through setChangeResult.
		mByTypeAdapter = new GroupByTypeAdapter(this);
		searchGroup_Result_List.setAdapter(mByTypeAdapter);
		searchGroup_Result_Layout.setVisibility(View.GONE);

		// 搜索输入框所在的布局
		Relative_Layout_yc = (RelativeLayout) findViewById(R.id.Relative_Layout_yc);
		// Starts hidden, like the result panel, so the screen first shows only the search panel.
		Relative_Layout_yc.setVisibility(View.GONE);

		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		prj_search_button = (ImageView) findViewById(R.id.prj_search_button);
	}

	public String getFeedbackTitle() {
		return null;
	}

	private void InitData() {
		// 输入框的监听事件
		searchGroup_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// The clear icon tracks the text length, so it shows whenever the box holds at least
			// one character and hides when it is emptied by typing or by the clear button.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					// 清空按钮显示
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					// 清空按钮隐藏
					iv_clear.setVisibility(View.GONE);
				}
			}
		});

		// 点击返回键
		mTopBar_LeftBtn.setOnClickListener(new View.OnClickListener() {

			// Mirrors the back-key logic in onKeyDown: on the search panel it closes the screen,
			// and on the result panel it restores the title and the search panel and resets
			// FLAGING.
			@Override
			public void onClick(View v) {
				if (FLAGING.equals(FLAG_FINISH)) {
					finish();
				} else {
					FLAGING = FLAG_FINISH;
					mTopBarTv
							.setText(getString(R.string.community_bar_searchgroup_text));

					searchGroup_Layout.setVisibility(View.VISIBLE);
					searchGroup_Result_Layout.setVisibility(View.GONE);
				}
			}
		});

		// 点击搜索按钮,按小组名称、标签搜索
		prj_search_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 接受编辑框中得字符串
				keywordString = searchGroup_edt.getText().toString().trim();

				// 编辑框中没有输入
				if (keywordString.equals("") || keywordString == null) {
					Toast.makeText(CommunitySearchGroupActivity.this, "请输入关键字",
							0).show();
					return;
				} else {
					// 比较所输入的字符串与标签类别中各个标签 所有圈子类别标签在tagAdapter中
					int mSize = mTagAdapter.getList().size();
					int count = 0;
					for (int i = 0; i < mSize; i++) {
						if (keywordString.equals(mTagAdapter.getList().get(i)
								.getTagName())) {
							count++;
							break;
						}
					}
					if (count <= 0) {
						// 按关键字加载搜索结果
						loadSearchGroup("", keywordString);
					} else {
						// 按标签加载搜索结果
						loadSearchGroup(keywordString, "");
					}
				}
			}
		});

		// 标签类表项的点击事件
		searchGroup_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					// Searches by the tapped tag's name directly; the position indexes the same
					// list the grid shows.
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						// 按点击的标签加载搜索结果
						loadSearchGroup(mTagAdapter.getList().get(position).getTagName(), "");
					}
				});

		// 清空按钮
		iv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchGroup_edt.setText("");
			}
		});

	}

	// 加载标签
	private void loadCommonTagList() {

		showLoading();

		// The request body comes from RequestParamsHelper and no extra headers are sent (null);
		// the handler runs when the response arrives, so the grid stays empty until then.
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.getCommonTagList(),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {

						// Only a flag of 0 with mainData that is present and not "" or "[]" counts
						// as data; anything else shows the no-data toast.
						if (response.flag == 0 && response.mainData != null && !response.mainData.equals("")
								&& !response.mainData.equals("[]")) {

							Log.v("Biaoqian", response.mainData);

							try {
								JSONArray jsonArr = new JSONArray(
										response.mainData);
								Gson gson = new Gson();

								ArrayList<TeamGroupMode> arrayList = new ArrayList<TeamGroupMode>();
								for (int i = 0; i < jsonArr.length(); i++) {
									String mString = jsonArr.getJSONObject(i)
											.toString();

									TeamGroupMode tEntity = gson.fromJson(
											mString, TeamGroupMode.class);
									// Entries with an empty tag name are dropped, so they never
									// appear in the grid and can never match a typed keyword.
									if (tEntity != null
											&& !tEntity.getTagName().equals(""))
										arrayList.add(tEntity);
								}

								// Replaces the adapter's whole list rather than appending.
								mTagAdapter.setList(arrayList);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Log.v("Biaoqian", "" + response.flag);
							Toast.makeText(CommunitySearchGroupActivity.this,
									"暂无该数据", 0).show();
						}

						// Reached after both success and a caught JSONException, so the dialog is
						// dismissed in either case.
						hideLoading();
					}

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						// Server error codes and HTTP failures also dismiss the dialog, so it
						// never stays open after a failed request.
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

	// 加载按照标签、关键字搜索结果
	private void loadSearchGroup(String tag, String keyWords) {

		showLoading();

		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.searchGroupByTagOrKeywords(tag, keyWords),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {

						// An empty array ("[]") is treated like a failure and shows the no-groups
						// toast, leaving the current panel as it is.
						if (response.flag == 0 && !response.mainData.equals("")
								&& !response.mainData.equals("[]")) {

							Log.v("json", response.mainData);

							try {
								JSONArray jsonArr = new JSONArray(
										response.mainData);
								Gson gson = new Gson();

								ArrayList<GroupListByTypeModel> dataList = new ArrayList<GroupListByTypeModel>();
								for (int i = 0; i < jsonArr.length(); i++) {
									String mString = jsonArr.getJSONObject(i)
											.toString();

									GroupListByTypeModel tEntity = gson
											.fromJson(mString,
													GroupListByTypeModel.class);
									if (tEntity != null)
										dataList.add(tEntity);
								}

								hideLoading();
								// The result panel is shown only when at least one group was
								// parsed; otherwise the search panel stays visible.
								if (dataList.size() > 0)
									setChangeResult(dataList);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Log.v("Biaoqian-error", "" + response.flag);
							Toast.makeText(CommunitySearchGroupActivity.this,
									"暂无该圈子信息", 0).show();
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
	 * Setting FLAGING here is what makes the next back press return to the search panel instead of
	 * closing the screen.
	 */
	protected void setChangeResult(ArrayList<GroupListByTypeModel> dataList) {
		// 正在显示结果列表
		FLAGING = FLAG_LIST;

		// 显示搜索结果列表
		searchGroup_Layout.setVisibility(View.GONE);
		searchGroup_Result_Layout.setVisibility(View.VISIBLE);
		mTopBarTv.setText("搜索结果");

		mByTypeAdapter.setDataList(dataList);

	}

	// 进度条
	private void showLoading() {
		// Each call stores a new dialog in the inherited mProgressDialog field, and hideLoading
		// dismisses whichever dialog it holds.
		mProgressDialog = Utils.showProgressDialog(this);
	}

	protected void hideLoading() {
		// The null check and the reset make hideLoading safe to call more than once per request;
		// later calls do nothing.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Only the first event of a held back key is acted on (repeat count 0), and true is returned
	 * in both branches, so the system never handles back by itself on this screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if (FLAGING.equals(FLAG_FINISH)) {
				finish();
			} else {
				FLAGING = FLAG_FINISH;
				mTopBarTv
						.setText(getString(R.string.community_bar_searchgroup_text));

				searchGroup_Layout.setVisibility(View.VISIBLE);
				searchGroup_Result_Layout.setVisibility(View.GONE);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
