/*
 * Runs a note search screen: the user types a query, the query is saved to a comma-joined history
 * in SharedPreferences, and a POST carrying the query and any filter ids returns matching notes.
 * onSuccess sorts each result by its type code ("1", "2", "3", "4") and by whether isMy is "1"
 * into parallel title, id and content lists. NoteSearchPaddingData then binds those lists to eight
 * nested list views, two per note type. Item clicks read back the same lists by position to open
 * the matching note screen. The filter screen returns ids through onActivityResult into memoIds,
 * which the next search sends. A dialog creates a new note of a chosen type.
 */
package com.rendatia.expertclient.activity.clinic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.mypage.HistoryRecordAdapter;
import com.rendatia.expertclient.adapter.mypage.NoteSearchAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.mypage.NoteSearchEntity;
import com.rendatia.expertclient.model.mypage.SearchAutoData;
import com.rendatia.expertclient.view.NestedListView;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles clicks for the clear icon, search button, clear-history row, new-note row and the filter
 * button in onClick; the back button and list items have their own listeners.
 */
public class NoteSearchActivity extends BaseActivity implements
		View.OnClickListener {
	 /**
	  * Serves both as the SharedPreferences file name and as the key of the single comma-joined
	  * history string inside it.
	  */
	 public static final String SEARCH_HISTORY = "search_history";
	 /**
	  * Extra key that the "others" list clicks send with the value 0.
	  */
	 public static String EXAMPLE ="example";
	private LinearLayout empty_ll;
	private NestedListView history_listview;
	private HistoryRecordAdapter historyRecordAdapter;
	private LinearLayout empty_history;
	/**
	 * Rebuilt on each saveSearchHistory call from the stored string, with the latest query first.
	 */
	ArrayList<String> history;
	private ImageView iv_clear;
	private EditText search_et;
	private TextView search, cancel;
	private LinearLayout pt, zb, bl, kb;
	private TextView pt_tv, zb_tv, bl_tv, kb_tv;
	/**
	 * Each note section holds two lists: listview_01 shows the user's own notes (isMy "1") and
	 * listview_02 shows the other notes of that type.
	 */
	private NestedListView pt_listview_01, pt_listview_02, zb_listview_01,
			zb_listview_02, bl_listview_01, bl_listview_02, kb_listview_01,
			kb_listview_02;
	private LinearLayout new_note;
	private LinearLayout note_ll;
	private String searchText;
	private NoteSearchAdapter adapter_pt_01, adapter_pt_02, adapter_kb_01,
			adapter_kb_02;
	private NoteSearchAdapter adapter_zb_01, adapter_zb_02, adapter_bl_01,
			adapter_bl_02;
	/**
	 * Title and id lists of the same section are filled together in loadData, so index i in a
	 * title list and index i in its id list describe one note.
	 */
	private List<String> pt_title_no, kb_title_no, zb_title_no, bl_title_no;
	private List<String> pt_title_yes, kb_title_yes, zb_title_yes,
			bl_title_yes;
	private List<Long> pt_id_no, kb_id_no, zb_id_no, bl_id_no;
	private List<Long> pt_id_yes, kb_id_yes, zb_id_yes, bl_id_yes;
	/**
	 * Filled only for type "1" results, so their positions line up with pt_title_yes and
	 * pt_title_no.
	 */
	private List<String> content_no, content_yes;
	private NoteSearchEntity mData;
	private TextView add_note_tv;
	/**
	 * Replaced by the array the filter screen returns; the initial 210 slots are only the value
	 * used before any filter result arrives.
	 */
	private String[] idArray = new String[210];
	/**
	 * Comma-separated filter ids sent with every search; empty until the filter screen returns a
	 * result.
	 */
	private String memoIds = "";

	
	private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	private List<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_search);
		// init must run first, because the listeners below are attached to views it looks up.
		init();

		// Own general notes open the editor with their title, content and id; the position indexes
		// the same lists the section adapter was built from.
		pt_listview_01.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NoteSearchActivity.this,
						ClinicNotesEditActivity.class);
						intent.putExtra("NOTESTYPEKEY", ClinicNotesEditActivity.NOTESTYPE_GENERAL);
						intent.putExtra("title", pt_title_yes.get(position));
						intent.putExtra("content", content_yes.get(position));
						intent.putExtra("id", pt_id_yes.get(position));
						startActivity(intent);
			}
		});
		// Other users' general notes open the general note screen, taking title, content and id
		// from the "no" lists at the clicked position.
		pt_listview_02.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NoteSearchActivity.this,
						ClinicNotesGeneralActivity.class);
						intent.putExtra("NOTESTYPEKEY", ClinicNotesEditActivity.NOTESTYPE_GENERAL);
						intent.putExtra("title", pt_title_no.get(position));
						intent.putExtra("content", content_no.get(position));
						intent.putExtra("id", pt_id_no.get(position));
						startActivity(intent);
			}
		});
		// Own "see" notes (type "3") open the editor with an empty content extra, since content is
		// kept only for general notes.
		kb_listview_01.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NoteSearchActivity.this,
						ClinicNotesEditActivity.class);
						intent.putExtra("NOTESTYPEKEY", ClinicNotesEditActivity.NOTESTYPE_SEE);
						intent.putExtra("title", kb_title_yes.get(position));
						intent.putExtra("content", "");
						intent.putExtra("id", kb_id_yes.get(position));
						startActivity(intent);
			}
		});
		// Other "see" notes open the other-notes screen with EXAMPLE set to 0.
		kb_listview_02.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NoteSearchActivity.this,
						ClinicOtherNotesFragmentActivity.class);
				intent.putExtra("NOTESTYPEKEY", ClinicNotesEditActivity.NOTESTYPE_SEE);
				intent.putExtra("title", kb_title_no.get(position));
				intent.putExtra("content", "");
				intent.putExtra("id", kb_id_no.get(position));
				intent.putExtra(EXAMPLE, 0);
				startActivity(intent);
			}
		});
		// Own "cure" notes (type "2") open the editor by title and id.
		zb_listview_01.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NoteSearchActivity.this,
						ClinicNotesEditActivity.class);
						intent.putExtra("NOTESTYPEKEY", ClinicNotesEditActivity.NOTESTYPE_CURE);
						intent.putExtra("title", zb_title_yes.get(position));
						intent.putExtra("content", "");
						intent.putExtra("id", zb_id_yes.get(position));
						startActivity(intent);
			}
		});
		// Other "cure" notes open the cure notes screen with EXAMPLE set to 0.
		zb_listview_02.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NoteSearchActivity.this,
						ClinicCureNotesFragmentActivity.class);
						intent.putExtra("NOTESTYPEKEY", ClinicNotesEditActivity.NOTESTYPE_CURE);
						intent.putExtra("title", zb_title_no.get(position));
						intent.putExtra("content", "");
						intent.putExtra("id", zb_id_no.get(position));
						intent.putExtra(EXAMPLE, 0);
						startActivity(intent);
			}
		});
		// Own "share" notes (type "4") open the editor by title and id.
		bl_listview_01.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NoteSearchActivity.this,
						ClinicNotesEditActivity.class);
						intent.putExtra("NOTESTYPEKEY", ClinicNotesEditActivity.NOTESTYPE_SHARE);
						intent.putExtra("title", bl_title_yes.get(position));
						intent.putExtra("content", "");
						intent.putExtra("id", bl_id_yes.get(position));
						startActivity(intent);
			}
		});
		// Other "share" notes open the other-notes screen with EXAMPLE set to 0.
		bl_listview_02.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NoteSearchActivity.this,
						ClinicOtherNotesFragmentActivity.class);
				intent.putExtra("NOTESTYPEKEY", ClinicNotesEditActivity.NOTESTYPE_SHARE);
				intent.putExtra("title", bl_title_no.get(position));
				intent.putExtra("content", "");
				intent.putExtra("id", bl_id_no.get(position));
				intent.putExtra(EXAMPLE,0);
				startActivity(intent);
			}
		});
		
	}

	/**
	 * Looks up all views, labels the four sections that share one layout, and wires the search
	 * box, the history list and the click targets.
	 */
	private void init() {
		pt = (LinearLayout) findViewById(R.id.pt_note);
		kb = (LinearLayout) findViewById(R.id.kb_note);
		zb = (LinearLayout) findViewById(R.id.zb_note);
		bl = (LinearLayout) findViewById(R.id.bl_note);
		// The four sections reuse one included layout, so each child view is found through its
		// section root rather than the activity.
		pt_tv = (TextView) pt.findViewById(R.id.note_type);
		kb_tv = (TextView) kb.findViewById(R.id.note_type);
		zb_tv = (TextView) zb.findViewById(R.id.note_type);
		bl_tv = (TextView) bl.findViewById(R.id.note_type);
		pt_tv.setText("普通笔记");
		kb_tv.setText("看病笔记");
		zb_tv.setText("治病笔记");
		bl_tv.setText("病例分享笔记");
		new_note = (LinearLayout) findViewById(R.id.new_note);
		TextView mTitle = (TextView) findViewById(R.id.prj_top_text);
		mTitle.setText("笔记搜索");
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		LinearLayout back = (LinearLayout) findViewById(R.id.prj_top_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView sreach = (TextView) findViewById(R.id.tv_right);
		sreach.setVisibility(View.VISIBLE);
		sreach.setOnClickListener(this);
		note_ll = (LinearLayout) findViewById(R.id.note_ll);
		search_et = (EditText) findViewById(R.id.search_et);
		search = (TextView) findViewById(R.id.search_tv);
		cancel = (TextView) findViewById(R.id.cancel_tv);
		pt_listview_01 = (NestedListView) pt.findViewById(R.id.listview_01);
		pt_listview_02 = (NestedListView) pt.findViewById(R.id.listview_02);
		kb_listview_01 = (NestedListView) kb.findViewById(R.id.listview_01);
		kb_listview_02 = (NestedListView) kb.findViewById(R.id.listview_02);
		zb_listview_01 = (NestedListView) zb.findViewById(R.id.listview_01);
		zb_listview_02 = (NestedListView) zb.findViewById(R.id.listview_02);
		bl_listview_01 = (NestedListView) bl.findViewById(R.id.listview_01);
		bl_listview_02 = (NestedListView) bl.findViewById(R.id.listview_02);
		// The watcher uses historyRecordAdapter and empty_ll, which are assigned further down;
		// this works because it fires only on later edits, after init has returned.
		search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Narrows the history list to entries matching the current text while the clear
				// icon follows whether any text remains.
				historyRecordAdapter.performFiltering(s);
				if (s.length() > 0) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// count is the number of characters about to be replaced, so the new-note row is
				// hidden whenever existing text is deleted or overwritten.
				if (count > 0) {
					new_note.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 修改背景部分
				if (s.toString().equals("")) {
					new_note.setVisibility(View.GONE);
					empty_ll.setVisibility(View.VISIBLE);
					note_ll.setVisibility(View.GONE);
				}else{
					empty_ll.setVisibility(View.VISIBLE);
					note_ll.setVisibility(View.GONE);
				}
			}
		});
		
		empty_ll = (LinearLayout) findViewById(R.id.empty_ll);
		history_listview = (NestedListView) findViewById(R.id.history_listview);
		empty_history = (LinearLayout) findViewById(R.id.empty_history);
		// The adapter receives this activity as its click listener, which is how its empty_history
		// row reaches onClick.
		historyRecordAdapter = new HistoryRecordAdapter(this, -1, this);
		history_listview.setAdapter(historyRecordAdapter);
		history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// Tapping a history entry puts its text in the box and runs the same path as the
				// search button.
				SearchAutoData data = (SearchAutoData) historyRecordAdapter.getItem(position);
				search_et.setText(data.getContent());
				search.performClick();
			}
		});

		empty_history.setOnClickListener(this);
		search.setOnClickListener(this);
		new_note.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Branches on the clicked view id; the search button, the clear-history row and the filter
		// button each persist or fetch data, and the rest only change the screen.
		int id = v.getId();
		if (id == R.id.iv_clear) {
			// Clearing the text also triggers the watcher, which hides the icon and shows the
			// history panel.
			search_et.setText("");
			historyRecordAdapter.notifyDataSetChanged();
		}else if(id == R.id.new_note) {
			showCreatClinicalNoteDialogNew();
		}else if (id == R.id.search_tv) {
			searchText = search_et.getText().toString();
			// A blank query only shows a toast; nothing is saved or sent.
			if (searchText == null || searchText.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
			} else {
				// 保存历史记录
				saveSearchHistory();
				// 重新加载历史。
				historyRecordAdapter.initSearchHistory();
				// The query is saved and the history reloaded before the request is posted, so the
				// history list already contains this query.
				loadData(searchText);
				empty_ll.setVisibility(View.GONE);
			}
		} else if (id == R.id.empty_history) {
			// Removes the history key from the same preferences file that saveSearchHistory writes
			// to, then empties the in-memory list.
			SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, 0);
			SharedPreferences.Editor editor = sp.edit();
			editor.remove(SEARCH_HISTORY);
			editor.commit();
			
			historyRecordAdapter.emptyList();
			historyRecordAdapter.notifyDataSetChanged();
		} else if (id == R.id.tv_right) {
			Intent intent = new Intent(getApplicationContext(),
					NoteFiltrateActivity.class);
			// Request code 111 is checked again in onActivityResult to accept the filter screen's
			// ids.
			startActivityForResult(intent, 111);
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
	}
	
	/**
	 * Keeps the history as one string with a trailing comma per entry, moving a repeated query to
	 * the front instead of storing it twice.
	 */
	private void saveSearchHistory() {
        String text = search_et.getText().toString().trim();
        if (text.length() >= 1) {
            SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, 0);
            String longhistory = sp.getString(SEARCH_HISTORY, "");
            // String.split drops trailing empty strings, so the final comma adds no extra entry.
            String[] tmpHistory = longhistory.split(",");
            history = new ArrayList<String>(Arrays.asList(tmpHistory));
            if (history.size() > 0) {
                int i = 0;
                // Only the first equal entry is removed. Example: stored "a,b,c," and query "b"
                // gives [a, b, c], then [a, c], then [b, a, c], saved as "b,a,c,".
                for (; i < history.size(); i++) {
                    if (text.equals(history.get(i))) {
                        history.remove(i);
                        break;
                    }
                }

                history.add(0, text);
            }
            if (history.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < history.size(); i++) {
                    sb.append(history.get(i) + ",");
                }
                // commit writes synchronously, so the initSearchHistory call made right after in
                // onClick can read the new value.
                sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
            } else {
                sp.edit().putString(SEARCH_HISTORY, text + ",").commit();
            }
        }
    }

	/**
	 * Posts the query and memoIds through RequestParamsHelper to NetLayerConfigParams.BASE_URL;
	 * the result is handled in onSuccess on the response handler.
	 */
	private void loadData(String searchName) {
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.getNoteSearchInfo(searchName,memoIds),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {

					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);

						Log.i("啦啦啦", response.mainData);
						try {
					
							Gson gson = new Gson();
							// mainData is a JSON string parsed into NoteSearchEntity; any failure
							// here or below is caught and only printed, leaving the previous views
							// unchanged.
							mData = gson.fromJson(response.mainData,
									NoteSearchEntity.class);
							// A count of 0 shows the new-note row in place of the results,
							// inviting the user to create a note.
							if (mData.getCount() == 0) {

								new_note.setVisibility(View.VISIBLE);
								note_ll.setVisibility(View.GONE);
								empty_ll.setVisibility(View.GONE);
							} else {
								new_note.setVisibility(View.GONE);
								empty_ll.setVisibility(View.GONE);
								note_ll.setVisibility(View.VISIBLE);
								// All lists are rebuilt on each search so results from an earlier
								// query never mix with the new ones.
								content_yes = new ArrayList<String>();
								content_no = new ArrayList<String>();
								pt_title_yes = new ArrayList<String>();
								pt_id_yes = new ArrayList<Long>();
								kb_title_yes = new ArrayList<String>();
								kb_id_yes = new ArrayList<Long>();
								zb_title_yes = new ArrayList<String>();
								zb_id_yes = new ArrayList<Long>();
								bl_title_yes = new ArrayList<String>();
								bl_id_yes = new ArrayList<Long>();
								pt_title_no = new ArrayList<String>();
								pt_id_no = new ArrayList<Long>();
								kb_title_no = new ArrayList<String>();
								kb_id_no = new ArrayList<Long>();
								zb_title_no = new ArrayList<String>();
								zb_id_no = new ArrayList<Long>();
								bl_title_no = new ArrayList<String>();
								bl_id_no = new ArrayList<Long>();
								// Type "1" is general (pt), "2" cure (zb), "3" see (kb) and "4"
								// share (bl); any other code is skipped. Example: type "3" with
								// isMy "0" adds its title and id to kb_title_no and kb_id_no.
								for (int i = 0; i < mData.getList().size(); i++) {
									String type = mData.getList().get(i)
											.getType();
									String isMy = mData.getList().get(i)
											.getIsMy();
									if (type.equals("1")) {
										// Only general notes carry content, stored in content_yes
										// or content_no alongside their titles.
										if (isMy.equals("1")) {
											pt_title_yes.add(mData.getList()
													.get(i).getTitle());
											pt_id_yes.add(mData.getList()
													.get(i).getId());
											content_yes.add(mData.getList()
													.get(i).getContent());
										} else {
											pt_title_no.add(mData.getList()
													.get(i).getTitle());
											pt_id_no.add(mData.getList().get(i)
													.getId());
											content_no.add(mData.getList()
													.get(i).getContent());
										}
									} else if (type.equals("3")) {
										if (isMy.equals("1")) {
											kb_title_yes.add(mData.getList()
													.get(i).getTitle());
											kb_id_yes.add(mData.getList()
													.get(i).getId());
										} else {
											kb_title_no.add(mData.getList()
													.get(i).getTitle());
											kb_id_no.add(mData.getList().get(i)
													.getId());
										}
									} else if (type.equals("2")) {
										if (isMy.equals("1")) {
											zb_title_yes.add(mData.getList()
													.get(i).getTitle());
											zb_id_yes.add(mData.getList()
													.get(i).getId());
										} else {
											zb_title_no.add(mData.getList()
													.get(i).getTitle());
											zb_id_no.add(mData.getList().get(i)
													.getId());
										}
									} else if (type.equals("4")) {
										if (isMy.equals("1")) {
											bl_title_yes.add(mData.getList()
													.get(i).getTitle());
											bl_id_yes.add(mData.getList()
													.get(i).getId());
										} else {
											bl_title_no.add(mData.getList()
													.get(i).getTitle());
											bl_id_no.add(mData.getList().get(i)
													.getId());
										}
									}
								}
							}
							if(pt_title_yes == null){
								new_note.setVisibility(View.VISIBLE);
							}
							// The adapters are rebuilt even when count is 0, so each section is
							// bound to whatever lists the fields hold at this point.
							NoteSearchPaddingData();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Creates a fresh adapter for each of the eight lists from the current title lists, passing
	 * searchText so each adapter gets the query along with its titles.
	 */
	private void NoteSearchPaddingData() {
		adapter_pt_01 = new NoteSearchAdapter(getApplicationContext(),
				pt_title_yes, searchText);
		pt_listview_01.setAdapter(adapter_pt_01);
		adapter_pt_02 = new NoteSearchAdapter(getApplicationContext(),
				pt_title_no, searchText);
		pt_listview_02.setAdapter(adapter_pt_02);
		adapter_kb_01 = new NoteSearchAdapter(getApplicationContext(),
				kb_title_yes, searchText);
		kb_listview_01.setAdapter(adapter_kb_01);
		adapter_kb_02 = new NoteSearchAdapter(getApplicationContext(),
				kb_title_no, searchText);
		kb_listview_02.setAdapter(adapter_kb_02);
		adapter_zb_01 = new NoteSearchAdapter(getApplicationContext(),
				zb_title_yes, searchText);
		zb_listview_01.setAdapter(adapter_zb_01);
		adapter_zb_02 = new NoteSearchAdapter(getApplicationContext(),
				zb_title_no, searchText);
		zb_listview_02.setAdapter(adapter_zb_02);
		adapter_bl_01 = new NoteSearchAdapter(getApplicationContext(),
				bl_title_yes, searchText);
		bl_listview_01.setAdapter(adapter_bl_01);
		adapter_bl_02 = new NoteSearchAdapter(getApplicationContext(),
				bl_title_no, searchText);
		bl_listview_02.setAdapter(adapter_bl_02);
	}

	/**
	 * noteType holds the code of the box ticked in the create dialog, 0 meaning none; editString
	 * carries a typed title into a reopened dialog.
	 */
	private int noteType = 0;
	private String editString = "";
	
	/**
	 * Builds the create-note dialog with four mutually exclusive checkboxes; the first starts
	 * ticked, so noteType starts at 3.
	 */
	private void showCreatClinicalNoteDialogNew() {
		View ll = (View) LayoutInflater.from(this).inflate(
				R.layout.myclininal_creat_dialog_new, null);
		final EditText dialog_name_et = (EditText) ll
				.findViewById(R.id.dialog_name_et);
		final CheckBox check_1 = (CheckBox) ll.findViewById(R.id.check_1);
		final CheckBox check_2 = (CheckBox) ll.findViewById(R.id.check_2);
		final CheckBox check_3 = (CheckBox) ll.findViewById(R.id.check_3);
		final CheckBox check_4 = (CheckBox) ll.findViewById(R.id.check_4);
		// The listeners are not yet attached here, so noteType is set by hand to match the ticked
		// box.
		check_1.setChecked(true);
		noteType = 3;
		dialog_name_et.setText(editString);

		// Box codes: check_1 gives 3, check_2 gives 2, check_3 gives 4, check_4 gives 1.
		check_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Clearing the other boxes fires their own listeners, which set noteType to 0;
					// assigning noteType after those calls keeps this box's code.
					check_1.setChecked(true);
					check_2.setChecked(false);
					check_3.setChecked(false);
					check_4.setChecked(false);
					noteType = 3;

				} else {
					noteType = 0;
				}
			}
		});
		// Same pattern as check_1: clear the other boxes first, then record code 2.
		check_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					check_1.setChecked(false);
					check_2.setChecked(true);
					check_3.setChecked(false);
					check_4.setChecked(false);
					noteType = 2;

				} else {
					noteType = 0;
				}
			}
		});
		// Records code 4 after clearing the other boxes.
		check_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					check_1.setChecked(false);
					check_2.setChecked(false);
					check_3.setChecked(true);
					check_4.setChecked(false);
					noteType = 4;

				} else {
					noteType = 0;
				}
			}
		});
		// Records code 1 after clearing the other boxes.
		check_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					check_1.setChecked(false);
					check_2.setChecked(false);
					check_3.setChecked(false);
					check_4.setChecked(true);
					noteType = 1;

				} else {
					noteType = 0;
				}
			}
		});
		new AlertDialog.Builder(this)
				.setTitle("创建笔记")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A blank title reopens a fresh dialog; editString keeps its previous
						// value, so a title saved earlier is restored.
						if (dialog_name_et.getEditableText().toString()
								.equals("")) {
							Toast.makeText(NoteSearchActivity.this, "请输入标题！", Toast.LENGTH_SHORT).show();
							showCreatClinicalNoteDialogNew();
						} else if (noteType == 0) {
							editString = dialog_name_et.getEditableText()
									.toString();
							Toast.makeText(NoteSearchActivity.this, "请选择笔记类型！", Toast.LENGTH_SHORT).show();
							showCreatClinicalNoteDialogNew();
						} else {
							// On success editString is reset so the next dialog starts blank, and
							// this screen finishes after opening the editor.
							editString = "";
							Intent intent = new Intent(NoteSearchActivity.this,
									ClinicNotesEditActivity.class);
							intent.putExtra("title", dialog_name_et
									.getEditableText().toString());
							// An id of -1 is what this screen sends to the editor for a note that
							// does not exist yet.
							intent.putExtra("id", -1);
							intent.putExtra("NOTESTYPEKEY", noteType);
							intent.putExtra("content", "");
							startActivity(intent);
							finish();
						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(NoteSearchActivity.this, "Cancle!!!!!", Toast.LENGTH_SHORT).show();
					}
				}).setView(ll).show();
	}
	 /**
	  * Accepts only request and result code 111 from the filter screen and turns its idArray extra
	  * into memoIds.
	  */
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        if (requestCode == 111 && resultCode == 111) {
	            // Both the old array and memoIds are cleared first, so ids from an earlier filter
	            // never carry over.
	            for (int i = 0; i < idArray.length; i++) {
	                idArray[i] = null;
	            }
	            memoIds = "";
	            idArray = (String[]) data.getCharSequenceArrayExtra("idArray");
	            // Null and empty entries are skipped. Example: ["12", null, "", "7"] gives "12,7,"
	            // and the trailing comma is then cut, leaving "12,7".
	            for (int i = 0; i < idArray.length; i++) {
	                if (idArray[i] != null && !idArray[i].equals("")) {
	                    memoIds += idArray[i] + ",";
	                }
	            }
	            // Without this check, cutting the last character of an empty string would be out
	            // of range.
	            if (memoIds.length() > 0) {
	                memoIds = (String) memoIds.subSequence(0,
	                        memoIds.length() - 1);
	            }
	        }
	    }
}
