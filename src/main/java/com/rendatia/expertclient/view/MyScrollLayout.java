/*
 * A ViewPager that sizes its height to the tallest page's natural height whenever a parent
 * ScrollView has been set or its own height is unconstrained; otherwise it measures like a plain
 * ViewPager.
 */
package com.rendatia.expertclient.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 放在ScrollView中的ViewPager：高度随页面内容
 */
public class MyScrollLayout extends ViewPager {

	private ScrollView parentScrollView;

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParentScrollView(ScrollView scrollView) {
		this.parentScrollView = scrollView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An UNSPECIFIED height lets each page report its full content height; pages of 300 px
			// and 500 px give 500.
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// Once a parent is set, the tallest height is forced even when the parent passes an exact
		// or AT_MOST height.
		if (parentScrollView != null || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
