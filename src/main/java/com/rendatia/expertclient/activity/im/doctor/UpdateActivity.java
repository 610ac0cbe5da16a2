/*
 * Shows the installed version and, once a background UpdateTask reports back through a Handler,
 * adds the latest version name below it. onCreate sets up the title bar and version text, then
 * creates the task in check mode, gives it the handler and executes it. The handler appends to the
 * headerText built in initView.
 */
package com.rendatia.expertclient.activity.im.doctor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.utils.UpdateTask;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;

public class UpdateActivity extends BaseActivity {
	private TextView header;
	private String headerText;
	private LinearLayout back;
	private TextView titleView;
	private TextView update;
	private UpdateTask task;
	private String newVersionName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypage_update);
		initTitleView();
		initView();
		// The handler field is set at declaration, so it already exists when it is passed to the
		// task; setHandler and setCheck run before execute.
		task = new UpdateTask(this, false, "");
		task.setHandler(handler);
		task.setCheck(true);
		task.execute();
	}
	
	private void initTitleView() {
		LinearLayout backLayout = (LinearLayout) this
				.findViewById(R.id.prj_top_back);
		ImageView prj_top_back_iv = (ImageView) this
				.findViewById(R.id.prj_top_back_iv);
		TextView titleTV = (TextView) this
				.findViewById(R.id.prj_personal_center);
		prj_top_back_iv.setVisibility(View.VISIBLE);
		titleTV.setText("检测更新");
		titleTV.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UpdateActivity.this.finish();
			}

		});
	}

	private void initView(){
		header = (TextView) findViewById(R.id.version_number);
		// Kept as a field so the handler can append the latest version line to the same text.
		headerText="当前版本: v"+Utils.getAppVersionName(getApplicationContext());
		header.setText(headerText);
		update = (TextView)findViewById(R.id.update);
		update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
	}
	/**
	 * Reads "versionName" from the message bundle. A null or empty name leaves the header
	 * unchanged; otherwise a new line is appended, so each non-empty message adds one more line.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle=msg.getData();
			newVersionName = (String) bundle.get("versionName");
			if(newVersionName==null||newVersionName.equals("")){
				
			}else{
				headerText+="\n最新版本: v"+newVersionName;
				header.setText(headerText);
			}
		}
		
	};

}
