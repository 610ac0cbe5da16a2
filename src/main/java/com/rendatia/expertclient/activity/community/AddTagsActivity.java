/*
 * Lets the user pick up to five tags for a community post, either from a list of common tags
 * fetched from the server or by typing their own, and saves the picks locally. Two grid adapters
 * share the work: gridviewAdapter holds the server's common tags and GridViewTags holds the
 * current picks. onCreate binds views, wires the listeners, starts the network request and then
 * restores earlier picks from SharedPreferencesUtils. Every add path checks the five-tag limit and
 * rejects a tag whose name is already picked. The "完成" button writes the picks back as JSON for
 * the next visit.
 */
package com.rendatia.expertclient.activity.community;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.community.GridViewAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.community.TeamGroupMode;
import com.rendatia.expertclient.utils.SharedPreferencesUtils;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AddTagsActivity extends BaseActivity {
	public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	private LinearLayout mTopBar_LeftBtn;
	private TextView mTopBar_RightBtn;
	private TextView mTopBarTv;
	private GridView grid_view_more;
	private GridView grid_view_tags;
	private ImageView delete_button;
	private EditText etSearch;
	private Button make_sure_btn;
	private TextView text_Tags;
	private Button save_button;

	/**
	 * gridviewAdapter backs grid_view_more and is filled by the server reply; GridViewTags backs
	 * grid_view_tags and holds what the user has picked so far.
	 */
	private GridViewAdapter gridviewAdapter, GridViewTags;
	private SharedPreferencesUtils sharePre;
	private String keyWords;

	public String getFeedbackTitle() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.add_tags_activity);
		// findView must run first, because it creates both adapters that InitData and the restore
		// block below use.
		findView();
		InitData();
		getTeamGroup();
		// 从本地存储取出已选的标签
		try {

			// The saved value is a JSON array of TeamGroupMode objects, written by the save button
			// in InitData. If it does not parse, the stack trace is printed and the picked grid
			// keeps whatever list the adapter started with.
			JSONArray jsonArr = new JSONArray(SharedPreferencesUtils
					.getTagList(this));
			Gson gson = new Gson();

			ArrayList<TeamGroupMode> arrayList = new ArrayList<TeamGroupMode>();
			for (int i = 0; i < jsonArr.length(); i++) {
				String mString = jsonArr.getJSONObject(i).toString();
				TeamGroupMode tEntity = gson.fromJson(mString,
						TeamGroupMode.class);
				// Entries with a null or empty tag name are dropped, so a blank item never shows
				// as a picked tag.
				if (tEntity != null && tEntity.getTagName() != null
						&& !tEntity.getTagName().equals("")) {
					arrayList.add(tEntity);
				}
			}
			GridViewTags.setList(arrayList);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 实例化控件
	 */
	private void findView() {
		mTopBarTv = (TextView) findViewById(R.id.community_TopBar_text);
		mTopBarTv.setVisibility(View.VISIBLE);
		mTopBarTv.setText("添加标签");
		mTopBar_LeftBtn = (LinearLayout) findViewById(R.id.community_TopBar_LeftBtn);
		mTopBar_RightBtn = (TextView) findViewById(R.id.community_TopBar_rightBtn);
		mTopBar_RightBtn
				.setBackgroundResource(R.drawable.community_top_save_ok_btn);
		mTopBar_RightBtn.setText("完成");
		// 标签
		grid_view_more = (GridView) findViewById(R.id.grid_view_more);
		grid_view_tags = (GridView) findViewById(R.id.grid_view_tags);
		// The second argument is 0 here and 1 for GridViewTags below, so the two grids are built
		// with different adapter settings.
		gridviewAdapter = new GridViewAdapter(this, 0);
		grid_view_more.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除选择时的背景图片
		grid_view_more.setAdapter(gridviewAdapter);
		GridViewTags = new GridViewAdapter(this, 1);
		grid_view_tags.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除选择时的背景图片
		grid_view_tags.setAdapter(GridViewTags);
		text_Tags = (TextView) findViewById(R.id.text_Tags);
		// 搜索
		make_sure_btn = (Button) findViewById(R.id.make_sure_btn);
		etSearch = (EditText) findViewById(R.id.editText1);
		delete_button = (ImageView) findViewById(R.id.delete_button);
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// count is the number of characters inserted by this change, so the clear button
				// shows after typing and hides after a change that inserts nothing.
				if (count > 0) {
					delete_button.setVisibility(View.VISIBLE);
				} else {
					delete_button.setVisibility(View.GONE);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		delete_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
				delete_button.setVisibility(View.GONE);
			}
		});
	}

	// 设置各按钮和标签列表的点击事件；保存时把已选标签以JSON形式存储到本地
	private void InitData() {
		mTopBar_RightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// More than five picks cannot come from the add paths below, since both stop at
				// five; the check still guards the save with a toast.
				int length = GridViewTags.getList().size();
				if (length <= 5) {
					String Tags = "";
					// The names are joined with commas, so the picks "a" and "b" give "a,b".
					for (int i = 0; i < length; i++) {
						if (i == 0) {
							Tags = GridViewTags.getList().get(i).getTagName();
						} else {
							Tags += "," + GridViewTags.getList().get(i).getTagName();
						}
					}
					Gson gson = new Gson();
					// The whole list is saved as JSON, not just the names, so restoring in
					// onCreate gets back the full TeamGroupMode objects.
					String Arrliststr = gson.toJson(GridViewTags.getList());
					SharedPreferencesUtils.saveTagList(AddTagsActivity.this, Arrliststr);
					AddTagsActivity.this.finish();
				} else {
					Toast.makeText(getApplicationContext(), "只能选取5个标签",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		mTopBar_LeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 标签的移动：点击预置标签加入到展示标签中
		grid_view_more.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 判断当前的标签个数是不是5个，如果是。则提示不能添加了
				int size = GridViewTags.getList().size();
				// With five picks already made, the tap only shows a toast and adds nothing.
				if (size >= 5) {
					Toast.makeText(
							AddTagsActivity.this,
							"只能选取5个标签,如果想使用该标签，请先删除其他标签",
							Toast.LENGTH_SHORT).show();
				} else {
					// 判断这个加入的标签是不是已经存在于标签之中了，如果是则不能再加
					if (size >= 1) {
						// Tag names are compared exactly, so one duplicate stops the add with a
						// toast and an early return. For example, picks "x","y" and a tap on "y"
						// returns at i = 1.
						for (int i = 0; i < size; i++) {
							if (gridviewAdapter.getList().get(position)
									.getTagName()
									.equals(GridViewTags.getList().get(i)
											.getTagName())) {
								Toast.makeText(AddTagsActivity.this,
										"该标签已经存在，请选择其他标签！", Toast.LENGTH_SHORT)
										.show();
								return;
							}
						}
					}
					// The same object from the common list is added, not a copy.
					GridViewTags.addList(gridviewAdapter.getList().get(position));
				}

			}

		});
		// 点击已选的标签将其移除
		grid_view_tags.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ArrayList<TeamGroupMode> list = GridViewTags.getList();
				// The item is removed by object lookup, not by index. Calling setList then gives
				// the adapter the changed list so the grid redraws.
				list.remove(GridViewTags.getList().get(position));
				GridViewTags.setList(list);
			}
		});
		make_sure_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int search = GridViewTags.getList().size();
				// An empty search box gets the "请输入关键词" toast instead of adding a tag.
				if (etSearch.getText() != null
						&& !etSearch.getText().toString().equals("")) {
					if (search < 5) {
						for (int i = 0; i < search; i++) {
							// The typed text is compared as is, with no trimming, so " a" and "a"
							// count as different tags.
							if (GridViewTags.getList().get(i).getTagName()
									.equals(etSearch.getText().toString())) {
								Toast.makeText(getApplicationContext(),
										"该标签已存在，请输入其他标签！", 500).show();
								return;
							}
						}
						// 因为这手输的标签没有id 所以先只取到tagname
						TeamGroupMode m = new TeamGroupMode();
						m.setTagName(etSearch.getText().toString());
						// Clearing the box after the add fires the text watcher, which hides the
						// clear button.
						GridViewTags.addList(m);
						etSearch.setText("");
					} else {
						Toast.makeText(AddTagsActivity.this,
								"只能选取5个标签,如果想使用该标签，请先删除其他标签",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请输入关键词",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 获取常用标签列表
	 * 
	 */
	private void getTeamGroup() {

		// Posts the common-tag request body from RequestParamsHelper to the shared base URL. The
		// reply is handled on the handler's callbacks below, so the common grid stays empty until
		// it arrives.
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.getCommonTagList(),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {

					@Override
					protected void onSuccess(int statusCode,
							ReturnInfo response) {
						super.onSuccess(statusCode, response);
						// flag 0 together with a non-empty mainData is taken as success; any other
						// reply only logs the flag.
						if (response.flag == 0 && response.mainData != null
								&& !response.mainData.equals("")) {
							Log.v("Biaoqian", response.mainData);
							try {

								JSONArray jsonArr = new JSONArray(
										response.mainData);
								// An empty array leaves the common grid and text_Tags as they
								// were.
								if (jsonArr.length() >= 1) {
									Gson gson = new Gson();

									ArrayList<TeamGroupMode> arrayList = new ArrayList<TeamGroupMode>();
									for (int i = 0; i < jsonArr.length(); i++) {
										String mString = jsonArr
												.getJSONObject(i).toString();
										TeamGroupMode tEntity = gson.fromJson(
												mString, TeamGroupMode.class);
										// Like the restore path in onCreate, tags with null or
										// empty names are left out before the list is shown.
										if (tEntity != null
												&& tEntity.getTagName() != null
												&& !tEntity.getTagName()
														.equals("")) {
											arrayList.add(tEntity);
										}
									}
									showDetail(arrayList);
								}
							} catch (JSONException e) {

								e.printStackTrace();
							}
						} else {
							Log.v("Biaoqian", response.flag + "");
						}
					}

					// Fills the common-tag grid and puts the first entry's name in text_Tags.
					private void showDetail(ArrayList<TeamGroupMode> arrayList) {
						gridviewAdapter.setList(arrayList);
						text_Tags.setText(arrayList.get(0).getTagName());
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
