/*
 * Menu screen for clinical notes: the top-right button opens note search, back closes the screen,
 * and four entries each open a note screen for one type. Every entry passes the type key, a fixed
 * placeholder title and empty content, but no ID, so the target screen gets -1 and treats the note
 * as new.
 */
package com.rendatia.expertclient.activity.clinic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.im.doctor.R;

public class ClinicNoteAssistantActivity extends BaseActivity implements View.OnClickListener{
	private TextView prj_top_text;
	private LinearLayout prj_top_back;
	private TextView search_bt;
	
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clinic_note_assistant_activity);
		initView();
	}
	
	private void initView(){
		prj_top_text = (TextView) findViewById(R.id.prj_top_text);
		prj_top_text.setText("临床笔记助手");
		
		prj_top_back = (LinearLayout) findViewById(R.id.prj_top_back);
		
		search_bt = (TextView)findViewById(R.id.prj_top_right_btn);
		search_bt.setBackgroundResource(R.drawable.search_btn);
		search_bt.setText("搜索");
		search_bt.setVisibility(View.VISIBLE);
		
		tv1 = (TextView)findViewById(R.id.note_assistant_tv1);
		tv2 = (TextView)findViewById(R.id.note_assistant_tv2);
		tv3 = (TextView)findViewById(R.id.note_assistant_tv3);
		tv4 = (TextView)findViewById(R.id.note_assistant_tv4);
		
		prj_top_back.setOnClickListener(this);
		
		search_bt.setOnClickListener(this);
		
		tv1.setOnClickListener(this);
		
		tv2.setOnClickListener(this);
		
		tv3.setOnClickListener(this);
		
		tv4.setOnClickListener(this);
	}
	
	/**
	 * Dispatches on the clicked view's id. A click on any other view does nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.prj_top_right_btn) {
			Intent intent = new Intent();
			intent.setClass(this, NoteSearchActivity.class);
			startActivity(intent);
		} else if (id == R.id.prj_top_back) {
			finish();
		} else if (id == R.id.note_assistant_tv1) {
			// Only the cure type goes to ClinicCureNotesFragmentActivity. That screen does not
			// read the CONTENT extra, and with no example extra its header fields are not blanked.
			Intent intentCureNote = new Intent(this,
					ClinicCureNotesFragmentActivity.class);
			intentCureNote.putExtra(ClinicNotesEditActivity.NOTESTYPEKEY, ClinicNotesEditActivity.NOTESTYPE_CURE);
			intentCureNote.putExtra(ClinicNotesEditActivity.TITLE, "笔记标题");
			intentCureNote.putExtra(ClinicNotesEditActivity.CONTENT, "");
			startActivity(intentCureNote);
		} else if (id == R.id.note_assistant_tv2) {
			// See and share open the same activity and differ only in the type key passed.
			Intent intentSeeNote = new Intent(this,
					ClinicOtherNotesFragmentActivity.class);
			intentSeeNote.putExtra(ClinicNotesEditActivity.NOTESTYPEKEY, ClinicNotesEditActivity.NOTESTYPE_SEE);
			intentSeeNote.putExtra(ClinicNotesEditActivity.TITLE, "笔记标题");
			intentSeeNote.putExtra(ClinicNotesEditActivity.CONTENT, "");
			startActivity(intentSeeNote);
		} else if (id == R.id.note_assistant_tv3) {
			Intent intentShareNote = new Intent(this,
					ClinicOtherNotesFragmentActivity.class);
			intentShareNote.putExtra(ClinicNotesEditActivity.NOTESTYPEKEY, ClinicNotesEditActivity.NOTESTYPE_SHARE);
			intentShareNote.putExtra(ClinicNotesEditActivity.TITLE, "笔记标题");
			intentShareNote.putExtra(ClinicNotesEditActivity.CONTENT, "");
			startActivity(intentShareNote);
		} else if (id == R.id.note_assistant_tv4) {
			// The general type opens the read-only view, which shows the title and content passed
			// here.
			Intent intentGeneralNote = new Intent(this,
					ClinicNotesGeneralActivity.class);
			intentGeneralNote.putExtra(ClinicNotesEditActivity.NOTESTYPEKEY, ClinicNotesEditActivity.NOTESTYPE_GENERAL);
			intentGeneralNote.putExtra(ClinicNotesEditActivity.TITLE, "笔记标题");
			intentGeneralNote.putExtra(ClinicNotesEditActivity.CONTENT, "");
			startActivity(intentGeneralNote);
		}
		
	}
}
