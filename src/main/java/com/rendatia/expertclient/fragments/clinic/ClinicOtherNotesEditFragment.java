/*
 * Edits one clinical note of the type given by key. The fragment reads the key, title and note id
 * from its arguments, then lays out one section per entry of typeChild inside
 * clinic_cureitemlist_content, each section holding its own ClinicCureitemListEditAdapter. A new
 * note (id -1) starts from blank rows, while an existing one is fetched and its items are grouped
 * into sections by type2; the department list loads alongside for the picker. On finish, rows are
 * gathered back from every section adapter in view order, wrapped in a
 * ClinicAddOrUpdateNoteBookModel and posted as JSON, then the host activity finishes. Memo edits
 * go to ClinicalNoteMemoActivity and return through onActivityResult, which relies on the section
 * and row remembered by onActionClick.
 */
package com.rendatia.expertclient.fragments.clinic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.clinic.ClinicNotesEditActivity;
import com.rendatia.expertclient.activity.clinic.ClinicalNoteMemoActivity;
import com.rendatia.expertclient.adapter.clinic.ChooseDepartDialogAdapter;
import com.rendatia.expertclient.adapter.clinic.ChoosePeopleDialogAdapter;
import com.rendatia.expertclient.adapter.clinic.ClinicCureitemListEditAdapter;
import com.rendatia.expertclient.adapter.question.FreeQuestionListviewAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.fragments.BaseFragment;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.interfaces.SerializableInterfaces;
import com.rendatia.expertclient.model.clinic.ClinicAddOrUpdateNoteBookModel;
import com.rendatia.expertclient.model.clinic.ClinicNoteBookDetailModel;
import com.rendatia.expertclient.model.clinic.ClinicNoteBookItemListChild;
import com.rendatia.expertclient.model.clinic.memoItemUDChild;
import com.rendatia.expertclient.model.http.BHRequestParams;
import com.rendatia.expertclient.model.question.TeamGroupViewMode;
import com.rendatia.expertclient.utils.GlobalParams;
import com.rendatia.expertclient.utils.SharedPreferencesUtils;
import com.rendatia.expertclient.view.CustomListview;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams.ParamsType;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to every item adapter and to the people picker as their callback. The order of
 * views in clinic_cureitemlist_content must stay in step with typeChild, because a section's index
 * is used both as a child index and as a typeChild index.
 */
public class ClinicOtherNotesEditFragment extends BaseFragment implements ChoosePeopleDialogAdapter.SelectedListener,SerializableInterfaces{	
	private LinearLayout clinic_cureitemlist_content;
	private Button clinic_cureitemlist_custom_btn;
	private EditText clinic_cure_data_et,clinic_cure_illName_et;
	private TextView clinic_cure_choose_people_tv,clinic_cure_choose_depart_tv;
	private ChooseDepartDialogAdapter mDepartAdapter;
	/**
	 * Filled by loadDepartListData: first an entry named 全部科室, then one entry per departName from
	 * the server. The department dialog reads it by row position.
	 */
	private ArrayList<TeamGroupViewMode> mDepartLists;
	private ChoosePeopleDialogAdapter mPeopleDialogAdapter;
	private ListView popXzksList;
	private FreeQuestionListviewAdapter ksAdapter;
	private TextView prj_top_right,titleText;
	/**
	 * The entry at people.length-2 is treated as the custom choice when the picker's OK button is
	 * pressed.
	 */
	private String[] people;
	LayoutInflater mInflater;
	ScrollView scrollview1;
	/**
	 * A note type constant from ClinicNotesEditActivity. It picks the section headings in onCreate
	 * and is sent as the model's type string.
	 */
	private int key;
	/**
	 * Last text and position reported through onSelectedListener; selectedPosition starts at 0
	 * until a report arrives.
	 */
	String valueData;
	int selectedPosition;
	/**
	 * -1 marks a new note; any other value triggers LoadDetail and is sent with the save.
	 */
	private Long id;
	private LayoutInflater inflater;
	private String[] retTitles,retTypes;
	private String[][] typesChild;
	private String[][] cureTypeChild;
	private PopupWindow mPopupWindow = null;
	/**
	 * Tags telling ChoosePeoperDialog which list to show; they are compared with equals.
	 */
	private String CHOOSETYPEPEOPLE="CHOOSETYPEPEOPLE";
	private String CHOOSETYPEDEPART="CHOOSETYPEDEPART";
	/**
	 * Bundle keys shared by newInstance and onCreate.
	 */
	private String KEYVALUE = "keyValue";
	private String NOTETITLEVALUE="NoteTitleValue";
	private String NOTEBOOKID="NOTEBOOKID";
	private String titleStr="";
	private String noteTitle ="";
	/**
	 * Reset to the empty string by onCreateViewPager. It filters loaded items and is stamped on
	 * every new row.
	 */
	private String type1="";
	/**
	 * One heading per section, in view order; setItemDatas and CustomDialog append to it.
	 */
	private ArrayList<String> typeChild;
	/**
	 * All items of the note: the server detail's item list, or an empty list for a new note.
	 */
	ArrayList<ClinicNoteBookItemListChild> allItemListChilds;
	ArrayList<ClinicNoteBookItemListChild> itemListChilds;
	/**
	 * Section index and row position of the item sent to the memo screen, kept until its result
	 * comes back.
	 */
	int listview_index;
	/**
	 * Matched in onActivityResult so that only the memo screen's result is handled.
	 */
	private int requestCode = 99;
	int position;
	public ClinicOtherNotesEditFragment() {
		super();
		// Fixed table of subheadings in five groups, the last holding a single empty string;
		// onCreate assigns it to typesChild only for cure notes.
		cureTypeChild = new String[][]{
				{"先兆症状识别","风险干预方案"},
				{"临床表现","检验检查","病史","病因","其他","支持诊断的资料","不支持诊断的资料","鉴别诊断"},
				{"不良反应及处理","其他"},
				{"饮食","运动","出行","工作","护理","起居","心理","睡眠","其他"},
				{""}
		};
	}
	// 传入参数
	public ClinicOtherNotesEditFragment newInstance(int keyValue,String NoteTitleValue,long id) {
		// Builds a separate fragment and stores the three values under the keys onCreate reads;
		// the instance this is called on is left unchanged.
		ClinicOtherNotesEditFragment fg = new ClinicOtherNotesEditFragment();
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
		// Must be loaded before ChoosePeoperDialog runs, since the people picker and its OK
		// handler index this array.
		people=getResources().getStringArray(R.array.people);//适合群人
		key = getArguments().getInt(KEYVALUE);
		noteTitle = getArguments().getString(NOTETITLEVALUE);
		id=getArguments().getLong(NOTEBOOKID);
		// For cure notes retTypes is a single empty string, so a new cure note starts with one
		// untitled section. See and share notes take their section headings from resource arrays.
		// Any other key leaves the arrays and titleStr at their initial values.
		switch (key) {
		case ClinicNotesEditActivity.NOTESTYPE_CURE:
			retTitles = getResources().getStringArray(R.array.cureType);
			typesChild = cureTypeChild;
			retTypes=new String[]{""};
			titleStr="治病笔记";
			break;
		case ClinicNotesEditActivity.NOTESTYPE_SEE:
			retTitles = new String[]{""};
			typesChild=null;
			retTypes=getResources().getStringArray(R.array.seeType);
			titleStr="看病笔记";
			break;
		case ClinicNotesEditActivity.NOTESTYPE_SHARE:
			retTitles = new String[]{""};
			typesChild=null;
			retTypes=getResources().getStringArray(R.array.shareType);
			titleStr="分享笔记";
			break;
		default:
			break;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.inflater=inflater;
		View view = inflater.inflate(R.layout.clinic_other_notesedit_fragment,container);
		view.findViewById(R.id.prj_top_back).setVisibility(View.VISIBLE);
		scrollview1 = (ScrollView) view.findViewById(R.id.scrollview1);
		view.findViewById(R.id.prj_top_text).setVisibility(View.GONE);
		titleText = (TextView) view.findViewById(R.id.prj_top_text_marquee);
		titleText.setVisibility(View.VISIBLE);
		prj_top_right = (TextView) view.findViewById(R.id.prj_top_right_btn);
		prj_top_right.setText("完成");
		prj_top_right.setVisibility(View.VISIBLE);
		prj_top_right.setBackgroundResource(R.drawable.prj_top_check);
		clinic_cure_choose_depart_tv = (TextView) view.findViewById(R.id.clinic_cure_choose_depart_tv);
		clinic_cure_illName_et = (EditText) view.findViewById(R.id.clinic_cure_illName_et);
		clinic_cure_data_et = (EditText) view.findViewById(R.id.clinic_cure_data_et);
		clinic_cure_choose_people_tv = (TextView) view.findViewById(R.id.clinic_cure_choose_people_tv);
		clinic_cureitemlist_content = (LinearLayout) view.findViewById(R.id.clinic_cureitemlist_content);
		clinic_cureitemlist_custom_btn = (Button) view.findViewById(R.id.clinic_cureitemlist_custom_btn);
		mInflater = inflater;
		clinic_cureitemlist_content = (LinearLayout) view.findViewById(R.id.clinic_cureitemlist_content);
		InitTopTitle();
		InitData();
		// The department request and the note detail request run independently, and each hides the
		// progress dialog when it returns.
		loadDepartListData();
		// A new note sends no request and gets one blank row per default section; an existing note
		// builds its sections only after LoadDetail succeeds.
		if(id==-1){
			allItemListChilds=new ArrayList<ClinicNoteBookItemListChild>();
			onCreateViewPager(0);
		}else{
			LoadDetail();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	private void InitData() {
		clinic_cure_choose_depart_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChoosePeoperDialog(CHOOSETYPEDEPART,clinic_cure_choose_depart_tv.getText().toString());
			}
		});
		clinic_cure_choose_people_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChoosePeoperDialog(CHOOSETYPEPEOPLE,clinic_cure_choose_people_tv.getText().toString());
			}
		});
		clinic_cureitemlist_custom_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomDialog();
			}
		});
	}
	/**
	 * 自定义类型输入dialog
	 */
	protected void CustomDialog() {
		// Captured before the dialog opens. Once the section is added it equals that section's
		// child position and the heading's typeChild position, as long as both lists have the same
		// length.
		final int index=clinic_cureitemlist_content.getChildCount();
		View customView = getActivity().getLayoutInflater().inflate(R.layout.clinic_cureitemlist_custom_dialog, null);
		final EditText customTitleEt=(EditText) customView.findViewById(R.id.clinic_cure_custom_title_et);
		TextView cancelTv=(TextView) customView.findViewById(R.id.clinic_cure_custom_cancel);
		TextView okTv=(TextView) customView.findViewById(R.id.clinic_cure_custom_ok);
		final Dialog dialog =new Dialog(getActivity(),R.style.Message_Dialog);
		dialog.setContentView(customView);
		dialog.show();
		cancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		okTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String titleStr=customTitleEt.getText().toString();
				if(TextUtils.isEmpty(titleStr)){
					Toast.makeText(getActivity(), "请先输入自定义类型", Toast.LENGTH_SHORT).show();
				}else{
					dialog.dismiss();
					// The heading is added before addDatas so that AddItemListener's
					// typeChild.get(index) finds it.
					typeChild.add(titleStr);
					addDatas(titleStr,index,null);
				}
			}
		});
	}
	/**
	 * 选择适合人群和所属科室
	 * @param chooseType
	 * @param name 已选名称
	 */
	protected void ChoosePeoperDialog(String chooseType,String name) {
		View peopleDialog = inflater.inflate(R.layout.clinic_cure_choosepeople_dialog, null);
		ListView listView = (ListView) peopleDialog.findViewById(R.id.clinic_cure_choosepeople_lv);
		TextView choosepeople_cancel = (TextView) peopleDialog.findViewById(R.id.clinic_cure_choosepeople_cancel);
		TextView choosepeople_ok = (TextView) peopleDialog.findViewById(R.id.clinic_cure_choosepeople_ok);
		String title="";
		// In people mode, the adapter reports each pick back through onSelectedListener, and the
		// OK handler below reads those stored values.
		if(chooseType.equals(CHOOSETYPEPEOPLE)){
			mPeopleDialogAdapter = new ChoosePeopleDialogAdapter(getActivity(), this);
			listView.setAdapter(mPeopleDialogAdapter);
			mPeopleDialogAdapter.setPeople(people, name);//设置默认选择项
			title="适合人群";
		}else{
			mDepartAdapter = new ChooseDepartDialogAdapter(getActivity());
			listView.setAdapter(mDepartAdapter);
			mDepartAdapter.setList(mDepartLists, name);
			title="所属科室";
			// In department mode there is no OK button: tapping a row sets the department and
			// closes the dialog.
			choosepeople_ok.setVisibility(View.GONE);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title)
				.setView(peopleDialog);
		final Dialog dialog = builder.create();
		dialog.show();
		choosepeople_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		if(chooseType.equals(CHOOSETYPEPEOPLE)){
			choosepeople_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The second-to-last entry is the custom choice; with six entries that is
					// position 4. It needs non-empty custom text before the dialog closes.
					if(selectedPosition==people.length-2){//自定义
						if(valueData!=null&&!TextUtils.isEmpty(valueData)){
							clinic_cure_choose_people_tv.setText(valueData);
							dialog.dismiss();
						}else{
							Toast.makeText(getActivity(), "请输入自定义的类别", Toast.LENGTH_SHORT).show();
						}
					}else{
						clinic_cure_choose_people_tv.setText(people[selectedPosition]);//点击确定
						dialog.dismiss();
					}
				}
			});
		}else{
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int posit, long arg3) {
					// Position 0 is the 全部科室 entry that loadDepartListData puts first, so rows map
					// directly to list indexes.
					String departName=mDepartLists.get(posit).getDepartName();
					clinic_cure_choose_depart_tv.setText(departName);
					dialog.dismiss();
				}
			});
		}
	}
	private void InitTopTitle() {
		titleText.setText(noteTitle);
		titleText.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Passing null switches HintDialog into title-renaming mode instead of
				// save/publish mode.
				HintDialog(null);
				return false;
			}
		});
		prj_top_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddNoteBook();
			}
		});
	}
	
	/**
	 * 笔记本保存提交
	 */
	protected void AddNoteBook() {
		// Collects the form and every section's rows into one model. Nothing is sent until the
		// user chooses save or publish in HintDialog.
		ClinicAddOrUpdateNoteBookModel NoteBookModel=new ClinicAddOrUpdateNoteBookModel();
		NoteBookModel.setActionCode("addOrUpdateNoteBook");
		NoteBookModel.setActionType("dPExchangeManage");
		NoteBookModel.setUserId(GlobalParams.getInstance().getUser().getAccount());
		// Only existing notes carry an id; a new note leaves it unset so the server treats it as
		// an add.
		if(id!=-1){
			NoteBookModel.setId(id);
		}
		// Content is always sent as an empty string; the note body travels in the item list.
		String content="";
		NoteBookModel.setTitle(noteTitle);
		NoteBookModel.setContent(content);
		NoteBookModel.setType(key+"");
		
		String reference=clinic_cure_data_et.getText().toString();//详细资料（参考资料）
		String crowd=clinic_cure_choose_people_tv.getText().toString();
		String diseaseName=clinic_cure_illName_et.getText().toString();
		String depart=clinic_cure_choose_depart_tv.getText().toString();
		NoteBookModel.setReference(reference);
		NoteBookModel.setCrowd(crowd);
		NoteBookModel.setDiseaseName(diseaseName);
		NoteBookModel.setDepart(depart);
		// Rows come from the section adapters, so edits made in the lists are included.
		NoteBookModel.setItemList(getItemDatas());
		HintDialog(NoteBookModel);
	}
	/**
	 * 笔记本保存提示
	 * @param noteBookModel
	 */
	protected void HintDialog(final ClinicAddOrUpdateNoteBookModel noteBookModel) {
		// A null model means renaming the title; a model means choosing between save and publish.
		final boolean isChangeTitle;
		if(noteBookModel==null){
			isChangeTitle=true;
		}else{
			isChangeTitle=false;
		}
		View customView = getActivity().getLayoutInflater().inflate(R.layout.clinic_cureitemlist_custom_dialog, null);
		TextView top_hint_name=(TextView) customView.findViewById(R.id.top_hint_name);
		TextView clinic_cure_publis_title_tv =(TextView) customView.findViewById(R.id.clinic_cure_publis_title_tv);
		final EditText customTitleEt=(EditText) customView.findViewById(R.id.clinic_cure_custom_title_et);
		TextView cancelTv=(TextView) customView.findViewById(R.id.clinic_cure_custom_cancel);
		TextView okTv=(TextView) customView.findViewById(R.id.clinic_cure_custom_ok);
		top_hint_name.setText("提示");
		
		if(isChangeTitle){
			cancelTv.setText("取消");
			okTv.setText("确定");
			clinic_cure_publis_title_tv.setVisibility(View.GONE);
			customTitleEt.setVisibility(View.VISIBLE);
			// Pre-fills the editor with the current title, or shows a hint when the title is
			// empty.
			String titleStr=titleText.getText().toString();
			if(TextUtils.isEmpty(titleStr)){
				customTitleEt.setHint("请输入修改笔记的名称");
			}else{
				customTitleEt.setText(titleStr);
			}
		}else{
			clinic_cure_publis_title_tv.setVisibility(View.VISIBLE);
			customTitleEt.setVisibility(View.GONE);
			cancelTv.setText("保存");
			okTv.setText("发布");
		}
		final Dialog dialog =new Dialog(getActivity(),R.style.Message_Dialog);
		dialog.setContentView(customView);
		dialog.show();
		cancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In save mode this button sends the note as a draft with isPublish "0"; in rename
				// mode it only closes.
				if(!isChangeTitle){
					noteBookModel.setIsPublish("0");
					loadaddOrUpdateNoteBookData(noteBookModel);
				}
				dialog.dismiss();
			}
		});
		okTv.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(isChangeTitle){
					// An empty title is accepted. The new title is shown at once and is sent by
					// the next AddNoteBook.
					noteTitle=customTitleEt.getText().toString();
					titleText.setText(noteTitle);
				}else{
					// Publishing sends the same model as saving, differing only in isPublish "1".
					noteBookModel.setIsPublish("1");
					loadaddOrUpdateNoteBookData(noteBookModel);
				}
				dialog.dismiss();
			}
		});
	}
	/**
	 * 笔记查看详情
	 */
	private void LoadDetail() {
		// Calls hide before show, as loadDepartListData also does.
		hideProgressDialog();
		showProgressDialog();
		mAsyncHttpClient.post(getActivity(), NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.getClinicalDetail(id), NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {

			@Override
			protected void onSuccess(int statusCode, ReturnInfo response) {
				super.onSuccess(statusCode, response);
				hideProgressDialog();
				// Empty or missing mainData shows a toast; a non-zero flag with data does nothing
				// besides hiding the progress dialog.
				if (response != null && !TextUtils.isEmpty(response.mainData)) {
					if (response.flag == 0) {
						// Makes mDepartLists non-null if the department request has not filled it
						// yet.
						if (mDepartLists == null) mDepartLists = new ArrayList<TeamGroupViewMode>();
						Gson gson = new Gson();
						// The detail JSON is parsed straight into ClinicNoteBookDetailModel and
						// handed to setDatas.
						ClinicNoteBookDetailModel mDetail = gson.fromJson(response.mainData,ClinicNoteBookDetailModel.class);
						setDatas(mDetail);
					}
				} else {
					Toast.makeText(getActivity(), "无数返回", Toast.LENGTH_SHORT).show();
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
	
	protected void setDatas(ClinicNoteBookDetailModel mDetail) {
		clinic_cure_data_et.setText(mDetail.getReference());//设置参考资料
		clinic_cure_choose_people_tv.setText(mDetail.getCrowd());
		clinic_cure_illName_et.setText(mDetail.getDiseaseName());
		clinic_cure_choose_depart_tv.setText(mDetail.getDepart());
		// onCreateViewPager appends section views and never removes any; along each path out of
		// onCreateView it runs once.
		allItemListChilds=mDetail.getItemList();
		onCreateViewPager(0);
	}
	
	/**
	 * 所属科室列表
	 */
	private void loadDepartListData() {
		hideProgressDialog();
		showProgressDialog();
		mAsyncHttpClient.post(getActivity(),
				NetLayerConfigParams.BASE_URL,
				null,
				RequestParamsHelper.impt_getDepartList(SharedPreferencesUtils.getHospitalName(getActivity())),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {

					@Override
					protected void onSuccess(int statusCode,
							ReturnInfo response) {
						super.onSuccess(statusCode, response);
						hideProgressDialog();
						if (response == null) {
							Toast.makeText(getActivity(), "无数返回", Toast.LENGTH_SHORT)
									.show();
						} else {
							if (response.flag == 0) {
								if (response.mainData != null
										&& !response.mainData.equals("")) {
									// Each success replaces the list. A JSON error part way
									// through keeps the entries parsed before it, starting with
									// 全部科室.
									mDepartLists = new ArrayList<TeamGroupViewMode>();
									try {
										JSONArray arr = new JSONArray(response.mainData);
										TeamGroupViewMode allmodel=new TeamGroupViewMode();
										allmodel.setDepartName("全部科室");
										mDepartLists.add(allmodel);
										for (int i = 0; i < arr.length(); i++) {
											JSONObject speJson = arr.getJSONObject(i);
											TeamGroupViewMode model = new TeamGroupViewMode();
											model.setDepartName(speJson.getString("departName"));
											mDepartLists.add(model);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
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

				});
	}
	/**
	 * Rebuilds typeChild from retTypes on each call, then sets itemListChilds to the full item
	 * list and lays out the sections.
	 */
	public void onCreateViewPager(int pos) {
		if(allItemListChilds==null){
			allItemListChilds=new ArrayList<ClinicNoteBookItemListChild>();
		}
		typeChild=new ArrayList<String>();
		String[] typesChild = retTypes;
		for(int i=0;i<typesChild.length;i++){
			typeChild.add(typesChild[i]);
		}
		type1="";
		itemListChilds=allItemListChilds;
		setItemDatas();
	}
	
	/**
	 * 保存治病笔记接口
	 * @param noteBookModel
	 */
	private void loadaddOrUpdateNoteBookData(final ClinicAddOrUpdateNoteBookModel noteBookModel) {
		// The whole model is serialised by Gson and sent as the single "Json" parameter of a
		// JSON-type request.
		Gson gson=new Gson();
		String jsonStr=gson.toJson(noteBookModel);
		BHRequestParams params = new BHRequestParams(ParamsType.JSON);
		params.put("Json", jsonStr);
		showProgressDialog();
		mAsyncHttpClient.post(getActivity(),
				NetLayerConfigParams.BASE_URL,
				null,
				params,
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {

					@Override
					protected void onSuccess(int statusCode,ReturnInfo response) {
						super.onSuccess(statusCode, response);
						hideProgressDialog();
						if (response == null) {
							Toast.makeText(getActivity(), "无数返回", Toast.LENGTH_SHORT)
									.show();
						} else {
							// A non-zero flag shows the server's errorInfo and keeps the screen
							// open for another try.
							if (response.flag != 0) {
								Toast.makeText(getActivity(), response.errorInfo, Toast.LENGTH_SHORT).show();
							} else {
								// With flag 0 but empty mainData nothing happens and the activity
								// stays open; otherwise mainData is shown as the message.
								if (response.mainData != null
										&& !response.mainData.equals("")) {
									Toast.makeText(getActivity(), response.mainData, Toast.LENGTH_SHORT).show();
									// Reports ClinicNotesEditActivity.resultCode to the caller
									// before closing.
									getActivity().setResult(ClinicNotesEditActivity.resultCode);
									getActivity().finish();
								}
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

				});
	}

	@Override
	public void onSelectedListener(int position, String valueData) {
		// Only stores the values; the people dialog's OK handler reads them later.
		this.selectedPosition=position;
		this.valueData=valueData;
	}

	private void setItemDatas() {
		// New notes, or notes with no items, get one section per heading, each with a single blank
		// row from addDatas.
		if (itemListChilds == null||itemListChilds.size()==0) {//新建或者没有已添加的
			for(int i=0;i<typeChild.size();i++){
				addDatas(typeChild.get(i),i,null);
			}
			return;
		}
		// Adds any type2 not yet in typeChild from items whose type1 matches. Example: with
		// typeChild [""] and items (type1 "", type2 "X") and (type1 "", type2 ""), typeChild
		// becomes ["", "X"]. Items with another type1 add no heading.
		for (int pos = 0; pos < itemListChilds.size(); pos++) {
			if (itemListChilds.get(pos).getType1().equals(type1)) {
				boolean isSame =false;//是否一样
				String childType2=itemListChilds.get(pos).getType2();
				for(int i=0;i<typeChild.size();i++){
					if(childType2.equals(typeChild.get(i))){
						isSame = true;
					}
				}
				if (!isSame) {
					typeChild.add(childType2);
				}
			}
		}
		
		// Each section receives every item whose type2 equals its heading, whatever its type1.
		// Items whose type2 has no heading appear in no section, so getItemDatas does not return
		// them.
		for(int i=0;i<typeChild.size();i++){
			ArrayList<ClinicNoteBookItemListChild> childDataList=new ArrayList<ClinicNoteBookItemListChild>();
			for(int j=0;j<itemListChilds.size();j++){//取出该类型的内容，加入到childDataList中
				if(itemListChilds.get(j).getType2().equals(typeChild.get(i))){
					childDataList.add(itemListChilds.get(j));	
				}
			}
			// Passes a non-null list even when empty, so a heading with no stored items starts
			// with no rows rather than a blank one.
			addDatas(typeChild.get(i),i,childDataList);
		}
	}
	
	private void addDatas(String type2,int index,ArrayList<ClinicNoteBookItemListChild> childDataList) {
		// A null list means a fresh section: it gets one blank row carrying the current type1 and
		// the given heading.
		ArrayList<ClinicNoteBookItemListChild> itemListChildDatas = new ArrayList<ClinicNoteBookItemListChild>();
		if(childDataList!=null){
			itemListChildDatas=childDataList;	
		}else{
			ClinicNoteBookItemListChild itemChild = new ClinicNoteBookItemListChild();
			itemChild.setContent("");
			itemChild.setType1(type1);
			itemChild.setType2(type2);
			itemChild.setFactorIds("");
			itemChild.setMemo("");
			itemChild.setPrincipleIds("");
			ArrayList<memoItemUDChild> itemMemoChilds = new ArrayList<memoItemUDChild>();
			itemChild.setItemUDList(itemMemoChilds);
			itemListChildDatas.add(itemChild);
		}

		View itemView = mInflater.inflate(R.layout.clinic_cure_itemlist_view,null);
		TextView itemlist_name_tv = (TextView) itemView.findViewById(R.id.clinic_itemlist_name_tv);
		itemlist_name_tv.setText(type2);
		CustomListview itemLv = (CustomListview) itemView.findViewById(R.id.clinic_itemlist_lv);
		// The adapter receives this fragment and the section index; onActionClick later uses that
		// index as the child position in clinic_cureitemlist_content.
		ClinicCureitemListEditAdapter mListAdapter = new ClinicCureitemListEditAdapter(getActivity(),this,index);
		itemLv.setAdapter(mListAdapter);
		mListAdapter.setItemChildDatas(itemListChildDatas);
		TextView clinic_itemlist_add_tv = (TextView) itemView.findViewById(R.id.clinic_itemlist_add_tv);
		// Each section gets its own listener bound to its index and adapter, so the add button
		// appends rows only to that section.
		clinic_itemlist_add_tv.setOnClickListener(new AddItemListener(index, mListAdapter));
		// Appended at the end, so the child position equals index only when index matches the
		// prior child count.
		clinic_cureitemlist_content.addView(itemView);
	}

	/**
	 * Adds a blank row to one section. The row's type2 is looked up in typeChild at click time
	 * using the section index.
	 */
	class AddItemListener implements OnClickListener {
		int index;
		ClinicCureitemListEditAdapter mListAdapter;

		public AddItemListener(int index,
				ClinicCureitemListEditAdapter mListAdapter) {
			this.index = index;
			this.mListAdapter = mListAdapter;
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
			ArrayList<memoItemUDChild> itemMemoChilds = new ArrayList<memoItemUDChild>();
			itemChild.setItemUDList(itemMemoChilds);
			mListAdapter.addItemChildDatas(itemChild);
		}
	}
	
	/**
	 * Walks the sections in view order and concatenates each adapter's rows. For example, sections
	 * holding 2 and 3 rows return 5 items in that order; with no sections it returns an empty
	 * list.
	 */
	public ArrayList<ClinicNoteBookItemListChild> getItemDatas() {
		int childCount = clinic_cureitemlist_content.getChildCount();
		ArrayList<ClinicNoteBookItemListChild> allItemChilds = new ArrayList<ClinicNoteBookItemListChild>();
		for (int i = 0; i < childCount; i++) {
			View itemView = clinic_cureitemlist_content.getChildAt(i);
			// Each child is a section view inflated by addDatas; that layout's list carries the
			// adapter.
			ListView listView = (ListView) itemView.findViewById(R.id.clinic_itemlist_lv);
			ClinicCureitemListEditAdapter mListAdapter = (ClinicCureitemListEditAdapter) listView.getAdapter();
			ArrayList<ClinicNoteBookItemListChild> itemListChildDatas = mListAdapter.getItemChildDatas();
			allItemChilds.addAll(itemListChildDatas);
		}
		return allItemChilds;
	}
	/**
	 * @param action Serializable对象
	 */
	private void onMemoAction(Object action) {
		// Uses listview_index and position stored by onActionClick to find the row. Only memo,
		// factorIds, principleIds and itemUDList are copied; content and types are left unchanged.
		ClinicNoteBookItemListChild childData =(ClinicNoteBookItemListChild) action;
		View itemView = clinic_cureitemlist_content.getChildAt(listview_index);
		ListView listView = (ListView) itemView.findViewById(R.id.clinic_itemlist_lv);
		ClinicCureitemListEditAdapter mListAdapter = (ClinicCureitemListEditAdapter) listView.getAdapter();
		((ClinicNoteBookItemListChild) mListAdapter.getItemChildDatas().get(position)).setMemo(childData.getMemo());
		((ClinicNoteBookItemListChild) mListAdapter.getItemChildDatas().get(position)).setFactorIds(childData.getFactorIds());
		((ClinicNoteBookItemListChild) mListAdapter.getItemChildDatas().get(position)).setPrincipleIds(childData.getPrincipleIds());
		((ClinicNoteBookItemListChild) mListAdapter.getItemChildDatas().get(position)).setItemUDList(childData.getItemUDList());
		// Refreshes that section's list so the updated memo shows.
		mListAdapter.notifyDataSetChanged();
	}
	@Override
	public void onActionClick(int listview_index,int position) {
		this.listview_index=listview_index;
		this.position=position;
		View itemView = clinic_cureitemlist_content.getChildAt(listview_index);
		ListView listView = (ListView) itemView.findViewById(R.id.clinic_itemlist_lv);
		ClinicCureitemListEditAdapter mListAdapter = (ClinicCureitemListEditAdapter) listView.getAdapter();
		Intent intent = new Intent();
		intent.setClass(getActivity(),ClinicalNoteMemoActivity.class);
		// The row object is passed as a Serializable extra, so the memo screen works on its own
		// copy and changes come back only through the result.
		intent.putExtra("ClinicalNoteListINFO", (Serializable) mListAdapter.getItemChildDatas().get(position));
		startActivityForResult(intent, requestCode);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this fragment's request code with RESULT_OK and non-null data is handled;
		// cancelling the memo screen leaves the row unchanged.
		if (requestCode == this.requestCode && data != null && resultCode == Activity.RESULT_OK) {
			// 对结果进行处理
			Object action = data.getSerializableExtra("SerializableMemoInterfaceMEMO");
			onMemoAction(action);
		}
	}
}
