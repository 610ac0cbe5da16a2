// Stand-in for the datetimepicker library's TimePickerDialog, which no registry serves:
// only its listener type, which the app's screens implement.
package com.android.datetimepicker.time;

public class TimePickerDialog {

	public interface OnTimeSetListener {
		void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
	}
}
