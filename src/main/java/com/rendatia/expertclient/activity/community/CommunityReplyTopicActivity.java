/*
 * A compose screen for replying to one floor of a topic, with the topic id and floor taken from
 * the "TOPICID" and "REPLYFLOOR" extras. The title names the floor, and the right-hand top bar
 * button becomes a "完成" (done) button. Tapping it reads the text and, if the text is not empty,
 * posts a replyTopic request. A flag of 0 brings up a confirmation dialog whose OK button closes
 * the screen. Any other flag shows the server's errorInfo in a toast.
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

public class CommunityReplyTopicActivity extends BaseActivity {
	private LinearLayout mTopBar_LeftBtn;
	private TextView mTopBarTv;
	private TextView mTopBar_RightBtn;
	private TextView user_choose_ill_case;
	private EditText replytopic_content_edt;
	
	/**
	 * These start empty and are replaced by the extras; topicId and replyFloor are sent unchanged
	 * with the request.
	 */
	private String topicId = "";
	private String content = "";
	private String replyFloor = "";
	
	public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	
	public String getFeedbackTitle() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_replytopic_activity);
		if (getIntent().getExtras() != null) {
			topicId = getIntent().getExtras().getString("TOPICID");
			replyFloor = getIntent().getExtras().getString("REPLYFLOOR");
		}
		// findView builds the title from replyFloor, so the extras must be read before it runs.
		findView();
		InitData();
	}


	private void findView() {
		mTopBarTv = (TextView)findViewById(R.id.community_TopBar_text);
		// floor 1 is the original poster
		if (replyFloor.equals("1")) {
			mTopBarTv.setText("回复：楼主");
		} else {
			mTopBarTv.setText("回复："+replyFloor+"楼");
		}
		
		mTopBar_LeftBtn = (LinearLayout)findViewById(R.id.community_TopBar_LeftBtn);

		mTopBar_RightBtn = (TextView)findViewById(R.id.community_TopBar_rightBtn);
		
		user_choose_ill_case = (TextView)findViewById(R.id.user_choose_ill_case);
		user_choose_ill_case.setVisibility(View.VISIBLE);
		user_choose_ill_case.setText("回复");
		
		// The other community screens hide this button, but here it is restyled as the submit
		// control.
		mTopBar_RightBtn.setBackgroundResource(R.drawable.community_top_save_ok_btn);
		mTopBar_RightBtn.setText("完成");
		
		replytopic_content_edt = (EditText)findViewById(R.id.replytopic_content_edt);
	}

	private void InitData() {
		mTopBar_LeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CommunityReplyTopicActivity.this.finish();
			}
		});
		
		mTopBar_RightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The text is copied into the field at tap time; only an exactly empty string
				// blocks submission, so text made only of spaces is still sent.
				content = replytopic_content_edt.getText().toString();
				if (!content.equals("")&&content!=null) {
					loadReplyTopic(topicId, content, replyFloor);
				} else {
					Toast.makeText(CommunityReplyTopicActivity.this, "请先输入回复内容", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	protected void loadReplyTopic(String topicId,String content,String replyFloor) {
		showLoading();
		mAsyncHttpClient.post(CommunityReplyTopicActivity.this, 
				NetLayerConfigParams.BASE_URL,
				null,
				RequestParamsHelper.replyTopic(topicId, content, replyFloor),
				NetLayerConfigParams.CONTENT_TYPE, 
				new BaseHttpResponseHandler(ReturnInfo.class){

					@Override
					protected void onSuccess(int statusCode,
							ReturnInfo response) {
						super.onSuccess(statusCode, response);
						// The screen stays open after success until the user confirms the dialog,
						// whose OK button finishes the activity.
						if(response.flag == 0){
							Log.v("json", response.flag + "------"+ response.errorInfo);

							AlertDialog.Builder mBuilder = new AlertDialog.Builder(CommunityReplyTopicActivity.this);
							mBuilder.setTitle("提示");
							mBuilder.setMessage("回复成功！");
							mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									CommunityReplyTopicActivity.this.finish();
								}
							});
							mBuilder.create().show();
						}else{
							Log.v("json-error", response.flag + "------"+ response.errorInfo);
							// The server's errorInfo is shown as it is, and the typed text stays
							// so the user can retry.
							Toast.makeText(CommunityReplyTopicActivity.this, response.errorInfo, Toast.LENGTH_SHORT).show();
						}
						// The loading dialog is dismissed on both branches; the success dialog
						// shown above is separate and stays up.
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
	 * The field is set to null after dismissing, so repeated calls do nothing.
	 */
	protected void hideLoading() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

}
