/*
 * Read-only screen that shows a general note's title in the marquee title bar and its content
 * below, both taken straight from the intent extras.
 */
package com.rendatia.expertclient.activity.clinic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.im.doctor.R;

public class ClinicNotesGeneralActivity extends BaseActivity{


    private TextView titleText;
    private TextView contentTv;
    private Long id;
    private String contentStr = "";
    private String noteTitle = "";
    private int key;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clinic_notes_general_activity);
        // The type and id are read here; the view code below shows only the title and content.
        key = getIntent().getIntExtra(ClinicNotesEditActivity.NOTESTYPEKEY,ClinicNotesEditActivity.NOTESTYPE_GENERAL);
        noteTitle = getIntent().getStringExtra(ClinicNotesEditActivity.TITLE);
        contentStr = getIntent().getStringExtra(ClinicNotesEditActivity.CONTENT);
        id = getIntent().getLongExtra(ClinicNotesEditActivity.ID, -1);
        findView();
	};
	
	/**
	 * The static title is hidden and the marquee title is shown, so long note titles can scroll; a
	 * missing extra leaves that text view empty.
	 */
	private void findView(){
		findViewById(R.id.prj_top_text).setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.prj_top_text_marquee);
		titleText.setVisibility(View.VISIBLE);
		contentTv = (TextView) findViewById(R.id.contentTv);
		titleText.setText(noteTitle);
		contentTv.setText(contentStr);

	}

	
	
}
