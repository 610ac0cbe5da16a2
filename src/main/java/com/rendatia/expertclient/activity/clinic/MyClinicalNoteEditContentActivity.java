/*
 * Shows one clinical note for editing, with its title in the top bar and its body in a text field,
 * both filled from intent extras in onCreate. Tapping the title opens a title dialog, and its
 * handler writes the new title back. The done button builds add or update parameters into rp, then
 * posts them through addOrChangeClinicalNote, which toasts the server's mainData on success. The
 * back button starts the list screen and finishes without saving.
 */
package com.rendatia.expertclient.activity.clinic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.view.MyPageCreatMyClinicalNoteDialog;
import com.rendatia.im.doctor.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 我的临床笔记之详情页，编辑状态
 * 
 */
public class MyClinicalNoteEditContentActivity extends BaseActivity implements
		View.OnClickListener {
	// 标题
	public static final String TITLE = "title";
	// 内容
	public static final String CONTENT = "content";
	// id
	public static final String ID = "id";
	// notetypes
	public static final String NOTETYPE = "notetypes";

	private TextView titTextView;
	private LinearLayout back;
	private TextView right;
	private EditText editContent;
	private long id;// 程序跳转值
	private String contentString = "";// 程序跳转值
	private String titleString = "";// 程序跳转值
	private int noteType;// 程序跳转值
	/* 网络请求参数 */
	private RequestParams rp;
	private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	/* 编辑标题对话框 */
	private MyPageCreatMyClinicalNoteDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myclinical_note_edite_content);
		titleString = getIntent().getStringExtra(TITLE);
		contentString = getIntent().getStringExtra(CONTENT);
		// A missing id reads as 0, and a missing type reads as 1.
		id = getIntent().getLongExtra(ID, 0);
		noteType = getIntent().getIntExtra(NOTETYPE, 1);
		findView();
		initTitleView();
	}

	private void initTitleView() {
		titTextView = (TextView) findViewById(R.id.prj_top_text);
		back = (LinearLayout) findViewById(R.id.prj_top_back);
		right = (TextView) findViewById(R.id.prj_top_right_btn);
		titTextView.setText(titleString);
		back.setVisibility(View.VISIBLE);
		right.setText("完成");
		right.setVisibility(View.VISIBLE);
		right.setBackgroundResource(R.drawable.prj_top_check);
		back.setOnClickListener(this);
		right.setOnClickListener(this);
		titTextView.setOnClickListener(this);
	}

	private void findView() {
		editContent = (EditText) findViewById(R.id.content);
		// A null content extra leaves the field empty, and the same null later selects the add
		// request instead of the update.
		if (contentString != null)
			editContent.setText(contentString);
	}

	/* 页面响应事件 */
	@Override
	public void onClick(View v) {

		if (v == back) {
			// 返回笔记列表页面，不保存编辑中的内容
			Intent lIntent = new Intent(getApplicationContext(),
					MyClinicalNoteActivity.class);
			// The list activity is started anew rather than returned to, and the text in the field
			// is dropped.
			startActivity(lIntent);

			finish();
		} else if (v == right) {
			/* 走的是保存编辑笔记内容流程 */

			// [1]判断是否是新建笔记
			if (contentString == null) {

				// A null contentString marks a new note, so the add request is built without an
				// id. Otherwise the update request carries the id and the literal "1".
				rp = RequestParamsHelper.addClinicalNote(titTextView.getText()
						.toString(), editContent.getEditableText().toString(),
						String.valueOf(noteType));
			}
			/* [1] 修改笔记 */
			else {

				rp = RequestParamsHelper.Add_UpdateClinicalNote(titTextView
						.getText().toString(), editContent.getEditableText()
						.toString(), id, String.valueOf(noteType), "1");
			}
			// rp must be set by one of the branches above before this call, because the post sends
			// it as the request parameters.
			addOrChangeClinicalNote();
		} else if (v == titTextView) {
			showDialog();
		}

	}

	private void showDialog() {
		// Any open title dialog is dismissed first, so only one exists at a time.
		closeDialog();
		mDialog = new MyPageCreatMyClinicalNoteDialog(this, handler, "edit");
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.show();
	}

	/* 获得从编辑Title Dialog传过来的笔记标题 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An empty title from the dialog is ignored and the current title stays. msg.obj must
			// be non-null.
			if (!msg.obj.toString().equals("")) {
				titTextView.setText(msg.obj.toString());
			}
		}
	};

	private void closeDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/* 新建笔记接口、保存编辑笔记接口； 网络访问接口——postMethod */
	private void addOrChangeClinicalNote() {
		mAsyncHttpClient
				.post(this,
						NetLayerConfigParams.BASE_URL,
						null,
						rp,
						NetLayerConfigParams.CONTENT_TYPE,
						new BaseActivity.BaseHttpResponseHandler(
								ReturnInfo.class) {

							@Override
							protected void onSuccess(int statusCode,
									ReturnInfo response) {
								super.onSuccess(statusCode, response);
								// Only success gives on-screen feedback; both error callbacks
								// leave handling to the base handler.
								Toast.makeText(
										getApplicationContext(),
										response.mainData,
										Toast.LENGTH_SHORT).show();

							}

							@Override
							public void onErrorCodeError(int errorCode,
									String errorMsg) {
								super.onErrorCodeError(errorCode, errorMsg);
							}

							@Override
							public void onHttpError(int errorCode,
									String errorMsg) {

								super.onHttpError(errorCode, errorMsg);
							}

						});
	}

	/* 调取笔记详情接口；网络访问接口——postMethod */
	private void getClinicalDetail(Long id) {
		// Posts a detail request for the given id. The response goes only to the base handler, and
		// nothing on screen changes.
		mAsyncHttpClient
				.post(getApplicationContext(),
						NetLayerConfigParams.BASE_URL,
						null,
						RequestParamsHelper.getClinicalDetail(id),
						NetLayerConfigParams.CONTENT_TYPE,
						new BaseActivity.BaseHttpResponseHandler(
								ReturnInfo.class) {
							@Override
							protected void onSuccess(int statusCode,
									ReturnInfo response) {
								super.onSuccess(statusCode, response);
							}

							@Override
							public void onErrorCodeError(int errorCode,
									String errorMsg) {
								super.onErrorCodeError(errorCode, errorMsg);
							}

							@Override
							public void onHttpError(int errorCode,
									String errorMsg) {
								super.onHttpError(errorCode, errorMsg);
							}
						});
	}

}
