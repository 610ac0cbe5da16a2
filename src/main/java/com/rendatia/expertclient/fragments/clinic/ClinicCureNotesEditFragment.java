/*
 * Edits one clinical note of cure, visit or share type, chosen by the type code in the fragment
 * arguments, together with its title, disease name, target crowd, department and references.
 * onCreate reads the arguments and picks the tab titles and section arrays. onCreateView wires the
 * header, starts the department request, and then either builds an empty pager for a new note (id
 * -1) or loads the saved note and builds the pager from its items. The crowd and department
 * pickers write straight into the header text views, and the crowd picker learns the chosen row
 * through onSelectedListener. Tapping done gathers every pager page's items into one model, and
 * the hint dialog sends it as a draft or a publish, after which the activity finishes with a
 * result.
 */
package com.rendatia.expertclient.fragments.clinic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.clinic.ClinicNotesEditActivity;
import com.rendatia.expertclient.adapter.clinic.ChooseDepartDialogAdapter;
import com.rendatia.expertclient.adapter.clinic.ChoosePeopleDialogAdapter;
import com.rendatia.expertclient.adapter.clinic.ClinicCureNotesItemPagerAdapter;
import com.rendatia.expertclient.adapter.question.FreeQuestionListviewAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.fragments.BaseFragment;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.clinic.ChineseToPinyinActivity;
import com.rendatia.expertclient.model.clinic.ClinicAddOrUpdateNoteBookModel;
import com.rendatia.expertclient.model.clinic.ClinicNoteBookDetailModel;
import com.rendatia.expertclient.model.clinic.ClinicNoteBookItemListChild;
import com.rendatia.expertclient.model.http.BHRequestParams;
import com.rendatia.expertclient.model.question.TeamGroupViewMode;
import com.rendatia.expertclient.utils.GlobalParams;
import com.rendatia.expertclient.utils.SharedPreferencesUtils;
import com.rendatia.expertclient.view.MyScrollLayout;
import com.rendatia.expertclient.view.PagerSlidingTabStrip;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the crowd picker adapter so row picks reach position and valueData through
 * onSelectedListener.
 */
public class ClinicCureNotesEditFragment extends BaseFragment implements ChoosePeopleDialogAdapter.SelectedListener {
	/**
	 * 治病笔记/看病笔记/分享笔记------编辑 设置标题 dialog选择所属科室、人群
	 * 所需：标题栏、tablayout、viewpager、pagerView、内容编辑界面、人群、所属科室
	 */

	private LayoutInflater inflater;
	private PagerSlidingTabStrip tabs;
	private MyScrollLayout pager;
	ScrollView scrollview1;
	private LinearLayout  prj_top_back;	
	private TextView titleText,prj_top_right;
	private TextView clinic_cure_choose_people_tv,clinic_cure_choose_depart_tv;
	private EditText clinic_cure_illName_et,clinic_cure_data_et;
	/**
	 * Crowd names from R.array.people; the entry at people.length - 2 is accepted only with typed
	 * text.
	 */
	private String people[];
	private String[] retTitles;
	private String[] retTypes;
	private String[][] typesChild;
	private SharedPreferences shPreferences;
	/**
	 * Note type code from the arguments; it selects the arrays in onCreate and is sent as the note
	 * type on save.
	 */
	private int key;
	private FreeQuestionListviewAdapter ksAdapter;
	private ListView popXzksList;
	private ChoosePeopleDialogAdapter mPeopleDialogAdapter;
	private ChooseDepartDialogAdapter mDepartAdapter;
	/**
	 * Last row index and text reported by the crowd picker; its OK button reads them.
	 */
	int position;
	String valueData;
	private ArrayList<TeamGroupViewMode> mDepartLists;
	/**
	 * Section names per tab for cure notes, handed to the pager adapter as typesChild alongside
	 * the cureType titles; the other note types pass null instead.
	 */
	private String[][] cureTypeChild = {
			{ "先兆症状识别", "风险干预方案" },
			{ "临床表现", "检验检查", "病史", "病因", "其他", "支持诊断的资料", "不支持诊断的资料","鉴别诊断" },
			{ "不良反应及处理", "其他" },
			{ "饮食", "运动", "出行", "工作", "护理", "起居", "心理","睡眠","其他" }, { "" } };
	private PopupWindow mPopupWindow = null;
	/**
	 * Mode tags for ChoosePeoperDialog: the people tag confirms with OK, and any other tag opens
	 * the department list.
	 */
	private String CHOOSETYPEPEOPLE = "CHOOSETYPEPEOPLE";
	private String CHOOSETYPEDEPART = "CHOOSETYPEDEPART";
	/**
	 * Argument keys written by newInstance and read back in onCreate.
	 */
	private String KEYVALUE = "keyValue";
	private String NOTETITLEVALUE = "NoteTitleValue";
	private String NOTEBOOKID = "NOTEBOOKID";
	private String titleStr = "";
	private String noteTitle = "";
	/**
	 * Note id from the arguments; -1 marks a new note, which starts with an empty item list and is
	 * saved without an id.
	 */
	private Long id;//笔记id
	/**
	 * Saved note, non-null only after LoadDetail succeeds; the back button uses its items to reset
	 * stored checkbox counters.
	 */
	private ClinicNoteBookDetailModel mDetail=null;
	ArrayList<ClinicNoteBookItemListChild> allItemListChilds;
	private ChineseToPinyinActivity chineseToPinyin = new ChineseToPinyinActivity();
	
	/**
	 * Packs type code, title and note id into the arguments bundle of a fresh fragment, which
	 * onCreate then reads.
	 */
	public ClinicCureNotesEditFragment newInstance(int keyValue,
			String NoteTitleValue, long id) {
		ClinicCureNotesEditFragment fg = new ClinicCureNotesEditFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEYVALUE, keyValue);
		bundle.putString(NOTETITLEVALUE, NoteTitleValue);
		bundle.putLong(NOTEBOOKID, id);
		fg.setArguments(bundle);
		return fg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		people = getResources().getStringArray(R.array.people);
		key = this.getArguments().getInt(KEYVALUE);
		noteTitle = this.getArguments().getString(NOTETITLEVALUE);
		id = this.getArguments().getLong(NOTEBOOKID);
		// The same "factornum" preferences are cleared per item by the back button.
		shPreferences = getActivity().getSharedPreferences("factornum",
				Context.MODE_PRIVATE);

		// Cure notes get one tab per cureType title with sub-sections from cureTypeChild. See and
		// share notes get a single empty title, so onCreateView hides the tab strip, and their
		// section list comes from seeType or shareType.
		switch (key) {
		case ClinicNotesEditActivity.NOTESTYPE_CURE:
			retTitles = getResources().getStringArray(R.array.cureType);
			typesChild = cureTypeChild;
			retTypes = new String[] { "" };
			titleStr = "治病笔记";
			break;
		case ClinicNotesEditActivity.NOTESTYPE_SEE:
			retTitles = new String[] { "" };
			typesChild = null;
			retTypes = getResources().getStringArray(R.array.seeType);
			titleStr = "看病笔记";
			break;
		case ClinicNotesEditActivity.NOTESTYPE_SHARE:
			retTitles = new String[] { "" };
			typesChild = null;
			retTypes = getResources().getStringArray(R.array.shareType);
			titleStr = "分享笔记";
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for ChoosePeoperDialog, which inflates its picker layout with it.
		this.inflater = inflater;
		View view = inflater.inflate(
				R.layout.clinic_cure_notesedit_fragment, container);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		scrollview1 = (ScrollView) view.findViewById(R.id.scrollview1);
		pager = (MyScrollLayout) view.findViewById(R.id.pager);
		pager.setParentScrollView(scrollview1);
		WindowManager windowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		
		//标题栏
		prj_top_back = (LinearLayout)view.findViewById(R.id.prj_top_back);
		prj_top_back.setVisibility(View.VISIBLE);
		view.findViewById(R.id.prj_top_text).setVisibility(View.GONE);
		titleText = (TextView) view.findViewById(R.id.prj_top_text_marquee);
		titleText.setVisibility(View.VISIBLE);
		prj_top_right = (TextView) view.findViewById(R.id.prj_top_right_btn);
		prj_top_right.setText("完成");
		prj_top_right.setVisibility(View.VISIBLE);
		prj_top_right.setBackgroundResource(R.drawable.prj_top_check);
		
		//顶部的内容编辑栏
		clinic_cure_choose_depart_tv = (TextView)view.findViewById(R.id.clinic_cure_choose_depart_tv);
		clinic_cure_illName_et = (EditText) view.findViewById(R.id.clinic_cure_illName_et);
		clinic_cure_data_et = (EditText) view.findViewById(R.id.clinic_cure_data_et);
		clinic_cure_choose_people_tv = (TextView) view.findViewById(R.id.clinic_cure_choose_people_tv);

		// A single title means a single page, which needs no tab strip.
		if (retTitles.length == 1) {
			tabs.setVisibility(View.GONE);
		}

		InitTopTitle();
		
		InitData();
		//加载科室
		loadDepartListData();
		//初始化viewpager
		if(id==-1){
			// New note: the pager starts at page 0 with an empty item list, without waiting for
			// any request.
			allItemListChilds = new ArrayList<ClinicNoteBookItemListChild>();
			onCreateViewPager(0);
		}else{			
			// Existing note: the pager is built only after the detail arrives, so until then the
			// pager has no adapter and AddNoteBook returns early.
			LoadDetail();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Hooks the crowd and department text views to the picker dialog, passing their current text
	 * as the current choice.
	 */
	private void InitData() {
		
		clinic_cure_choose_depart_tv.setOnClickListener(new View.OnClickListener() {
			//所属科室
			@Override
			public void onClick(View v) {
				ChoosePeoperDialog(CHOOSETYPEDEPART, clinic_cure_choose_depart_tv.getText().toString());
			}
		});

		clinic_cure_choose_people_tv.setOnClickListener(new View.OnClickListener() {
			//选择人群
			@Override
			public void onClick(View v) {
				ChoosePeoperDialog(CHOOSETYPEPEOPLE, clinic_cure_choose_people_tv.getText().toString());
			}
		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	// 弹出人群/科室选择dialog

	protected void ChoosePeoperDialog(String chooseType, String name) {

		// Both modes use one layout. For crowds, a row pick only records position and valueData
		// via onSelectedListener, and the OK button writes the text. For departments, the OK
		// button is hidden, and tapping a row writes its name and closes the dialog at once.
		// Cancel closes without change in both modes.
		final View view = inflater.inflate(R.layout.clinic_cure_choosepeople_dialog, null);
		ListView listView = (ListView)view.findViewById(R.id.clinic_cure_choosepeople_lv);
		TextView choosepeople_cancel = (TextView)view.findViewById(R.id.clinic_cure_choosepeople_cancel);
		TextView choosepeople_ok = (TextView)view.findViewById(R.id.clinic_cure_choosepeople_ok);
		String title;
		if (chooseType.equals(CHOOSETYPEPEOPLE)) {
			mPeopleDialogAdapter = new ChoosePeopleDialogAdapter(getActivity(), this);
			listView.setAdapter(mPeopleDialogAdapter);
			mPeopleDialogAdapter.setPeople(people, name);
			title = "适合人群";
		
		} else {
			mDepartAdapter = new ChooseDepartDialogAdapter(getActivity());
			listView.setAdapter(mDepartAdapter);
			mDepartAdapter.setList(mDepartLists, name);
			title = "所属科室";
			choosepeople_ok.setVisibility(View.GONE);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		
		
		builder.setView(view);
		final Dialog dialog = builder.create();
		dialog.show();
		choosepeople_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		if (chooseType.equals(CHOOSETYPEPEOPLE)) {
			choosepeople_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row at people.length - 2 needs typed text. For example, with six crowds,
					// index 4 needs a non-empty valueData; otherwise a toast asks for it and the
					// dialog stays open. Any other index writes people[position].
					if (position == people.length-2) {
						if (valueData != null && !TextUtils.isEmpty(valueData)) {
							clinic_cure_choose_people_tv.setText(valueData);
							dialog.dismiss();
						} else {
							Toast.makeText(getActivity(), "请输入自定义的类别", Toast.LENGTH_SHORT).show();
						}
					} else {
						clinic_cure_choose_people_tv.setText(people[position]);
						dialog.dismiss();
					}
				}
			});
		} else {
			// The row index matches mDepartLists because the same list was handed to the adapter,
			// including the leading all-departments entry at index 0.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					String departName = mDepartLists.get(position).getDepartName();
					clinic_cure_choose_depart_tv.setText(departName);
					dialog.dismiss();
				}
			});
		}
	}
	

	// 标题栏改变事件
	private void InitTopTitle() {
		// Title shown from the arguments; long-pressing it opens HintDialog in rename mode.
		titleText.setText(noteTitle);//笔记名称
		
		titleText.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				HintDialog(null);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
		prj_top_back.setOnClickListener(new View.OnClickListener() {
			//退出编辑界面
			@Override
			public void onClick(View v) {
				
				// For a loaded note, each item's type2 is converted by convertAll into a key
				// prefix, and the three counters under it are reset to 0 before leaving. For
				// example, a prefix "abc" clears abcone, abctwo and abcthree. New notes skip this
				// because mDetail is null.
				if(mDetail != null){
					for (int i = 0; i < mDetail.getItemList().size(); i++) {
						String flag = chineseToPinyin.convertAll(mDetail.getItemList().get(i).getType2());
						//编辑时的复选框保存为默认状态
						shPreferences.edit().putInt(flag +"one",0).commit();
						shPreferences.edit().putInt(flag +"two",0).commit();
						shPreferences.edit().putInt(flag +"three",0).commit();
					}
				}
				getActivity().finish();
			}
		});
		prj_top_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddNoteBook();
			}
		});

	}	
	
	// 数据处理post p=dPExchangeManage&a=addOrUpdateNoteBook
	// input={"title":"xxx","content":"xxx","type":"3","userId":"xx","id":"xx","reference":"xx","crowd":"xx","diseaseName":"xx","depart":"xx","isPublish":"1","itemList":[{"type1":"xx","type2":"xx","content":"xx","title":"xxx"}]}
	protected void AddNoteBook() {
		// Builds the save request from the header fields and all pager items, then asks whether to
		// save or publish; nothing is sent here.
		ClinicAddOrUpdateNoteBookModel NoteBookModel = new ClinicAddOrUpdateNoteBookModel();	
		NoteBookModel.setActionCode("addOrUpdateNoteBook");
		NoteBookModel.setActionType("dPExchangeManage");
		NoteBookModel.setUserId(GlobalParams.getInstance().getUser().getAccount());
		// A new note (id -1) goes out without an id, while an existing one carries its id.
		if(id !=-1){
			NoteBookModel.setId(id);
		}
		String contentStr = "";
		NoteBookModel.setTitle(noteTitle);			
		// Content is always sent empty; the text entered per section goes in the item list.
		NoteBookModel.setContent(contentStr);
		// The type code is sent as a string, so key 3 becomes "3".
		NoteBookModel.setType(key+"");	
		
		String reference =clinic_cure_data_et.getText().toString();//参考文献列表
		String crowd =clinic_cure_choose_people_tv.getText().toString();
		String diseaseName =clinic_cure_illName_et.getText().toString();	
		String depart = clinic_cure_choose_depart_tv.getText().toString();
		
		NoteBookModel.setReference(reference);
		NoteBookModel.setCrowd(crowd);
		NoteBookModel.setDiseaseName(diseaseName);
		NoteBookModel.setDepart(depart);


		// Null until a pager is built; for a saved note this means the detail has not arrived yet,
		// and the tap is ignored.
		ClinicCureNotesItemPagerAdapter mAdapter = (ClinicCureNotesItemPagerAdapter) pager.getAdapter();
		if (mAdapter == null) { // 详情未加载
			return;
		}
		
		ArrayList<ClinicNoteBookItemListChild> allDatas = new ArrayList<ClinicNoteBookItemListChild>();
		// Items are gathered page by page in adapter order, and each page's getItemDatas list is
		// appended whole.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			ClinicCureNotesEditItemFragment mItemFragment = (ClinicCureNotesEditItemFragment) mAdapter.getItem(i);
			allDatas.addAll(mItemFragment.getItemDatas());
		}
		NoteBookModel.setItemList(allDatas);
		
		HintDialog(NoteBookModel);
	}
	
	//发布、保存 提示框；noteBookModel为null时修改标题
		protected void HintDialog(final ClinicAddOrUpdateNoteBookModel noteBookModel) {
			// A null model means rename mode; otherwise the dialog offers save or publish for that
			// model.
			boolean isChangeTitle = noteBookModel == null;
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View customView = inflater.inflate(R.layout.clinic_cureitemlist_custom_dialog, null);
			TextView top_hint_name = (TextView) customView.findViewById(R.id.top_hint_name);			
			TextView clinic_cure_publis_title_tv = (TextView) customView.findViewById(R.id.clinic_cure_publis_title_tv);
			final EditText  customTitleEt= (EditText) customView.findViewById(R.id.clinic_cure_custom_title_et);
			TextView cancelTv = (TextView) customView.findViewById(R.id.clinic_cure_custom_cancel);
			TextView okTv = (TextView) customView.findViewById(R.id.clinic_cure_custom_ok);
			top_hint_name.setText("提示");
			// In rename mode the field is pre-filled with the current title, or shows a hint when
			// the title is empty.
			if (isChangeTitle) {
				cancelTv.setText("取消");
				okTv.setText("确定");
				clinic_cure_publis_title_tv.setVisibility(View.GONE);
				customTitleEt.setVisibility(View.VISIBLE);
				
				String titleStr =titleText.getText().toString();
				if(TextUtils.isEmpty(titleStr)){
					customTitleEt.setHint("请输入修改笔记的名称");
				}else{
					customTitleEt.setText(titleStr);
				}
			} else {
				// In save mode the left button becomes save and the right button becomes publish.
				clinic_cure_publis_title_tv.setVisibility(View.VISIBLE);
				customTitleEt.setVisibility(View.GONE);
				cancelTv.setText("保存");
				okTv.setText("发布");
			}
			final Dialog dialog = new Dialog(getActivity(), R.style.Message_Dialog);
			dialog.setContentView(customView);
			dialog.show();

			// Final copy so the anonymous listeners below can capture it.
			final boolean changeTitle = isChangeTitle;
			cancelTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// In save mode the left button sends the model as a draft with isPublish "0";
					// in rename mode it only closes.
					if(!changeTitle){						
						 noteBookModel.setIsPublish("0");
						 loadaddOrUpdateNoteBookData(noteBookModel);
					}
					dialog.dismiss();
				}
			});

			okTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(changeTitle){
							// Rename updates noteTitle, which AddNoteBook later sends as the note
							// title; no request is made here.
							noteTitle = customTitleEt.getText().toString();
							titleText.setText(noteTitle);
					}else{
							// In save mode the right button publishes with isPublish "1".
							noteBookModel.setIsPublish("1");
							loadaddOrUpdateNoteBookData(noteBookModel);
					}
					dialog.dismiss();
				}
			});
		}

	private void showPopupWindow(final View view) {
		final View popView = getActivity().getLayoutInflater().inflate(
				R.layout.impt_ask_choose_list, null);
		mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAsDropDown(view);
		View parent = getActivity().getWindow().getDecorView();

		/* textView 科室选择 */
		TextView mTextView = (TextView) popView
				.findViewById(R.id.choose_keshi_TextView);
		mTextView.setVisibility(View.GONE);
		/* listView */
		popXzksList = (ListView) popView.findViewById(R.id.impt_ask_choose_list);
		popXzksList.setVisibility(View.VISIBLE);
		if(view.getId()==clinic_cure_choose_depart_tv.getId()){		
			ksAdapter = new FreeQuestionListviewAdapter(getActivity());
			popXzksList.setAdapter(ksAdapter);
			ksAdapter.setList(mDepartLists);
		}
		popXzksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if(view.getId()==clinic_cure_choose_depart_tv.getId()){
					String departName = mDepartLists.get(position).getDepartName();
					clinic_cure_choose_depart_tv.setText(departName);
				}
				
				dismissPop();
			}
		});
		popView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPop();
				return true;
			}
		});
	}
	private void dismissPop() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}	

	// 详情数据处理post p=dPExchangeManage&a=getBookDetail
	// //input={"id":"xx"}		
	private void LoadDetail(){
		// Posts the note id, parses mainData with Gson into the detail model, and fills the form
		// through setDatas. The progress dialog is hidden on success and on both error paths.
		hideProgressDialog();
		showProgressDialog();
		mAsyncHttpClient.post(getActivity(),NetLayerConfigParams.BASE_URL,null,RequestParamsHelper.getClinicalDetail(id),NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class){
					@Override
					protected void onSuccess(int statusCode,ReturnInfo response){
						super.onSuccess(statusCode,response);
						hideProgressDialog();
						// A null response or empty mainData only shows a toast, and a non-zero
						// flag is ignored silently.
						if(response==null || TextUtils.isEmpty(response.mainData)){
							Toast.makeText(getActivity(), "无数返回", Toast.LENGTH_SHORT).show();
						}else{
							if(response.flag==0){
								// Gives the department picker an empty list if departments have
								// not arrived yet; a later department response replaces it.
								if (mDepartLists == null) mDepartLists = new ArrayList<TeamGroupViewMode>();
								Gson gson = new Gson();
								mDetail = gson.fromJson(response.mainData, ClinicNoteBookDetailModel.class);						
								setDatas(mDetail);
							}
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
				}
		);
	}
	
	protected void setDatas(ClinicNoteBookDetailModel mDetail) {
		clinic_cure_data_et.setText(mDetail.getReference());
		clinic_cure_choose_people_tv.setText(mDetail.getCrowd());
		clinic_cure_illName_et.setText(mDetail.getDiseaseName());
		clinic_cure_choose_depart_tv.setText(mDetail.getDepart());		
		// The detail's items become the pager's list, and the pager is rebuilt at page 0.
		allItemListChilds = mDetail.getItemList();
		onCreateViewPager(0);
	}
	/*
	 * 初始化科室
	 */
	private void loadDepartListData() {
		// Requests the departments for the hospital name stored in shared preferences and rebuilds
		// mDepartLists on success; a null response only shows a toast.
		hideProgressDialog();
		showProgressDialog();
		mAsyncHttpClient
				.post(getActivity(), NetLayerConfigParams.BASE_URL,
						null,
						RequestParamsHelper
								.impt_getDepartList(SharedPreferencesUtils
										.getHospitalName(getActivity())),
						NetLayerConfigParams.CONTENT_TYPE,
						new BaseHttpResponseHandler(ReturnInfo.class) {

							@Override
							protected void onSuccess(int statusCode,
									ReturnInfo response) {
								super.onSuccess(statusCode, response);
								hideProgressDialog();
								if (response == null) {
									Toast.makeText(getActivity(), "无数返回",
											Toast.LENGTH_SHORT).show();
								} else {
									if (response.flag == 0
											&& response.mainData != null
											&& !response.mainData.equals("")) {
										// A fresh list replaces any earlier one, including the
										// empty list LoadDetail may have set.
										mDepartLists = new ArrayList<TeamGroupViewMode>();
										try {
											JSONArray arr = new JSONArray(
													response.mainData);
											
											// "全部科室" is always first, so server entries start at
											// index 1; three returned departments give four rows.
											TeamGroupViewMode allmodel = new TeamGroupViewMode();	
											allmodel.setDepartName("全部科室");
											mDepartLists.add(allmodel);
													
													
											for (int i = 0; i < arr.length(); i++) {
												JSONObject speJson = arr
														.getJSONObject(i);
												TeamGroupViewMode model = new TeamGroupViewMode();
												// A missing departName throws JSONException, which
												// ends the loop, but the entries added so far stay
												// in the list.
												model.setDepartName(speJson.getString("departName"));
												mDepartLists.add(model);
											}
											
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
									}
								}
							}

							@Override
							public void onErrorCodeError(int errorCode,
									String errorMsg) {
								super.onErrorCodeError(errorCode, errorMsg);
								hideProgressDialog();
							}

							@Override
							public void onHttpError(int errorCode,
									String errorMsg) {
								super.onHttpError(errorCode, errorMsg);
								hideProgressDialog();
							}
						});
	}

	/**
	 * 初始化viewpager
	 */
	public void onCreateViewPager(int pos) {
		// Builds the edit-mode item adapter from the current titles, sections, types and item
		// list, and shows page pos.
		ClinicCureNotesItemPagerAdapter mDepartmentInfoAdapter = new ClinicCureNotesItemPagerAdapter(
				getFragmentManager(), retTitles, typesChild, retTypes,allItemListChilds,"FLAG_EDIT");
		setViewPagerAdapter(mDepartmentInfoAdapter,pos);
	}

	/**
	 * 设置适配器
	 * 
	 * @param adapter
	 */
	public void setViewPagerAdapter(FragmentStatePagerAdapter adapter,int pos) {
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		// A limit equal to the page count keeps every page's fragment alive while other pages are
		// shown.
		pager.setOffscreenPageLimit(adapter.getCount());
		pager.setCurrentItem(pos);
	}

	/**
	 * 设置适配器
	 * 
	 * @param adapter
	 */
	public void setViewPagerAdapter(FragmentPagerAdapter adapter,int pos) {
		// Same steps as the other overload; which one runs depends on the static type of the
		// adapter passed in.
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		pager.setOffscreenPageLimit(adapter.getCount());
		pager.setCurrentItem(pos);
	}
	
	// 数据处理post p=dPExchangeManage&a=addOrUpdateNoteBook
	// input={"title":"xxx","content":"xxx","type":"3","userId":"xx","id":"xx","reference":"xx","crowd":"xx","diseaseName":"xx","depart":"xx","isPublish":"1","itemList":[{"type1":"xx","type2":"xx","content":"xx","title":"xxx"}]}
		private void loadaddOrUpdateNoteBookData(ClinicAddOrUpdateNoteBookModel noteBookModel){
				// Serializes the whole model with Gson and sends it as the single "Json"
				// parameter.
				Gson gson = new Gson();
				String jsonStr = gson.toJson(noteBookModel);
				BHRequestParams params = new BHRequestParams(RequestParams.ParamsType.JSON);
				params.put("Json", jsonStr);
				showProgressDialog();
				mAsyncHttpClient.post(getActivity(), NetLayerConfigParams.BASE_URL,null, params , NetLayerConfigParams.CONTENT_TYPE,
						new BaseHttpResponseHandler(ReturnInfo.class){
							@Override
							protected void onSuccess(int statusCode,ReturnInfo response){
								super.onSuccess(statusCode,response);
								hideProgressDialog();
								if(response==null){
									Toast.makeText(getActivity(), "无数返回", Toast.LENGTH_SHORT).show();
								}else{
									// When the flag is 0 and mainData is non-empty, mainData is
									// toasted, the activity result is set and the activity
									// finishes. When the flag is 0 and mainData is empty, the
									// screen stays open. Any other flag toasts errorInfo.
									if(response.flag==0){
										if(response.mainData!=null&&!response.mainData.equals("")){
											Toast.makeText(getActivity(), response.mainData, Toast.LENGTH_SHORT).show();
											getActivity().setResult(ClinicNotesEditActivity.resultCode);
											getActivity().finish();
										}
									}else{
										Toast.makeText(getActivity(), response.errorInfo, Toast.LENGTH_SHORT).show();
									}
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
						}
				);
			}

	@Override
	public void onSelectedListener(int position, String valueData) {
		// Called by ChoosePeopleDialogAdapter; the values stay until the next call and are read by
		// the crowd OK button.
		this.position = position;
		this.valueData = valueData;
		
	}
}
