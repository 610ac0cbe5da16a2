// Stand-in for the datetimepicker library's RadialPickerLayout, which no registry serves:
// the view that a time is picked on (here the framework's TimePicker).
package com.android.datetimepicker.time;

import android.content.Context;
import android.widget.TimePicker;

public class RadialPickerLayout extends TimePicker {

	public RadialPickerLayout(Context context) {
		super(context);
	}
}
