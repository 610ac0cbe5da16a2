/*
 * Dialog that asks for a note title and routes it by the constructor used. With the String-flag
 * constructor and a non-empty flag, the title goes as a Message to the given handler. Otherwise it
 * starts MyClinicalNoteEditContentActivity with a "title" extra. With the int-flag constructor and
 * flag 1, an empty message 0 also goes to that handler after the title is handled.
 */
package com.rendatia.expertclient.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rendatia.expertclient.activity.clinic.MyClinicalNoteEditContentActivity;
import com.rendatia.im.doctor.R;

public class MyPageCreatMyClinicalNoteDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Button okButton;
	private Button cancleButton;
	private EditText titlEditText;
	/**
	 * Defaults to "", which selects the activity-launch path.
	 */
	private String flagString = "";
	private Context context;
	private Handler handler;
	private Handler handler2;
	/**
	 * Only the value 1 triggers the extra message to handler2.
	 */
	private int myClinicalNoteActivity = 0;

	/**
	 * Leaves flagString at "", so confirming always opens the edit activity.
	 */
	public MyPageCreatMyClinicalNoteDialog(Context context, Handler handler,
			int flag) {
		super(context, R.style.Message_Dialog);
		this.context = context;
		this.handler2 = handler;
		myClinicalNoteActivity = flag;
	}

	/**
	 * Passing "" as flag behaves like the other constructor's launch path, with no message sent.
	 */
	public MyPageCreatMyClinicalNoteDialog(Context context, Handler handler,
			String flag) {
		super(context, R.style.Message_Dialog);
		this.context = context;
		this.handler = handler;
		this.flagString = flag;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myclinical_note_creat_dialog);
		// Must run after setContentView, or the lookups find no views.
		findView();
	}

	private void findView() {
		titlEditText = (EditText) findViewById(R.id.chnage_name_edit);
		okButton = (Button) findViewById(R.id.sure);
		cancleButton = (Button) findViewById(R.id.cancle);
		okButton.setOnClickListener(this);
		cancleButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == okButton) {
			// Only an exactly empty title is rejected; a title of spaces passes.
			if (titlEditText.getEditableText().toString().equals("")) {
				Toast.makeText(getContext(), "请输入标题。。", Toast.LENGTH_SHORT)
						.show();
			} else {
				dismiss();
				if (flagString.equals("")) {
					Intent i = new Intent(getContext(),
							MyClinicalNoteEditContentActivity.class);
					i.putExtra("title", titlEditText.getEditableText()
							.toString());
					context.startActivity(i);
				} else {
					Message message = new Message();
					message.obj = titlEditText.getEditableText().toString();
					handler.sendMessage(message);
				}
				// With the String constructor this value stays 0, so the null handler2 is never
				// used.
				if (myClinicalNoteActivity == 1) {
					handler2.sendEmptyMessage(0);
				}
			}
		} else if (view == cancleButton) {
			dismiss();
		}
	}
}
