/*
 * Shows a grouped, expandable list of selectable items fetched from the server for a type number,
 * with a footer edit box for a custom entry. onCreate reads the already-chosen items from the
 * arguments. onCreateView builds the list, starts the fetch when the type number is nonzero, and
 * fills the footer from a chosen item in the "自定义" catalog. When the response arrives, fetched
 * items whose names match chosen ones are flagged and counted per group before the adapter gets
 * them. A posted CustomClass turns the footer text into an entry, which is posted onward as a
 * NewThinkWayActivity.NewThinkWayClass.
 */
package com.rendatia.expertclient.fragments.clinic.v3;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rendatia.expertclient.activity.clinic.v3.NewThinkWayActivity;
import com.rendatia.expertclient.adapter.clinic.v3.search.GridViewNewAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.fragments.BaseFragment;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.clinic.v3.search.NewThinkWaySelectChildEntry;
import com.rendatia.expertclient.model.clinic.v3.search.NewThinkWaySelectEntry;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewThinkWaySelectFragment extends BaseFragment {

	private ExpandableListView expandableListView;
	private GridViewNewAdapter newAdapter;
	private AsyncHttpClient mAsyncHttpClient;
	private View view;
	/**
	 * Grouped items from the server; null until the first successful fetch, so the adapter starts
	 * with null data and onEvent does nothing before then.
	 */
	private List<NewThinkWaySelectEntry> mList = null;
	/**
	 * Items already chosen, matched by item name against the fetched list; the empty list is
	 * replaced in onCreate by the LIST argument.
	 */
	private List<NewThinkWaySelectChildEntry> mListSelect = new ArrayList<NewThinkWaySelectChildEntry>();
	private RelativeLayout loading;
	public static final String LIST = "list";
	public static final String TYPENUM = "typenum";
	/**
	 * Read from the TYPENUM argument; 1 hides the hint row, and 0 skips the fetch entirely.
	 */
	private int typeNum = 0;
	private RelativeLayout hintRela;
	private LinearLayout select_linear;
	private RelativeLayout zidingyi_rela;
	private View viewCustom;
	private EditText editText;
	private TextView editTv;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAsyncHttpClient = new AsyncHttpClient();
		// The caller must supply LIST, because the loops over mListSelect call size() on it with
		// no null check.
		mListSelect = (List<NewThinkWaySelectChildEntry>) getArguments()
				.getSerializable(LIST);
		registerEvent();
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_new_thinkway_select, null);

		// Footer view holding the custom-entry edit box; it is inflated on its own and attached to
		// the list as a footer below.
		viewCustom = inflater.inflate(R.layout.custom_view, null);

		typeNum = getArguments().getInt(TYPENUM);

		loading = (RelativeLayout) ButterKnife
				.findById(view, R.id.loading_view);

		editText = (EditText) viewCustom.findViewById(R.id.edit_myself);

		editTv = (TextView) viewCustom.findViewById(R.id.icon_tv);

		hintRela = (RelativeLayout) view.findViewById(R.id.hint_rela);

		zidingyi_rela = (RelativeLayout) view.findViewById(R.id.zidingyi_rela);

		select_linear = (LinearLayout) view.findViewById(R.id.select_linear);

		if (typeNum == 1) {
			hintRela.setVisibility(View.GONE);
		} else {
			hintRela.setVisibility(View.VISIBLE);
		}

		newAdapter = new GridViewNewAdapter(getActivity(), mList, mListSelect);
		expandableListView = (ExpandableListView) view
				.findViewById(R.id.expandable_listview);
		//自定义view作为列表的footer
		expandableListView.addFooterView(viewCustom);
		// The footer is added before setAdapter, since older ListView versions only accept footers
		// added before the adapter is set.
		expandableListView.setAdapter(newAdapter);

		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// A group click posts RefreshXml and redraws; returning false lets the
						// list still expand or collapse the group itself.
						EventBus.getDefault().post(
								new NewThinkWayActivity.RefreshXml());
						newAdapter.notifyDataSetChanged();
						return false;
					}
				});

		if (typeNum != 0) {
			laodDiseaseList(typeNum);
		}

		// Fills the footer from the first chosen item whose catalog is "自定义"; any later such item
		// is ignored because of the break.
		for (int i = 0; i < mListSelect.size(); i++) {
			if (mListSelect.get(i).getCatalog().equals("自定义")) {
				editText.setText(mListSelect.get(i).getItemName());
				break;
			}
		}

		return view;
	}

	/**
	 * 事件回调
	 *
	 * @param event
	 */
	public void onEvent(CustomClass event) {

		// Empty text, or text equal to the "自定义" label, produces nothing; otherwise an entry is
		// built, but only once mList holds at least one group.
		if (editText.getEditableText().toString().equals("")
				|| editText.getEditableText().toString().equals("自定义")) {

		} else {
			NewThinkWaySelectChildEntry childEntry = new NewThinkWaySelectChildEntry();
			if (mList != null && mList.size() > 0) {
				NewThinkWayActivity.NewThinkWayClass classNew = new NewThinkWayActivity.NewThinkWayClass();
				// The type is copied from the first child of the first group, so that group must
				// have at least one child.
				NewThinkWaySelectChildEntry childEntry2 = mList.get(0)
						.getData().get(0);
				childEntry.setCatalog("自定义");
				childEntry.setItemName(editText.getEditableText().toString());
				childEntry.setType(childEntry2.getType());
				classNew.entry = childEntry;
				classNew.name = editText.getEditableText().toString();
				classNew.value = "自定义";
				EventBus.getDefault().post(classNew);
			}
		}

	}

	/**
	 * Empty marker type; posting an instance to the event bus triggers onEvent above.
	 */
	public static class CustomClass {

	}

	/**
	 * 显示loading界面
	 *
	 * @param loading
	 */
	private void showLoading(RelativeLayout loading) {
		loading.setVisibility(View.VISIBLE);
	}

	private void hideLoading(RelativeLayout loading) {
		loading.setVisibility(View.GONE);
	}

	/**
	 * 加载有关疾病数据
	 *
	 */
	@SuppressLint("NewApi")
	private void laodDiseaseList(int typeInt) {
		// The loading view stays visible until one of the three callbacks below hides it.
		showLoading(loading);
		mAsyncHttpClient.post(getActivity(), NetLayerConfigParams.BASE_URL,
				null, RequestParamsHelper.getThinkWay(typeInt),
				NetLayerConfigParams.CONTENT_TYPE, new BaseHttpResponseHandler(
						ReturnInfo.class) {

					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						// This list is replaced right away by the Gson result, which is null for
						// null or empty mainData; the loop condition below checks for that.
						mList = new ArrayList<NewThinkWaySelectEntry>();
						Gson gson = new Gson();
						mList = gson
								.fromJson(
										response.mainData,
										new TypeToken<List<NewThinkWaySelectEntry>>() {
										}.getType());

						// Each fetched child whose name equals a chosen item's name is flagged,
						// and its group's selectNum is raised by 1 per match. Example: chosen
						// names A and B, and a group with children A and C, gives A flagged and
						// selectNum raised once.
						for (int i = 0; mList != null && i < mList.size(); i++) {
							for (int j = 0; j < mList.get(i).getData().size(); j++) {
								for (int k = 0; k < mListSelect.size(); k++) {
									if (mListSelect.get(k).getItemName()
											.equals(mList.get(i).getData()
													.get(j).getItemName())) {
										mList.get(i).getData().get(j)
												.setBool(true);
										mList.get(i)
												.setSelectNum(
														mList.get(i)
																.getSelectNum() + 1);
									}
								}
							}
						}
						// Hands the marked list to the adapter, then hides the loading view.
						newAdapter.reSetData(mList);
						hideLoading(loading);
					}

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						// Both failure paths only hide the loading view; mList keeps its previous
						// value.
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
}
