/*
 * A GridView given a very large AT_MOST height, so it measures to the full height of all its rows
 * when placed inside a list.
 */
package com.rendatia.expertclient.view.v3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表中的GridView：显示全部行
 */
public class GridViewNew extends GridView {

	public GridViewNew(Context context) {
		super(context);
	}

	public GridViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits the size bits a MeasureSpec has beside its mode; the
		// incoming height is ignored.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
