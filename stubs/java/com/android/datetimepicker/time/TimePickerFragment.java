// Stand-in for the datetimepicker library's TimePickerFragment, which no registry serves: a support
// Fragment showing a RadialPickerLayout at the given time that tells its listener each time picked.
package com.android.datetimepicker.time;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

public class TimePickerFragment extends Fragment {
	private OnTimeSetListener mListener;
	private int mHour;
	private int mMinute;
	private boolean mIs24Hour;

	public interface OnTimeSetListener {
		void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
	}

	public static TimePickerFragment newInstance(OnTimeSetListener listener, int hourOfDay, int minute,
			boolean is24HourMode) {
		TimePickerFragment fragment = new TimePickerFragment();
		fragment.mListener = listener;
		fragment.mHour = hourOfDay;
		fragment.mMinute = minute;
		fragment.mIs24Hour = is24HourMode;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final RadialPickerLayout picker = new RadialPickerLayout(getActivity());
		picker.setIs24HourView(mIs24Hour);
		picker.setHour(mHour);
		picker.setMinute(mMinute);
		picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				if (mListener != null) {
					mListener.onTimeSet(picker, hourOfDay, minute);
				}
			}
		});
		return picker;
	}
}
