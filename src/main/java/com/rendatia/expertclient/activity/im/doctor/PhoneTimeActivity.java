/*
 * Manages the doctor's phone consultation settings: whether phone consults are accepted, and the
 * list of available time slots. onCreate sets up a swipe list, binds the controls in find, then
 * loads the slots from the server with getQueiyTime. Toggling the checkbox posts the new
 * accept-phone flag. On success the flag is saved to preferences and the grey overlay is shown or
 * hidden; on failure the checkbox is flipped back. Adding or editing a slot goes through
 * PhoneTimeDialogFragment, whose callback posts the slot and then reloads the whole list.
 */
package com.rendatia.expertclient.activity.im.doctor;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.datetimepicker.time.RadialPickerLayout;
import com.android.datetimepicker.time.TimePickerDialog;
import com.rendatia.expertclient.adapter.question.PhoneTimeListviewAdapter;
import com.rendatia.expertclient.component.MyListview;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.fragments.BaseFragmentActivity;
import com.rendatia.expertclient.fragments.question.PhoneTimeDialogFragment;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.question.PhoneAddTimeModel;
import com.rendatia.expertclient.utils.SharedPreferencesUtils;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;

public class PhoneTimeActivity extends BaseFragmentActivity implements
		TimePickerDialog.OnTimeSetListener,PhoneTimeDialogFragment.OnFinishEditDialogListener {
	private CheckBox mypage_setting;
	private RelativeLayout add_settings_Time;
	private PhoneAddTimeModel phonetime;
	private ArrayList<PhoneAddTimeModel> arraylist;
	private MyListview mListView;
	
	private AsyncHttpClient mAsyncHttpClient;
	
	private PhoneTimeListviewAdapter mAdapter;
	
	/**
	 * Passed to each list adapter and used to show the time dialog, so row edits and new slots
	 * both report to onFinishEditDialogListener.
	 */
	FragmentManager fragmentManager;
	
	/**
	 * "1" means accepted, the value that find and LoadUpdateDoctorInfo compare against.
	 */
	private String isPhone = "";//是否接受电话
	private String isImagetext = "";//是否接受图文
	//不接受电话咨询，操作提示灰量
	private TextView off_bg;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.activity_phone_time);
		findViewById(R.id.prj_top_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.prj_top_text)).setText("电话设置");
		mListView = (MyListview) findViewById(R.id.phonetime_listview);

		fragmentManager = getSupportFragmentManager();
		mAdapter = new PhoneTimeListviewAdapter(this, fragmentManager);
		mListView.setAdapter(mAdapter);
		// Single mode lets only one swiped row stay open at a time.
		mAdapter.setMode(com.daimajia.swipe.util.Attributes.Mode.Single);

		mAsyncHttpClient = new AsyncHttpClient();
		find();
		getQueiyTime();
	}

	private void find() {
		
		off_bg = (TextView) findViewById(R.id.off_bg);
		
		// Both flags come from preferences saved by earlier successful updates. isPhone sets the
		// checkbox's starting state and whether the overlay is shown.
		isImagetext = SharedPreferencesUtils.getIsImagetext(this);
		isPhone = SharedPreferencesUtils.getIsPhone(this);
		
		mypage_setting = (CheckBox) findViewById(R.id.mypage_setting);
		if (isPhone.equals("1")) {
			mypage_setting.setChecked(true);
			off_bg.setVisibility(View.GONE);
		} else {
			mypage_setting.setChecked(false);
			off_bg.setVisibility(View.VISIBLE);
		}
		mypage_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The click listener runs after the CheckBox has toggled itself, so isChecked
				// already gives the new state that is sent to the server.
				if (mypage_setting.isChecked()) {
					isPhone = "1";
				} else {
					isPhone = "0";
				}
				// The image-text flag is resent unchanged, because the update request carries both
				// flags together.
				LoadUpdateDoctorInfo(mypage_setting,isImagetext,isPhone);
				
			}
		});
		add_settings_Time = (RelativeLayout) findViewById(R.id.add_settings_Time);
		add_settings_Time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An index of -1 with empty times asks for a new slot, and the same -1 comes back
				// in onFinishEditDialogListener.
				PhoneTimeDialogFragment mPhoneDialog = PhoneTimeDialogFragment.newInstance(-1, "", "", "");

				mPhoneDialog.show(fragmentManager, "mPhoneDialog");
			}
		});
		
		// The empty listener consumes clicks on the overlay, so the controls beneath it do nothing
		// while phone consults are off.
		off_bg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// 拦截点击，屏蔽下层操作
			}
			
		});
	}

	public void getQueiyTime() {
		showLoading();
		// Both filter arguments are empty strings, so the request asks for the doctor's slots
		// without filtering.
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.im_findPhoneTime("", ""), NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(
						ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode,
							ReturnInfo response) {
						super.onSuccess(statusCode, response);
						hideLoading();
						if (response != null && response.mainData != null) {
							JSONArray jsArry;
							if (response.flag == 0) {
								if (response.mainData != null&& !response.mainData.equals("")) {
									try {
										phonetime = new PhoneAddTimeModel();
										// mainData holds a JSON array. Each element is turned back
										// into a string and parsed by Gson into one slot model.
										jsArry = new JSONArray(response.mainData);
										Gson gson = new Gson();
										arraylist = new ArrayList<PhoneAddTimeModel>();
										for (int i = 0; i < jsArry.length(); i++) {
											phonetime = new PhoneAddTimeModel();
											String json = jsArry.get(i).toString();
											phonetime = gson.fromJson(json, PhoneAddTimeModel.class);
											arraylist.add(phonetime);
										}
										// Each load builds a new adapter, so the old rows are
										// replaced entirely. Single mode is set again because it
										// belongs to the adapter.
										mAdapter = new PhoneTimeListviewAdapter(PhoneTimeActivity.this, fragmentManager);
										mListView.setAdapter(mAdapter);
										mAdapter.setMode(com.daimajia.swipe.util.Attributes.Mode.Single);
										mAdapter.setAllDatas(arraylist);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									// A flag of 0 with empty mainData is only logged, and the
									// current list is left unchanged.
									Log.v("json-error", response.flag + "------" + response.errorInfo);
								}
							} else {
								Log.v("json-error", response.flag + "------" + response.errorInfo);
							}
						} else {
							Toast.makeText(PhoneTimeActivity.this, "暂无咨询数据",Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						hideLoading();

					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						hideLoading();
					}
		});
	}
    /**
     * 添加或修改时间
     */
	private void im_updatePhoneTime(String ids, String startTime, String endTime, String cycle) {
		showLoading();
		// An empty ids value creates a slot, and a row's id updates that row, as chosen in
		// onFinishEditDialogListener.
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null, RequestParamsHelper.im_updatePhoneTime(ids, startTime, endTime, cycle),
				NetLayerConfigParams.CONTENT_TYPE, new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						hideLoading();
						if (response != null && response.mainData != null) {
							if (response.flag == 0) {
								Log.v("Baocun", response.mainData);
								hideLoading();
								// After a successful save the list is reloaded from the server
								// rather than patched locally.
								getQueiyTime();
							} else {
								Log.v("json-error---", response.flag + "------" + response.errorInfo);
							}
						} else {
							Toast.makeText(PhoneTimeActivity.this, "暂无咨询数据", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						hideLoading();

					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						hideLoading();
					}
				});
	}


	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		//时间选择器回调
		Toast.makeText(getApplicationContext(),
				"选择时间：" + hourOfDay + ":" + minute, Toast.LENGTH_SHORT).show();

	}
	/**
	 * 显示等待框
	 */
	private void showLoading() {
		mProgressDialog = Utils.showProgressDialog(this);
	}

	/**
	 * 隐藏等待框
	 */
	protected void hideLoading() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/**
	 * The parameters are final so the anonymous handler can use them. They shadow the fields and
	 * keep the values as they were at the moment of the click.
	 */
	private void LoadUpdateDoctorInfo(final CheckBox box,final String isImagetext,final String isPhone) {
		showLoading();
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.im_updateDoctorInfo("", "", isImagetext, isPhone),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(
						ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode,
							ReturnInfo response) {
						super.onSuccess(statusCode, response);
						if (response == null) {
							hideLoading();
							Toast.makeText(getApplicationContext(), "暂无咨询数据",
									Toast.LENGTH_SHORT).show();
							
							// Flips the checkbox back to its state before the click, which undoes
							// the change the user just made.
							box.setChecked(!box.isChecked()?true:false);
						} else {
							if (response.flag == 0) {
								Log.v("json", response.mainData);
								
								// Both flags are saved only on success, so find shows the state
								// the server accepted the next time the screen opens.
								SharedPreferencesUtils.setIsImagetext_Phone(PhoneTimeActivity.this, isImagetext,isPhone);
								
								if (isPhone.equals("1")) {
									off_bg.setVisibility(View.GONE);
								} else {
									off_bg.setVisibility(View.VISIBLE);
								}
								
							} else {
								box.setChecked(!box.isChecked()?true:false);
								Log.v("jsonP_error", response.errorInfo);
							}
							hideLoading();
						}
					}

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						
						// Both network failure paths undo the toggle in the same way as a non-zero
						// flag.
						box.setChecked(!box.isChecked());
						
						hideLoading();
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						
						box.setChecked(!box.isChecked());
						hideLoading();
					}
				});
	}
	

	@Override
	public void onFinishEditDialogListener(int index, String flag,
			String startTime, String endTime, String cycle) {
		// Only the "OK" flag saves anything; any other flag is ignored.
		if (flag.equals("OK")) {
			Log.v("返回信息", startTime + "  " + endTime+"   "+cycle);
			String ids = "";
			if (index == -1) {
				ids = "";
			} else {
				// index is a position in the adapter's current list, and the row's id tells the
				// server which slot to edit.
				ids =  mAdapter.getAllDatas().get(index).getId();
			}
			
			im_updatePhoneTime(ids, startTime, endTime, cycle);
		}

	}
}
