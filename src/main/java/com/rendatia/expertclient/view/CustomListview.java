/*
 * A NestedListView under another name, so it measures to the full height of all its rows.
 */
package com.rendatia.expertclient.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 笔记条目列表：显示全部行
 */
public class CustomListview extends NestedListView {

	public CustomListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
