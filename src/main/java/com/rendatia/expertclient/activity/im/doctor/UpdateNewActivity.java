/*
 * Update-check screen: it shows the installed version, asks the server for the latest version and
 * turns the reply into an AppUpdateEvent posted on EventBus. onEvent then shows the version and
 * update log and enables the update button. The inCheckFlag value travels with each request and
 * event. When true (the automatic or manual check), a newer version only produces a toast. When
 * false (the update button), it opens the download prompt. mAppVersionInfo caches the last
 * successful reply so the update button can decide without a new request. registerEvent is called
 * before the first request is sent.
 */
package com.rendatia.expertclient.activity.im.doctor;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.AppVersionInfo;
import com.rendatia.expertclient.services.UpdateUtil;
import com.rendatia.expertclient.utils.UpdateTask;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import de.greenrobot.event.EventBus;

public class UpdateNewActivity extends BaseActivity {

	private AsyncHttpClient mAsyncHttpClient;
	PackageManager packageManager;
	private PackageInfo packInfo;
	private TextView mTextView_VersionInfos;
	private TextView mTextView_UpdateLog;
	private String headerText;
	private LinearLayout back;
	private TextView titleView;
	private TextView update;
	private boolean isAllowUpdate;
	private AppVersionInfo mAppVersionInfo;
	private TextView mButton_CheckUpdate;
	private UpdateTask task;
	private String newVersionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.activity_updata);
		mAsyncHttpClient = new AsyncHttpClient();
		setTitle("检测更新");
		packageManager = getApplicationContext().getPackageManager();
		initView();
		registerEvent();
		requestVersionInfo(true); // 每次进入更新界面，先检测版本
	}

	/**
	 * 初始化控件内容
	 */
	private void initView() {
		try {
			packInfo = packageManager.getPackageInfo(getApplicationContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mTextView_VersionInfos = (TextView) findViewById(R.id.version_number);
		// Ends with a newline so a "latest version" line can later be appended directly.
		headerText = "当前版本: v" + packInfo.versionName + "\n";
		mTextView_VersionInfos.setText(headerText);

		mTextView_UpdateLog = (TextView) findViewById(R.id.update_log);
		mTextView_UpdateLog.setText(getResources().getString(R.string.update_log));

		update = (TextView) findViewById(R.id.update);
		// Stays disabled until a success event enables it; error events disable it again.
		update.setEnabled(false);
		mButton_CheckUpdate = (TextView) findViewById(R.id.btn_checkupdate);
		mButton_CheckUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestVersionInfo(true); // 手动检测更新
			}
		});

		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes false: uses the cached version info if there is one, otherwise fetches it
				// and prompts once the event arrives.
				requestVersionInfo(false);
			}
		});

	}

	// 请求版本信息
	private void requestVersionInfo(final boolean inCheckFlag) {
		// The network path runs for every check, and for an update click when nothing is cached
		// yet.
		if (inCheckFlag || mAppVersionInfo == null) {

			String appName = getApplicationInfo().loadLabel(packageManager)
					.toString();
			mAsyncHttpClient.post(getApplicationContext(), NetLayerConfigParams
					.BASE_URL, null, RequestParamsHelper
					.getVersionControlParams(appName),
					NetLayerConfigParams.CONTENT_TYPE,
					new BaseHttpResponseHandler(ReturnInfo.class) {
						@Override
						protected void onSuccess(int statusCode,
								final ReturnInfo response) {
							super.onSuccess(statusCode, response);
							Gson gson = new Gson();
							try {
								Log.i("tag", "response" + response.toString());
								// Three outcomes: empty or null mainData posts EMPTY_ERROR; Gson
								// returning null posts PARSE_ERROR; any thrown exception posts
								// PARSE_ERROR with null info.
								if (TextUtils.isEmpty(response.mainData)) {
									EventBus.getDefault().post(new AppUpdateEvent(inCheckFlag, AppUpdateEvent.EVENT_FLAG_EMPTY_ERROR,null));
								} else {
									AppVersionInfo appVersionInfo = gson.fromJson(
											response.mainData,
											AppVersionInfo.class);
									if (appVersionInfo == null) {
										EventBus.getDefault().post(new AppUpdateEvent(inCheckFlag, AppUpdateEvent.EVENT_FLAG_PARSE_ERROR,appVersionInfo));
									} else {
										EventBus.getDefault().post(new AppUpdateEvent(inCheckFlag, AppUpdateEvent.EVENT_FLAG_SUCCESS,appVersionInfo));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								EventBus.getDefault().post(new AppUpdateEvent(inCheckFlag, AppUpdateEvent.EVENT_FLAG_PARSE_ERROR, null));
							}
						}

						// The error overrides only delegate to the base handler and post no event,
						// so the buttons keep their current state.
						@Override
						public void onErrorCodeError(int errorCode,
								String errorMsg) {
							super.onErrorCodeError(errorCode, errorMsg);
						}

						@Override
						public void onHttpError(int errorCode, String errorMsg) {
							super.onHttpError(errorCode, errorMsg);
						}
					});
		}else{
			// Reached only when inCheckFlag is false and info is cached, so a newer remote code
			// always opens the prompt. Example: local 20 and appCode "21" prompts; "20" does
			// nothing and shows no toast.
			int localVersionCode = Utils.getVersionCode(getApplicationContext());
			int remoteVersionCode = Integer.parseInt(mAppVersionInfo.getAppCode());
			if (localVersionCode < remoteVersionCode) {
				if(!inCheckFlag) {
					UpdateUtil.tipUserUpdate(UpdateNewActivity.this, mAppVersionInfo.getAppDownloadUrl());			
				}			
			} 
		}
	}

	/**
	 * Carries the check/update flag, the outcome code and the parsed info; appVersionInfo is
	 * non-null only with EVENT_FLAG_SUCCESS.
	 */
	public static class AppUpdateEvent{
		public static final int EVENT_FLAG_SUCCESS = 0x88;
		public static final int EVENT_FLAG_PARSE_ERROR = 0x18;
		public static final int EVENT_FLAG_EMPTY_ERROR = 0x08;
		public boolean CheckFlag;
		public int EventFlag;
		public AppVersionInfo appVersionInfo;
		public AppUpdateEvent(
				boolean inCheckFlag, 
				int inFlag,
				AppVersionInfo inVersionInfo) {
			CheckFlag = inCheckFlag; 
			EventFlag = inFlag;
			appVersionInfo = inVersionInfo;
		}
	}
	// EventBus发布的事件处理
	public void onEvent(AppUpdateEvent inEvent){
		switch (inEvent.EventFlag) {
		case AppUpdateEvent.EVENT_FLAG_SUCCESS:
			showVersionInfos(inEvent.CheckFlag,inEvent.appVersionInfo);
			update.setEnabled(true);
			break;
		case AppUpdateEvent.EVENT_FLAG_EMPTY_ERROR:
			// toast
			Toast.makeText(getApplicationContext(), "检测服务器版本出错！",
					Toast.LENGTH_SHORT).show();
			isAllowUpdate = false;
			update.setEnabled(false);
			mButton_CheckUpdate.setEnabled(true);
			break;
		case AppUpdateEvent.EVENT_FLAG_PARSE_ERROR:
			// toast
			Toast.makeText(getApplicationContext(), "服务器版本解析出错！",
					Toast.LENGTH_SHORT).show();
			isAllowUpdate = false;
			update.setEnabled(false);
			mButton_CheckUpdate.setEnabled(true);
			break;
		default:
			break;
		}
	}

	// 显示版本信息
	private void showVersionInfos(boolean inCheckFlag,
			AppVersionInfo inAppVersionInfo) {
		// Cached so later update clicks can take the no-network path in requestVersionInfo.
		mAppVersionInfo = inAppVersionInfo;
		newVersionName = inAppVersionInfo.getAppMajorVersion();
		if (newVersionName == null || newVersionName.equals("")) {
		} else {
			// Stops repeat checks from adding a second latest-version line; the shown latest
			// version stays the one from the first successful check.
			if(headerText.contains("最新版本: v")) { // 已经显示的情况
				
			} else {
				headerText += "最新版本: v" + newVersionName;				
			}
		}
		mTextView_VersionInfos.setText(headerText);
		// The update log is read from getAppPackageName; text containing '<' is rendered as HTML,
		// and an empty value keeps the default log string.
		String updateLogString = inAppVersionInfo.getAppPackageName();
		if (!TextUtils.isEmpty(updateLogString)
				&& updateLogString.length() != 0) {
			if (updateLogString.contains("<")) {
				mTextView_UpdateLog.setText(Html.fromHtml(updateLogString));
			} else {
				mTextView_UpdateLog.setText(updateLogString);
			}
		}
		int localVersionCode = Utils.getVersionCode(getApplicationContext());
		// A non-numeric appCode throws here, since this path has no try/catch.
		int remoteVersionCode = Integer.parseInt(inAppVersionInfo.getAppCode());
		// When the remote version is newer, a check shows a toast and an update click opens the
		// prompt. When the versions are equal, a check or an update click shows an already-latest
		// toast. When the local version is higher, nothing is shown.
		if (localVersionCode < remoteVersionCode) {
			if (inCheckFlag) {
				Toast.makeText(getApplicationContext(), "检测到新版本！请及时更新。。", Toast.LENGTH_SHORT).show();
 			}
 			if(!inCheckFlag) {
 				UpdateUtil.tipUserUpdate(UpdateNewActivity.this, inAppVersionInfo.getAppDownloadUrl());			
 			}			
		} else if (localVersionCode == remoteVersionCode) {
			Toast.makeText(getApplicationContext(), "您已经升级到了最新版本！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same appending logic as in the update screen that uses UpdateTask, but with no leading
	 * newline because headerText already ends with one.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle=msg.getData();
			newVersionName = (String) bundle.get("versionName");
			if(newVersionName==null||newVersionName.equals("")){

			}else{
				headerText+="最新版本: v"+newVersionName;
				mTextView_VersionInfos.setText(headerText);
			}
		}

	};

}
