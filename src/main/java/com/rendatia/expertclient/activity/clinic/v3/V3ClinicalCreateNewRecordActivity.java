/*
 * Lets the user compose one record of a clinical note: a record name, a question and an answer
 * (each capped by a length watcher and fillable by speech recognition), and two grids of selected
 * condition and thinking-way entries. Each grid keeps a blank entry at index 0 that acts as an add
 * tile; tapping it opens NewThinkWayActivity, and the chosen items come back through the two
 * onEvent overloads. completeData checks that every part is filled, packs the record into
 * mNoteModel and posts it as JSON. On success it opens the note details screen and finishes with
 * result 200. The status field tracks the recognizer session, and partialLength lets each partial
 * or final result overwrite the previous partial text.
 */
package com.rendatia.expertclient.activity.clinic.v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.speech.VoiceRecognitionService;
import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.clinic.v3.V3NoteRecordConditionsAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.clinic.v3.V3AddClinicalNoteModel;
import com.rendatia.expertclient.model.clinic.v3.V3AddNoteRecordDateModel;
import com.rendatia.expertclient.model.clinic.v3.search.NewThinkWaySelectChildEntry;
import com.rendatia.expertclient.model.http.BHRequestParams;
import com.rendatia.expertclient.utils.Config;
import com.rendatia.expertclient.utils.GlobalParams;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for its own views and as the RecognitionListener of the
 * recognizer created in InitView.
 */
public class V3ClinicalCreateNewRecordActivity extends BaseActivity implements View.OnClickListener,
		RecognitionListener {

	private EditText questionEditText;
	private EditText answerEditText;
	private RelativeLayout questionRela;
	private RelativeLayout answerRela;

	private LinearLayout prj_top_back;
	private TextView titleText;
	private EditText newrecord_name_et;

	private TextView newrecord_edit_notetype_tv;
	private EditText clinic_note_name_edit;
	private TextView clinic_choose_illname_tv;
	private TextView clinic_choose_depart_tv;
	private TextView clinic_choose_people_tv;

	private EditText question_content;
	private TextView question_content_change_count_tv;
	private ImageView question_voice_img;
	private EditText answer_content;
	private TextView answer_content_change_count_tv;
	private ImageView answer_voice_img;

	private TextView note_reset_tv;
	private TextView note_complete_tv;
	private GridView note_record_conditions_gv;
	private V3NoteRecordConditionsAdapter mConditionsAdapter;
	private GridView note_record_thinkway_gv;
	private V3NoteRecordConditionsAdapter mThinkwaysAdapter;

	private TextView look_other_expert_notes;

	/**
	 * Limit handed to Utils.getLimitSubstring for both the question and the answer fields.
	 */
	private int maxLen = 300;

	/**
	 * Note being edited; it is taken from the launching intent, or created empty when there are no
	 * extras, and it is reused as the request body on submit.
	 */
	V3AddClinicalNoteModel mNoteModel;

	/**
	 * Screen mode; the code compares it with V3CLINICAL_ADD_RECORD, V3CLINICAL_UPDATA_RECORD and
	 * V3CLINICAL_CREATE_NOTE, and it stays "" when the intent has no extras.
	 */
	private String FLAGING = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContainer(R.layout.activity_v3_clinical_create_newrecord);

		// The model must be set before InitTitle, which reads its type for the title.
		if (getIntent().getExtras() != null) {
			mNoteModel = (V3AddClinicalNoteModel) getIntent().getExtras().get(
					"V3AddClinicalNoteModel");
			FLAGING = getIntent().getExtras().getString("V3CLINICAL_NOTE_FLAG");
		} else {
			mNoteModel = new V3AddClinicalNoteModel();
		}

		// Order matters: InitView creates the adapters and the recognizer that setBaseData and
		// later clicks depend on.
		InitTitle();
		InitView();
		InitData();
		setBaseData();

		registerEvent();
	}

	private void setBaseData() {
		// In add-record mode the note header is hidden; otherwise it shows the note's name,
		// illness, department and crowd as read-only text.
		if (FLAGING.equals("V3CLINICAL_ADD_RECORD")) {
			findViewById(R.id.ui_clini_create_note_type_layout).setVisibility(View.GONE);
			findViewById(R.id.ui_clinical_create_note_type_top_layout).setVisibility(View.GONE);
		} else {
			clinic_note_name_edit.setText(mNoteModel.getNoteName());
			clinic_choose_illname_tv.setText(mNoteModel.getName());
			clinic_choose_depart_tv.setText(mNoteModel.getDepart());
			clinic_choose_people_tv.setText(mNoteModel.getCrowd());
		}

		// In update mode only the first record of the note is loaded into the form.
		if (FLAGING.equals("V3CLINICAL_UPDATA_RECORD")
				&& mNoteModel.getData() != null
				&& mNoteModel.getData().size() > 0) {
			V3AddNoteRecordDateModel _recordData = mNoteModel.getData().get(0);
			changeTextNum(_recordData.getQuestion(), question_content, question_content_change_count_tv);
			changeTextNum(_recordData.getAnswer(), answer_content, answer_content_change_count_tv);

			ArrayList<NewThinkWaySelectChildEntry> _itemList = _recordData.getConditionItemList();

			ArrayList<NewThinkWaySelectChildEntry> _conditions = new ArrayList<NewThinkWaySelectChildEntry>();
			ArrayList<NewThinkWaySelectChildEntry> _Thinkways = new ArrayList<NewThinkWaySelectChildEntry>();
			// Index 0 of each list is a blank placeholder so the grid's first cell stays the add
			// tile.
			_conditions.add(new NewThinkWaySelectChildEntry());
			_Thinkways.add(new NewThinkWaySelectChildEntry());
			for (NewThinkWaySelectChildEntry childEntry : _itemList) {
				// Items of type "1" are conditions; every other type is shown in the thinking-way
				// grid.
				if (childEntry.getType().equals("1")) {
					_conditions.add(childEntry);
				} else {
					_Thinkways.add(childEntry);
				}
			}

			newrecord_name_et.setText(_recordData.getName());
			mConditionsAdapter.setAllDatas(_conditions);
			mThinkwaysAdapter.setAllDatas(_Thinkways);

		}
	}

	private void InitTitle() {
		prj_top_back = (LinearLayout) findViewById(R.id.prj_top_back);
		prj_top_back.setVisibility(View.VISIBLE);
		findViewById(R.id.prj_top_text).setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.prj_top_text_marquee);
		titleText.setVisibility(View.VISIBLE);
		String titleType = mNoteModel.getType();
		// Any 类 character in the note type is dropped and 记录 is appended, so a type written as X类
		// is titled X记录.
		titleText.setText(titleType.replace("类", "") + "记录");

		// The title-bar back arrow asks for confirmation, as the hardware back key does.
		prj_top_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String msgStr = "您没有完成操作，输入的数据会丢失，是否确认退出？";
				editNoteTypeInfo("noteBack", msgStr);
			}
		});

	}

	private void InitView() {
		newrecord_edit_notetype_tv = (TextView) findViewById(R.id.newrecord_edit_notetype_tv);
		newrecord_edit_notetype_tv.setVisibility(View.INVISIBLE);

		newrecord_name_et = (EditText) findViewById(R.id.newrecord_name_et);
		clinic_note_name_edit = (EditText) findViewById(R.id.clinic_note_name_edit);
		// The note name is display-only on this screen; with the edit icons hidden below, the
		// header cannot be changed here.
		clinic_note_name_edit.setFocusable(false);
		clinic_note_name_edit.setFocusableInTouchMode(false);
		clinic_choose_illname_tv = (TextView) findViewById(R.id.clinic_choose_illname_tv);
		clinic_choose_depart_tv = (TextView) findViewById(R.id.clinic_choose_depart_tv);
		clinic_choose_people_tv = (TextView) findViewById(R.id.clinic_choose_people_tv);

		findViewById(R.id.clinic_note_name_edit_icon).setVisibility(View.GONE);
		findViewById(R.id.clinic_choose_illname_tv_icon).setVisibility(View.GONE);
		findViewById(R.id.clinic_choose_depart_tv_icon).setVisibility(View.GONE);
		findViewById(R.id.clinic_choose_people_tv_icon).setVisibility(View.GONE);

		newrecord_name_et = (EditText) findViewById(R.id.newrecord_name_et);
		newrecord_edit_notetype_tv.setOnClickListener(this);

		// questionEditText and question_content point to the same view, as do answerEditText and
		// answer_content, so recognized speech also passes through the length watcher.
		questionEditText = (EditText) findViewById(R.id.question_content);
		answerEditText = (EditText) findViewById(R.id.answer_content);
		questionRela = (RelativeLayout) findViewById(R.id.question_rela);
		answerRela = (RelativeLayout) findViewById(R.id.answer_rela);

		// The recognizer is bound to the Baidu recognition service and released in onDestroy.
		speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this,
				new ComponentName(this, VoiceRecognitionService.class));
		speechRecognizer.setRecognitionListener(this);

		questionRela.setOnClickListener(this);
		answerRela.setOnClickListener(this);

		question_content = (EditText) findViewById(R.id.question_content);
		question_content_change_count_tv = (TextView) findViewById(R.id.clinic_question_content_change_count_tv);
		question_voice_img = (ImageView) findViewById(R.id.question_voice_img);

		answer_content = (EditText) findViewById(R.id.answer_content);
		answer_content_change_count_tv = (TextView) findViewById(R.id.clinic_answer_content_change_count_tv);
		answer_voice_img = (ImageView) findViewById(R.id.answer_voice_img);

		note_reset_tv = (TextView) findViewById(R.id.note_reset_tv);
		note_complete_tv = (TextView) findViewById(R.id.note_complete_tv);

		note_record_conditions_gv = (GridView) findViewById(R.id.note_record_conditions_gv);
		look_other_expert_notes = (TextView) findViewById(R.id.look_other_expert_notes);
		mConditionsAdapter = new V3NoteRecordConditionsAdapter(getApplicationContext());
		note_record_conditions_gv.setAdapter(mConditionsAdapter);

		note_record_thinkway_gv = (GridView) findViewById(R.id.note_record_thinkway_gv);
		mThinkwaysAdapter = new V3NoteRecordConditionsAdapter(getApplicationContext());
		note_record_thinkway_gv.setAdapter(mThinkwaysAdapter);

		// Both grids start with just the placeholder add tile.
		ArrayList<NewThinkWaySelectChildEntry> _list = new ArrayList<NewThinkWaySelectChildEntry>();
		_list.add(new NewThinkWaySelectChildEntry());
		mConditionsAdapter.setAllDatas(_list);
		mThinkwaysAdapter.setAllDatas(_list);

		look_other_expert_notes.setOnClickListener(this);

		question_voice_img.setOnClickListener(this);
		answer_voice_img.setOnClickListener(this);

		note_reset_tv.setOnClickListener(this);
		note_complete_tv.setOnClickListener(this);

		// One watcher per field, each updating its own character counter.
		question_content.addTextChangedListener(new onQuestionTextWatcher(question_content,
				question_content_change_count_tv));

		answer_content.addTextChangedListener(new onQuestionTextWatcher(answer_content,
				answer_content_change_count_tv));

	}

	private void InitData() {
		CharSequence text = newrecord_name_et.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}

		note_record_conditions_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the add tile at position 0 reacts; the current selection minus the
				// placeholder is passed on so the picker can show it as preselected, and an empty
				// list is sent when only the placeholder exists.
				if (position == 0) {
					ArrayList<NewThinkWaySelectChildEntry> _conditions = new ArrayList<NewThinkWaySelectChildEntry>();
					_conditions.addAll(mConditionsAdapter.getAllDatas());
					if (_conditions.size() > 1) {
						_conditions.remove(0);
					} else {
						_conditions = new ArrayList<NewThinkWaySelectChildEntry>();
					}

					Intent intent = new Intent(getApplicationContext(), NewThinkWayActivity.class);
					// typenum 1 means conditions here and 2 means thinking ways below.
					intent.putExtra("typenum", 1);
					intent.putExtra("V3THINKWAYSELECTEDDATAS", _conditions);
					startActivity(intent);
				}
			}
		});

		note_record_thinkway_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					ArrayList<NewThinkWaySelectChildEntry> _Thinkways = new ArrayList<NewThinkWaySelectChildEntry>();
					_Thinkways.addAll(mThinkwaysAdapter.getAllDatas());
					if (_Thinkways.size() > 1) {
						_Thinkways.remove(0);
					} else {
						_Thinkways = new ArrayList<NewThinkWaySelectChildEntry>();
					}

					Intent intent = new Intent(getApplicationContext(), NewThinkWayActivity.class);
					intent.putExtra("typenum", 2);
					intent.putExtra("V3THINKWAYSELECTEDDATAS", _Thinkways);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Clears all text and puts each grid back to just its placeholder, matching the state InitView
	 * sets up.
	 */
	private void resetData() {
		newrecord_name_et.setText("");
		question_content.setText("");
		answer_content.setText("");

		ArrayList<NewThinkWaySelectChildEntry> _list = new ArrayList<NewThinkWaySelectChildEntry>();
		_list.add(new NewThinkWaySelectChildEntry());
		mConditionsAdapter.setAllDatas(_list);
		mThinkwaysAdapter.setAllDatas(_list);
	}

	/**
	 * Does nothing for null or empty text, so the counter keeps its previous value in that case.
	 */
	private void changeTextNum(String _contentStr, EditText _contentEt, TextView changeTv) {
		if (!TextUtils.isEmpty(_contentStr)) {
			_contentEt.setText(_contentStr);
			_contentEt.setSelection(_contentStr.length());
			changeTv.setText(String.valueOf(_contentStr.length()));
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.newrecord_edit_notetype_tv) {
			String msgStr = "您没有完成操作，输入的数据会丢失，是否确认退出？";
			editNoteTypeInfo("noteEdit", msgStr);
		} else if (id == R.id.note_reset_tv) {
			String resetMsgStr = "是否确认重置？";
			editNoteTypeInfo("reset", resetMsgStr);
		} else if (id == R.id.note_complete_tv) {
			completeData();
		} else if (v == questionRela) {
			typeInt = 1;
			boolean api = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("api",
					false);
			if (api) {
				switch (status) {
				case STATUS_None:
					start();
					status = STATUS_WaitingReady;
					break;
				case STATUS_WaitingReady:
					cancel();
					status = STATUS_None;
					break;
				case STATUS_Ready:
					cancel();
					status = STATUS_None;
					break;
				case STATUS_Speaking:
					stop();
					status = STATUS_Recognition;
					break;
				case STATUS_Recognition:
					cancel();
					status = STATUS_None;
					break;
				}
			} else {
				start();
			}
		} else if (v == answerRela) {
			typeInt = 2;
			boolean api2 = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("api",
					false);
			if (api2) {
				switch (status) {
				case STATUS_None:
					start();
					status = STATUS_WaitingReady;
					break;
				case STATUS_WaitingReady:
					cancel();
					status = STATUS_None;
					break;
				case STATUS_Ready:
					cancel();
					status = STATUS_None;
					break;
				case STATUS_Speaking:
					stop();
					status = STATUS_Recognition;
					break;
				case STATUS_Recognition:
					cancel();
					status = STATUS_None;
					break;
				}
			} else {
				start();
			}
		} else if (id == R.id.look_other_expert_notes) {
			// FLAG 2 is the value this screen sends when opening the notes list.
			Intent intent = new Intent(this, V3ClinicalNotesActivity.class);
			intent.putExtra("FLAG", 2);
			startActivity(intent);
		}

	}

	/**
	 * Builds a confirm dialog whose positive action depends on flag. Any other flag, such as
	 * complete, gets only the confirm button, which just dismisses.
	 */
	private void editNoteTypeInfo(final String flag, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(msg);

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				if (flag.equals("noteEdit")) {
					// When this record screen belongs to a note that is still being created,
					// confirming just returns to the previous screen; otherwise the note editor
					// opens with request code 210.
					if (FLAGING.equals("V3CLINICAL_CREATE_NOTE")) {
						finish();
					} else {
						Intent intent = new Intent(getApplicationContext(),
								V3ClinicalNoteCreateActivity.class);
						intent.putExtra("V3CLINICAL_NOTE_FLAG", FLAGING);
						intent.putExtra("V3AddClinicalNoteModel", mNoteModel);
						startActivityForResult(intent, 210);
					}
				} else if (flag.equals("reset")) {
					resetData();
				} else if (flag.equals("noteBack")) {
					finish();
				}

			}
		});

		if (flag.equals("reset") || flag.equals("noteEdit") || flag.equals("noteBack")) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}

		Dialog dialog = builder.create();
		dialog.show();
	}

	private static final String TAG = "Sdk2Api";
	/**
	 * Recognizer session state; it is set by the listener callbacks and by the taps in onClick.
	 */
	private int status = STATUS_None;
	public static final int STATUS_None = 0;
	public static final int STATUS_WaitingReady = 2;
	public static final int STATUS_Ready = 3;
	public static final int STATUS_Speaking = 4;
	public static final int STATUS_Recognition = 5;
	private SpeechRecognizer speechRecognizer;
	/**
	 * Time of the last end of speech, or -1 when none was recorded for the current session.
	 */
	private long speechEndTime = -1;
	// 已显示的中间识别结果的长度，最终结果替换它
	private int partialLength = 0;
	private static final int EVENT_ERROR = 11;
	/**
	 * Field that receives recognition results: 1 is the question, 2 is the answer, 0 neither.
	 */
	private int typeInt = 0;

	@Override
	protected void onDestroy() {
		speechRecognizer.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any RESULT_OK, including from the REQUEST_UI recognition activity, is treated as speech
		// results in the extras. A child screen that returns 200 for request 200, or 210 for
		// request 210, also closes this screen.
		if (resultCode == RESULT_OK) {
			onResults(data.getExtras());
		} else if (requestCode == 200) {
			if (resultCode == 200) {
				finish();
			}
		} else if (requestCode == 210) {
			if (resultCode == 210) {
				finish();
			}
		}
	}

	private static final int REQUEST_UI = 1;

	/**
	 * Copies recognizer settings from default shared preferences into the intent. Text settings
	 * keep only what comes before the first comma, so a stored "a,b" becomes "a"; sample and prop
	 * must parse as integers, or parseInt throws NumberFormatException.
	 */
	public void bindParams(Intent intent) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Sound cues are on by default when the preference was never set.
		if (sp.getBoolean("tips_sound", true)) {
			intent.putExtra("sound_start", R.raw.bdspeech_recognition_start);
			intent.putExtra("sound_end", R.raw.bdspeech_speech_end);
			intent.putExtra("sound_success", R.raw.bdspeech_recognition_success);
			intent.putExtra("sound_error", R.raw.bdspeech_recognition_error);
			intent.putExtra("sound_cancel", R.raw.bdspeech_recognition_cancel);
		}
		if (sp.contains("infile")) {
			String tmp = sp.getString("infile", "").replaceAll(",.*", "").trim();
			intent.putExtra("infile", tmp);
		}
		if (sp.getBoolean("outfile", false)) {
			intent.putExtra("outfile", "sdcard/outfile.pcm");
		}
		if (sp.contains("sample")) {
			String tmp = sp.getString("sample", "").replaceAll(",.*", "").trim();
			if (null != tmp && !"".equals(tmp)) {
				intent.putExtra("sample", Integer.parseInt(tmp));
			}
		}
		if (sp.contains("language")) {
			String tmp = sp.getString("language", "").replaceAll(",.*", "").trim();
			if (null != tmp && !"".equals(tmp)) {
				intent.putExtra("language", tmp);
			}
		}
		if (sp.contains("nlu")) {
			String tmp = sp.getString("nlu", "").replaceAll(",.*", "").trim();
			if (null != tmp && !"".equals(tmp)) {
				intent.putExtra("nlu", tmp);
			}
		}
		if (sp.contains("vad")) {
			String tmp = sp.getString("vad", "").replaceAll(",.*", "").trim();
			if (null != tmp && !"".equals(tmp)) {
				intent.putExtra("vad", tmp);
			}
		}
		String prop = null;
		if (sp.contains("prop")) {
			String tmp = sp.getString("prop", "").replaceAll(",.*", "").trim();
			if (null != tmp && !"".equals(tmp)) {
				intent.putExtra("prop", Integer.parseInt(tmp));
				prop = tmp;
			}
		}

		intent.putExtra("asr-base-file-path", "/sdcard/easr/s_1");
		intent.putExtra("license-file-path", "/sdcard/easr/license-tmp-20150530.txt");
		// A prop of 10060 or 20000 selects one of two language-model paths; any other value adds
		// none.
		if (null != prop) {
			int propInt = Integer.parseInt(prop);
			if (propInt == 10060) {
				intent.putExtra("lm-res-file-path", "/sdcard/easr/s_2_Navi");
			} else if (propInt == 20000) {
				intent.putExtra("lm-res-file-path", "/sdcard/easr/s_2_InputMethod");
			}
		}
		intent.putExtra("slot-data", buildTestSlotData());
	}

	/**
	 * Returns a JSON object of five arrays with two fixed strings each; if a put fails, the
	 * JSONException is swallowed and whatever was built so far is returned.
	 */
	private String buildTestSlotData() {
		JSONObject slotData = new JSONObject();
		JSONArray name = new JSONArray().put("王明").put("赵华");
		JSONArray song = new JSONArray().put("七里香").put("发如雪");
		JSONArray artist = new JSONArray().put("周杰伦").put("孙强");
		JSONArray app = new JSONArray().put("手机百度").put("百度地图");
		JSONArray usercommand = new JSONArray().put("关灯").put("开门");
		try {
			slotData.put("name", name);
			slotData.put("song", song);
			slotData.put("artist", artist);
			slotData.put("app", app);
			slotData.put("usercommand", usercommand);
		} catch (JSONException e) {
		}
		return slotData.toString();
	}

	private void start() {
		// A new session starts with no partial text to overwrite.
		partialLength = 0;
		Intent intent = new Intent();
		bindParams(intent);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		// With "" as the default, a missing args preference still adds an empty args extra.
		String args = sp.getString("args", "");
		if (null != args) {
			intent.putExtra("args", args);
		}

		boolean api = sp.getBoolean("api", false);
		// Direct API mode reports through this listener; otherwise the recognition activity
		// returns results via onActivityResult with REQUEST_UI.
		if (api) {
			speechEndTime = -1;
			speechRecognizer.startListening(intent);
		} else {
			intent.setAction("com.baidu.action.RECOGNIZE_SPEECH");
			startActivityForResult(intent, REQUEST_UI);
		}
	}

	/**
	 * Does not touch status; the caller in onClick moves it to STATUS_Recognition.
	 */
	private void stop() {
		speechRecognizer.stopListening();
	}

	private void cancel() {
		speechRecognizer.cancel();
		status = STATUS_None;
	}

	@Override
	public void onBeginningOfSpeech() {
		status = STATUS_Speaking;

	}

	@Override
	public void onReadyForSpeech(Bundle params) {
		status = STATUS_Ready;
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {

		speechEndTime = System.currentTimeMillis();
		status = STATUS_Recognition;
	}

	@Override
	public void onError(int error) {
		// Status drops back to None, so the next tap on a voice area starts a fresh session.
		status = STATUS_None;
		StringBuilder sb = new StringBuilder();
		switch (error) {
		case SpeechRecognizer.ERROR_AUDIO:
			sb.append("音频问题");
			break;
		case SpeechRecognizer.ERROR_CLIENT:
			sb.append("其它客户端错误");
			break;
		case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
			sb.append("连接超时");
			break;
		case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
			sb.append("权限不足");
			break;
		case SpeechRecognizer.ERROR_NETWORK:
			sb.append("网络问题");
			break;
		case SpeechRecognizer.ERROR_NO_MATCH:
			sb.append("没有匹配的识别结果");
			break;
		case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
			sb.append("没有语音输入");
			break;
		case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
			sb.append("引擎忙");
			break;
		case SpeechRecognizer.ERROR_SERVER:
			sb.append("服务端错误");
			break;
		}
		sb.append(":" + error);
	}

	@Override
	public void onResults(Bundle results) {
		// In the UI path speechEndTime is still -1, so the difference is huge and no wait text is
		// built; when speech ended at t and results arrive at t+800, strEnd2Finish becomes
		// "(waited 800ms)".
		long end2finish = System.currentTimeMillis() - speechEndTime;
		status = STATUS_None;
		ArrayList<String> nbest = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

		String origin_result = results.getString("origin_result");
		String strEnd2Finish = "";
		if (end2finish < 60 * 1000) {
			strEnd2Finish = "(waited " + end2finish + "ms)";
		}
		// The best result replaces the trailing partial text. For example, with "abc" followed by
		// the partial "he" showing as "abche", partialLength is 2, so a final "hello" gives
		// "abchello".
		if (typeInt == 1) {
			questionEditText.getText().replace(questionEditText.length() - partialLength, questionEditText.length(), nbest.get(0));
		} else if (typeInt == 2) {
			answerEditText.getText().replace(answerEditText.length() - partialLength, answerEditText.length(), nbest.get(0));
		}
		partialLength = 0;

	}

	@Override
	public void onPartialResults(Bundle partialResults) {
		ArrayList<String> nbest = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		if (nbest.size() > 0) {
			if (typeInt == 1) {
				questionEditText.getText().replace(questionEditText.length() - partialLength, questionEditText.length(), nbest.get(0));
			} else if (typeInt == 2) {
				answerEditText.getText().replace(answerEditText.length() - partialLength, answerEditText.length(), nbest.get(0));
			}
			partialLength = nbest.get(0).length();
		}
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
		switch (eventType) {
		case EVENT_ERROR:
			String reason = params.get("reason") + "";
			break;
		// Event 11 is EVENT_ERROR; the reason and the engine type are only read into locals.
		case 12:
			int evendId = params.getInt("engine_type");
			break;
		}
	}

	/**
	 * Caps the field with Utils.getLimitSubstring at maxLen and shows the resulting length in the
	 * paired counter.
	 */
	class onQuestionTextWatcher implements TextWatcher{
		EditText _contentET;
		TextView _changeCountTv;
		public onQuestionTextWatcher(EditText _contentET, TextView _changeCountTv){
			this._contentET = _contentET;
			this._changeCountTv = _changeCountTv;
		}
		private String _temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Caches the full new text for afterTextChanged.
			_temp = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(!TextUtils.isEmpty(_temp)){
				String limitSubstring = Utils.getLimitSubstring(_temp,maxLen);
				if(!TextUtils.isEmpty(limitSubstring)){
					if(!limitSubstring.equals(_temp)){
						// setText runs this watcher again with the shortened text; the cycle ends
						// once the limited string equals the text.
						_contentET.setText(limitSubstring);
						_contentET.setSelection(limitSubstring.length());
					}
					_changeCountTv.setText(new StringBuilder().append(limitSubstring.length()).toString());
				}
			}else{
				// For empty text the counter shows 0, but only when the field is blank after
				// trimming.
				if(_contentET.getText().toString().trim().length() == 0){
					_changeCountTv.setText("0");
				}
			}
		}
	}

	public static class Conditions_Event {
		public ArrayList<NewThinkWaySelectChildEntry> selectedConditions;
	}

	/**
	 * The received list is changed in place: a blank add tile goes in at index 0, so the
	 * position-0 handling in InitData and the index-0 removal in completeData stay correct.
	 */
	public void onEvent(Conditions_Event conditions_event) {
		ArrayList<NewThinkWaySelectChildEntry> _selectedConditions = conditions_event.selectedConditions;
		NewThinkWaySelectChildEntry _condition = new NewThinkWaySelectChildEntry();
		_selectedConditions.add(0, _condition);
		mConditionsAdapter.setAllDatas(_selectedConditions);
	}

	public static class ThinkWay_Event {
		public ArrayList<NewThinkWaySelectChildEntry> selectedThinkWays;
	}

	/**
	 * Same placeholder insertion as for conditions, for the thinking-way grid.
	 */
	public void onEvent(ThinkWay_Event thinkWay_event) {
		ArrayList<NewThinkWaySelectChildEntry> _selectedThinkWays = thinkWay_event.selectedThinkWays;
		NewThinkWaySelectChildEntry _condition = new NewThinkWaySelectChildEntry();
		_selectedThinkWays.add(0, _condition);
		mThinkwaysAdapter.setAllDatas(_selectedThinkWays);
	}


	private void completeData() {
		String _recordName = newrecord_name_et.getText().toString();
		String _questionContentStr = question_content.getText().toString();
		String _answerContentStr = answer_content.getText().toString();

		ArrayList<NewThinkWaySelectChildEntry> _conditions = new ArrayList<NewThinkWaySelectChildEntry>();
		_conditions.addAll(mConditionsAdapter.getAllDatas());
		ArrayList<NewThinkWaySelectChildEntry> _Thinkways = new ArrayList<NewThinkWaySelectChildEntry>();
		_Thinkways.addAll(mThinkwaysAdapter.getAllDatas());

		ArrayList<V3AddNoteRecordDateModel> _recordDate = new ArrayList<V3AddNoteRecordDateModel>();
		V3AddNoteRecordDateModel itemRecord = new V3AddNoteRecordDateModel();

		itemRecord.setName(_recordName);
		itemRecord.setQuestion(_questionContentStr);
		itemRecord.setAnswer(_answerContentStr);
		ArrayList<NewThinkWaySelectChildEntry> conditionItemList = new ArrayList<NewThinkWaySelectChildEntry>();

		boolean noCompleteFlag = false;
		// Emptiness is checked without trimming, so text made only of spaces passes.
		if (TextUtils.isEmpty(_recordName) || TextUtils.isEmpty(_questionContentStr)
				|| TextUtils.isEmpty(_answerContentStr)) {
			noCompleteFlag = true;
		}

		// A grid holding only its placeholder counts as incomplete; otherwise the placeholder is
		// dropped and conditions come before thinking ways in the single item list.
		if (_conditions.size() > 1) {
			_conditions.remove(0);
			conditionItemList.addAll(_conditions);
		} else {
			noCompleteFlag = true;
		}

		if (_Thinkways.size() > 1) {
			_Thinkways.remove(0);
			conditionItemList.addAll(_Thinkways);
		} else {
			noCompleteFlag = true;
		}

		// An incomplete record only shows a dialog with a confirm button, and the form stays as it
		// is.
		if (noCompleteFlag) {
			String resetMsgStr = "您建立的临床思维笔记记录不完整，请继续编辑。";
			editNoteTypeInfo("complete", resetMsgStr);
		} else {
			mNoteModel.setActionCode("addClinicalNote");
			mNoteModel.setActionType("clinicalNotesManage");
			// The logged-in account becomes the user id, so a current user is required here.
			mNoteModel.setUserId(GlobalParams.getInstance().getUser().getAccount());
			itemRecord.setConditionItemList(conditionItemList);
			_recordDate.add(itemRecord);
			mNoteModel.setData(_recordDate);

			loadaddClinicalNote(mNoteModel);

		}

	}

	/**
	 * The whole note model is serialized with Gson and sent as one Json parameter to the base URL.
	 * The progress dialog is hidden on success, error-code and HTTP-error paths alike.
	 */
	private void loadaddClinicalNote(V3AddClinicalNoteModel _noteModel) {
		Gson gson = new Gson();
		String jsonStr = gson.toJson(_noteModel);

		BHRequestParams params = new BHRequestParams(RequestParams.ParamsType.JSON);
		params.put("Json", jsonStr);
		if (Config.DEBUG_MODE) {
			Log.d("http_request", "json=" + jsonStr);
		}

		showProgressDialog();

		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null, params,
				NetLayerConfigParams.CONTENT_TYPE, new BaseHttpResponseHandler(ReturnInfo.class) {

					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						hideProgressDialog();
						if (response != null) {
							// A nonzero flag is a server-side failure whose errorInfo is shown;
							// with flag 0, mainData must hold the new note id as an integer, or
							// parseInt throws.
							if (response.flag != 0) {
								showToast(response.errorInfo);
							} else if (response.mainData != null && !response.mainData.equals("")) {
								Intent intent = new Intent(V3ClinicalCreateNewRecordActivity.this,
										V3CliniclNotesDetailsActivity.class);
								intent.putExtra("skip", "new");
								intent.putExtra("FLAG", 1);
								intent.putExtra("note_id", Integer.parseInt(response.mainData));
								startActivity(intent);

								// Result 200 tells the launching screen that the note was saved.
								setResult(200);
								finish();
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key is always consumed and the screen only closes after the user confirms.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String msgStr = "您没有完成操作，输入的数据会丢失，是否确认退出？";
			editNoteTypeInfo("noteBack", msgStr);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

}
