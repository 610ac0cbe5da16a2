/*
 * Loads and refreshes a consultation list for a list type and keyword given at creation, and hides
 * the bottom time bar from the start. Taps are routed by list type and answer status. For the
 * image-text type, open statuses go to the message screen and status 4 goes to the
 * completed-detail screen. For any other type they go to the phone tab and review screens. The
 * fetched list is cached in allAskToDatas and reused when the view is rebuilt with no keyword
 * pending.
 */
package com.rendatia.expertclient.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.im.doctor.ImCompleteAskToDetailActivity;
import com.rendatia.expertclient.activity.im.doctor.MessageActivity;
import com.rendatia.expertclient.activity.im.doctor.PhoneReviewActivity;
import com.rendatia.expertclient.activity.im.doctor.PhoneTabActivity;
import com.rendatia.expertclient.adapter.question.ImDoctorQuestionPicAdapter;
import com.rendatia.expertclient.component.pullrefreshListview.PullToRefreshListView;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.question.ImDoctorAskToListModel;
import com.rendatia.expertclient.utils.ImDoctorUtil;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 图文咨询
 * 
 */
public class ImPtQuestionPictTxtFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private String ListType = "";

	private PullToRefreshListView mListView;

	private ImDoctorQuestionPicAdapter mImPtPicAdapter;

	/**
	 * Cache of the last parsed list. It is null until a response with flag 0 and data arrives, and
	 * it is kept across view recreation on this instance.
	 */
	ArrayList<ImDoctorAskToListModel> allAskToDatas;

	private TextView mQuickReturnView;

	private String keywords = "";

	public static ImPtQuestionPictTxtFragment newInstance(String listtype,
			String keywords) {
		ImPtQuestionPictTxtFragment f = new ImPtQuestionPictTxtFragment();
		Bundle args = new Bundle();
		args.putSerializable(ImDoctorUtil.LISTTYPE_KEY, listtype);
		args.putSerializable(ImDoctorUtil.KEYWORDS, keywords);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListType = getArguments().getString(ImDoctorUtil.LISTTYPE_KEY);
		keywords = getArguments().getString(ImDoctorUtil.KEYWORDS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.impt_question_fragment,
				container, false);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.quickReturn_refresh);
		mQuickReturnView = (TextView) view.findViewById(R.id.mQuickReturnView);
		// The shared layout includes the bottom time bar, and this list never shows it.
		mQuickReturnView.setVisibility(View.GONE);
		mImPtPicAdapter = new ImDoctorQuestionPicAdapter(getActivity());
		mListView.setAdapter(mImPtPicAdapter);

		initPullToRefreshListView();
		return view;
	}

	private void initPullToRefreshListView() {
		// 条目点击监听
		mListView.setOnItemClickListener(this);
		// 实现下拉刷新
		mListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Clearing the field also means a later onActivityCreated shows the cached
						// list rather than repeating the search.
						keywords = "";
						loadAskToListData(keywords);
					}

				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Makes a network load on first creation or whenever a keyword is pending; otherwise the
		// cached list is shown again without a request.
		if (allAskToDatas == null || !keywords.equals("")) {
			loadAskToListData(keywords);
		} else {
			mImPtPicAdapter.setAllAskToLists(allAskToDatas);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		
		// listview有头部视图，所以这个位置需要-1
		int valuekey=Integer.parseInt((mImPtPicAdapter.getAllAskToLists().get(position-1).getAnswerStatus()));
		// ListType comes from the arguments, so this branch stays the same for the life of the
		// fragment.
		if (ListType.equals(ImDoctorUtil.TYPE_KEY_IMAGETEXT)) {
			switch (valuekey) {
			case 0:
			case 1:
			case 2:
			case 3:
				Intent intent = new Intent();
				intent.setClass(getActivity(), MessageActivity.class);
				// Passes the type marker string as it stands, along with the consult id and status
				// read from the adapter's list.
				intent.putExtra("IM_QUESTION_TYPE", "IM_QUESTION_TYPE_PAy");
				intent.putExtra(
						"CONSULTID",
						mImPtPicAdapter.getAllAskToLists().get(position - 1)
								.getId());
				intent.putExtra(
						"ANSWERSTATUS",
						mImPtPicAdapter.getAllAskToLists().get(position - 1)
								.getAnswerStatus());
				// Launched through the host activity, so the REQUESTCODE_FINISH_PICMEG result goes
				// to that activity's onActivityResult.
				getActivity().startActivityForResult(intent, ImDoctorUtil.REQUESTCODE_FINISH_PICMEG);
				break;
			case 4:
				Intent intent2 = new Intent(getActivity(),
						ImCompleteAskToDetailActivity.class);
				intent2.putExtra("CONSULTID", allAskToDatas.get(position-1).getId());
				// The detail screen receives the list type as well as the id and the whole model.
				intent2.putExtra(ImDoctorUtil.LISTTYPE_KEY, ListType);
				intent2.putExtra("IM_ASKTOLIST", allAskToDatas.get(position - 1));// 因为使用了头部，所以这个位置需要-1
				startActivity(intent2);
				break;
			default:
				break;
			}

		} else {
			switch (valuekey) {
			case 0:
			case 1:
			case 2:
			case 3:
				Intent intent = new Intent(getActivity(),
						PhoneTabActivity.class);
				intent.putExtra("IM_ASKTOLIST", allAskToDatas.get(position-1));// 因为使用了头部，所以这个位置需要-1
				// This path uses the fragment's own startActivity, so no result code comes back.
				startActivity(intent);
				break;
			case 4:
				Intent intent2 = new Intent(getActivity(), PhoneReviewActivity.class);
				intent2.putExtra("IM_ASKTOLIST", allAskToDatas.get(position-1));// 因为使用了头部，所以这个位置需要-1
				startActivity(intent2);
				break;
			default:
				break;
			}
		}

	}

	private void loadAskToListData(String keywords) {
		// The dialog shown here is dismissed by each of the three callbacks below.
		showLoading();
		mAsyncHttpClient.post(getActivity(), NetLayerConfigParams.BASE_URL,
				null, RequestParamsHelper.im_getAskToList(ListType, keywords),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {

					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						if (response != null && response.mainData != null) {
							// A non-zero flag or an empty payload is only logged, and the previous
							// cache, if any, is applied again below.
							if (response.flag != 0
									|| response.mainData == null
									|| response.mainData.equals("")) {
								Log.v("json-error", response.flag + "------"
										+ response.errorInfo);

							} else {
								allAskToDatas = new ArrayList<ImDoctorAskToListModel>();
								Gson gson = new Gson();
								JSONArray arr;
								try {
									// A payload that is not a JSON array is caught and leaves the
									// new cache empty, so the list shows no rows.
									arr = new JSONArray(response.mainData);
									for (int i = 0; i < arr.length(); i++) {
										String json = arr.get(i).toString();
										ImDoctorAskToListModel askToModel = new ImDoctorAskToListModel();
										askToModel = gson.fromJson(json,
												ImDoctorAskToListModel.class);
										allAskToDatas.add(askToModel);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							if (allAskToDatas != null) {
								mImPtPicAdapter.setAllAskToLists(allAskToDatas);
							}
							
							// The refresh indicator and the dialog are closed on every success
							// path.
							mListView.onRefreshComplete();
							hideLoading();
						} else {
							mListView.onRefreshComplete();
							hideLoading();
							Toast.makeText(getActivity(), "暂无咨询数据",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						// Errors keep the current rows; only the loading state is cleared.
						mListView.onRefreshComplete();
						hideLoading();
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						mListView.onRefreshComplete();
						hideLoading();
					}

				});
	}

	private void showLoading() {
		mProgressDialog = Utils.showProgressDialog(getActivity());
	}

	protected void hideLoading() {
		// The null check plus reset make repeat calls harmless.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
