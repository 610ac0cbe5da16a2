/*
 * Holds a child row's CheckBox for an expandable list.
 */
package com.rendatia.expertclient.view.Expandable;

import android.widget.CheckBox;

public class ExpandableChildHolder {
	
	/**CheckBox控件**/
	public CheckBox checkBox;
	
}
