/*
 * Login screen. It fills the account from LoginService, and when the saved remember flag is set it
 * fills the password and goes straight to MainActivity. Pressing login checks both fields are
 * non-empty, then either checks stored credentials locally when there is no network or runs
 * LoginTask, which sends the credentials through DataRequest off the UI thread and parses the
 * reply. On success afterLoginSuccess records the offline flag in GlobalParams, saves the remember
 * choice and account details through the service, and opens MainActivity. The fields name,
 * userImagePath and doctorDepart are written by the background task and read later on the UI
 * thread.
 */
package com.rendatia.expertclient.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.rendatia.expertclient.activity.im.doctor.MainActivity;
import com.rendatia.expertclient.data.DataRequest;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.services.LoginService;
import com.rendatia.expertclient.utils.GlobalParams;
import com.rendatia.expertclient.utils.NetworkCheckor;
import com.rendatia.expertclient.utils.SharedPreferencesUtils;
import com.rendatia.expertclient.utils.Validator;
import com.rendatia.expertclient.view.LoadingToast;
import com.rendatia.im.doctor.R;
import com.loopj.android.http.AsyncHttpClient;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 登录页面。
 */
public class LoginActivity extends BaseActivity {

	private Button login_btn;
	private EditText accountView;
	private EditText pwdView;
	private CheckBox check_Box;
	private boolean isRememberPwd;
	/**
	 * Never assigned in this class, so it stays false and login always takes the online path.
	 */
	private boolean isOfflineLogin;

	private LoginService service;
	/**
	 * Hides BaseActivity's rootView; the assignment in onCreate fills this field, not the
	 * inherited one.
	 */
	private ViewGroup rootView;
	private DataRequest request;
	private LoginTask task;
	private LoadingToast toast;

	private String name = "";
	private String userImagePath = "";
	private String doctorDepart = "";
	private String isPhone = "";
	private String isImagetext = "";
	private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	
	public final static String FOR_RESULT = "for_result";

	/**
	 * Result codes from LoginTask.doInBackground; 0 means no result (cancelled, ReturnInfo flag
	 * non-zero or a parse error), and onPostExecute shows nothing for it.
	 */
	public static final int LOGIN_SUCCESS = 1;
	public static final int LOGIN_FAILED_PWD = 2;
	public static final int LOGIN_FAILED_NETWORK = 3;
	private String[] infor = new String[2];

	private void initRememberPwd(LoginService service) {
		isRememberPwd = service.isRmemberPwd();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 对服务的初始化
		service = new LoginService();
		request = new DataRequest(this);
		// 是否记住密码（记住时自动填充用户名和密码并直接进入主界面）
		initRememberPwd(service);

		// 初始化，获取Activity的根视图
		rootView = (ViewGroup) LayoutInflater.from(LoginActivity.this.getApplicationContext()).inflate(R.layout.login_activity, null);
		// findView looks up its widgets in this content view.
		setContentView(R.layout.login_activity);

		findView();

		InitData();

		if (isRememberPwd) {
			// With remember on, MainActivity opens without contacting the server, right after
			// findView has filled the saved password.
			Successfinish();
		}

	}

	private void findView() {
		login_btn = (Button) findViewById(R.id.login_btn);
		accountView = (EditText) findViewById(R.id.username_edt);
		pwdView = (EditText) findViewById(R.id.password_edt);

		check_Box = (CheckBox) findViewById(R.id.check_Box);

		// The account field is filled only when a username has been stored, so on first use it
		// stays empty.
		if (service.getUsername() != null) {
			accountView.setText(service.getUsername());
		}
		if (isRememberPwd) {
			pwdView.setText(service.getPwd());
		}
	}

	private void InitData() {
		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				login();
			}
		});

		check_Box.setChecked(isRememberPwd);
		check_Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The new choice is saved only when afterLoginSuccess passes it to
				// service.rememberPwd.
				isRememberPwd = isChecked;
			}
		});
	}

	/**
	 * 登录成功结果处理
	 */
	private void afterLoginSuccess() {
		GlobalParams.getInstance().setOfflineLogin(isOfflineLogin);
		String account = accountView.getText().toString();
		String pwd = pwdView.getText().toString();

		service.rememberPwd(isRememberPwd);
		// The account and password are read from the fields again; name, userImagePath and
		// doctorDepart are empty strings unless a LoginTask run has filled them, as on the
		// local-login path.
		service.login(account, pwd, name, userImagePath, doctorDepart);
		if (!isOfflineLogin) {
			Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
		} else{
			Toast.makeText(getApplicationContext(),"离线登录成功，仅能使用离线功能！", Toast.LENGTH_SHORT).show();
		}
		Successfinish();
	}


	
	
	public void Successfinish() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 登录验证
	 */
	public void login() {
		// Both fields must pass Validator before any local or server check runs.
		if (Validator.isEmpty(accountView.getText().toString(), pwdView.getText().toString())) {
			Toast.makeText(this, "登录信息不得为空", Toast.LENGTH_SHORT).show();
		} else if (isOfflineLogin) {
			loginOffline();
		} else {
			loginOnline();
		}
	}

	/*
	 * 在线登陆 验证服务端，若无网络，则验证本地离线数据 登录成功后的处理（服务端认证）
	 */
	private void loginOnline() {
		// 若当前环境网络较差，则进行离线登录
		if (!NetworkCheckor.checkNetwork(LoginActivity.this)) {
			// With no network it checks the stored credentials instead, after replacing '@' with
			// '#' in the account, for example "a@b" becomes "a#b"; loginOffline does not do this
			// replacement.
			if (service.localLogin(accountView.getText().toString().replace("@", "#"), pwdView.getText().toString())) {
				afterLoginSuccess();
			} else
				afterLoginFailure("当前网络环境较差!");
		} else {
			task = new LoginTask();

			// The request carries actionType and actionCode "Login" plus the raw User and Pwd text
			// as name-value pairs.
			task.execute(new BasicNameValuePair("actionType", "Login"), new BasicNameValuePair("actionCode", "Login"), new BasicNameValuePair("User", accountView.getText().toString()), new BasicNameValuePair("Pwd", pwdView.getText().toString()));
		}
	}

	/*
	 * 离线登录 登录成功后的处理（使用离线数据登录）
	 */
	private void loginOffline() {
		// A local check needs data from an earlier login, so a first login is refused here.
		if (service.isFirstLogin()) {
			Toast.makeText(this, "首次登录不能离线登录", Toast.LENGTH_SHORT).show();
		} else if (service.localLogin(accountView.getText().toString(), pwdView.getText().toString())) {
			afterLoginSuccess();
			// afterLoginSuccess has already shown a toast and started finishing, so this shows a
			// second toast.
			Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
		} else
			afterLoginFailure("与上次登录信息不匹配");
	}

	private void afterLoginFailure(String tip) {
		Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 用于界面之间交互的方法
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply whose "from" extra is "regtemp" fills both fields with the
		// returned account and password and logs in at once.
		if (resultCode == RESULT_OK && data.getStringExtra("from").equals("regtemp")) {
			String account = data.getStringExtra("account");
			String password = data.getStringExtra("password");
			accountView.setText(account);
			pwdView.setText(password);
			login();
		}
	}

	private final class LoginTask extends AsyncTask<BasicNameValuePair, Integer, Integer> {

		private ViewGroup rootView;
		private Activity currentController;

		/**
		 * Created on the UI thread in loginOnline; it starts the shared loading toast, and
		 * cancelling that toast cancels the task through the outer task field.
		 */
		public LoginTask() {
			toast = new LoadingToast(LoginActivity.this, "正在登录...");
			toast.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					task.cancel(true);
				}
			});
			toast.start();

		}

		@Override
		protected Integer doInBackground(BasicNameValuePair... params) {
			// task is the outer field assigned just before execute, so a cancel that happens
			// before the work begins skips the request.
			if (task.isCancelled())
				return 0;

			int tRet = 0;
			List<BasicNameValuePair> args = new LinkedList<BasicNameValuePair>();
			Collections.addAll(args, params);

			ReturnInfo result = request.getData(args);
			try {
				// Only a ReturnInfo with flag 0 is parsed; any other flag leaves tRet at 0.
				if (result.flag == 0) {
					JSONObject obj = new JSONObject(result.mainData);
					Log.v("result.mainData", result.mainData);
					// A reply flag of "0" means success: mainData holds the name, attachData1 the
					// image path, and attachData2 a JSON string holding department and hospital.
					if ("0".equals(obj.getString("flag"))) {

						name = new JSONObject(result.mainData).getString("mainData");
						userImagePath = obj.getString("attachData1");
						doctorDepart = new JSONObject(obj.getString("attachData2")).getString("department");

						String hospital = new JSONObject(obj.getString("attachData2")).getString("hospital");
						// The hospital name is saved to preferences here, on the worker thread,
						// before the UI hears of the result.
						SharedPreferencesUtils.setHospitalName(LoginActivity.this, hospital);

						tRet = LOGIN_SUCCESS;

					} else
						tRet = LOGIN_FAILED_PWD;
				}
			} catch (Exception e) {
				// A missing key or bad JSON lands here before tRet is set, so the result stays 0.
				e.printStackTrace();
			} finally {
				// Returning from finally yields tRet in every case, so no exception from the try
				// block leaves this method.
				return tRet;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The loading toast is stopped before the result is handled.
			toast.stop();

			if (task.isCancelled())
				return;

			try {
				// Only LOGIN_SUCCESS moves on to MainActivity; the failure codes show a toast, and
				// 0 falls to default and shows nothing.
				switch (result) {
				// 登录成功
				case LOGIN_SUCCESS:
					afterLoginSuccess();
					break;

				// 登录失败（用户名或密码错误）
				case LOGIN_FAILED_PWD:
					afterLoginFailure("用户名或密码错误");
					break;
				case LOGIN_FAILED_NETWORK:
					afterLoginFailure("网络环境较差");
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
