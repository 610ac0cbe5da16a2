/*
 * Fetches a department list from the server and shows it as an expandable list, with each
 * department as a group and its sub-departments as children. The request runs once in onCreate.
 * Each response entry carries a "depart" name and a comma-separated "children" string, which is
 * turned into a V3DepartListModel and handed to the adapter. Tapping a child posts its name to the
 * note editor as a noteTypeChoose_depart_Event through the default EventBus and closes the screen.
 */
package com.rendatia.expertclient.activity.clinic.v3;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.clinic.v3.V3DepartListEpAdpater;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.clinic.v3.V3DepartListModel;
import com.rendatia.im.doctor.R;
import com.loopj.android.http.AsyncHttpClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V3DepartListActivity extends BaseActivity{

	private ExpandableListView depart_list_item_eplv;
	private V3DepartListEpAdpater mListEpAdpater;
	
	private LinearLayout prj_top_back;
	private TextView titleText;
	
	private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	/**
	 * Models built from the latest successful response, in server order; group indexes in the list
	 * match indexes here.
	 */
	ArrayList<V3DepartListModel> allDetails;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.activity_v3_departlist);
		// InitView must precede InitData, which attaches the child listener to the list it
		// creates, and the load runs last, once the adapter exists.
		InitTitle();
		InitView();
		InitData();
		loadV3Depart();
	}
	/**
	 * 标题
	 */
	private void InitTitle(){
		prj_top_back=(LinearLayout)findViewById(R.id.prj_top_back);
		prj_top_back.setVisibility(View.VISIBLE);
		findViewById(R.id.prj_top_text).setVisibility(View.GONE);
		titleText=(TextView)findViewById(R.id.prj_top_text_marquee);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("科室选择");
		prj_top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void InitView(){
		depart_list_item_eplv=(ExpandableListView)findViewById(R.id.depart_list_item_eplv);
		mListEpAdpater=new V3DepartListEpAdpater(getApplicationContext());
		depart_list_item_eplv.setAdapter(mListEpAdpater);
		
	}
	private void InitData(){
		depart_list_item_eplv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				V3ClinicalNoteCreateActivity.noteTypeChoose_depart_Event _event=new V3ClinicalNoteCreateActivity.noteTypeChoose_depart_Event();
				// Looks the name up in the adapter's own list, so groupPosition and childPosition
				// index the same data that is on screen.
				_event.departName=mListEpAdpater.getAllDetails().get(groupPosition).getChildren()[childPosition];
				EventBus.getDefault().post(_event);
				finish();
				// Returning false leaves the click unconsumed; the event is posted and the
				// activity finishes regardless.
				return false;
			}
		});
		
	}
	private void loadV3Depart(){
		showProgressDialog();
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.getV3Depart(), NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						// The dialog is hidden before any early return, so an empty or rejected
						// response does not leave it on screen.
						hideProgressDialog();
						// A missing body or an empty JSON array shows a toast and leaves the list
						// empty.
						if (response == null
								|| response.mainData == null
								|| response.mainData
								.equals("[]")) {
							Toast.makeText(V3DepartListActivity.this, "暂无咨询数据", Toast.LENGTH_SHORT).show();
							return;
						}
						// A non-zero flag returns without a message and with the list unchanged.
						if (response.flag != 0)
							return;
						try {
							JSONArray jsonArr = new JSONArray(response.mainData);
							allDetails=new ArrayList<>();
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject speJson = jsonArr.getJSONObject(i);
								V3DepartListModel _detartModel= new V3DepartListModel();
								String _departStr=speJson.getString("depart");
								// A "children" value of "A,B,C" yields three child rows; no
								// trimming is done, so spaces after commas stay in the names.
								String[] _children=speJson.getString("children").split(",");
								_detartModel.setDepart(_departStr);
								_detartModel.setChildren(_children);
								allDetails.add(_detartModel);
							}
							// The adapter is only updated after every entry has been parsed, so a
							// JSON error leaves the previous list in place.
							mListEpAdpater.setAllDetails(allDetails);
						} catch (JSONException e) {
							e.printStackTrace();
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

}
