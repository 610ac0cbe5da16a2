/*
 * Hosts a single note-editing fragment chosen by the note type in the intent. It also defines the
 * extra keys and type codes that the other note screens use to pass a note's type, title, content
 * and id. The chosen fragment gets its data through newInstance and reports back through
 * onFinishClick, which closes the activity.
 */
package com.rendatia.expertclient.activity.clinic;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.fragments.clinic.ClinicCureNotesEditFragment;
import com.rendatia.expertclient.fragments.clinic.ClinicGeneralNotesEditFragment;
import com.rendatia.expertclient.fragments.clinic.ClinicOtherNotesEditFragment;
import com.rendatia.expertclient.interfaces.FragmentOnFinishInterface;
import com.rendatia.im.doctor.R;

public class ClinicNotesEditActivity extends BaseActivity implements FragmentOnFinishInterface{
	public static final int requestCode = 200;
	public static final int resultCode = 200;

	public static final String NOTESTYPEKEY = "NOTESTYPEKEY";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String ID = "id";
	
	/**
	 * Type codes sent under NOTESTYPEKEY; the switch in onCreate and the fragment factories below
	 * depend on these values.
	 */
	public static final int NOTESTYPE_GENERAL = 1;
	public static final int NOTESTYPE_CURE = 2;
	public static final int NOTESTYPE_SEE = 3;
	public static final int NOTESTYPE_SHARE = 4;
	
	
	FragmentManager fragmentManager;
	int noteType;
	private long id;
	private String titleString = "";
	private String contentString = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clinic_notesedit_activity);

		// A missing type falls back to 1, the general type. A missing id becomes -1.
		noteType = this.getIntent().getIntExtra(NOTESTYPEKEY, 1);
		titleString = this.getIntent().getStringExtra(TITLE);
		contentString = this.getIntent().getStringExtra(CONTENT);
		id = this.getIntent().getLongExtra(ID, -1);
		
		// The default branch covers see, share and any unknown code, all handled by the
		// other-notes fragment.
		switch (noteType) {
		case NOTESTYPE_GENERAL:
			initGeneralNotesEditFragment();
			break;
		case NOTESTYPE_CURE:
			initCurelNotesEditFragment();
			break;
		default:
			initOtherNotesEditFragment();
			break;
		}
		
			
	}
	
	private void initGeneralNotesEditFragment(){
		
		fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		// The general fragment is the only one given the content, the type as a string and this
		// activity as its finish callback.
		ClinicGeneralNotesEditFragment mNotesEditFragment = new ClinicGeneralNotesEditFragment().newInstance(titleString, contentString, id,String.valueOf(noteType), this);
		// replace keeps one fragment in the container, dropping any fragment already placed there.
		transaction.replace(R.id.clinic_notesedit_layout, mNotesEditFragment);
		transaction.commit();
	}
	
	private void initCurelNotesEditFragment(){
		
		fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		// The cure fragment gets the type, title and id but not the content.
		ClinicCureNotesEditFragment mNotesEditFragment = new ClinicCureNotesEditFragment().newInstance(noteType, titleString, id);
		transaction.replace(R.id.clinic_notesedit_layout, mNotesEditFragment);
		transaction.commit();
	}
	
	private void initOtherNotesEditFragment(){
		
		fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		ClinicOtherNotesEditFragment mNotesEditFragment = new ClinicOtherNotesEditFragment().newInstance(noteType, titleString, id);
		transaction.replace(R.id.clinic_notesedit_layout, mNotesEditFragment);
		transaction.commit();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	/**
	 * Called by a fragment through FragmentOnFinishInterface; it closes this host activity.
	 */
	@Override
	public void onFinishClick() {
		ClinicNotesEditActivity.this.finish();
	}

}
