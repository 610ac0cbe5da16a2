/*
 * Dialog fragment that collects a note title and reports the button choice to its hosting
 * activity. newInstance stores an index, title and type as arguments, and onCreate reads them.
 * onClick passes the index back with "OK" and the typed title, or with "CANCEL", then dismisses.
 */
package com.rendatia.expertclient.fragments.clinic;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.rendatia.im.doctor.R;

/**
 * 输入笔记标题的对话框
 */
public class ClinicNotesTypeDialogFragment extends DialogFragment implements View.OnClickListener {
	private EditText clinic_df_title_et;
	private TextView clinic_df_cancel;
	private TextView clinic_df_OK;
	private View view;
	
	int TYPEIMG = -1;
	private static String INDEXT = "indext";
	private static String TITLE = "title";
	private static String TYPE = "type";
	private static String FLAG_SELECTED_INPUT = "SELECTED_INPUT";
	private int index;
	private String title = "";
	private String type = "";
	
	public static ClinicNotesTypeDialogFragment newInstance(int pos,String title,String type){
		ClinicNotesTypeDialogFragment dialogFragment = new ClinicNotesTypeDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(INDEXT, pos);
		bundle.putString(TITLE, title);
		bundle.putString(TYPE, type);
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		index = getArguments().getInt(INDEXT);
		title = getArguments().getString(TITLE);
		type = getArguments().getString(TYPE);
		} 
	
	/**
	 * Fragments are recreated through a public no-argument constructor, so values travel in the
	 * arguments Bundle that newInstance sets.
	 */
	public ClinicNotesTypeDialogFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.clinic_notestype_dialogfragment, container, false);
		clinic_df_title_et = (EditText)view.findViewById(R.id.clinic_df_title_et);
		clinic_df_cancel = (TextView)view.findViewById(R.id.clinic_df_cancel);
		clinic_df_OK = (TextView)view.findViewById(R.id.clinic_df_OK);
		clinic_df_cancel.setOnClickListener(this);
		clinic_df_OK.setOnClickListener(this);
		
		// A transparent window background and no title bar leave only the inflated layout visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return view;
	}
	
	private void setlistData() {
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.clinic_df_OK) {
			TYPEIMG = -1;
			title = clinic_df_title_et.getText().toString();
			// The hosting activity must implement SelectedDialogListener, or this cast throws
			// ClassCastException; the callback gets the typed title and the literal "type", not
			// the type argument.
			SelectedDialogListener listener1 = (SelectedDialogListener)getActivity();
			listener1.onSelectedDialogListener(index,"OK",title,"type");
			dismiss();
		} else if (id == R.id.clinic_df_cancel) {
			TYPEIMG = -10;
			SelectedDialogListener listener2 = (SelectedDialogListener)getActivity();
			// Cancel passes the literal strings "title" and "type", so only the name argument,
			// "OK" or "CANCEL", tells the two cases apart.
			listener2.onSelectedDialogListener(index,"CANCEL","title","type");
			dismiss();
		}
		
	}

	/**
	 * which carries the index given to newInstance, so the host can match the reply to its
	 * request.
	 */
	public interface SelectedDialogListener{
		public void onSelectedDialogListener(int which,String name,String title,String type);
	}
}
