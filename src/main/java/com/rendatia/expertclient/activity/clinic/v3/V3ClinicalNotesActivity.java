/*
 * Shows a paged list of clinical notes, either the user's own (flag 1, the default) or other
 * people's (flag 2), with keyword search, a type filter popup and delete on long press. Every
 * fetch goes through onRefresh or onLoadMore, which set CurrentPage and call loadData with the
 * shared filter fields note_type and keyWords_str. The response handler then either replaces Data
 * and the adapter contents or appends to them. The popup, the search bar and the reset event all
 * change a filter and then call onRefresh, so page 0 is fetched again. A delete is confirmed in a
 * dialog, sent to the server, and removes the row only on success.
 */
package com.rendatia.expertclient.activity.clinic.v3;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.clinic.v3.V3ClinicalNotesAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.clinic.v3.V3ClinicalNotesModel;
import com.rendatia.expertclient.view.PopMenu;
import com.rendatia.expertclient.view.XPullToRefreshListView;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 临床笔记列表
 */
public class V3ClinicalNotesActivity extends BaseActivity implements
		View.OnClickListener, XPullToRefreshListView.IXListViewListener, PopMenu.PopMenuOnItemClickListener {
	private ImageView add, search, choose;
	public final static String NOTE_ID = "note_id";
	public static final String STR_FLAG = "FLAG";
	/**
	 * List mode read from the STR_FLAG extra: 1 lists the user's own notes with add and delete
	 * enabled, any other value shows others' notes; it is also forwarded to the detail screen.
	 */
	private int flag_int;
	private TextView amount;
	private EditText search_et;
	private LinearLayout search_ll;
	private TextView tv_right;
	private Boolean isSearchShown = false;
	/**
	 * Search keyword, updated on every edit but only sent with the next loadData call; empty means
	 * no keyword filter.
	 */
	private String keyWords_str = "";
	private TextView notes_type;
	private TextView prj_top_text;
	private XPullToRefreshListView XSListview;
	/**
	 * Rows shown by the adapter; loadData replaces it on page 0 and appends to it on later pages,
	 * and delData removes from it by index.
	 */
	private List<V3ClinicalNotesModel> Data = new ArrayList<V3ClinicalNotesModel>();
	private V3ClinicalNotesAdapter adapter;
	private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	/**
	 * Zero-based page number; each page holds 10 notes, so page 2 starts at server index 20.
	 */
	private int CurrentPage = 0;
	private PopMenu popMenu;
	/**
	 * Selected note type sent with each request; it stays null until a popup choice or a reset
	 * event assigns it.
	 */
	private String note_type;
	private String[] noteTypeStrings = { "全部笔记", "诊断", "治疗", "风险评估", "养生保健" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_clinical_notes);
		// Defaults to 1, so a caller that passes no flag gets the user's own notes.
		flag_int = getIntent().getIntExtra(STR_FLAG, 1);
		// init must run first because popupMenu needs choose and onRefresh needs XSListview and
		// the adapter.
		init();
		popupMenu();
		onRefresh();
		registerEvent();
	}

	private LinearLayout top_bar_bg;

	@SuppressLint("NewApi")
	private void init() {

		top_bar_bg = (LinearLayout) findViewById(R.id.top_bar_bg);
		prj_top_text = (TextView) findViewById(R.id.prj_top_text);

		if (flag_int == 1) {
			prj_top_text.setText("临床笔记");
		} else {
			prj_top_text.setText("他人临床笔记");
		}
		search_ll = (LinearLayout) findViewById(R.id.search_ll);

		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setBackground(getResources().getDrawable(
				R.drawable.community_top_search_btn));
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);
		notes_type = (TextView) findViewById(R.id.notes_type);
		notes_type.setOnClickListener(this);
		amount = (TextView) findViewById(R.id.amount);
		add = (ImageView) findViewById(R.id.add);
		add.setOnClickListener(this);
		// Other people's notes cannot be added to from here, so the add button is removed from the
		// layout.
		if (flag_int == 2) {
			add.setVisibility(View.GONE);
		}
		choose = (ImageView) findViewById(R.id.choose);
		choose.setOnClickListener(this);
		XSListview = (XPullToRefreshListView) findViewById(R.id.XListView);
		search_et = (EditText) findViewById(R.id.search_et);
		search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Stores the text only; the list reloads when search is tapped or the search bar
				// is closed.
				keyWords_str = s.toString();
			}


		});
		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(this);
		adapter = new V3ClinicalNotesAdapter(V3ClinicalNotesActivity.this, Data);
		XSListview.setAdapter(adapter);
		XSListview.setXListViewListener(this);
		XSListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(V3ClinicalNotesActivity.this,
						V3CliniclNotesDetailsActivity.class);
				intent.putExtra(STR_FLAG, flag_int);
				// The pull-to-refresh list reports positions one above the Data index, so tapping
				// position 1 opens Data.get(0).
				intent.putExtra(NOTE_ID, Data.get(position - 1).getId());
				intent.putExtra("skip", "homepage");
				startActivity(intent);
			}
		});
		XSListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				if (flag_int == 1) {
					// Deletion is offered only for the user's own notes (flag 1).
					delDialog(Data.get(position - 1).getId(), position - 1);
				}
				// Consumes the long press only in own-notes mode; otherwise it stays unconsumed.
				return flag_int == 1;
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v == tv_right) {
			if (!isSearchShown) {
				search_ll.setVisibility(View.VISIBLE);
				isSearchShown = true;
			} else {
				// Closing the search bar drops the keyword and reloads page 0, so results stop
				// being filtered by the hidden text.
				keyWords_str = "";
				onRefresh();
				search_ll.setVisibility(View.GONE);
				isSearchShown = false;
			}

		} else if (v == add) {
			Intent intent = new Intent(this,
					V3ClinicalNoteCreateActivity.class);
			intent.putExtra("V3CLINICAL_NOTE_FLAG", "V3CLINICAL_CREATE_NOTE");
			startActivity(intent);
		} else if (v == choose) {
			choose.setImageDrawable(getResources().getDrawable(R.drawable.up_triangle));
			popMenu.showAsDropDown(notes_type);
		} else if (v == notes_type) {
			choose.setImageDrawable(getResources().getDrawable(R.drawable.up_triangle));
			popMenu.showAsDropDown(notes_type);
		} else if (v == search) {
			CurrentPage = 0;
			onRefresh();
		}

	}

	private void popupMenu() {
		popMenu = new PopMenu(this, choose);
		popMenu.addItems(noteTypeStrings);
		popMenu.setOnItemClickListener(this);
	}

	@Override
	public void onPopMenuItemClick(int index) {
		notes_type.setText(noteTypeStrings[index]);
		// Index 0 is "全部笔记"; it maps to an empty type so the request carries no type filter, while
		// other indexes send their label.
		note_type = (index == 0) ? "" : noteTypeStrings[index];
		onRefresh();
	}

	private void loadData(int flag, String type, String keyWords) {
		showProgressDialog();
		// Page size is fixed at 10 here and in the short-page check in onSuccess; both must change
		// together.
		int startIndex = CurrentPage * 10;
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.getNotesList(flag, type, keyWords,
						startIndex, 10), NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						Gson gson = new Gson();
						List<V3ClinicalNotesModel> mData = new ArrayList<V3ClinicalNotesModel>();
						try {
							JSONObject jsonObject = new JSONObject(
									response.mainData);
							String jsonString = jsonObject.getJSONArray("list")
									.toString();
							amount.setText(jsonObject.getString("noteCount")
									+ "条笔记");
							mData = gson
									.fromJson(jsonString,
											new TypeToken<List<V3ClinicalNotesModel>>() {
											}.getType());
							// Page 0 swaps in the new list and hands it to the adapter, while
							// later pages append to Data and only notify the adapter.
							if (CurrentPage == 0) {
								Data.clear();
								Data = mData;
								adapter.setAllDate(mData);
							} else {
								Data.addAll(mData);
								adapter.notifyDataSetChanged();
							}
							// A page shorter than 10 rows is taken as the last one, so
							// pull-to-load-more is turned off until onRefresh turns it back on.
							if (mData.size() < 10)
								XSListview.setPullLoadEnable(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						hideProgressDialog();
					}

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						// Undoes the increment from onLoadMore, so the next load-more asks for the
						// same page again; page 0 is left as is.
						if (CurrentPage > 0) CurrentPage--; // 未加载的页下次重新加载
						hideProgressDialog();
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						if (CurrentPage > 0) CurrentPage--; // 未加载的页下次重新加载
						hideProgressDialog();
					}
				});
	}

	private void delData(final int id, final int position) {
		showProgressDialog();
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.delClinicalNote(id),
				NetLayerConfigParams.CONTENT_TYPE, new BaseHttpResponseHandler(
				ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						// The row is removed only after the server accepts the delete; position is
						// the Data index computed when the row was long-pressed.
						Data.remove(position);
						adapter.notifyDataSetChanged();
						hideProgressDialog();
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
	public void onRefresh() {
		// Every refresh starts again from page 0 and re-enables load-more, which a previous short
		// page may have turned off.
		CurrentPage = 0;
		XSListview.setPullLoadEnable(true);
		loadData(flag_int, note_type, keyWords_str);
		// Stops the pull indicators straight after the request is queued; the progress dialog
		// covers the time the request is in flight.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		CurrentPage++;
		loadData(flag_int, note_type, keyWords_str);
		onLoad();
	}

	/**
	 * Resets both header and footer indicators, because either a pull-down or a pull-up may have
	 * started the load, and stamps the refresh time.
	 */
	private void onLoad() {
		XSListview.stopRefresh();
		XSListview.stopLoadMore();
		XSListview.setRefreshTime("" + new Date().toLocaleString());
	}

	private void delDialog(final int id, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除");
		builder.setMessage("你确定要删除这个笔记么？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The id and position captured at long-press time are passed on to the server call
				// and the list removal.
				delData(id, position);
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
	 * 重置筛选条件并刷新列表
	 */
	public void onEvent(RefreshEventType eventType) {
		// Clears every filter and the type label before reloading, so the list returns to all
		// notes with no keyword.
		keyWords_str = "";
		note_type = "";
		notes_type.setText("全部笔记");
		onRefresh();
	}

	/**
	 * Event type whose arrival triggers onEvent; its str field is not read by the handler.
	 */
	public static class RefreshEventType {
		public String str;
	}
}
