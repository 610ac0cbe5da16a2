/*
 * Shows one clinical note fetched from the server by the id in the launching intent, and lets the
 * user add, edit or delete the records inside it. onCreate binds the views and wires the
 * add-record button, then posts a request. The success callback copies the note into fields and
 * the header, then builds one card per record in linearlayout_addview. Each card's edit, delete
 * and expand listeners hold the record's index into mData's item list, so mData must stay the list
 * the cards were built from. A FLAG extra of 2 hides the editing controls, and an EventBus
 * RefreshDetailsEventType triggers a full reload.
 */
package com.rendatia.expertclient.activity.clinic.v3;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.clinic.v3.V3CliniclNotesDetailsGridViewAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.clinic.v3.ConditionItemListModel;
import com.rendatia.expertclient.model.clinic.v3.ItemListModel;
import com.rendatia.expertclient.model.clinic.v3.V3AddClinicalNoteModel;
import com.rendatia.expertclient.model.clinic.v3.V3AddNoteRecordDateModel;
import com.rendatia.expertclient.model.clinic.v3.V3ClinicalNotesModel;
import com.rendatia.expertclient.model.clinic.v3.search.NewThinkWaySelectChildEntry;
import com.rendatia.expertclient.view.v3.GridViewNew;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记详情页面
 */
public class V3CliniclNotesDetailsActivity extends BaseActivity {
	private TextView prj_top_text/*顶部标题*/,
					create_notes_new_record_tv/*添加记录*/,
					look_other_expert_notes/*查看其他专家笔记*/,
					jibing_name/*疾病名称*/,
					keshi_name/*科室名称*/,
					renqun_name/*人群名称*/;
	private LinearLayout prj_top_back/*顶部返回*/,
						
						top_bar_bg/*标题背景*/,
						linearlayout1/*向上向下两个按钮的布局*/;
	private ImageView zhenduan_icon/*诊断框*/,
						zhiliao_icon/*治疗框*/,
						fanxian_icon/*风险框*/,
						yangsheng_icon/*养生框*/,
						zhenduan_ok_icon/*诊断框选中状态*/,
						zhiliao_ok_icon/*治疗框选中状态*/,
						fengxian_ok_icon/*风险框选中状态*/,
						yangsheng_ok_icon/*养生框选中状态*/,
						clinic_note_name_edit_icon/*笔记名称编辑图标*/,
						clinic_choose_illname_tv_icon/*疾病名称*/,
						clinic_choose_depart_tv_icon/*科室*/,
						clinic_choose_people_tv_icon/*人群*/;
	/**
	 * Top-bar right action, labelled 完成 in init; tapping it broadcasts a refresh to the notes list
	 * screen and closes this one.
	 */
	private TextView prj_top_right;
	private LinearLayout linearlayout_addview;
	/**
	 * Note parsed from the last successful load; null until the first request succeeds, and
	 * replaced wholesale on each reload, so every record's expanded flag then comes from the
	 * freshly parsed JSON.
	 */
	private V3ClinicalNotesModel mData;
	private EditText editText;
	/**
	 * Note id from the note_id extra, -1 when the extra is absent; the first request uses it, and
	 * setParameters then overwrites it with the id the server returns.
	 */
	private int note_id;
	/**
	 * Copies of the loaded note's header fields, filled in setParameters and passed on by
	 * noteAddRecord; they stay null until the first load succeeds.
	 */
	String noteName,illName,depart,crowd,noteType,questionId;
	private String type;
	private V3CliniclNotesDetailsGridViewAdapter adapter1;
	private V3CliniclNotesDetailsGridViewAdapter adapter2;
	/**
	 * One client instance serves the load, record-delete and note-delete requests.
	 */
	private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	/**
	 * Screen mode from the FLAG extra, default 1; value 2 hides the up/down button row and every
	 * card's delete and edit links.
	 */
	private int flag_int = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before init looks up its views.
		setContainer(R.layout.activity_v3_clinicl_notes_details);
		// Extras are read before init because init already branches on flag_int.
		flag_int = getIntent().getIntExtra("FLAG", 1);
		note_id = getIntent().getIntExtra("note_id", -1);
		type = getIntent().getStringExtra("skip");
		// init runs first because InitData and the load callback use the views it finds; loadData
		// sends the note_id read just above.
		init();
		InitData();
		loadData();
		registerEvent();
	}
	//初始化布局
	private void init () {
		prj_top_right = (TextView) findViewById(R.id.prj_top_right);
		prj_top_right.setText("完成");
		prj_top_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tells the notes list screen to refresh before this one closes, so changes made
				// here show up there.
				V3ClinicalNotesActivity.RefreshEventType eventType = new V3ClinicalNotesActivity.RefreshEventType();
				EventBus.getDefault().post(eventType);
				finish();
			}
		});
		prj_top_right.setVisibility(View.VISIBLE);
		prj_top_back = (LinearLayout) findViewById(R.id.prj_top_back);
		// With the back control hidden, 完成 and the system back key are the ways out of this
		// screen.
		prj_top_back.setVisibility(View.GONE);
		top_bar_bg = (LinearLayout) findViewById(R.id.top_bar_bg);
		editText = (EditText) findViewById(R.id.clinic_note_name_edit);
		// The name field is display only; together with the pencil icons hidden below, none of the
		// header fields can be edited here.
		editText.setClickable(false);
		editText.setEnabled(false);
		prj_top_text = (TextView) findViewById(R.id.prj_top_text);
		prj_top_text.setText("笔记详情");
		
		linearlayout_addview = (LinearLayout) findViewById(R.id.linearlayout_addview);
		zhenduan_icon = (ImageView) findViewById(R.id.createnote_diagnose_icon);
		zhenduan_ok_icon = (ImageView) findViewById(R.id.createnote_diagnose_selected_icon);
		zhiliao_icon = (ImageView) findViewById(R.id.createnote_cure_icon);
		zhiliao_ok_icon = (ImageView) findViewById(R.id.createnote_cure_selected_icon);
		fanxian_icon = (ImageView) findViewById(R.id.createnote_risk_icon);
		fengxian_ok_icon = (ImageView) findViewById(R.id.createnote_risk_selected_icon);
		yangsheng_icon = (ImageView) findViewById(R.id.createnote_healthcare_icon);
		yangsheng_ok_icon = (ImageView) findViewById(R.id.createnote_healthcare_selected_icon);
		jibing_name = (TextView) findViewById(R.id.clinic_choose_illname_tv);
		keshi_name = (TextView) findViewById(R.id.clinic_choose_depart_tv);
		renqun_name = (TextView) findViewById(R.id.clinic_choose_people_tv);
		create_notes_new_record_tv = (TextView) findViewById(R.id.create_notes_new_record_tv);
		look_other_expert_notes = (TextView) findViewById(R.id.look_other_expert_notes);
		linearlayout1 = (LinearLayout) findViewById(R.id.linearlayout1);
		clinic_note_name_edit_icon = (ImageView) findViewById(R.id.clinic_note_name_edit_icon);
		clinic_choose_illname_tv_icon = (ImageView) findViewById(R.id.clinic_choose_illname_tv_icon);
		clinic_choose_depart_tv_icon = (ImageView) findViewById(R.id.clinic_choose_depart_tv_icon);
		clinic_choose_people_tv_icon = (ImageView) findViewById(R.id.clinic_choose_people_tv_icon);
		// Mode 2 drops the up/down button row entirely.
		if (flag_int == 2) {
			
			linearlayout1.setVisibility(View.GONE);
		}
		
		
		clinic_note_name_edit_icon.setVisibility(View.GONE);
		clinic_choose_illname_tv_icon.setVisibility(View.GONE);
		clinic_choose_depart_tv_icon.setVisibility(View.GONE);
		clinic_choose_people_tv_icon.setVisibility(View.GONE);
	}
	//赋值
	private void setParameters () {
		// Ticks one of the four type boxes. A type matches on its full name or on its first two
		// characters, so a type beginning 诊断 ticks the diagnosis box just as 诊断类 does. A type
		// matching none leaves every box unticked. substring(0, 2) needs a type string at least
		// two characters long.
		String typeName = mData.getType();
		String subTypes = typeName.substring(0, 2);
		if (typeName.equals("诊断类") || subTypes.equals("诊断")) {
			zhenduan_ok_icon.setVisibility(View.VISIBLE);
		} else if (typeName.equals("治疗类") || subTypes.equals("治疗")) {
			zhiliao_ok_icon.setVisibility(View.VISIBLE);
		} else if (typeName.equals("风险评估类") || subTypes.equals("风险")) {
			fengxian_ok_icon.setVisibility(View.VISIBLE);
		} else if (typeName.equals("养生保健类") || subTypes.equals("养生")) {
			yangsheng_ok_icon.setVisibility(View.VISIBLE);
		}
		// These copies feed noteAddRecord, which reads them rather than mData for the header.
		noteName = mData.getNoteName();
		illName = mData.getName();
		depart = mData.getDepart();
		crowd = mData.getCrowd();
		noteType = mData.getType();
		// Replaces the intent id with the server's id, which later add and edit requests send.
		note_id = mData.getId();
		editText.setText(mData.getNoteName());
		jibing_name.setText(mData.getName());
		keshi_name.setText(mData.getDepart());
		renqun_name.setText(mData.getCrowd());
		// Opens the notes list screen with FLAG 2.
		look_other_expert_notes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(V3CliniclNotesDetailsActivity.this, V3ClinicalNotesActivity.class);
				intent.putExtra("FLAG", 2);
				startActivity(intent);
				
			}
		});
	}
	//初始化事件
	private void InitData () {
		// Position -1 tells noteAddRecord to start a new record rather than edit one.
		create_notes_new_record_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noteAddRecord(-1);
			}
		});
	}
	//添加记录（position >= 0 时编辑该条记录）
	public void noteAddRecord (int position) {
		// Packs the note's header into a V3AddClinicalNoteModel and opens the record editor. With
		// position -1 the model carries no record data, questionId stays empty and the flag is
		// V3CLINICAL_ADD_RECORD. With position 2 it copies the third entry of mData's item list,
		// so mData must be loaded and the index must still address that list.
		V3AddClinicalNoteModel mNoteModel = new V3AddClinicalNoteModel();
		mNoteModel.setNoteName(noteName);
		mNoteModel.setName(illName);
		mNoteModel.setType(noteType);
		mNoteModel.setDepart(depart);
		mNoteModel.setCrowd(crowd);
		// The id is sent as a string, so an id of 42 becomes "42".
		mNoteModel.setId(note_id+"");
		String _questionId = "";
		String flaging = "V3CLINICAL_ADD_RECORD";
		if (position >= 0) {
			flaging = "V3CLINICAL_UPDATA_RECORD";
			ArrayList<V3AddNoteRecordDateModel> mRecordDates = new ArrayList<V3AddNoteRecordDateModel>();
			V3AddNoteRecordDateModel mItemRecord = new V3AddNoteRecordDateModel();
			ItemListModel _listModel = mData.getItemList().get(position);
			mItemRecord.setAnswer(_listModel.getAnswer());
			mItemRecord.setName(_listModel.getName());
			mItemRecord.setQuestion(_listModel.getQuestion());
			// The record's own id becomes questionId, which names the record being updated.
			_questionId = _listModel.getId()+"";
			List<ConditionItemListModel> _list = mData.getItemList().get(position).getConditionItemList();
			ArrayList<NewThinkWaySelectChildEntry> mConditionItemList = new ArrayList<NewThinkWaySelectChildEntry>();
			// Each stored condition is converted to the selection entry type the editor takes,
			// keeping catalog, name and type; the cast narrows the condition id to int.
			for (ConditionItemListModel _model : _list) {
				NewThinkWaySelectChildEntry mChildEntry = new NewThinkWaySelectChildEntry();
				mChildEntry.setCatalog(_model.getCatalog());
				mChildEntry.setId((int)_model.getConditionId());
				mChildEntry.setItemName(_model.getItemName());
				mChildEntry.setType(_model.getType());
				mConditionItemList.add(mChildEntry);
			}
			mItemRecord.setConditionItemList(mConditionItemList);
			mRecordDates.add(mItemRecord);
			mNoteModel.setData(mRecordDates);
			
		}
		mNoteModel.setQuestionId(_questionId);
		Intent intent = new Intent(getApplicationContext(), V3ClinicalCreateNewRecordActivity.class);
		intent.putExtra("V3AddClinicalNoteModel", mNoteModel);
		// The editor receives this flag as the choice between adding and updating.
		intent.putExtra("V3CLINICAL_NOTE_FLAG", flaging);
		startActivity(intent);
	}
	
	private void loadData(){
		// Fetches the note by note_id. On success the JSON in mainData is parsed, the header is
		// filled, and the card list is rebuilt from scratch. Every outcome, success or either
		// error kind, hides the progress dialog.
		this.showProgressDialog();
		// The body comes from RequestParamsHelper.getNoteOne and is posted to the shared base URL
		// with the shared content type.
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL,null,
				RequestParamsHelper.getNoteOne(note_id), NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						Gson gson = new Gson();
						mData = new V3ClinicalNotesModel();
						mData = gson.fromJson(response.mainData, V3ClinicalNotesModel.class);
						setParameters();
						// Clearing first keeps a reload from stacking a second set of cards under
						// the old ones.
						linearlayout_addview.removeAllViews();
						addView(mData.getItemList());
						V3CliniclNotesDetailsActivity.this.hideProgressDialog();
					}
					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						V3CliniclNotesDetailsActivity.this.hideProgressDialog();
					};
					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						V3CliniclNotesDetailsActivity.this.hideProgressDialog();
					}
				});
	}
	//删除选项
	public void delete (int i, LinearLayout v) {
		// Asks the server to delete the record at index i of mData's item list, and only on
		// success removes its card. mData itself is left unchanged, so the indexes held by the
		// other cards still point at their own records.
		this.showProgressDialog();
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL,null,
				RequestParamsHelper.delQuestionItem(mData.getItemList().get(i).getId()), NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						// v is the card built for this record in addView.
						linearlayout_addview.removeView(v);
						linearlayout_addview.invalidate();
						V3CliniclNotesDetailsActivity.this.hideProgressDialog();
					}
					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						V3CliniclNotesDetailsActivity.this.hideProgressDialog();
					};
					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						V3CliniclNotesDetailsActivity.this.hideProgressDialog();
					}
				});
	}
	/**
	 * EventBus calls this for each posted RefreshDetailsEventType while the activity is
	 * registered; it refetches the note and rebuilds every card.
	 */
	public void onEvent(RefreshDetailsEventType eventType){
		loadData();
	}
	/**
	 * Deletes the whole note with the given id and closes this screen on success; on either error
	 * the screen stays open.
	 */
	private void delNote(int id){
		this.showProgressDialog();
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL,null,
				RequestParamsHelper.delClinicalNote(id), NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						V3CliniclNotesDetailsActivity.this.finish();
						V3CliniclNotesDetailsActivity.this.hideProgressDialog();
					}
					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						V3CliniclNotesDetailsActivity.this.hideProgressDialog();
					};
					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						V3CliniclNotesDetailsActivity.this.hideProgressDialog();
					}
				});
	}
	/**
	 * Builds one card per record in list order and appends each to linearlayout_addview. A card
	 * holds a header with the record name and delete/edit links, a condition grid, a path grid, a
	 * question-and-answer panel that starts hidden, and an arrow that toggles that panel. Sizes
	 * such as padding 10 and min height 60 are raw pixels. An empty list adds nothing.
	 */
	@SuppressLint("NewApi") private void addView (List<ItemListModel> itemList) {
		for (int i = 0; i < itemList.size (); i++) {
			ItemListModel itemListModel = itemList.get(i);
			// 展开笔记显示效果
			// 最外层布局
			LinearLayout layout = new LinearLayout(V3CliniclNotesDetailsActivity.this);
			LayoutParams linearParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(linearParams);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackground(getResources().getDrawable(R.drawable.shape_solid_white_stroke_gray));
			// 顶部标题
			LinearLayout layout2 = new LinearLayout(V3CliniclNotesDetailsActivity.this);
			LayoutParams linearParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layout2.setLayoutParams(linearParams2);
			layout2.setOrientation(LinearLayout.HORIZONTAL);
			layout2.setPadding(10, 10, 10, 10);
			layout2.setBackground(getResources().getDrawable(R.drawable.rounded_mazarine_frame));
			// 记录名称
			TextView record_name = new TextView(V3CliniclNotesDetailsActivity.this);
			LayoutParams linearParams3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			record_name.setLayoutParams(linearParams3);
			record_name.setText("记录名称");
			record_name.setTextColor(getResources().getColor(R.color.white));
			layout2.addView(record_name);
			// 编辑删除
			LinearLayout layout3 = new LinearLayout(V3CliniclNotesDetailsActivity.this);
			LayoutParams linearParams4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 3);
			layout3.setLayoutParams(linearParams4);
			layout3.setOrientation(LinearLayout.HORIZONTAL);
			TextView delete = new TextView(V3CliniclNotesDetailsActivity.this);
			LayoutParams linearParams5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
			delete.setLayoutParams(linearParams5);
			delete.setText("删除");
			delete.setTextColor(getResources().getColor(R.color.white));
			TextView compile = new TextView(V3CliniclNotesDetailsActivity.this);
			LayoutParams linearParams6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
			compile.setLayoutParams(linearParams6);
			compile.setGravity(Gravity.RIGHT);
			compile.setText("编辑");
			compile.setTextColor(getResources().getColor(R.color.white));
			layout3.addView(delete);
			layout3.addView(compile);
			layout2.addView(layout3);
			layout.addView(layout2);
			// 条件选择
			TextView textView = new TextView(V3CliniclNotesDetailsActivity.this);
			LayoutParams textparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textparams.setMargins(10, 10, 0, 0);
			textView.setLayoutParams(textparams);
			textView.setText("条件选择");
			layout.addView(textView);

			GridViewNew tiaojian_gridview = new GridViewNew(V3CliniclNotesDetailsActivity.this);
			LayoutParams linearParams7 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tiaojian_gridview.setLayoutParams(linearParams7);
			tiaojian_gridview.setNumColumns(3);
			// A transparent selector, so tapping a grid cell shows no highlight.
			tiaojian_gridview.setSelector(new ColorDrawable(0));
			layout.addView(tiaojian_gridview);
			// 路径选择
			TextView textView2 = new TextView(V3CliniclNotesDetailsActivity.this);
			LayoutParams textparams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textparams2.setMargins(10, 0, 0, 0);
			textView2.setLayoutParams(textparams2);
			textView2.setText("路径选择");
			layout.addView(textView2);

			GridViewNew lujing_gridview = new GridViewNew(V3CliniclNotesDetailsActivity.this);
			LayoutParams linearParams8 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lujing_gridview.setLayoutParams(linearParams8);
			lujing_gridview.setNumColumns(3);
			lujing_gridview.setSelector(new ColorDrawable(0));
			layout.addView(lujing_gridview);

			// 展开后的问题回答部分
			LinearLayout wenti_jieda_ll = new LinearLayout(V3CliniclNotesDetailsActivity.this);
			LayoutParams linearParams_wenti = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			wenti_jieda_ll.setLayoutParams(linearParams_wenti);
			wenti_jieda_ll.setOrientation(LinearLayout.VERTICAL);
			// Hidden at first; the check after the card is attached shows it when the record's
			// isZhankai flag is already set.
			wenti_jieda_ll.setVisibility(View.GONE);
			// 线
			View view = new View(V3CliniclNotesDetailsActivity.this);
			LayoutParams viewParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			view.setLayoutParams(viewParams);
			view.setBackgroundColor(getResources().getColor(R.color.gray_d9));
			wenti_jieda_ll.addView(view);
			// 文字1
			TextView textView_wt = new TextView(V3CliniclNotesDetailsActivity.this);
			LayoutParams linearParams_wt = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			linearParams_wt.setMargins(10, 10, 0, 0);
			textView_wt.setLayoutParams(linearParams_wt);
			textView_wt.setText("思考中所涉及到的问题：");
			wenti_jieda_ll.addView(textView_wt);
			// 问题数据
			final TextView wenti = new TextView(V3CliniclNotesDetailsActivity.this);
			LayoutParams linearParams_dianji = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			linearParams_dianji.setMargins(10, 10, 10, 10);
			wenti.setLayoutParams(linearParams_dianji);
			wenti.setBackground(getResources().getDrawable(R.drawable.rounded_gray_de_frame));
			wenti.setMinHeight(60);
			wenti.setPadding(10, 10, 10, 10);
			wenti.setText("");
			wenti_jieda_ll.addView(wenti);
			// 分割线
			View view2 = new View(V3CliniclNotesDetailsActivity.this);
			LayoutParams viewParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			view2.setLayoutParams(viewParams2);
			view2.setBackgroundColor(getResources().getColor(R.color.gray_d9));
			wenti_jieda_ll.addView(view2);
			// 文字2
			TextView textView_jd = new TextView(V3CliniclNotesDetailsActivity.this);
			LayoutParams linearParams4_wt = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			linearParams4_wt.setMargins(10, 10, 0, 0);
			textView_jd.setLayoutParams(linearParams4_wt);
			textView_jd.setText("对问诊及思考方法的解答：");
			wenti_jieda_ll.addView(textView_jd);
			// 解答数据
			final TextView jieda = new TextView(V3CliniclNotesDetailsActivity.this);
			LayoutParams linearParams_dj = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			linearParams_dj.setMargins(10, 10, 10, 10);
			jieda.setLayoutParams(linearParams_dj);
			jieda.setBackground(getResources().getDrawable(R.drawable.rounded_gray_de_frame));
			jieda.setMinHeight(60);
			jieda.setPadding(10, 10, 10, 10);
			wenti.setText("");
			wenti_jieda_ll.addView(jieda);
			// 底部布局添加
			layout.addView(wenti_jieda_ll);
			// 底部展开收起按钮
			ImageView unfold_packup = new ImageView(V3CliniclNotesDetailsActivity.this);
			LayoutParams linearParams9 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			unfold_packup.setLayoutParams(linearParams9);
			unfold_packup.setBackgroundColor(getResources().getColor(R.color.gray_d9));
			unfold_packup.setPadding(0, 5, 0, 5);
			unfold_packup.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
			layout.addView(unfold_packup);

			linearlayout_addview.addView(layout);
			// In mode 2 the links are hidden, so their delete and edit listeners cannot be
			// reached.
			if (flag_int == 2) {
				delete.setVisibility(View.GONE);
				compile.setVisibility(View.GONE);
			}
			record_name.setText(itemListModel.getName());
			wenti.setText(itemListModel.getQuestion());
			jieda.setText(itemListModel.getAnswer());
			// Fills the two grids from this record's conditions.
			buildList(itemListModel,tiaojian_gridview,lujing_gridview);
			// The listener keeps the list and the index rather than the record alone, and it
			// writes the expand state into that same list.
			unfold_packup.setOnClickListener(new unfoldPackUpClick(itemList,i,wenti_jieda_ll,unfold_packup));
			if (itemList.get(i).isZhankai()) {
				wenti_jieda_ll.setVisibility(View.VISIBLE);
			}
			// Index i is the record's position in mData's item list, which both delete and
			// noteAddRecord look up.
			delete.setOnClickListener(new deleteClick(i,layout));
			compile.setOnClickListener(new compileClick(i));
			
		}
	}
	/**
	 * Splits the record's conditions by type, keeping their order: "1" goes to the condition grid
	 * and "2" to the path grid, and any other type appears in neither. For types 1, 2, 1 the
	 * condition grid gets two cells and the path grid one.
	 */
	private void buildList (ItemListModel itemListModel,GridViewNew tiaojian_gridview,GridViewNew lujing_gridview) {
		
		List<ConditionItemListModel> conditionItemListModels_1 = new ArrayList<ConditionItemListModel>();
		List<ConditionItemListModel> conditionItemListModels_2 = new ArrayList<ConditionItemListModel>();
		for (int i = 0; i < itemListModel.getConditionItemList().size(); i++) {
			if (itemListModel.getConditionItemList().get(i).getType().equals("1")) {
				conditionItemListModels_1.add(itemListModel.getConditionItemList().get(i));
			} else if (itemListModel.getConditionItemList().get(i).getType().equals("2")) {
				conditionItemListModels_2.add(itemListModel.getConditionItemList().get(i));
			}
		}
		V3CliniclNotesDetailsGridViewAdapter adapter1 = new V3CliniclNotesDetailsGridViewAdapter(V3CliniclNotesDetailsActivity.this, conditionItemListModels_1);
		V3CliniclNotesDetailsGridViewAdapter adapter2 = new V3CliniclNotesDetailsGridViewAdapter(V3CliniclNotesDetailsActivity.this, conditionItemListModels_2);
		tiaojian_gridview.setAdapter(adapter1);
		lujing_gridview.setAdapter(adapter2);
	}
	/**
	 * 删除项目弹框
	 * @param position
	 * @param layout
	 */
	private void delDialog(final int position, final LinearLayout layout){
		// Confirms before deleting: only 确定 calls delete, while 取消 just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(V3CliniclNotesDetailsActivity.this);
		builder.setTitle("删除");
		builder.setMessage("你确定要删除这条记录么？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delete(position, layout);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}
	/**
	 * Toggles one card's question/answer panel and stores the new state in the record's isZhankai
	 * flag, swapping the arrow to match. Two taps on a collapsed card expand it and then collapse
	 * it again, leaving the down arrow.
	 */
	class unfoldPackUpClick implements OnClickListener {
		private int position;
		private List<ItemListModel> itemList;
		private LinearLayout wenti_jieda_ll;
		private ImageView unfold_packup;
		public unfoldPackUpClick (List<ItemListModel> itemList ,int position,LinearLayout wenti_jieda_ll,ImageView unfold_packup) {
			this.position = position;
			this.itemList = itemList;
			this.wenti_jieda_ll = wenti_jieda_ll;
			this.unfold_packup = unfold_packup;
		}
		@Override
		public void onClick(View v) {
			if (!itemList.get(position).isZhankai()) {
				wenti_jieda_ll.setVisibility(View.VISIBLE);
				itemList.get(position).setZhankai(true);
				unfold_packup.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
			} else {
				wenti_jieda_ll.setVisibility(View.GONE);
				itemList.get(position).setZhankai(false);
				unfold_packup.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
			}
		}
		
	}
	/**
	 * Edit link for one card; opens the record editor in update mode for the stored index.
	 */
	class compileClick implements OnClickListener {
		private int position;
		public compileClick(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			noteAddRecord(position);
		}
		
	}
	/**
	 * Delete link for one card; it keeps the card view so a confirmed delete can remove exactly
	 * that card.
	 */
	class deleteClick implements OnClickListener {
		private int position;
		private LinearLayout layout;
		public deleteClick (int position,LinearLayout layout) {
			this.position = position;
			this.layout = layout;
		}
		@Override
		public void onClick(View v) {
			delDialog(position, layout);
		}

	}
	/**
	 * Empty marker event; posting one on EventBus makes onEvent reload this screen.
	 */
	public static class RefreshDetailsEventType {
	}
}
