/*
 * Android screen where a doctor browses free consultation questions in three status tabs:
 * answered, being answered, and the doctor's own answers. It has a collapsible search box, a grid
 * of common-illness keyword tags, and a department picker popup. On start it loads the hospital's
 * departments, then the tags for the doctor's department. After that, a typed search, a tag tap or
 * a department choice posts a list request whose nested-array reply is split into the three tab
 * lists. The search box visibility toggle and the touch coordinates are fields shared by several
 * listeners.
 */
package com.rendatia.expertclient.activity.im.doctor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.question.FreeGridViewAdapter;
import com.rendatia.expertclient.adapter.question.FreeQuestionListviewAdapter;
import com.rendatia.expertclient.adapter.question.ImFreeQuestionListAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.question.ImDoctorAskToListModel;
import com.rendatia.expertclient.model.question.TeamGroupViewMode;
import com.rendatia.expertclient.utils.GlobalParams;
import com.rendatia.expertclient.utils.ImDoctorUtil;
import com.rendatia.expertclient.utils.SharedPreferencesUtils;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the item-click listener of the question list, so tapping a row opens its
 * conversation.
 */
public class FreeQuestionActivity extends BaseActivity implements
		OnItemClickListener {

	public static String ASK_STATUS = "ASK_STATUS";

	private TextView prj_top_search, search_right, titleText,
			freeQuestion_answer_bar_tv, freeQuestion_answering_bar_tv,
			freeQuestion_myanswer_bar_tv, freeQuestion_answer_bar_line,
			freeQuestion_answering_bar_line, freeQuestion_myanswer_bar_line,
			choose_keshi_text;
	private LinearLayout free_serch_layout;
	private ListView freeList, popXzksList;
	private EditText search_edt;
	private GridView searchGroup_gridview;
	/**
	 * Holds the opposite of the search box's current visibility, because showSearchLayout flips it
	 * after applying it; true means the next call will show the box.
	 */
	private boolean isShowSearchLayout = true;
	private PopupWindow mPopupWindow = null;
	private ImFreeQuestionListAdapter mListAdapter;
	private FreeGridViewAdapter mTagAdapter;

	private String doctorDepart;
	private AsyncHttpClient mAsyncHttpClient;

	private FreeQuestionListviewAdapter ksAdapter;
	/**
	 * askStatus picks the tab that a loaded reply fills; it stays empty until the first reply or a
	 * tab click sets it. The other three strings hold the last symptom text, department and tag
	 * keyword chosen.
	 */
	private String askStatus = "", symptomsDescribed = "",
			asktoRelationName = "", keyWords = "";
	/**
	 * One list per tab, rebuilt from scratch on each successful question-list reply; they stay
	 * null until the first such reply.
	 */
	private ArrayList<ImDoctorAskToListModel> answerDatas, answeringDatas,
			myanswerDatas;

	private String TAG = "FreeQuestionActivity";
	/**
	 * illarrayList feeds the keyword tag grid; mDepartLists feeds the department popup, with a
	 * leading "all departments" entry.
	 */
	private ArrayList<TeamGroupViewMode> illarrayList, mDepartLists;

	/**
	 * True until the first tag reply arrives, so the start-up tag load does not also trigger a
	 * question-list request.
	 */
	private boolean isFirst = true;

	/**
	 * The department is read before findView because findView writes it into the picker label.
	 * showSearchLayout runs once here so the search box starts visible. loadDepartListData then
	 * chains into the first tag load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_question_activity);
		mAsyncHttpClient = new AsyncHttpClient();
		doctorDepart = GlobalParams.getInstance().getUser().getDoctorDepart();
		InitTopTilte();
		findView();
		InitData();
		showSearchLayout();
		loadDepartListData();
	}

	private void InitTopTilte() {

		this.titleText = (TextView) findViewById(R.id.prj_top_text);
		this.titleText.setText("免费解答");
		this.prj_top_search = (TextView) findViewById(R.id.prj_top_right_btn);
		this.prj_top_search.setText("");
		this.prj_top_search.setVisibility(View.GONE);
		this.prj_top_search.setBackgroundResource(R.drawable.main_search_btn);
		// The top-right button is hidden on creation, but its click runs the same search as the
		// search button, without the empty-text check.
		this.prj_top_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				symptomsDescribed = search_edt.getText().toString().trim();
				showSearchLayout();
				if (isShowSearchLayout) {
					loadFreeAskToListData(symptomsDescribed, "", "");
				}
			}
		});
		LinearLayout back = (LinearLayout) findViewById(R.id.prj_top_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void findView() {
		// 搜索框布局
		free_serch_layout = (LinearLayout) findViewById(R.id.free_serch_layout);

		// 解答状态
		freeQuestion_answer_bar_tv = (TextView) findViewById(R.id.freeQuestion_answer_bar_tv);
		freeQuestion_answering_bar_tv = (TextView) findViewById(R.id.freeQuestion_answering_bar_tv);
		freeQuestion_myanswer_bar_tv = (TextView) findViewById(R.id.freeQuestion_myanswer_bar_tv);

		freeQuestion_answer_bar_line = (TextView) findViewById(R.id.freeQuestion_answer_bar_line);
		freeQuestion_answering_bar_line = (TextView) findViewById(R.id.freeQuestion_answering_bar_line);
		freeQuestion_myanswer_bar_line = (TextView) findViewById(R.id.freeQuestion_myanswer_bar_line);

		// 搜索框
		search_edt = (EditText) findViewById(R.id.search_edt);
		choose_keshi_text = (TextView) findViewById(R.id.choose_keshi_text);

		// 普通列表
		freeList = (ListView) findViewById(R.id.free_question_listview);
		// Each tab is shown by handing one of the three tab lists to this single adapter, rather
		// than by using separate list views.
		mListAdapter = new ImFreeQuestionListAdapter(this);
		freeList.setAdapter(mListAdapter);
		// 网格列表
		mTagAdapter = new FreeGridViewAdapter(this);
		// Adapter for the department popup; it gets its data only when the popup is opened.
		ksAdapter = new FreeQuestionListviewAdapter(this);
		searchGroup_gridview = (GridView) findViewById(R.id.search_Gridview);
		searchGroup_gridview.setAdapter(mTagAdapter);
		searchGroup_gridview.setSelector(new ColorDrawable(
				Color.TRANSPARENT));
		freeList.setOnItemClickListener(this);

		// 搜索按钮
		search_right = (TextView) findViewById(R.id.search_right);

		choose_keshi_text.setText(doctorDepart);

	}

	/**
	 * Applies the stored flag and then inverts it. Starting from true: the first call shows the
	 * box and leaves false; the next call hides it and leaves true. That is why callers test the
	 * flag after calling.
	 */
	private void showSearchLayout() {
		if (isShowSearchLayout) {
			free_serch_layout.setVisibility(View.VISIBLE);
		} else {
			free_serch_layout.setVisibility(View.GONE);
		}
		this.isShowSearchLayout = !this.isShowSearchLayout;
	}

	/**
	 * Touch-down and touch-up positions, shared by the activity's own touch handler and the
	 * question list's touch listener.
	 */
	float x_tmp1;
	float x_tmp2;
	float y_tmp1;
	float y_tmp2;

	/**
	 * A downward drag of more than 8 pixels forces the flag to true before toggling, so the search
	 * box ends up visible whatever its prior state.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		event.getX();
		event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 如果手指压住屏幕后
			x_tmp1 = event.getX(); // 记录一下现在的坐标
			y_tmp1 = event.getY();
			break;
		case MotionEvent.ACTION_UP: // 如果是手指离开屏幕时
			x_tmp2 = event.getX(); // 记录一下现在的坐标
			y_tmp2 = event.getY();
			// A zero down coordinate is treated as "no touch-down recorded", so a press that
			// starts exactly at x or y 0 never reveals the box.
			if (x_tmp1 != 0 && y_tmp1 != 0) {
				if (y_tmp2 - y_tmp1 > 8) { // 向下滑动 >8像素
					isShowSearchLayout = true;
					showSearchLayout();
				}
			}
			break;
		}
		// Returning the superclass result leaves normal activity touch handling unchanged.
		return super.onTouchEvent(event);
	}

	/**
	 * Wires every listener; it must run after findView, since each handler uses views looked up
	 * there.
	 */
	private void InitData() {
		search_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				symptomsDescribed = search_edt.getText().toString().trim();
				// Empty or whitespace-only input only shows a toast; no request is sent and the
				// box stays as it is.
				if (TextUtils.isEmpty(symptomsDescribed)) {
					Toast.makeText(FreeQuestionActivity.this, "请先输入您的问题或者症状",
							Toast.LENGTH_SHORT).show();
				} else {
					// With the box visible the flag is false, so this call hides the box and sets
					// the flag to true, and the request is then sent.
					showSearchLayout();
					if (isShowSearchLayout) {
						loadFreeAskToListData(symptomsDescribed, "", "");
					}
				}
			}
		});

		// Each tab click only re-displays data already loaded and sends no request. Example: if
		// the last reply held 3 answered items, this shows those 3 under the answered status.
		freeQuestion_answer_bar_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				setSelectView(freeQuestion_answer_bar_tv,
						freeQuestion_answer_bar_line);
				askStatus = ImDoctorUtil.ASK_STATUS_ANSWER;
				// A null or empty list still goes to the adapter after the toast, so the list view
				// is emptied rather than left on the previous tab.
				if (answerDatas == null || answerDatas.size() == 0) {
					Toast.makeText(FreeQuestionActivity.this, "暂无解答信息",
							Toast.LENGTH_SHORT).show();
				}
				mListAdapter.setAllAskToLists(answerDatas, askStatus);
			}
		});
		freeQuestion_answering_bar_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				setSelectView(freeQuestion_answering_bar_tv,
						freeQuestion_answering_bar_line);
				askStatus = ImDoctorUtil.ASK_STATUS_ANSWERING;
				if (answeringDatas == null || answeringDatas.size() == 0) {
					Toast.makeText(FreeQuestionActivity.this, "暂无解答信息",
							Toast.LENGTH_SHORT).show();
				}
				mListAdapter.setAllAskToLists(answeringDatas, askStatus);
			}
		});
		freeQuestion_myanswer_bar_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				setSelectView(freeQuestion_myanswer_bar_tv,
						freeQuestion_myanswer_bar_line);
				askStatus = ImDoctorUtil.ASK_STATUS_MYANSWER;
				if (myanswerDatas == null || myanswerDatas.size() == 0) {
					Toast.makeText(FreeQuestionActivity.this, "暂无解答信息",
							Toast.LENGTH_SHORT).show();
				}
				mListAdapter.setAllAskToLists(myanswerDatas, askStatus);
			}
		});
		// Repeats the activity's drag detection on the list, because the ListView takes the
		// touches that would otherwise reach onTouchEvent.
		freeList.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				event.getX();
				event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 如果手指压住屏幕后
					x_tmp1 = event.getX(); // 记录一下现在的坐标
					y_tmp1 = event.getY();
					break;
				case MotionEvent.ACTION_UP: // 如果是手指离开屏幕时
					x_tmp2 = event.getX(); // 记录一下现在的坐标
					y_tmp2 = event.getY();
					if (x_tmp1 != 0 && y_tmp1 != 0) {
						if (y_tmp2 - y_tmp1 > 8) { // 向下滑动 >8像素
							isShowSearchLayout = true;
							showSearchLayout();
						}
					}
					break;
				}
				// Returning false lets the ListView still scroll and deliver item clicks after the
				// coordinates are recorded.
				return false;
			}
		});
		// A tag tap marks it as selected in the grid, collapses the box and searches by that
		// keyword alone; symptom and department are sent empty.
		searchGroup_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						keyWords = mTagAdapter.getList().get(position)
								.getKeyWords();
						mTagAdapter.setFlag(position);
						showSearchLayout();
						loadFreeAskToListData("", "", keyWords);
					}
				});

		// Tapping the department label opens the department list below it.
		choose_keshi_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});

	}

	/**
	 * A fresh popup is built on every open, and it is focusable so it takes input while it is
	 * shown.
	 */
	private void showPopupWindow(View mView) {
		View popupView = getLayoutInflater().inflate(
				R.layout.impt_ask_choose_list, null);
		mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setTouchable(true);
		// Outside taps close the popup; the popup needs a background drawable for that to work.
		mPopupWindow.setOutsideTouchable(true);
		// 设置点击窗口外边窗口消失
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindow.showAsDropDown(mView);// 位置在按钮的下面
		getWindow().getDecorView();
		((TextView) popupView.findViewById(R.id.choose_keshi_TextView))
				.setVisibility(View.GONE);
		popXzksList = ((ListView) popupView
				.findViewById(R.id.impt_ask_choose_list));
		popXzksList.setVisibility(View.VISIBLE);
		popXzksList.setAdapter(ksAdapter);
		// The popup lists whatever mDepartLists held when it was opened, so departments loaded
		// later only appear on the next open.
		ksAdapter.setList(mDepartLists);
		popXzksList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				asktoRelationName = mDepartLists.get(position).getDepartName();
				choose_keshi_text.setText(asktoRelationName);
				// The label keeps showing the "all departments" text, while an empty name is sent
				// so the request is not limited to one department.
				if (asktoRelationName.equals("全部科室"))
					asktoRelationName = "";
				getCommonIll(asktoRelationName);
				dismissPop();
			}
		});
		// A touch anywhere on the popup's own view outside the list also closes it.
		popupView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPop();
				return true;
			}
		});
	}

	/**
	 * Clearing the reference after dismissing makes repeat calls do nothing.
	 */
	private void dismissPop() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	/**
	 * Resets all three tab labels and underlines to the unselected look, then highlights the given
	 * pair, so exactly one tab looks selected.
	 */
	protected void setSelectView(TextView mText, TextView mline) {
		setUnSelectColor(freeQuestion_answer_bar_tv);
		setUnSelectColor(freeQuestion_answering_bar_tv);
		setUnSelectColor(freeQuestion_myanswer_bar_tv);

		freeQuestion_answer_bar_line.setBackgroundResource(R.color.transparent);
		freeQuestion_answering_bar_line
				.setBackgroundResource(R.color.transparent);
		freeQuestion_myanswer_bar_line
				.setBackgroundResource(R.color.transparent);
		setSelectColor(mText);
		setSelectbgColor(mline);
	}

	/**
	 * Reads the row from the adapter's current list, so the id and answer status match the tab on
	 * screen when the row is tapped.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, MessageActivity.class);
		intent.putExtra("IM_QUESTION_TYPE", "IM_QUESTION_TYPE_FREE");
		intent.putExtra("CONSULTID",
				mListAdapter.getAllAskToLists().get(position).getId());
		intent.putExtra("ANSWERSTATUS", mListAdapter
				.getAllAskToLists().get(position).getAnswerStatus());
		startActivity(intent);
	}

	/**
	 * Sends askStatus from the field along with the three filters. Callers fill only one filter
	 * and pass the other two empty.
	 */
	private void loadFreeAskToListData(String symptomsDescribed,
			String asktoRelationName, String keyWords) {
		showLoading();
		// The search text is cleared as soon as a request starts, whatever started it.
		search_edt.setText("");
		mAsyncHttpClient.post(
				this,
				NetLayerConfigParams.BASE_URL,
				null,
				RequestParamsHelper.im_freeAskToList(askStatus,
						symptomsDescribed, asktoRelationName, keyWords),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						// A missing reply or body only shows a toast; the tab lists and the
						// displayed list stay as they were.
						if (response == null || response.mainData == null) {
							hideLoading();
							Toast.makeText(FreeQuestionActivity.this, "暂无咨询数据",
									Toast.LENGTH_SHORT).show();
						} else {
							if (response.flag == 0 && response.mainData != null
									&& !response.mainData.equals("")) {
								Log.v("json-free", response.mainData);
								// New lists replace the old ones only when flag is 0 and the body
								// is non-empty. Otherwise the previously loaded lists are shown
								// again below.
								answerDatas = new ArrayList<ImDoctorAskToListModel>();
								answeringDatas = new ArrayList<ImDoctorAskToListModel>();
								myanswerDatas = new ArrayList<ImDoctorAskToListModel>();

								Gson gson = new Gson();
								JSONArray arr = null;
								try {
									arr = new JSONArray(response.mainData);
									// Outer array positions 0, 1 and 2 fill the answered,
									// answering and my-answers lists; any further positions are
									// parsed but dropped. Example: [[a,b],[],[c]] gives 2
									// answered, 0 answering and 1 of the doctor's own.
									String[] arrJson = new String[arr.length()];
									// 外层数组依次为：已解答、解答中、我的解答
									for (int i = 0; i < arr.length(); i++) {
										arrJson[i] = arr.get(i).toString();
										JSONArray answerArrJson = new JSONArray(
												arrJson[i]);

										for (int j = 0; j < answerArrJson
												.length(); j++) {
											String json = answerArrJson.get(j)
													.toString();
											ImDoctorAskToListModel askToModel = new ImDoctorAskToListModel();
											askToModel = gson.fromJson(json,
													ImDoctorAskToListModel.class);
											if (i == 0) {
												answerDatas.add(askToModel);
											} else if (i == 1) {
												answeringDatas.add(askToModel);
											} else if (i == 2) {
												myanswerDatas.add(askToModel);

											}
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								Log.v("json-error", response.flag + "------"
										+ response.errorInfo);
							}
							// The first reply selects the answered tab when no tab has been
							// clicked yet.
							if (askStatus.equals("")) {
								setSelectView(freeQuestion_answer_bar_tv,
										freeQuestion_answer_bar_line);
								askStatus = ImDoctorUtil.ASK_STATUS_ANSWER;
							}

							// Only the list for the current tab is displayed; the other two wait
							// for a tab click.
							if (askStatus.equals(ImDoctorUtil.ASK_STATUS_ANSWER)) {
								if (answerDatas == null
										|| answerDatas.size() == 0) {
									Toast.makeText(FreeQuestionActivity.this,
											"暂无解答信息", Toast.LENGTH_SHORT).show();
								}
								mListAdapter.setAllAskToLists(answerDatas,
										askStatus);
							} else if (askStatus
									.equals(ImDoctorUtil.ASK_STATUS_ANSWERING)) {
								if (answeringDatas == null
										|| answeringDatas.size() == 0) {
									Toast.makeText(FreeQuestionActivity.this,
											"暂无解答信息", Toast.LENGTH_SHORT).show();
								}
								mListAdapter.setAllAskToLists(answeringDatas,
										askStatus);
							} else if (askStatus
									.equals(ImDoctorUtil.ASK_STATUS_MYANSWER)) {
								if (myanswerDatas == null
										|| myanswerDatas.size() == 0) {
									Toast.makeText(FreeQuestionActivity.this,
											"暂无解答信息", Toast.LENGTH_SHORT).show();
								}
								mListAdapter.setAllAskToLists(myanswerDatas,
										askStatus);
							}
							hideLoading();
						}
					}

					// Both failure callbacks just close the loading dialog and leave the lists and
					// tabs unchanged.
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

	};

	/**
	 * Department names come from the hospital name stored in preferences; this request starts the
	 * start-up chain.
	 */
	private void loadDepartListData() {
		showLoading();
		mAsyncHttpClient.post(
				this,
				NetLayerConfigParams.BASE_URL,
				null,
				RequestParamsHelper.impt_getDepartList(SharedPreferencesUtils
						.getHospitalName(this)),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						if (response == null) {
							hideLoading();
							Toast.makeText(FreeQuestionActivity.this, "无数返回",
									Toast.LENGTH_SHORT).show();
						} else {
							if (response.flag == 0 && response.mainData != null
									&& !response.mainData.equals("")) {
								Log.v("json", response.mainData);
								mDepartLists = new ArrayList<TeamGroupViewMode>();
								JSONArray arr = null;
								try {
									arr = new JSONArray(response.mainData);
									// The synthetic "all departments" entry is always first, so
									// popup position 0 selects no department filter.
									TeamGroupViewMode allmodel = new TeamGroupViewMode();
									allmodel.setDepartName("全部科室");
									mDepartLists.add(allmodel);
									for (int i = 0; i < arr.length(); i++) {
										JSONObject speJson = arr
												.getJSONObject(i);
										TeamGroupViewMode model = new TeamGroupViewMode();
										model.setDepartName(speJson
												.getString("departName"));
										mDepartLists.add(model);
									}
									hideLoading();
									// The first tag load uses the doctor's own department; because
									// isFirst is still true, it fills only the tag grid.
									getCommonIll(doctorDepart);

								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								Log.v("json-error", response.flag + "------"
										+ response.errorInfo);
							}
							// Closing the dialog again is harmless, since hideLoading does nothing
							// once the dialog is cleared.
							hideLoading();
						}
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
	};

	/**
	 * Loads keyword tags for a department, where an empty name comes from the "all departments"
	 * choice. Every call after the first also reloads the question list for that department.
	 */
	private void getCommonIll(final String departName) {
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.getDepartmentsIll(departName),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						// The tag list is recreated on every successful callback, so a reply that
						// is empty, null or has a non-zero flag leaves the grid empty.
						illarrayList = new ArrayList<TeamGroupViewMode>();
						if (response != null) {
							if (response.mainData != null
									&& !response.mainData.equals("[]")
									&& !response.mainData.equals("")) {
								if (response.flag == 0) {
									hideLoading();
									Log.v("json", response.mainData);
									JSONArray jsonArr;
									try {
										jsonArr = new JSONArray(
												response.mainData);
										Gson gson = new Gson();
										for (int i = 0; i < jsonArr.length(); i++) {
											String mString = jsonArr
													.getJSONObject(i)
													.toString();
											TeamGroupViewMode tEntity = gson
													.fromJson(
															mString,
															TeamGroupViewMode.class);
											// Tags with an empty keyword are skipped because a tap
											// on a tag searches by its keyword.
											if (tEntity != null && !tEntity.getKeyWords().equals("")) {
												illarrayList.add(tEntity);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									Log.v("json-error", response.flag + "------"
											+ response.errorInfo);
								}
							}
						}
						// After the start-up load, this collapses the box through the toggle and
						// sends the department filter with empty symptom and keyword.
						mTagAdapter.setList(illarrayList);
						// 首次加载只刷新标签，之后切换科室时同时刷新问题列表
						if (isFirst) {
							isFirst = false;
						} else {
							showSearchLayout();
							loadFreeAskToListData("", departName, "");
						}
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
	 * Each call stores a new dialog in the shared progress dialog field, which hideLoading later
	 * dismisses.
	 */
	private void showLoading() {
		mProgressDialog = Utils.showProgressDialog(this);
	}

	/**
	 * Safe to call more than once because the field is cleared after dismissing.
	 */
	protected void hideLoading() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
