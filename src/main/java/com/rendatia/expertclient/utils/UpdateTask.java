/*
 * Checks a remote XML update descriptor off the UI thread, then reacts on the UI thread.
 * doInBackground fetches the file at Config.getUpdateUrl and parses it into a map. It compares the
 * map's version value with the installed version code and returns one of the private result codes.
 * onPostExecute turns that code into a dialog, a toast or a handler message. setHandler and
 * setCheck must be called before execute.
 */
package com.rendatia.expertclient.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.rendatia.expertclient.data.DataRequest;
import com.rendatia.expertclient.services.UpdateNewService;

import java.util.HashMap;

public class UpdateTask extends AsyncTask<Void, Void, Integer> {
	/**
	 * MANUAL and AUTO record how the check was started and are stored in updateWay; they share
	 * numbers with the result codes below but are compared only against updateWay.
	 */
	public static final int MANUAL = 0;
	public static final int AUTO = 1;
	private static final int CHECK = -1;
	private static final int NO_NEED = 0;
	private static final int UPDATE = 1;
	private static final int ERROR = 2;
	private boolean check = false;
	/**
	 * Starts as CHECK, but the constructor always replaces it with MANUAL or AUTO.
	 */
	private int updateWay = CHECK;
	private String versionName;
	private Handler handler;
	private String updateURL = Config.getUpdateUrl();
	private Dialog mProgressDialog;
	private String path;
	private Context mContext;
	private DataRequest request;
	private String downloadUrl;

	public UpdateTask(Context context, boolean isManual, String downloadUrl) {
		this.mContext = context;
		this.downloadUrl = downloadUrl;
		this.updateWay = isManual ? MANUAL : AUTO;
		request = DataRequest.getInstance(context);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setCheck(boolean bool) {
		this.check = bool;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		if (!NetworkCheckor.checkNetwork(mContext)) {// 无网络情况下
			return ERROR;
		}
		// 获取当前版本号
		int currentVersion = -1;
		// 获取最新版本号
		int webVersion = -1;
		String xmlString = null;
		HashMap<String, String> map = null;
		try {
			xmlString = request.getFileString(updateURL);
		} catch (Exception e1) {
			e1.printStackTrace();
			return ERROR;
		}

		if (TextUtils.isEmpty(xmlString)) {
			return ERROR;
		} else {
			map = Config.mapFromXmlString(xmlString);
			if (map == null) {
				return ERROR;
			} else {
				try {
					currentVersion = Config.getVersionCode(mContext);
					// A missing or non-numeric version entry throws here and is caught below as
					// ERROR.
					webVersion = Integer.parseInt(map.get("version"));
					versionName = map.get("versionName");
					// In check-only mode the task stops after reading versionName and skips the
					// comparison, so CHECK is returned even when no update exists.
					if (check) {
						return CHECK;
					}

					Log.d("UpdateTask",
							"UpdateTask.doInBackground) — get currentVersion:  "
									+ currentVersion);
					Log.d("UpdateTask",
							"UpdateTask.doInBackground) — get webVersion:  "
									+ webVersion);
					// An update is offered only when the remote code is strictly greater; equal
					// codes give NO_NEED.
					if (currentVersion < webVersion) {// 有新版本
						path = map.get("path");
						Log.d("UpdateTask",
								"UpdateTask.doInBackground) — get update path:  "
										+ path);
						return UPDATE;
					} else {
						return NO_NEED;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return ERROR;
				}
			}

		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (UPDATE == result) {
			// Both manual and automatic checks show the update dialog; only the automatic path
			// adds a toast first.
			if (updateWay == MANUAL) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				tipUserUpdate();
			} else {
				Toast.makeText(mContext, "有新版本可以更新", Toast.LENGTH_SHORT).show();
				tipUserUpdate();
			}
		} else if (result == NO_NEED) {// 不需要更新
			// No-update and error results give feedback only for manual checks; automatic checks
			// show nothing.
			if (updateWay == MANUAL) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
			}
		} else if (CHECK == result) {// 只检查版本,把版本名交给handler
			Bundle bundle = new Bundle();
			bundle.putString("versionName", versionName);
			Message msg = new Message();
			msg.setData(bundle);
			// With setCheck(true), setHandler must have been called first, since the message is
			// sent without a null check.
			handler.sendMessage(msg);
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		} else {// 网络或解析出错
			if (updateWay == MANUAL) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				Toast.makeText(mContext, "当前网络环境较差", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 提醒用户更新
	 */
	private void tipUserUpdate() {
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setTitle("软件升级").setMessage("发现新版本,建议立即更新使用.")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent updateIntent = new Intent(mContext,
								UpdateNewService.class);
						// The service receives the downloadUrl passed to the constructor, not the
						// path read from the XML.
						updateIntent.putExtra("path", downloadUrl);
						mContext.startService(updateIntent);
						Toast.makeText(mContext, "正在下载...", Toast.LENGTH_SHORT)
								.show();
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.create().show();

	}
}
