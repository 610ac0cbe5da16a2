/*
 * Runs the screen where a clinical note's header is filled in: its type, name, disease, department
 * and suitable crowd. onCreate reads the intent extras to choose between a fresh
 * V3AddClinicalNoteModel and an existing one to edit. It then runs title setup, view binding,
 * prefilling, focus handling and event registration, in that order. Disease, department and crowd
 * are picked on other screens and written back into the text views by the onEvent handlers. The
 * create button validates the fields, copies them into the model and passes it on with request
 * code 200; a result of 200 closes this screen, and both back paths ask for confirmation first.
 */
package com.rendatia.expertclient.activity.clinic.v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.activity.clinic.v3.search.SearchAddDiseaseActivity;
import com.rendatia.expertclient.model.clinic.v3.V3AddClinicalNoteModel;
import com.rendatia.im.doctor.R;

public class V3ClinicalNoteCreateActivity extends BaseActivity implements
		View.OnClickListener {
	// 笔记首页跳转过来的model
	V3AddClinicalNoteModel mNoteModel;
	// ----------------control------------------------------------------
	// 笔记类型布局
	private RelativeLayout createnote_diagnose_layout, // 诊断
			createnote_cure_layout, createnote_risk_layout, // 风险
			createnote_healthcare_layout;
	// 笔记类型layout选中状态
	private ImageView createnote_diagnose_selected_icon,
	        // 诊断
			createnote_cure_selected_icon, // 治疗
			createnote_risk_selected_icon, // 风险
			createnote_healthcare_selected_icon; // 养生保健

	// 笔记类型
	public final String NOTETYPE_DIAGNOSE = "诊断";
	/**
	 * The four type labels are what selectedNoteType is set to on click, and in edit mode the
	 * model's type is compared against them to decide which check icon to show.
	 */
	public final String NOTETYPE_CURE = "治疗";
	public final String NOTETYPE_RISK = "风险评估";
	public final String NOTETYPE_HEALTHCARE = "养生保健";

	// 选中的笔记类型，默认空
	private String selectedNoteType = "";

	private EditText clinic_note_name_edit;

	private TextView clinic_choose_illname_tv, // 选择疾病名称
			clinic_choose_depart_tv, // 选择科室名称
			clinic_choose_people_tv, // 适合人群
			create_notes_new_record_tv, // 创建新纪录
			look_other_expert_notes;// 查看其他专家笔记

	/**
	 * Root layout used as a focus sink, so that taking focus away from the name field is done by
	 * making this view focusable and requesting focus on it.
	 */
	private LinearLayout allLayout;
	private LinearLayout prj_top_back;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.activity_v3_clinicalnote_create);
		// 获取从上一个Activity传递的数据
		if (getIntent().getExtras() != null) {
			// The value "V3CLINICAL_CREATE_NOTE" means create mode with a new empty model; any
			// other flag value is edit mode, and the model is read from the
			// "V3AddClinicalNoteModel" extra.
			FLAGING = getIntent().getExtras().getString(
					"V3CLINICAL_NOTE_FLAG");
			// 用createNote不传值，修改笔记需要传值
			if (FLAGING.equals("V3CLINICAL_CREATE_NOTE")) {
				mNoteModel = new V3AddClinicalNoteModel();// 初始化创建data对象的实体类
			} else {
				mNoteModel = (V3AddClinicalNoteModel) getIntent().getExtras()
						.get("V3AddClinicalNoteModel");
			}
		} else {
			// With no extras at all the screen falls back to create mode, so FLAGING is always set
			// before setBaseInfoData compares it.
			FLAGING = "V3CLINICAL_CREATE_NOTE";
			mNoteModel = new V3AddClinicalNoteModel();// 初始化创建data对象的实体类
		}
		// 初始化界面标题
		InitTitle();
		// 初始化控件
		InitView();
		// 设置页面数据
		setBaseInfoData();
		// 初始化数据
		InitData();
		// 注册事件
		registerEvent();
	}

	/**
	 * Sets up the focus handoff: tapping the name field makes it focusable again, and touching the
	 * root layout pulls focus onto the root.
	 */
	private void InitData() {
		clinic_note_name_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击笔记名称编辑框时，使它获取焦点接下来才能进行其他控件的焦点转移
				clinic_note_name_edit.setFocusable(true);
				clinic_note_name_edit.setFocusableInTouchMode(true);
			};
		});
		allLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 使大的父控件获取管理焦点
				allLayout.setFocusable(true);
				allLayout.setFocusableInTouchMode(true);
				allLayout.requestFocus();
				// Returning false leaves the touch unconsumed, so child views still receive their
				// normal touch handling after focus moves.
				return false;
			}
		});
	}

	/**
	 * 描述：初始化控件
	 * 
	 */
	private void InitView() {
		// The fields must be bound here before setBaseInfoData and InitData run, because both use
		// these views.
		allLayout = (LinearLayout) findViewById(R.id.ui_clini_create_note_type_layout);
		// 笔记类型
		createnote_diagnose_layout = (RelativeLayout) findViewById(R.id.createnote_diagnose_layout);
		createnote_cure_layout = (RelativeLayout) findViewById(R.id.createnote_cure_layout);
		createnote_risk_layout = (RelativeLayout) findViewById(R.id.createnote_risk_layout);
		createnote_healthcare_layout = (RelativeLayout) findViewById(R.id.createnote_healthcare_layout);

		// layout选中状态
		createnote_diagnose_selected_icon = (ImageView) findViewById(R.id.createnote_diagnose_selected_icon);
		createnote_cure_selected_icon = (ImageView) findViewById(R.id.createnote_cure_selected_icon);
		createnote_risk_selected_icon = (ImageView) findViewById(R.id.createnote_risk_selected_icon);
		createnote_healthcare_selected_icon = (ImageView) findViewById(R.id.createnote_healthcare_selected_icon);
		// 笔记名称
		clinic_note_name_edit = (EditText) findViewById(R.id.clinic_note_name_edit);
		// Gives the tag a starting string so the shared focus listener has a value to read back;
		// the listener overwrites the tag with the current hint whenever the field gains focus.
		clinic_note_name_edit.setTag("毗邻临床思维笔记");
		clinic_note_name_edit.setOnFocusChangeListener(onFocusAutoClearHintListener);// 焦点改变触发事件
		// 疾病名称
		clinic_choose_illname_tv = (TextView) findViewById(R.id.clinic_choose_illname_tv);
		// 科室
		clinic_choose_depart_tv = (TextView) findViewById(R.id.clinic_choose_depart_tv);
		// 适合人群
		clinic_choose_people_tv = (TextView) findViewById(R.id.clinic_choose_people_tv);
		// 查看其他专家笔记
		look_other_expert_notes = (TextView) findViewById(R.id.look_other_expert_notes);
		// 创建新纪录btn
		create_notes_new_record_tv = (TextView) findViewById(R.id.create_notes_new_record_tv);

		// 监听事件
		createnote_diagnose_layout.setOnClickListener(this);
		createnote_cure_layout.setOnClickListener(this);
		createnote_risk_layout.setOnClickListener(this);
		createnote_healthcare_layout.setOnClickListener(this);
		clinic_choose_illname_tv.setOnClickListener(this);
		clinic_choose_depart_tv.setOnClickListener(this);
		clinic_choose_people_tv.setOnClickListener(this);
		look_other_expert_notes.setOnClickListener(this);
		create_notes_new_record_tv.setOnClickListener(this);

		// 默认状态下全部图标都隐藏
		createnote_diagnose_selected_icon.setVisibility(View.GONE);
		createnote_cure_selected_icon.setVisibility(View.GONE);
		createnote_risk_selected_icon.setVisibility(View.GONE);
		createnote_healthcare_selected_icon.setVisibility(View.GONE);
	}

	/**
	 * 描述：初始化界面标题
	 * 
	 */
	private void InitTitle() {
		prj_top_back = (LinearLayout) findViewById(R.id.prj_top_back);
		prj_top_back.setVisibility(View.VISIBLE);
		// Hides the plain title view and shows the marquee title in its place.
		findViewById(R.id.prj_top_text).setVisibility(View.GONE);

		titleText = (TextView) findViewById(R.id.prj_top_text_marquee);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("新建笔记");

		// 返回按钮
		prj_top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button and the hardware back key show the same confirmation text.
				String msgStr = "您没有完成操作，输入的数据会丢失，是否确认退出？";
				editNoteTypeInfo(msgStr);
			}
		});
	}

	/**
	 * 描述：预先获取传递过来的数据
	 * 
	 */
	private void setBaseInfoData() {
		// 如果是修改笔记
		if (!FLAGING.equals("V3CLINICAL_CREATE_NOTE")) {
			// Edit mode only: the views are prefilled from the passed model, so unchanged values
			// pass validation again.
			clinic_note_name_edit.setText(mNoteModel.getNoteName());
			clinic_choose_illname_tv.setText(mNoteModel.getName());
			clinic_choose_depart_tv.setText(mNoteModel.getDepart());
			clinic_choose_people_tv.setText(mNoteModel.getCrowd());
			selectedNoteType = mNoteModel.getType();
			// If the model's type matches none of the four labels, no icon is shown, but
			// selectedNoteType still holds that non-empty value and passes the type check.
			if (selectedNoteType.equals(NOTETYPE_CURE)) {
				createnote_cure_selected_icon.setVisibility(View.VISIBLE);
			} else if (selectedNoteType.equals(NOTETYPE_DIAGNOSE)) {
				createnote_diagnose_selected_icon.setVisibility(View.VISIBLE);
			} else if (selectedNoteType.equals(NOTETYPE_HEALTHCARE)) {
				createnote_healthcare_selected_icon.setVisibility(View.VISIBLE);
			} else if (selectedNoteType.equals(NOTETYPE_RISK)) {
				createnote_risk_selected_icon.setVisibility(View.VISIBLE);
			}
		}
		// 将光标移至文字结尾
		CharSequence text = clinic_note_name_edit.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	/**
	 * Confirming dismisses the dialog and finishes the activity, which discards the input;
	 * cancelling only dismisses it and leaves the screen unchanged.
	 */
	private void editNoteTypeInfo(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {// 退出按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 关闭当前页面
						dialog.dismiss();
						finish();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		// 创建对话框
		Dialog dialog = builder.create();
		// 显示对话框
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// 将焦点转移到父控件上
		allLayout.setFocusable(true);
		allLayout.setFocusableInTouchMode(true);
		allLayout.requestFocus();
		int id = v.getId();
		if (id == R.id.createnote_diagnose_layout) {// 诊断
			// 保存当前的笔记类型信息
			selectedNoteType = NOTETYPE_DIAGNOSE;
			selectedNoteType(createnote_diagnose_selected_icon);
		} else if (id == R.id.createnote_cure_layout) {// 治疗
			// 保存当前的笔记类型信息
			selectedNoteType = NOTETYPE_CURE;
			selectedNoteType(createnote_cure_selected_icon);
		} else if (id == R.id.createnote_risk_layout) {// 风险
			// 保存当前的笔记类型信息
			selectedNoteType = NOTETYPE_RISK;
			selectedNoteType(createnote_risk_selected_icon);
		} else if (id == R.id.createnote_healthcare_layout) {// 养生保健
			// 保存当前的笔记类型信息
			selectedNoteType = NOTETYPE_HEALTHCARE;
			selectedNoteType(createnote_healthcare_selected_icon);
		} else if (id == R.id.clinic_choose_illname_tv) {// 疾病名称
			startActivity(new Intent(getApplicationContext(),
					SearchAddDiseaseActivity.class));
		} else if (id == R.id.clinic_choose_depart_tv) { // 选择科室
			startActivity(new Intent(getApplicationContext(),
					V3DepartListActivity.class));
		} else if (id == R.id.clinic_choose_people_tv) { // 适合人群
			Intent intent = new Intent(getApplicationContext(),
					V3ClinicalPeopleListActivity.class);
			// Passes the current crowd text under the key "PEOPLETYPE".
			intent.putExtra("PEOPLETYPE", clinic_choose_people_tv
					.getText().toString());
			startActivity(intent);
		} else if (id == R.id.look_other_expert_notes) { // 查看其他专家笔记
			Intent intent2 = new Intent(this, V3ClinicalNotesActivity.class);
			// Opens the notes list with FLAG set to 2.
			intent2.putExtra("FLAG", 2);
			startActivity(intent2);
		} else if (id == R.id.create_notes_new_record_tv) { // 创建新记录
			setNewNoteData();
		}

	}

	/**
	 * 设置新创建笔记的数据
	 * 
	 */
	private void setNewNoteData() {
		// The checks run in order and stop at the first failure, showing one toast; the crowd is
		// never checked and may be empty.
		String _noteName = clinic_note_name_edit.getText().toString();// 笔记名称
		String _illName = clinic_choose_illname_tv.getText().toString();// 疾病名称
		String _depart = clinic_choose_depart_tv.getText().toString();// 科室名称
		String _crowd = clinic_choose_people_tv.getText().toString();// 适合人群
		if (TextUtils.isEmpty(selectedNoteType)) {
			showToast("请选择选择笔记类型");
		} else if (TextUtils.isEmpty(_noteName)) {
			showToast("请输入笔记名称");
		} else if (TextUtils.isEmpty(_illName) || _illName.equals("选择疾病名称")) {
			showToast("请选择疾病名称");
		} else if (TextUtils.isEmpty(_depart) || _depart.equals("选择科室")) {
			showToast("请选择科室");
		} else {
			// The model is only written after every check passes, so a failed attempt leaves it
			// untouched.
			mNoteModel.setNoteName(_noteName);
			mNoteModel.setName(_illName);
			mNoteModel.setType(selectedNoteType);
			mNoteModel.setDepart(_depart);
			mNoteModel.setCrowd(_crowd);

			// 将mNoteModel传递给新纪录页面
			Intent intent = new Intent(getApplicationContext(),
					V3ClinicalCreateNewRecordActivity.class);
			intent.putExtra("V3AddClinicalNoteModel", mNoteModel);
			intent.putExtra("V3CLINICAL_NOTE_FLAG",
					"V3CLINICAL_CREATE_NOTE");
			// Request code 200 is matched in onActivityResult.
			startActivityForResult(intent, 200);
			// Sets this activity's result to 210 as soon as the record screen is launched, so its
			// caller gets 210 when this screen finishes, unless the result is set again later.
			setResult(210);
		}
	}

	/**
	 * 笔记类型选中状态
	 * 
	 * @param createnote_selected_type_icon
	 */
	private void selectedNoteType(ImageView createnote_selected_type_icon) {
		// 先隐藏全部图标，再显示选中的图标
		createnote_diagnose_selected_icon.setVisibility(View.GONE);
		createnote_cure_selected_icon.setVisibility(View.GONE);
		createnote_risk_selected_icon.setVisibility(View.GONE);
		createnote_healthcare_selected_icon.setVisibility(View.GONE);
		createnote_selected_type_icon.setVisibility(View.VISIBLE);
	}

	/**
	 * 描述：疾病名称编辑提交到主界面
	 * 
	 * 
	 */
	public static class noteTypeChoose_illname_Event {
		public String illname;
	}

	/**
	 * Each onEvent overload takes one chooser event and copies its value into the matching text
	 * view, where setNewNoteData later reads it.
	 */
	public void onEvent(noteTypeChoose_illname_Event _mEvent) {
		clinic_choose_illname_tv.setText(_mEvent.illname);
	}

	/**
	 * 描述：选择科室名称编辑提交到主界面
	 * 
	 * 
	 */
	public static class noteTypeChoose_depart_Event {
		String departName;
	}

	public void onEvent(noteTypeChoose_depart_Event _mEvent) {
		clinic_choose_depart_tv.setText(_mEvent.departName);
	}

	/**
	 * 描述：选择适合人群编辑提交到主界面
	 * 
	 * 
	 */
	public static class noteTypeChoose_people_Event {
		// 适合人群
		String people;
	}

	public void onEvent(noteTypeChoose_people_Event _mEvent) {
		clinic_choose_people_tv.setText(_mEvent.people);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 200 together with result 200 closes this screen; any other result leaves it
		// open for further edits.
		if (requestCode == 200 && resultCode == 200) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	/**
	 * Holds the mode string from onCreate; setBaseInfoData uses it to tell create mode from edit
	 * mode.
	 */
	String FLAGING = "";

	// click on back button to back the activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, and the dialog then decides whether to
		// finish; other keys fall through to the default handling.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String msgStr = "您没有完成操作，输入的数据会丢失，是否确认退出？";
			editNoteTypeInfo(msgStr);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * EditText获取焦点和失去焦点的监听
	 */
	public static View.OnFocusChangeListener onFocusAutoClearHintListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Static listener that stores an EditText's hint in its tag; it casts the view to
			// EditText, so it applies only to text fields.
			EditText textView = (EditText) v;
			if (hasFocus) {
				// On focus the hint is saved to the tag and cleared; with hint "A", the tag
				// becomes "A" and the hint becomes "".
				String hint = textView.getHint().toString();
				textView.setTag(hint); // 存起来
				textView.setHint(""); // 设置为空
			} else {
				// On losing focus the hint is read back from the tag, so "A" reappears.
				String hint = textView.getTag().toString(); // 重新get出来
				textView.setHint(hint);
			}
		}

	};
}
