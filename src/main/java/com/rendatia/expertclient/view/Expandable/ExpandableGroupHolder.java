/*
 * Holds a group row's TextView for an expandable list.
 */
package com.rendatia.expertclient.view.Expandable;

import android.widget.TextView;

public class ExpandableGroupHolder {
	
	/**列表数据**/
	public TextView tv;
	
}
