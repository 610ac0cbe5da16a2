/*
 * Shows a dialog for choosing a weekly call window: a set of weekdays plus a start and an end time
 * of day. Weekday toggles live in parallel arrays of views and flags, while one child time picker
 * at a time, swapped in by tapping the start or end row, writes its choice back through a listener
 * into shared hour and minute fields. The OK button turns those fields into a comma-joined day
 * list and two six-digit time strings. It checks them and hands them to the host activity through
 * OnFinishEditDialogListener.
 */
package com.rendatia.expertclient.fragments.question;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.datetimepicker.time.RadialPickerLayout;
import com.android.datetimepicker.time.TimePickerFragment;
import com.android.datetimepicker.time.TimePickerFragment.OnTimeSetListener;
import com.rendatia.im.doctor.R;

import java.util.Calendar;

/**
 * The two time strings, the day list and the caller's index go in through newInstance and come
 * back unchanged in shape through the listener callback.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PhoneTimeDialogFragment extends DialogFragment implements OnClickListener{
	private static final String TAG =PhoneTimeDialogFragment.class.getSimpleName();
	private static String INDEXT = "INDEXT";
	private static String CYCLE = "CYCLE";
	private static String STARTIME = "STARTIME";
	private static String ENDTIME = "ENDTIME";
	private int index;
	private LinearLayout phone_starttime_Layout;
	private LinearLayout phone_endtime_Layout;
	private TextView phone_starttime_Tv;
	private TextView phone_endtime_Tv;
	private TextView phone_time_OK;
	private TextView phone_time_cancel;

	/**
	 * 0 while the start picker is shown, 1 for the end picker; saved in onSaveInstanceState and
	 * read back in onViewCreated.
	 */
	private int mCurrentlyShowingFragment = 0;
	private Calendar calendar;
	/**
	 * Each listener is made once per dialog and passed to every new picker, so every pick lands in
	 * the same hour and minute fields whichever picker produced it.
	 */
	private startOnTimeSetListener starTimeSetListener = new startOnTimeSetListener();
	private endOnTimeSetListener endListener = new endOnTimeSetListener();
	/**
	 * 24-hour values, seeded in onCreateView and overwritten by the listeners; onClick reads them
	 * when OK is tapped.
	 */
	private int startHour;
	private int endHour;
	private int startMin;
	private int endMin;
	/**
	 * Zero-pads to two digits, so 7 becomes "07".
	 */
	private String format = "%02d";
	private TextView[] weekTV = new TextView[7];
	int [] weekID = new int[7];
	/**
	 * Index i lines up with weekTV[i] and the tag "week_"+i, with 0 Sunday through 6 Saturday in
	 * the order of the id array in onCreateView.
	 */
	private boolean [] weekBL = new boolean[7];
	private String cycles = "";
	private String startTime ="";
	private String endTime ="";

	/**
	 * _startTime and _endTime are parsed later from their first four characters as HHmm; _cycles
	 * is a comma-separated list of week_ tags.
	 */
	public static PhoneTimeDialogFragment newInstance(int index,String _cycles,String _startTime, String _endTime) {
		PhoneTimeDialogFragment dialogFragment = new PhoneTimeDialogFragment();
		Bundle args = new Bundle();
		args.putInt(INDEXT, index);
		args.putString(CYCLE, _cycles);
		args.putString(STARTIME, _startTime);
		args.putString(ENDTIME, _endTime);
		dialogFragment.setArguments(args);
		return dialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is used without a null check, so the fragment has to be created through
		// newInstance.
		index = getArguments().getInt(INDEXT);
		cycles = getArguments().getString(CYCLE);
		startTime = getArguments().getString(STARTIME);
		endTime = getArguments().getString(ENDTIME);
		Log.v("index", index+"");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.phonetime_fragmentdialog, container, false);
		phone_starttime_Layout = (LinearLayout) view.findViewById(R.id.phone_starttime_Layout);
		phone_endtime_Layout = (LinearLayout) view.findViewById(R.id.phone_endtime_Layout);
		phone_starttime_Layout.setOnClickListener(this);
		phone_endtime_Layout.setOnClickListener(this);
		phone_starttime_Tv = (TextView) view.findViewById(R.id.phone_starttime_Tv);
		phone_endtime_Tv = (TextView) view.findViewById(R.id.phone_endtime_Tv);
		phone_starttime_Tv.setTextColor(getResources().getColor(R.color.blue_color));
		phone_endtime_Tv.setTextColor(getResources().getColor(R.color.dark_gray_color));
		phone_time_OK = (TextView) view.findViewById(R.id.phone_time_OK);
		phone_time_cancel = (TextView) view.findViewById(R.id.phone_time_cancel);
		phone_time_OK.setOnClickListener(this);
		phone_time_cancel.setOnClickListener(this);
		int [] week = {R.id.phone_time_sunday_tv,R.id.phone_time_Monday_tv,
				R.id.phone_time_Tuesday_tv,R.id.phone_time_Wednesday_tv,R.id.phone_time_Thursday_tv,
		R.id.phone_time_Friday_tv,R.id.phone_time_Saturday_tv};
		// For "week_1,week_3", Monday and Wednesday start selected; a token that does not match a
		// tag exactly, for example one with a space, selects nothing.
		String[] zhouqis = cycles.split(",");
		Log.v("cycles", cycles+"");
		for(int i=0;i<week.length;i++){
			weekTV[i] = (TextView) view.findViewById(week[i]);
			weekBL[i] = false;
			for(int j=0;j<zhouqis.length;j++){
				if(zhouqis[j].equals("week_"+i)){
					weekBL[i] = true;
					weekTV[i].setTextColor(getResources().getColor(R.color.white));
					weekTV[i].setBackgroundResource(R.drawable.phone_time_dialog_bg_selected);
				}
			}

		}
		for(int i=0;i<week.length;i++){
			 
			// pos is a per-iteration copy, because the anonymous listener can only capture an
			// effectively final local.
			final int pos = i;
			weekTV[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					
					 if(weekBL[pos] == true){
						 weekTV[pos].setTextColor(getResources().getColor(R.color.dark_gray_color));
						 weekTV[pos].setBackgroundResource(R.drawable.phone_time_dialog_bg_nomarl);
					 }else{
						 weekTV[pos].setTextColor(getResources().getColor(R.color.white));
						 weekTV[pos].setBackgroundResource(R.drawable.phone_time_dialog_bg_selected);
						
					 }
					 // The colour is set from the old flag before the flip, so the view and weekBL
					 // stay in step.
					 weekBL[pos] = !weekBL[pos];
				}
			});
		}
		calendar = Calendar.getInstance();
		// An empty time falls back to the current clock; otherwise "083000" gives hour 8 and
		// minute 30, and a string shorter than four characters throws.
		if(TextUtils.isEmpty(startTime)){
			startHour = calendar.get(Calendar.HOUR_OF_DAY);
			startMin = calendar.get(Calendar.MINUTE);
		}else{
			startHour = Integer.parseInt(startTime.substring(0, 2));
			startMin = Integer.parseInt(startTime.substring(2, 4));
		}
		if(TextUtils.isEmpty(endTime)){
			endHour = calendar.get(Calendar.HOUR_OF_DAY);
			endMin = calendar.get(Calendar.MINUTE);
		}else{
			endHour = Integer.parseInt(endTime.substring(0, 2));
			endMin = Integer.parseInt(endTime.substring(2, 4));
		}
		// Shown as HH：MM with a full-width colon, the same form the listeners write.
		phone_starttime_Tv.setText(String.format(format,startHour)+"："+String.format(format,startMin));
		phone_endtime_Tv.setText(String.format(format,endHour)+"："+String.format(format,endMin));
		// The title is turned off here, before the view is returned and becomes the dialog's
		// content.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// A fresh start puts in the start picker; after recreation only the saved index is read
		// back and no new picker is added here.
		if (savedInstanceState == null) {

			TimePickerFragment mTimePickerDialog = TimePickerFragment.newInstance(starTimeSetListener,
					startHour, 
					startMin,
					true);
			getChildFragmentManager().beginTransaction().replace(R.id.fl_chilid, mTimePickerDialog).commit();
			mCurrentlyShowingFragment = 0;
		} else {
			mCurrentlyShowingFragment = savedInstanceState.getInt("currently_showing_fragment");

		}
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.phone_starttime_Layout) {
			showStartScreen();
		} else if (id == R.id.phone_endtime_Layout) {
			showEndScreen();
		} else if (id == R.id.phone_time_OK) {
			
			String cycle = "";
			// Walking i from 0 to 6 puts the tags in Sunday-to-Saturday order, for example
			// "week_0,week_5".
			for(int i=0;i<7;i++){
				if(weekBL[i]){
					if(cycle.equals("")){
						cycle += "week_"+i;
					}else{
						cycle += ","+"week_"+i;
					}
				}
			}
			
			// At least one day must be picked; otherwise a toast is shown and the dialog stays
			// open.
			if(cycle.equals("")){
				Toast.makeText(getActivity(), "请先选择周期", Toast.LENGTH_SHORT).show();
				return;
			}
			// Two padded fields plus "00" seconds, so 9:05 becomes "090500".
			String startTime = String.format(format,startHour)+String.format(format,startMin)+"00";
			String endTime = String.format(format,endHour)+String.format(format,endMin)+"00";
			// The six-digit strings compare as numbers: "173000" against "090500" is 173000 >
			// 90500, so the end is refused. Equal times pass.
			if(Double.parseDouble(startTime)>Double.parseDouble(endTime)){
				Toast.makeText(getActivity(), "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The host activity must implement OnFinishEditDialogListener, or this cast throws
			// ClassCastException.
			OnFinishEditDialogListener finishListener = (OnFinishEditDialogListener) getActivity();
			finishListener.onFinishEditDialogListener(index,"OK",startTime,endTime,cycle);
			dismiss();
		} else if (id == R.id.phone_time_cancel) {
			dismiss();
		}
	}
 
	/**
	 * The new picker is seeded with endHour and endMin, so reopening it shows the last end value
	 * chosen.
	 */
	private void showEndScreen() {

			phone_starttime_Tv.setTextColor(getResources().getColor(R.color.dark_gray_color));
			phone_endtime_Tv.setTextColor(getResources().getColor(R.color.blue_color));
			mCurrentlyShowingFragment = 1;
			TimePickerFragment mTimePickerDialog = TimePickerFragment.newInstance(endListener,
					endHour, 
					endMin,
					true);
			// replace swaps out whichever picker is in fl_chilid, so only one picker is shown at a
			// time.
			getChildFragmentManager().beginTransaction().replace(R.id.fl_chilid, mTimePickerDialog).commit();
	}

	private void showStartScreen() {

		phone_starttime_Tv.setTextColor(getResources().getColor(R.color.blue_color));
		phone_endtime_Tv.setTextColor(getResources().getColor(R.color.dark_gray_color));
		mCurrentlyShowingFragment = 0;
		TimePickerFragment mTimePickerDialog = TimePickerFragment.newInstance(starTimeSetListener,
				startHour, 
				startMin,
				true);
		getChildFragmentManager().beginTransaction().replace(R.id.fl_chilid, mTimePickerDialog).commit();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Only the index of the active picker is kept; the hours, minutes and day flags are not
		// saved here.
		outState.putInt("currently_showing_fragment", mCurrentlyShowingFragment);
		super.onSaveInstanceState(outState);
	}
	
	//开始时间
	public class startOnTimeSetListener implements OnTimeSetListener {

		@Override
		public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
			// Writing the outer fields directly means the OK handler always sees the latest start
			// pick.
			startHour = hourOfDay;
			startMin = minute;
			CharSequence text_hour = String.format(format,hourOfDay);
			CharSequence text_min = String.format(format,minute);
			phone_starttime_Tv.setText(text_hour+"："+text_min);
		}
		
	};
	
	//结束时间
	public class endOnTimeSetListener implements OnTimeSetListener {

		@Override
		public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
			// Mirrors the start listener, but fills the end fields and the end label.
			endHour = hourOfDay;
			endMin = minute;
			CharSequence text_hour = String.format(format,hourOfDay);
			CharSequence text_min = String.format(format,minute);
			phone_endtime_Tv.setText(text_hour+"："+text_min);
		}
		
	};
	
	/**
	 * Called only after both checks pass, with str set to "OK", times as HHmm00 and cycle as
	 * comma-joined week_ tags.
	 */
	public interface OnFinishEditDialogListener {
		void onFinishEditDialogListener(int index,String str,final String startTime,final String endTime,final String cycle);
	}
}
