/*
 * Tab bar for a ViewPager, with one equal-width TextView per page titled from the adapter. A tab
 * click calls setCurrentItem. The pager's page-selected callback comes back through select, which
 * recolors the tabs and records currentPosition. onDraw reads currentPosition to draw a 2 dp
 * underline beneath the selected tab, so the text color and the underline always change together.
 * setViewPager must run after the pager has its adapter.
 */
package com.rendatia.expertclient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendatia.im.doctor.R;

/**
 * ViewPager的标签栏：每页一个标签，点击切换页面，选中的标签高亮并画出下划线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private int currentPosition;
	private Paint indicatorPaint = new Paint();
	private int indicatorHeight;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// fillViewport stretches the tab container to at least the strip's width, so the weighted
		// tabs share that width instead of collapsing.
		setFillViewport(true);
		// HorizontalScrollView skips onDraw by default; without this the underline would never be
		// drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorPaint.setColor(getResources().getColor(R.color.blue_color));
		// 2 dp converted to pixels; at density 3 this gives 6 px.
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// setOnPageChangeListener replaces any listener set on this pager before, so swipes and
		// tab clicks both end up in select.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		tabsContainer.removeAllViews();
		// Tabs are built once from the adapter's count and titles; a later change to the adapter
		// shows only after setViewPager is called again.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the container.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// The initial highlight matches whatever page the pager is already showing.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		currentPosition = position;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.blue_color : R.color.dark_gray_color));
		}
		// Requests the redraw that moves the underline to the new currentPosition.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// getChildAt returns null for a position out of range, for example before any tabs exist,
		// and then no underline is drawn.
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab != null) {
			// The underline spans the selected tab's left and right edges and sits in the bottom
			// indicatorHeight pixels of the strip.
			canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
		}
	}
}
