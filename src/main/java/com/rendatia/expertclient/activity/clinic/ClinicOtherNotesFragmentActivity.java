/*
 * Shows one clinical note as sections of editable rows. The intent's NOTESTYPEKEY picks the string
 * array that names the starting sections. Without a note id, each section gets one blank row. With
 * an id, LoadDetail posts a request, and setDatas fills the header texts and the item list before
 * the sections are built. Each section is an inflated view with its own list adapter. A row tap
 * comes back through onActionClick, which opens the memo screen. The memo, factor ids and
 * principle ids that come back are written onto the same row, using the listview_index and
 * position saved before the screen was opened.
 */
package com.rendatia.expertclient.activity.clinic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.adapter.clinic.ClinicCureitemListAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.fragments.BaseFragmentActivity;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.interfaces.SerializableInterfaces;
import com.rendatia.expertclient.model.clinic.ClinicNoteBookDetailModel;
import com.rendatia.expertclient.model.clinic.ClinicNoteBookItemListChild;
import com.rendatia.expertclient.view.CustomListview;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 病历类型：初复诊、随诊、新病
 * 
 */
public class ClinicOtherNotesFragmentActivity extends BaseFragmentActivity
		implements SerializableInterfaces {
	/**
	 * One inflated section view is appended here per entry of typeChild, in order, so a child's
	 * index equals the section index that the adapters report back.
	 */
	private LinearLayout clinic_cureitemlist_content;
	private TextView clinic_cure_choose_depart_tv;
	private TextView clinic_cure_illName_tv;
	// 选择的人群
	private TextView clinic_cure_choose_people_tv;
	private TextView clinic_cure_data_tv;
	/**
	 * Chooses the string array of section names; only the follow-up and new-illness cases assign
	 * retTypes.
	 */
	private int key;
	/**
	 * When the intent passes 0, findView blanks the disease name and reference texts.
	 */
	private int example = 1;
	ScrollView scrollview1;
	/**
	 * Either the server's item list or an empty list; itemListChilds points at the same list once
	 * the sections are built.
	 */
	ArrayList<ClinicNoteBookItemListChild> allItemListChilds;
	ArrayList<ClinicNoteBookItemListChild> itemListChilds;
	LayoutInflater mInflater;
	/**
	 * Section names: the entries of retTypes first, then any extra type2 values found in the
	 * loaded items.
	 */
	private ArrayList<String> typeChild;
	private String[] retTypes;
	private String type1 = "";
	/**
	 * listview_index and position are saved by onActionClick and read back in onMemoAction after
	 * the memo screen returns.
	 */
	int listview_index;
	int position;
	/**
	 * Result code that onActivityResult matches before reading the memo result.
	 */
	private int requestCode = 99;
	/**
	 * -1 when the intent carries no id, which means a new note with blank sections.
	 */
	private Long id;// 病历本id

	private TextView titleText;
	private TextView prj_top_right;
	private String noteTitle = "";
	public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clinic_other_notes_fragment_activity);

		example = getIntent().getIntExtra(NoteSearchActivity.EXAMPLE, 1);

		key = getIntent().getIntExtra("NOTESTYPEKEY", 1);
		noteTitle = getIntent().getStringExtra("title");
		// The default of -1 is what selects the blank-note branch below.
		id = getIntent().getLongExtra("id", -1);
		switch (key) {
		case ClinicNotesEditActivity.NOTESTYPE_SEE:// 随诊
			retTypes = getResources().getStringArray(R.array.seeType);
			break;
		case ClinicNotesEditActivity.NOTESTYPE_SHARE:// 新病
			retTypes = getResources().getStringArray(R.array.shareType);
			break;
		}
		findView();
		InitTopTitle();
		InitData();
		// A new note builds its sections at once; an existing one builds them only after the
		// detail request succeeds.
		if (id == -1) {
			allItemListChilds = new ArrayList<ClinicNoteBookItemListChild>();
			initOtherNotesFragment();
		} else {
			LoadDetail();
		}
	}

	private void findView() {
		findViewById(R.id.prj_top_back).setVisibility(View.VISIBLE);

		scrollview1 = (ScrollView) this.findViewById(R.id.scrollview1);
		clinic_cure_choose_depart_tv = (TextView) findViewById(R.id.clinic_cure_choose_depart_tv);
		clinic_cure_illName_tv = (TextView) findViewById(R.id.clinic_cure_illName_tv);

		clinic_cure_data_tv = (TextView) findViewById(R.id.clinic_cure_data_tv);
		if (example == 0) {
			clinic_cure_illName_tv.setText("");
			clinic_cure_data_tv.setText("");
		}
		clinic_cure_choose_people_tv = (TextView) findViewById(R.id.clinic_cure_choose_people_tv);
	}

	private void InitData() {

	}

	private void InitTopTitle() {
		findViewById(R.id.prj_top_text).setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.prj_top_text_marquee);
		titleText.setVisibility(View.VISIBLE);
		prj_top_right = (TextView) findViewById(R.id.prj_top_right_btn);
		prj_top_right.setText("");
		prj_top_right.setVisibility(View.GONE);
		prj_top_right.setBackgroundResource(R.drawable.prj_top_check);
		titleText.setText(noteTitle);
	}

	private void initOtherNotesFragment() {

		// Set here rather than in findView because addDatas inflates with it.
		mInflater = LayoutInflater.from(getApplicationContext());
		clinic_cureitemlist_content = (LinearLayout) findViewById(R.id.clinic_cureitemlist_content);

		if (allItemListChilds == null) {
			allItemListChilds = new ArrayList<ClinicNoteBookItemListChild>();
		}

		// Rebuilt on each call, so the section list always starts again from retTypes.
		typeChild = new ArrayList<String>();
		String[] typesChild = retTypes;
		for (int i = 0; i < typesChild.length; i++) {
			typeChild.add(typesChild[i]);
		}
		// Only items whose type1 is empty can add new sections in setItemDatas, and every row made
		// here gets an empty type1.
		type1 = "";
		itemListChilds = allItemListChilds;
		setItemDatas();
	}

	private void setItemDatas() {
		// With no items, each section gets one blank row through addDatas with a null list.
		if (itemListChilds == null || itemListChilds.size() == 0) {
			for (int i = 0; i < typeChild.size(); i++) {
				addDatas(typeChild.get(i), i, null);
			}
		} else {
			// Adds type2 values that are not yet sections. For example, with retTypes {A,B} and
			// items of type2 A and C (type1 empty), typeChild becomes {A,B,C}.
			for (int i = 0; i < itemListChilds.size(); i++) {
				if (itemListChilds.get(i).getType1().equals(type1)) {
					boolean isSame = false;
					String childType2 = itemListChilds.get(i).getType2();
					for (int j = 0; j < typeChild.size(); j++) {
						if (childType2.equals(typeChild.get(j)))
							isSame = true;
					}
					if (!isSame) {
						typeChild.add(childType2);
					}
				}
			}
			// Groups the items by type2 only, whatever their type1. Continuing the example,
			// section B gets an empty list, not null, so it shows no rows at all rather than a
			// blank one.
			for (int i = 0; i < typeChild.size(); i++) {

				ArrayList<ClinicNoteBookItemListChild> childDataList = new ArrayList<ClinicNoteBookItemListChild>();
				for (int j = 0; j < itemListChilds.size(); j++) {
					if (itemListChilds.get(j).getType2()
							.equals(typeChild.get(i))) {
						childDataList.add(itemListChilds.get(j));
					}
				}
				addDatas(typeChild.get(i), i, childDataList);
			}
		}

	}

	/**
	 * Builds one section view and appends it to the container. The index ties the adapter and its
	 * add listener to the same section.
	 */
	private void addDatas(String type2, int index,
			ArrayList<ClinicNoteBookItemListChild> childDataList) {

		// With a null list the section starts with a single empty row of this type2. Otherwise the
		// given list becomes the adapter's data.
		ArrayList<ClinicNoteBookItemListChild> itemListChildDatas = new ArrayList<ClinicNoteBookItemListChild>();
		if (childDataList == null) {
			ClinicNoteBookItemListChild itemChild = new ClinicNoteBookItemListChild();
			itemChild.setContent("");
			itemChild.setType1(type1);
			itemChild.setType2(type2);

			itemChild.setFactorIds("");
			itemChild.setMemo("");
			itemChild.setPrincipleIds("");
			itemListChildDatas.add(itemChild);
		} else {
			itemListChildDatas = childDataList;
		}

		View itemView = mInflater.inflate(R.layout.clinic_cure_itemlist_view,
				null);
		TextView itemlist_name_tv = (TextView) itemView
				.findViewById(R.id.clinic_itemlist_name_tv);
		itemlist_name_tv.setText(type2);

		CustomListview itemLv = (CustomListview) itemView
				.findViewById(R.id.clinic_itemlist_lv);

		// The activity acts as both context and SerializableInterfaces callback, so row actions
		// arrive in onActionClick tagged with this section index.
		ClinicCureitemListAdapter mListAdapter = new ClinicCureitemListAdapter(
				this, this, index);
		itemLv.setAdapter(mListAdapter);
		mListAdapter.setItemChildDatas(itemListChildDatas);

		TextView clinic_itemlist_add_tv = (TextView) itemView
				.findViewById(R.id.clinic_itemlist_add_tv);
		clinic_itemlist_add_tv.setOnClickListener(new AddItemListener(index,
				mListAdapter));

		// The add row is hidden, so the listener set just above only fires if the view is shown
		// again.
		itemView.findViewById(R.id.clinic_itemlist_add_layout).setVisibility(
				View.GONE);
		clinic_cureitemlist_content.addView(itemView);
	}

	/**
	 * Appends a blank row to one section. Its type2 is read from typeChild at click time, using
	 * the section index.
	 */
	class AddItemListener implements View.OnClickListener {

		int index;
		ClinicCureitemListAdapter mListAdapter;

		public AddItemListener(int index,
				ClinicCureitemListAdapter clinicCureitemListAdapter) {
			this.index = index;
			this.mListAdapter = clinicCureitemListAdapter;
		}

		@Override
		public void onClick(View v) {

			ClinicNoteBookItemListChild itemChild = new ClinicNoteBookItemListChild();
			itemChild.setContent("");
			itemChild.setType1(type1);
			itemChild.setType2(typeChild.get(index));

			itemChild.setFactorIds("");
			itemChild.setMemo("");
			itemChild.setPrincipleIds("");

			mListAdapter.addItemChildDatas(itemChild);

		}

	}

	/**
	 * Copies only memo, factorIds and principleIds from the returned object onto the stored row;
	 * content and types stay as they were. notifyDataSetChanged then redraws the list.
	 */
	private void onMemoAction(Object obj) {
		ClinicNoteBookItemListChild childData = (ClinicNoteBookItemListChild) obj;
		// The section view is found by listview_index, which works because sections are added to
		// the container in index order.
		ListView listView = (ListView) ((View) clinic_cureitemlist_content
				.getChildAt(listview_index))
				.findViewById(R.id.clinic_itemlist_lv);
		ClinicCureitemListAdapter mListAdapter = (ClinicCureitemListAdapter) listView
				.getAdapter();
		((ClinicNoteBookItemListChild) mListAdapter.getItemChildDatas().get(
				position)).setMemo(childData.getMemo());

		((ClinicNoteBookItemListChild) mListAdapter.getItemChildDatas().get(
				position)).setFactorIds(childData.getFactorIds());

		((ClinicNoteBookItemListChild) mListAdapter.getItemChildDatas().get(
				position)).setPrincipleIds(childData.getPrincipleIds());
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * Saves the indices before leaving, because the result arrives later in onActivityResult
	 * without them.
	 */
	@Override
	public void onActionClick(int listview_index, int position) {
		this.listview_index = listview_index;
		this.position = position;

		ListView listView = (ListView) ((View) clinic_cureitemlist_content
				.getChildAt(listview_index))
				.findViewById(R.id.clinic_itemlist_lv);
		ClinicCureitemListAdapter mListAdapter = (ClinicCureitemListAdapter) listView
				.getAdapter();
		Intent intent = new Intent();
		intent.setClass(this, ClinicalNoteMemoShowActivity.class);
		// The row object itself goes to the memo screen as a Serializable extra.
		intent.putExtra("ClinicalNoteListINFO",
				(Serializable) mListAdapter.getItemChildDatas().get(position));
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The null check covers a return that carries no intent; only RESULT_OK with the matching
		// code updates a row.
		if ((requestCode == this.requestCode) && (data != null)) {
			if (resultCode == Activity.RESULT_OK) {
				Serializable getBackObj = data
						.getSerializableExtra("SerializableMemoInterfaceMEMO");
				onMemoAction(getBackObj);
			}
		}
	}

	// 初复诊 随诊 新病详情获取 （result 则解析后台返回字段）
	private void LoadDetail() {
		// Hides any open dialog first, so showing it again leaves a single one.
		hideProgressDialog();
		showProgressDialog();
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.getClinicalDetail(id),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {

					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						hideProgressDialog();
						// Parses mainData only when flag is 0. A non-zero flag with data does
						// nothing, and empty or missing data shows a toast.
						if (response != null
								&& !TextUtils.isEmpty(response.mainData)) {
							if (response.flag == 0) {
								Gson gson = new Gson();
								ClinicNoteBookDetailModel mDetail = gson
										.fromJson(response.mainData,
												ClinicNoteBookDetailModel.class);
								setDatas(mDetail);
							}

						} else {
							Toast.makeText(ClinicOtherNotesFragmentActivity.this,
									"无数返回", Toast.LENGTH_SHORT).show();

						}
					}

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						hideProgressDialog();
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						hideProgressDialog();
					}

				});
	}

	/**
	 * Fills the header fields first, then replaces the item list and builds the sections from it.
	 */
	protected void setDatas(ClinicNoteBookDetailModel mDetail) {
		clinic_cure_data_tv.setText(mDetail.getReference());// 采纳
		clinic_cure_choose_people_tv.setText(mDetail.getCrowd());// 选择的人群
		clinic_cure_illName_tv.setText(mDetail.getDiseaseName());// 病名
		clinic_cure_choose_depart_tv.setText(mDetail.getDepart());// 选择科别
		allItemListChilds = mDetail.getItemList();// 把获得的list压进去
		initOtherNotesFragment();
	}

}
