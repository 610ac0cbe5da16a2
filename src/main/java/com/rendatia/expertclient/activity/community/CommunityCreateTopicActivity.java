/*
 * Posts a new topic into a group. The group id comes from the launching intent's "GROUPID" extra.
 * The publish button reads the title and content, requires both to be non-empty (title first), and
 * posts them with the group id. A flag of 0 shows a success dialog that closes the screen; any
 * other flag shows the server's errorInfo. The loading dialog is shown before the request and
 * hidden on every callback path.
 */
package com.rendatia.expertclient.activity.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.loopj.android.http.AsyncHttpClient;

/**
 * 创建帖子
 */
public class CommunityCreateTopicActivity extends BaseActivity {

	private TextView mTopBarTv;
	private LinearLayout mTopBar_LeftBtn;
	private TextView mTopBar_RightBtn;
	private EditText createtopic_title_edt;
	private EditText createtopic_content_edt;
	public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	
	/**
	 * Stays "" only when the intent has no extras. If extras exist but lack "GROUPID",
	 * Bundle.getString returns null and that value is used instead.
	 */
	private String groupId = "";
	private String titleStr;
	private String contentStr;

	public String getFeedbackTitle() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_createtopic_activity);
		
		if (getIntent().getExtras() != null) {
			// Read once in onCreate, then sent unchanged with every publish request from this
			// screen.
			groupId = getIntent().getExtras().getString("GROUPID");
		}

		findView();

		InitData();
	}

	private void findView() {
		mTopBarTv = (TextView) this.findViewById(R.id.community_TopBar_text);
		mTopBarTv.setVisibility(View.VISIBLE);
		mTopBarTv.setText("发表话题");

		mTopBar_LeftBtn = (LinearLayout) this.findViewById(R.id.community_TopBar_LeftBtn);
		mTopBar_RightBtn = (TextView) this.findViewById(R.id.community_TopBar_rightBtn);
		mTopBar_RightBtn.setText("发表");
		mTopBar_RightBtn.setBackgroundResource(R.drawable.community_top_create_btn);

		createtopic_title_edt = (EditText) this.findViewById(R.id.createtopic_title_edt);
		createtopic_content_edt = (EditText) this.findViewById(R.id.createtopic_content_edt);
	}

	private void InitData() {
		mTopBar_LeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mTopBar_RightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				titleStr = createtopic_title_edt.getText().toString();
				contentStr = createtopic_content_edt.getText().toString();


				// The title is checked before the content. There is no trim, so text made only of
				// spaces counts as filled in.
				if (titleStr.equals("") || titleStr == null) {
					Toast.makeText(CommunityCreateTopicActivity.this, "请输入帖子的标题", Toast.LENGTH_SHORT).show();
				} else {
					if (contentStr.equals("") || contentStr == null) {
						Toast.makeText(CommunityCreateTopicActivity.this, "请输入帖子的内容", Toast.LENGTH_SHORT).show();
					} else {
						loadCreateTopic(titleStr, contentStr);
					}
				}
			}
		});
	}

	/***
	 * 创建话题请求
	 */
	private void loadCreateTopic(String title, String content) {
		showLoading();
		// The request parameters are the groupId read in onCreate plus the title and content just
		// validated.
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null, RequestParamsHelper.createTopic(groupId, title, content),
				NetLayerConfigParams.CONTENT_TYPE, new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);

						// A flag of 0 is success; any other flag shows the server's errorInfo in a
						// toast.
						if (response.flag == 0) {
							Log.v("json-error", response.flag + "------" + response.errorInfo);
							AlertDialog.Builder mBuilder = new AlertDialog.Builder(CommunityCreateTopicActivity.this);
							mBuilder.setTitle("提示");
							mBuilder.setMessage("发帖成功！");
							mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// The loader was already hidden right after the dialog was
									// shown, so this call finds the field null and does nothing.
									hideLoading();
									finish();
								}
							});
							mBuilder.create().show();
						} else {
							Toast.makeText(CommunityCreateTopicActivity.this, "" + response.errorInfo, Toast.LENGTH_LONG).show();
						}
						// Runs right after the dialog is shown, so the loader disappears before
						// the user presses OK.
						hideLoading();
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
	
	private void showLoading() {
		mProgressDialog = Utils.showProgressDialog(this);
	}
	
	/**
	 * The null check lets both the callbacks and the dialog button call this without error.
	 */
	protected void hideLoading() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
