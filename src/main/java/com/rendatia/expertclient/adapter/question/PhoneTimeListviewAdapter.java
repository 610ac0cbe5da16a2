/*
 * Swipe-enabled list adapter for phone consultation time slots, one row per PhoneAddTimeModel.
 * generateView builds each row from scratch, turns the slot's weekday tokens and HHmm times into
 * display text, and wires two buttons. The trash button asks for confirmation and then posts a
 * delete request. The star button opens PhoneTimeDialogFragment through the FragmentManager passed
 * to the constructor. A successful delete asks the hosting PhoneTimeActivity to query the times
 * again, and a progress dialog covers the request.
 */
package com.rendatia.expertclient.adapter.question;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.im.doctor.PhoneTimeActivity;
import com.rendatia.expertclient.adapter.PhonesBaseCacheAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.fragments.question.PhoneTimeDialogFragment;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.question.PhoneAddTimeModel;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

public class PhoneTimeListviewAdapter extends PhonesBaseCacheAdapter {
	private ArrayList<PhoneAddTimeModel> allDatas;
	private Dialog mProgressDialog;
	private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	String[] weeks = { "日", "一", "二", "三", "四", "五", "六" };
	private FragmentManager fragmentManager;

	public PhoneTimeListviewAdapter(Context context,
			FragmentManager fragmentManager) {
		super(context);
		this.fragmentManager = fragmentManager;
	}

	public ArrayList<PhoneAddTimeModel> getAllDatas() {
		return allDatas;
	}

	public void setAllDatas(ArrayList<PhoneAddTimeModel> allDatas) {
		this.allDatas = allDatas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return allDatas == null ? 0 : allDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return allDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected FragmentManager getFragmentManager() {
		return null;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.phonetime_listitem_swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.listview_item_phonetime, null);
		TextView phone_choose_time_one = (TextView) v
				.findViewById(R.id.phone_choose_time_one);
		TextView phone_choose_time_two = (TextView) v
				.findViewById(R.id.phone_choose_time_two);
		TextView RealtionDate_tv = (TextView) v
				.findViewById(R.id.RealtionDate_tv);
		final String cycle = allDatas.get(position).getConsultRealtionDate();
		final String startTime = allDatas.get(position).getStartConsultTime();
		final String endTime = allDatas.get(position).getEndConsultTime();

		// cycle is a comma-separated list of week_N tokens. The outer loop walks N from 0 to 6, so
		// labels come out in week order whatever order the input uses. For example,
		// "week_3,week_1" gives the prefix, then weeks[1] and weeks[3] joined by a full-width
		// comma. A token that does not match is skipped, and a repeated token repeats its label.
		String[] zhouqis = cycle.split(",");
		String RealtionDate = "";
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < zhouqis.length; j++) {
				if (zhouqis[j].equals("week_" + i)) {
					if (RealtionDate.equals("")) {
						RealtionDate = "周期：" + weeks[i];
					} else {
						RealtionDate += "、" + weeks[i];
					}
				}
			}
		}
		for (int i = 0; i < zhouqis.length; i++) {
		}
		// Times must have at least four characters in HHmm form. "0930" shows as 09：30 with a
		// full-width colon, and a shorter string throws StringIndexOutOfBoundsException.
		String startHour = allDatas.get(position).getStartConsultTime()
				.substring(0, 2);
		String startMin = allDatas.get(position).getStartConsultTime()
				.substring(2, 4);
		String endHour = allDatas.get(position).getEndConsultTime()
				.substring(0, 2);
		String endMin = allDatas.get(position).getEndConsultTime()
				.substring(2, 4);
		phone_choose_time_one.setText(startHour + "：" + startMin);
		phone_choose_time_two.setText(endHour + "：" + endMin);
		RealtionDate_tv.setText(RealtionDate);

		SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
			}
		});
		// Deletion needs the user to confirm. The id is read from allDatas when the positive
		// button is pressed, using the position captured when the row was built.
		v.findViewById(R.id.trash).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						AlertDialog.Builder mBuilder = new AlertDialog.Builder(
								mContext);
						mBuilder.setTitle("提示");
						mBuilder.setMessage("是否要删除此条预约时间记录！");
						mBuilder.setNegativeButton("取消", null);
						mBuilder.setPositiveButton("确定",
								new AlertDialog.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										getdeletePhoneTime(allDatas
												.get(position).getId());
									}

								});
						mBuilder.create().show();
					}
				});
		// Passes the values captured when the row was built to the dialog.
		v.findViewById(R.id.star).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						PhoneTimeDialogFragment mPhoneDialog = PhoneTimeDialogFragment
								.newInstance(position, cycle, startTime,
										endTime);
						mPhoneDialog.show(fragmentManager, "mPhoneDialog");
					}
				});
		return v;
	}

	/**
	 * 删除预约电话时间
	 * 
	 * @param ids
	 */
	private void getdeletePhoneTime(String ids) {
		// A response with flag 0 counts as success. Any other flag shows errorInfo in a long
		// toast, and a null response is only logged. Each of the three callbacks dismisses the
		// dialog shown here.
		showLoading();
		mAsyncHttpClient.post(mContext, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.im_deletePhoneTime(ids),
				NetLayerConfigParams.CONTENT_TYPE, new BaseHttpResponseHandler(
						ReturnInfo.class) {

					@Override
					protected void onSuccess(int statusCode,
							final ReturnInfo response) {
						super.onSuccess(statusCode, response);
						hideLoading();
						if (response == null) {
							Log.v("return", "null");
						} else {
							if (response.flag == 0) {
								Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT)
										.show();
								upData();
							} else {
								Toast.makeText(mContext,
										response.errorInfo + "",
										Toast.LENGTH_LONG).show();
							}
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
	 * mContext must be a PhoneTimeActivity; any other context fails the cast with
	 * ClassCastException.
	 */
	protected void upData() {
		((PhoneTimeActivity) mContext).getQueiyTime();
	}

	private void showLoading() {
		mProgressDialog = Utils.showProgressDialog(mContext);
	}

	/**
	 * Clears the field after dismissing, so a second call does nothing.
	 */
	protected void hideLoading() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void fillValues(int position, View convertView) {

	}

}
