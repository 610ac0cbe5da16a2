/*
 * Lets the user type a custom note, and sends it on according to the CUSTOMID extra. For 98 the
 * text goes back to the caller with result code 98. For 317 and 361 it is saved in the
 * "factorcustomid" preferences under customid317 or customid361, and for any other value under
 * customid321. Cancel and the back key both return the current text with code 98, even when it is
 * empty.
 */
package com.rendatia.expertclient.activity.clinic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.fragments.ClinicalNoteFactorFragment;
import com.rendatia.im.doctor.R;

/**
 * 功能：自定义备注
 * 
 */
public class ClinicalNoteFactorCustomActivity extends BaseActivity {

	private EditText editText;
	private String titleString = "";
	/**
	 * Defaults to 0 when the extra is missing, which takes the customid321 branch.
	 */
	private long isId;

	public static final String CUSTOMID = "customid";
	public static final String CONTENT = "content";
	/**
	 * Preference file that the non-98 branches write to; the key names carry the id they were
	 * saved for.
	 */
	private SharedPreferences customPreferences;
	// 调整页面存入此处ID方法
	private SharedPreferences customIdPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.clinical_note_factor_custom_activity);
		isId = this.getIntent().getLongExtra(CUSTOMID, 0);
		titleString = this.getIntent().getStringExtra("title");
		customPreferences = getSharedPreferences("factorcustomid",
				Context.MODE_PRIVATE);
		customIdPreferences = getSharedPreferences("factorcustomidid",
				Context.MODE_PRIVATE);
		findViews();
		initTitles();
	}

	private void findViews() {
		editText = (EditText) findViewById(R.id.edit_text);
		// Pre-fills the editor with the passed title, so an existing note can be edited.
		if (titleString != null && !titleString.equals("")) {
			editText.setText(titleString);
		}
	}

	private void initTitles() {
		LinearLayout prj_top_back_iv = (LinearLayout) findViewById(R.id.prj_top_back);
		TextView prj_top_text = (TextView) findViewById(R.id.prj_top_text);
		TextView prj_top_right = (TextView) findViewById(R.id.prj_top_right);
		TextView prj_top_previous = (TextView) findViewById(R.id.prj_top_left_tv);

		prj_top_text.setText("自定义");
		prj_top_text.setVisibility(View.VISIBLE);
		// 返回
		prj_top_back_iv.setVisibility(View.GONE);
		prj_top_right.setText("添加");
		prj_top_right.setVisibility(View.VISIBLE);

		prj_top_previous.setText("取消");
		prj_top_previous.setVisibility(View.VISIBLE);

		// 监听 取消
		prj_top_previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The intent only carries the result data; setResult delivers it to whichever
				// activity started this one.
				Intent intent = new Intent(
						ClinicalNoteFactorCustomActivity.this,
						ClinicalNoteFactorFragment.class);
				intent.putExtra(CONTENT, editText.getEditableText().toString());
				setResult(98, intent);
				finish();
			}
		});
		// 监听 添加
		prj_top_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty entry shows a prompt and leaves the screen open; the other paths close
				// it.
				if (editText.getEditableText().toString().equals("")) {
					Toast.makeText(ClinicalNoteFactorCustomActivity.this,
							"请输入备注内容~", 0).show();
				} else {
					if (isId == 98) {
						Intent intent = new Intent(
								ClinicalNoteFactorCustomActivity.this,
								ClinicalNoteFactorFragment.class);
						intent.putExtra(CONTENT, editText.getEditableText()
								.toString());
						Toast.makeText(ClinicalNoteFactorCustomActivity.this,
								"保存成功~", 0).show();
						setResult(98, intent);
						finish();
					} else if(isId == 317){
						// commit writes the value synchronously, so it is saved before finish.
						// These branches set no result.
						customPreferences
								.edit()
								.putString(
										"customid317",
										editText.getEditableText().toString())
								.commit();
						finish();
					}else if(isId == 361){
						customPreferences
						.edit()
						.putString(
								"customid361",
								editText.getEditableText().toString())
						.commit();
			        finish();
					}
					else {
						customPreferences
								.edit()
								.putString(
										"customid321",
										editText.getEditableText().toString())
								.commit();
						finish();
					}

				}
			}
		});

	}

	/**
	 * 功能：按键设置（重写按键返回）
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on key-down: setResult comes before finish, so the caller gets code 98
		// with the text. Other keys fall through to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// 返回键
				Intent intent = new Intent(
						ClinicalNoteFactorCustomActivity.this,
						ClinicalNoteFactorFragment.class);
				intent.putExtra(CONTENT, editText.getEditableText().toString());
				setResult(98, intent);
				finish();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
