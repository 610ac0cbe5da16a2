/*
 * A ListView with a pull-down refresh header as row 0 and an optional "load more" footer. While
 * the list is at its top, touch moves resize the header's first child. Releasing past
 * mRefreshDistance switches the state to REFRESHING and calls onRefresh, and the header stays open
 * until the caller's stopRefresh. Loading more starts from a footer click, or from a release with
 * the last row visible, and fires onLoadMore once until stopLoadMore or setPullLoadEnable resets
 * it. Subclasses may supply their own header through createHeaderView and showHeaderState.
 */
package com.rendatia.expertclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendatia.im.doctor.R;

/**
 * 下拉刷新、上拉（点击底部）加载更多的列表。列表第0行是刷新头。
 */
public class XPullToRefreshListView extends ListView {

	/**
	 * NORMAL means idle or pulled short of the distance, READY means pulled past it, and
	 * REFRESHING lasts until stopRefresh.
	 */
	protected static final int STATE_NORMAL = 0;
	protected static final int STATE_READY = 1;
	protected static final int STATE_REFRESHING = 2;

	private IXListViewListener mListener;
	protected View mHeaderView;
	private View mHeaderContent;
	private View mFooterView;
	private TextView mFooterHint;
	private View mFooterProgress;
	private boolean mPullLoadEnable;
	private boolean mPullLoading;
	private int mHeaderState = STATE_NORMAL;
	/**
	 * -1 means no gesture is being tracked; it is set on DOWN and cleared on any ending action.
	 */
	private float mLastY = -1;
	/**
	 * The current height of the header content in px, clamped so it is never negative.
	 */
	private int mPullHeight;
	// 下拉超过此距离（px）松开后刷新
	private int mRefreshDistance;

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public XPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels; at density 2 this is 120 px.
		mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = createHeaderView(LayoutInflater.from(context));
		// A subclass header must be a ViewGroup whose first child is the part that grows, or this
		// cast fails.
		mHeaderContent = ((android.view.ViewGroup) mHeaderView).getChildAt(0);
		setHeaderHeight(0);
		// The header is added as not selectable, so it is never reported as an item click.
		addHeaderView(mHeaderView, null, false);
		// The footer is inflated once here and attached to the list only by setPullLoadEnable.
		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	/** 刷新头，其第一个子视图为随下拉伸缩的内容 */
	protected View createHeaderView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.xlistview_header, null);
	}

	/** 刷新头随状态显示 */
	protected void showHeaderState(int state) {
		// Looked up on each call, so a header from createHeaderView must contain all three ids.
		TextView hint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		ImageView arrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		ProgressBar progress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		arrow.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		progress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		// REFRESHING shows the loading text, READY the ready text, and any other state the normal
		// text.
		hint.setText(state == STATE_REFRESHING ? R.string.xlistview_header_hint_loading
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** 是否显示底部的“加载更多” */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		// The footer is added or removed only when needed, so repeated calls never attach it
		// twice; every call also resets the footer to idle.
		if (enable && getFooterViewsCount() == 0) {
			addFooterView(mFooterView);
		} else if (!enable && getFooterViewsCount() > 0) {
			removeFooterView(mFooterView);
		}
		mPullLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		TextView timeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// The time view is optional in the header layout.
		if (timeView != null) {
			timeView.setText(time);
		}
	}

	public void stopRefresh() {
		// Leaving REFRESHING and collapsing the header lets the next pull resize it again.
		setHeaderState(STATE_NORMAL);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// mPullLoading blocks repeat calls, so onLoadMore fires once until stopLoadMore or
		// setPullLoadEnable clears it.
		if (mPullLoadEnable && !mPullLoading) {
			mPullLoading = true;
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_header_hint_loading);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	protected void refresh() {
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		showHeaderState(state);
	}

	private void setHeaderHeight(int height) {
		// A negative height clamps to 0, which hides the content; a positive one sets its minimum
		// height, which is what makes the header grow.
		mPullHeight = Math.max(0, height);
		mHeaderContent.setVisibility(mPullHeight > 0 ? View.VISIBLE : View.GONE);
		mHeaderContent.setMinimumHeight(mPullHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE with no DOWN seen takes its own point as the base, so its delta is 0.
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			// Raw screen Y is used so the delta is not affected by the list's own scrolling.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header follows the finger only when not refreshing and with row 0 visible: on a
			// downward pull, or on an upward push while the header is still open.
			if (mHeaderState != STATE_REFRESHING && getFirstVisiblePosition() == 0
					&& (deltaY > 0 || mPullHeight > 0)) {
				// The drag is damped by 1.8: 90 px of finger travel adds 50 px. With a 120 px
				// distance, about 216 px of drag from closed reaches READY; truncation on each
				// event can make it slightly more.
				setHeaderHeight(mPullHeight + (int) (deltaY / 1.8f));
				setHeaderState(mPullHeight > mRefreshDistance ? STATE_READY : STATE_NORMAL);
				// Consuming the move keeps ListView from scrolling while the header is being
				// resized.
				return true;
			}
			break;
		// Every other action, including UP and CANCEL, ends the gesture.
		default:
			mLastY = -1;
			// READY starts a refresh and keeps the header open, NORMAL collapses it, and
			// REFRESHING leaves it as it is.
			if (mHeaderState == STATE_READY) {
				setHeaderState(STATE_REFRESHING);
				refresh();
			} else if (mHeaderState == STATE_NORMAL) {
				setHeaderHeight(0);
			}
			// getCount includes the header, and the footer when attached, so more than 1 needs at
			// least one other row; the last index being visible means the bottom of the list is on
			// screen.
			if (mPullLoadEnable && getLastVisiblePosition() == getCount() - 1 && getCount() > 1) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
