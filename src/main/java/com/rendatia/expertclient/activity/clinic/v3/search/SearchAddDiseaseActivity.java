/*
 * Searches diseases by name and keeps a search history. Both the search box action and a tap on a
 * history row go to search(). search() moves the name to the front of the history, which is stored
 * as one comma-joined string in SharedPreferences, and then posts the query. A reply with flag 0
 * is parsed by Gson into result entries. Three panels (history, results, empty hint) are switched
 * so that only one shows at a time. A delivered SearchAddDiseaseActivityFinish event closes the
 * page.
 */
package com.rendatia.expertclient.activity.clinic.v3.search;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.clinic.v3.search.SearchHistoryAdapter;
import com.rendatia.expertclient.adapter.clinic.v3.search.SearchResultAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.clinic.v3.search.SearchResultEntry;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 按名称搜索疾病（保留搜索历史）；选中的疾病由SearchResultAdapter交给新建笔记页面
 */
public class SearchAddDiseaseActivity extends BaseActivity {

	/**
	 * Used both as the SharedPreferences file name and as the single key inside it.
	 */
	private static final String HISTORY = "disease_search_history";

	private EditText searchEdit;
	private SearchResultAdapter resultAdapter;
	private SearchHistoryAdapter historyAdapter;
	private SharedPreferences sp;

	/** 选好疾病后关闭本页面的事件 */
	public static class SearchAddDiseaseActivityFinish {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.activity_search_adddisease);
		registerEvent();
		sp = getSharedPreferences(HISTORY, 0);
		findViewById(R.id.prj_top_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.prj_top_text)).setText("选择疾病");

		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) { // 硬键盘的按下与抬起只搜索一次
					search(searchEdit.getText().toString().trim());
				}
				// True marks the action handled for every event, including the ACTION_UP that is
				// skipped above.
				return true;
			}
		});
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		findViewById(R.id.search_clear_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
				// Clearing the text returns the page to the history panel.
				showHistory();
			}
		});

		resultAdapter = new SearchResultAdapter(this, new ArrayList<SearchResultEntry>());
		((ListView) findViewById(R.id.search_result_lv)).setAdapter(resultAdapter);

		historyAdapter = new SearchHistoryAdapter(this, getHistory());
		ListView historyList = (ListView) findViewById(R.id.search_history_lv);
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The stored history is read again; its order matches what showHistory last gave
				// the adapter, because every save is followed by a showHistory before that panel
				// is visible again.
				String name = getHistory().get(position);
				searchEdit.setText(name);
				search(name);
			}
		});
		findViewById(R.id.clear_search_history_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the key empties the history, and getHistory then returns an empty list.
				sp.edit().remove(HISTORY).commit();
				showHistory();
			}
		});
		showHistory();
	}

	/** 搜索历史，最近的在前 */
	private List<String> getHistory() {
		String history = sp.getString(HISTORY, "");
		// The empty check matters because "".split(",") gives one empty entry. The copy into an
		// ArrayList is needed because Arrays.asList is fixed-size and search calls remove and add
		// on the result. For example, "b,a" gives [b, a].
		return history.length() == 0 ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(history.split(",")));
	}

	/**
	 * Shows only the history panel, rebuilt from the stored string.
	 */
	private void showHistory() {
		historyAdapter.reSetData(getHistory());
		findViewById(R.id.search_history_rela).setVisibility(View.VISIBLE);
		findViewById(R.id.search_result_rela).setVisibility(View.GONE);
		findViewById(R.id.hint_rela).setVisibility(View.GONE);
	}

	private void search(final String illName) {
		// Text from the search box arrives trimmed, so input of spaces only also lands here.
		if (TextUtils.isEmpty(illName)) {
			showToast("请输入疾病名称");
			return;
		}
		// Moves the name to the front without duplicating it; for example, [a, b, c] searched for
		// b becomes [b, a, c].
		List<String> history = getHistory();
		history.remove(illName);
		history.add(0, illName);
		sp.edit().putString(HISTORY, TextUtils.join(",", history)).commit();

		showProgressDialog();
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null, RequestParamsHelper.getDiseaseList(illName),
				NetLayerConfigParams.CONTENT_TYPE, new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						hideProgressDialog();
						// A nonzero flag gives a null result, which then counts as not found.
						List<SearchResultEntry> result = response.flag != 0 ? null
								: new Gson().<List<SearchResultEntry>> fromJson(response.mainData,
										new TypeToken<List<SearchResultEntry>>() {
										}.getType());
						// found chooses between the result list and the empty hint; the history
						// panel is hidden either way.
						boolean found = result != null && result.size() > 0;
						resultAdapter.reSetData(result);
						findViewById(R.id.search_history_rela).setVisibility(View.GONE);
						findViewById(R.id.search_result_rela).setVisibility(found ? View.VISIBLE : View.GONE);
						findViewById(R.id.hint_rela).setVisibility(found ? View.GONE : View.VISIBLE);
					}

					// Error paths only dismiss the progress dialog and leave the panels as they
					// were.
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
	 * Closes this page when the finish event reaches it.
	 */
	public void onEvent(SearchAddDiseaseActivityFinish event) {
		finish();
	}
}
