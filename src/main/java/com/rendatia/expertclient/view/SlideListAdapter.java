package com.rendatia.expertclient.view;

import android.view.View;
import android.widget.ListAdapter;

/**
 * Wraps a ListAdapter and gives AbListAdapter the toggle button, expandable view and arrow of each
 * row by looking up the ids passed in, plus a fixed flag and a style string.
 */
public class SlideListAdapter extends AbListAdapter {
	private int toggle_button_id;
	private int expandable_view_id;

	private int expandable_arrow_id;

	private String style;

	private boolean mFlag;

	public SlideListAdapter(ListAdapter wrapped, int toggleButtonId,
			int expandableViewId, int expandableArrowId, boolean flag) {
		super(wrapped);
		this.toggle_button_id = toggleButtonId;
		this.expandable_view_id = expandableViewId;
		this.expandable_arrow_id = expandableArrowId;
		this.mFlag=flag;
	}

	/**
	 * Until this is called, getSettingStyle() returns null.
	 */
	public void setSelectStyle(String style) {
		this.style = style;
	}

	@Override
	public View getExpandToggleButton(View parent) {
		// findViewById returns null when the row layout lacks this id; the same holds for the two
		// lookups below.
		return parent.findViewById(toggle_button_id);
	}

	@Override
	public View getExpandableView(View parent) {
		return parent.findViewById(expandable_view_id);
	}

	@Override
	public View getExpandableArrow(View parent) {
		return parent.findViewById(expandable_arrow_id);
	}

	@Override
	public boolean getExpandableFlag() {
		return mFlag;
	}

	@Override
	public String getSettingStyle() {
		return style;
	}



}
