/*
 * Shows one clinical note as a header plus a tabbed pager of sections, for the cure, see and share
 * note types. onCreate reads the intent extras and uses the type key to choose the tab titles, the
 * per-tab section names and the type names, then binds the views. A note without an id gets an
 * empty item list right away; otherwise LoadDetail posts a detail request, and on success setDatas
 * fills the header text views and the item list. Both paths end in onCreateViewPager, which hands
 * all of this state to ClinicCureNotesItemPagerAdapter in show mode.
 */
package com.rendatia.expertclient.activity.clinic;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.adapter.clinic.ClinicCureNotesItemPagerAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.fragments.BaseFragmentActivity;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.clinic.ClinicAddOrUpdateNoteBookModel;
import com.rendatia.expertclient.model.clinic.ClinicNoteBookDetailModel;
import com.rendatia.expertclient.model.clinic.ClinicNoteBookItemListChild;
import com.rendatia.expertclient.model.http.BHRequestParams;
import com.rendatia.expertclient.view.MyScrollLayout;
import com.rendatia.expertclient.view.PagerSlidingTabStrip;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class ClinicCureNotesFragmentActivity extends BaseFragmentActivity {

	private PagerSlidingTabStrip tabs;
	private MyScrollLayout pager;
	private TextView titleText, prj_top_right;
	// 科室
	private TextView clinic_cure_choose_depart_tv;
	// 病名
	private TextView clinic_cure_illName_tv;
	// 参考资料
	private TextView clinic_cure_data_tv;
	// 适合人群
	private TextView clinic_cure_choose_people_tv;
	ScrollView scrollview1;
	private String[] people;
	private String[] retTitles, retTypes;
	/**
	 * The field starts at 0, but onCreate replaces it with the intent extra, which defaults to 1
	 * when absent; findView clears the header fields only when it is 0.
	 */
	private int example = 0;
	/**
	 * Section names for the cure type: five rows, with the last row holding a single empty string.
	 * It becomes typesChild only for NOTESTYPE_CURE.
	 */
	private String[][] cureTypeChild = new String[][] {
			new String[] { "先兆症状识别", "风险干预方案" },
			new String[] { "临床表现", "检验检查", "病史", "病因", "其他", "支持诊断的资料",
					"不支持诊断的资料", "鉴别诊断" },
			new String[] { "不良反应及处理", "其他" },
			new String[] { "饮食", "运动", "出行", "工作", "护理", "起居", "心理", "睡眠",
					"其他" }, new String[] { "" } };
	/**
	 * Stays null for the see and share types, so the adapter gets no section names for them.
	 */
	private String[][] typesChild;
	private LayoutInflater inflater;
	private String noteTitle = "";
	private int key;
	/**
	 * Boxed; it is -1 when the intent carries no ID extra, and onCreate tests for that to tell a
	 * new note from a stored one.
	 */
	private Long id;
	/**
	 * Stays null until onCreate makes an empty list for a new note or setDatas takes the list from
	 * the server, so the pager is built only after one of those.
	 */
	ArrayList<ClinicNoteBookItemListChild> allItemListChilds;

	/**
	 * One client serves both the detail request and the add-or-update request.
	 */
	public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clinic_cure_notes_fragment_activity);
		people = getResources().getStringArray(R.array.people);
		example = getIntent().getIntExtra(NoteSearchActivity.EXAMPLE, 1);
		key = getIntent().getIntExtra(
				ClinicNotesEditActivity.NOTESTYPEKEY,
				ClinicNotesEditActivity.NOTESTYPE_GENERAL);
		noteTitle = getIntent().getStringExtra(ClinicNotesEditActivity.TITLE);
		id = getIntent().getLongExtra(ClinicNotesEditActivity.ID, -1);

		// The switch must run before findView, which reads retTitles.length. Cure gets titles from
		// resources plus the child table and one empty type; see and share get one empty title, no
		// children and their types from resources. Any other key leaves all three arrays null.
		switch (key) {
		case ClinicNotesEditActivity.NOTESTYPE_CURE:
			retTitles = getResources().getStringArray(R.array.cureType);
			typesChild = cureTypeChild;
			retTypes = new String[] { "" };
			break;
		case ClinicNotesEditActivity.NOTESTYPE_SEE:
			retTitles = new String[] { "" };
			typesChild = null;
			retTypes = getResources().getStringArray(R.array.seeType);
			break;
		case ClinicNotesEditActivity.NOTESTYPE_SHARE:
			retTitles = new String[] { "" };
			typesChild = null;
			retTypes = getResources().getStringArray(R.array.shareType);
			break;
		}

		inflater = LayoutInflater.from(this);
		findView();
		InitTopTitle();
		InitData();
		// A new note has no id and starts empty; an existing one is loaded from the server
		if (id == -1) {
			allItemListChilds = new ArrayList<ClinicNoteBookItemListChild>();
			onCreateViewPager(0);
		} else {
			LoadDetail();
		}
	};

	private void findView() {
		findViewById(R.id.prj_top_back).setVisibility(View.VISIBLE);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		scrollview1 = (ScrollView) findViewById(R.id.scrollview1);
		pager = (MyScrollLayout) findViewById(R.id.pager);

		clinic_cure_choose_depart_tv = (TextView) findViewById(R.id.clinic_cure_choose_depart_tv);
		clinic_cure_illName_tv = (TextView) findViewById(R.id.clinic_cure_illName_tv);
		clinic_cure_data_tv = (TextView) findViewById(R.id.clinic_cure_data_tv);
		clinic_cure_choose_people_tv = (TextView) findViewById(R.id.clinic_cure_choose_people_tv);
		// With example at 0, the four header fields are blanked before any server data arrives.
		if (example == 0) {
			clinic_cure_choose_depart_tv.setText("");
			clinic_cure_illName_tv.setText("");
			clinic_cure_data_tv.setText("");
			clinic_cure_choose_people_tv.setText("");
		}

		// One title means a single page. This holds for see and share, whose retTitles is one
		// empty string, so the tab strip is hidden for them.
		if (retTitles.length == 1) {
			tabs.setVisibility(View.GONE);
		}
		
	};

	private void InitData() {

	}

	/**
	 * Hides the static title in favour of the marquee one showing noteTitle. The right button is
	 * styled but left hidden with no text.
	 */
	private void InitTopTitle() {
		findViewById(R.id.prj_top_text).setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.prj_top_text_marquee);
		titleText.setVisibility(View.VISIBLE);

		prj_top_right = (TextView) findViewById(R.id.prj_top_right_btn);
		prj_top_right.setText("");
		prj_top_right.setVisibility(View.GONE);
		prj_top_right
				.setBackgroundResource(R.drawable.prj_top_check);

		titleText.setText(noteTitle);
	}

	/**
	 * Hiding before showing keeps a second dialog from stacking on one already open. The dialog is
	 * closed on success and on both error paths.
	 */
	private void LoadDetail() {
		hideProgressDialog();
		showProgressDialog();
		mAsyncHttpClient.post(
				ClinicCureNotesFragmentActivity.this,
				NetLayerConfigParams.BASE_URL,
				null,
				RequestParamsHelper.getClinicalDetail(id),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					protected void onSuccess(int statusCode,
							final ReturnInfo response) {
						super.onSuccess(statusCode, response);
						hideProgressDialog();
						// A null response or an empty mainData shows a short toast and stops. A
						// nonzero flag only closes the dialog; the views keep what they had.
						if (null == response
								|| TextUtils.isEmpty(response.mainData)) {
							Toast.makeText(
									ClinicCureNotesFragmentActivity.this,
									"无数返回", Toast.LENGTH_SHORT).show();
							return;
						}
						if (response.flag == 0) {
							Gson gson = new Gson();
							ClinicNoteBookDetailModel mDetail = gson.fromJson(
									response.mainData,
									ClinicNoteBookDetailModel.class);
							setDatas(mDetail);

						}

					};

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						hideProgressDialog();
					}

					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						hideProgressDialog();
					};

				});
	}

	/**
	 * Runs on the response callback after a successful parse. It overwrites the header fields even
	 * when findView had blanked them, then rebuilds the pager on the first page.
	 */
	protected void setDatas(ClinicNoteBookDetailModel mDetail) {
		clinic_cure_data_tv.setText(mDetail.getReference());
		clinic_cure_choose_people_tv.setText(mDetail.getCrowd());
		clinic_cure_illName_tv.setText(mDetail.getDiseaseName());
		clinic_cure_choose_depart_tv.setText(mDetail.getDepart());

		allItemListChilds = mDetail.getItemList();
		onCreateViewPager(0);

	}

	/**
	 * Builds a new adapter from the current titles, section names, types and items, so it must run
	 * after allItemListChilds is set. pos picks the page shown first.
	 */
	public void onCreateViewPager(int pos) {
		ClinicCureNotesItemPagerAdapter mDepartmentInfoAdapter = new ClinicCureNotesItemPagerAdapter(
				getFragmentManager(),
				retTitles,
				typesChild,
				retTypes,
				allItemListChilds, 
				"FLAG_SHOW");
		setViewPagerAdapter(mDepartmentInfoAdapter, pos);
	}

	/**
	 * The offscreen limit equals the page count, so every page stays alive once created. The
	 * parent scroll view is attached before the adapter is set.
	 */
	public void setViewPagerAdapter(FragmentStatePagerAdapter adapter, int pos) {
		pager.setParentScrollView(scrollview1);
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		pager.setOffscreenPageLimit(adapter.getCount());
		pager.setCurrentItem(pos);
	}

	/**
	 * Same steps as the overload above, for adapters that extend FragmentPagerAdapter.
	 */
	public void setViewPagerAdapter(FragmentPagerAdapter adapter, int pos) {
		pager.setParentScrollView(scrollview1);
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		pager.setOffscreenPageLimit(adapter.getCount());
		pager.setCurrentItem(pos);
	}

	/**
	 * Serializes the model with Gson and sends the JSON text as the value of a "Json" key in
	 * JSON-typed params. On success, a nonzero flag shows errorInfo, and flag 0 with a nonempty
	 * mainData shows mainData as a toast.
	 */
	private void loadaddOrUpdateNoteBookData(
			ClinicAddOrUpdateNoteBookModel noteBookModel) {
		Gson gson = new Gson();
		String jsonStr = gson.toJson(noteBookModel);
		BHRequestParams params = new BHRequestParams(RequestParams.ParamsType.JSON);
		params.put("Json", jsonStr);
		showProgressDialog();
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				params, NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						hideProgressDialog();
						if (response == null) {
							Toast.makeText(ClinicCureNotesFragmentActivity.this,
									"无数返回", Toast.LENGTH_SHORT).show();
						} else if (response.flag != 0) {
							Toast.makeText(ClinicCureNotesFragmentActivity.this, response.errorInfo, Toast.LENGTH_SHORT)
							.show();
						} else if (response.mainData != null && !response.mainData.equals("")) {
							Toast.makeText(ClinicCureNotesFragmentActivity.this, response.mainData, Toast.LENGTH_SHORT)
							.show();
						}
					}

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						hideProgressDialog();
					}

					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						hideProgressDialog();
					};

				});
	}
}
