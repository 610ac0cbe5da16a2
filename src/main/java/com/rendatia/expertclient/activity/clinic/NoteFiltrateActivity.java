/*
 * Loads a tree of think factors from the server, prunes every node whose parent name is "自定义" at
 * any depth, and lists the remaining top-level children, each with a badge showing its selected
 * count. The network callback parses the tree and then messages the handler, which builds a zeroed
 * count array and the adapter. Tapping a row records its position in order and opens a detail
 * screen for a result. onActivityResult stores the returned result code as that row's count and
 * may replace idArray. The check button returns idArray to the caller with result code 111.
 */
package com.rendatia.expertclient.activity.clinic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.mypage.ClinicalNoteFactorOneEntry;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.io.Serializable;
import java.util.ArrayList;

public class NoteFiltrateActivity extends BaseActivity {

	/**
	 * 标签
	 */
	public static final String SEARCH_FILTRATE = "search_filtrate";
	/**
	 * Root of the parsed factor tree; it is null until a load succeeds, and the click, adapter and
	 * result code all dereference it.
	 */
	private ClinicalNoteFactorOneEntry entry;
	private ListViewAdapter adapter;
	private RelativeLayout loading;
	private ListView mListView;
	private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	private int num = 0;
	private int order = 0;
	/**
	 * One selection count per top-level child, indexed by list position; the handler allocates it
	 * once the data has loaded.
	 */
	private int[] numArray;
	/**
	 * Selected ids shared with the detail screen and returned by the check button; a non-zero
	 * activity result replaces it.
	 */
	private String[] idArray = new String[1024];
	int one = 0,two = 0, three = 0,four = 0;
	private LinearLayout prj_top_back;

	/**
	 * Runs on the main thread after parsing, so the list and adapter are only touched there.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A fresh array starts at all zeros, so every load clears earlier counts.
			numArray = new int[entry.getChild().size()];
			adapter = new ListViewAdapter(getApplicationContext(), entry,numArray);
			mListView.setAdapter(adapter);
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clinical_note_factor_fragment);
		loading = (RelativeLayout) ButterKnife.findById(this, R.id.loading_view);
		LinearLayout top_bar = (LinearLayout) findViewById(R.id.top_bar);
		top_bar.setVisibility(View.VISIBLE);
		TextView titel_name = (TextView) findViewById(R.id.prj_top_text);
		titel_name.setText("筛选");
		ImageView prj_top_check = (ImageView) findViewById(R.id.prj_top_check);
		prj_top_check.setVisibility(View.VISIBLE);
		prj_top_check.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NoteFiltrateActivity.this,NoteSearchActivity.class);
				intent.putExtra("idArray", idArray);
				setResult(111, intent);
				finish();
				overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);
			}

		});
		prj_top_back = (LinearLayout) findViewById(R.id.prj_top_back);
		prj_top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NoteFiltrateActivity.this.finish();
				overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);
			}
		});
		loadData();
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembered so onActivityResult knows which row's count to update, because the
				// request code is always 0.
				order = position;
				// Rows whose parent is named "自定义" open a separate screen without asking for a
				// result, so their count is never updated here.
				if (entry.getChild().get(position).getParent().getName().equals("自定义")) {
					Intent intent = new Intent(getApplicationContext(),
							ClinicalNoteFactorCustomActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(),
							ClinicalNoteThinkFactorDetailActivity.class);
					intent.putExtra("data", (Serializable) entry.getChild().get(position));
					// Hands over the row's current count as the detail screen's initial selection
					// state.
					intent.putExtra("number", numArray[position]);// 获取选中初始状态
					intent.putExtra("idarray", idArray);
					intent.putExtra(SEARCH_FILTRATE, 0);
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.slide_up_in,
							R.anim.slide_down_out);
				}
			}
		});
	}

	/**
	 * Posts the think-factor list request and shows the spinner. Both error paths only hide the
	 * spinner, so the list stays empty and entry stays null.
	 */
	private void loadData() {
		showLoading(loading);
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.getThinkFactorList(),
				NetLayerConfigParams.CONTENT_TYPE, new BaseHttpResponseHandler(
						ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						Gson gson = new Gson(); 
						entry = gson.fromJson(response.mainData, ClinicalNoteFactorOneEntry.class);
						// Iterates over a copy because dataAdjust removes children from entry's
						// own list. Iterating the live list while removing would throw
						// ConcurrentModificationException.
						for (ClinicalNoteFactorOneEntry factorOneEntry : new ArrayList<ClinicalNoteFactorOneEntry>(entry.getChild())) {
							dataAdjust(entry,factorOneEntry);
						}
						hideLoading(loading);
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						hideLoading(loading);
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						hideLoading(loading);
					}

				});
	}

	private void showLoading(RelativeLayout loading) {
		loading.setVisibility(View.VISIBLE);
	}

	private void hideLoading(RelativeLayout loading) {
		loading.setVisibility(View.GONE);
	}

	private class ListViewAdapter extends BaseAdapter {
		private ClinicalNoteFactorOneEntry entry;
		private Context context;
		/**
		 * This three-element default is always overwritten by the constructor.
		 */
		private int[] numArray = new int[3];
		public ListViewAdapter(Context context,ClinicalNoteFactorOneEntry entry,int[] num) {
			this.context = context;
			this.entry = entry;
			this.numArray = num;
		}

		public void reSetNum(int[] num) {
			this.numArray = num;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Both branches return the size; a null child list would throw here.
			return entry.getChild().size() > 0 ? entry.getChild().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			// A new row is inflated for every call and converView is not reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.clinical_note_factor_fragment_group_child, null);
			ArrayList<ClinicalNoteFactorOneEntry> mList = (ArrayList<ClinicalNoteFactorOneEntry>) entry.getChild();
			TextView group_title_tv = (TextView) view.findViewById(R.id.group_title_tv);
			TextView group_num = (TextView) view.findViewById(R.id.group_num);
			group_title_tv.setText(mList.get(position).getParent().getName());
			group_num.setText(numArray[position]+"");
			// A zero count hides the badge. For example, numArray[position] = 3 shows "3", while 0
			// shows nothing.
			if (numArray[position] == 0) {
				group_num.setVisibility(View.GONE);
			}
			return view;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		numArray[order] = resultCode;
		if (resultCode != 0) {
			idArray = (String[]) data.getCharSequenceArrayExtra("array");
		}
		adapter.reSetNum(numArray);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			NoteFiltrateActivity.this.finish();
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Walks the tree depth first. A child is detached from its parent when its parent name is
	 * "自定义", and its subtree is still visited afterwards. isNext is computed before removal, and a
	 * copy of the child list is iterated for the same reason as in loadData.
	 */
	private void dataAdjust(ClinicalNoteFactorOneEntry parentEntry,ClinicalNoteFactorOneEntry thisEntry) {
		boolean isNext = (thisEntry.getChild() == null || thisEntry.getChild().size() == 0) ? false : true;
		
		// 移除自定义标签
		if (thisEntry.getParent().getName().equals("自定义")) {
			parentEntry.getChild().remove(thisEntry);
		}

		if (isNext) {
			for (ClinicalNoteFactorOneEntry entryChild : new ArrayList<ClinicalNoteFactorOneEntry>(thisEntry.getChild())) {
				dataAdjust(thisEntry, entryChild);
			}
		}

	}

}
