/*
 * A NestedListView that adds nothing of its own; it only passes the context and XML attributes to
 * its parent.
 */
package com.rendatia.expertclient.component;

import android.content.Context;
import android.util.AttributeSet;

import com.rendatia.expertclient.view.NestedListView;

/**
 * 电话时段列表：显示全部行
 */
public class MyListview extends NestedListView {

	public MyListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
