/*
 * Fits the XPullToRefreshListView pull-to-refresh list to this app. It supplies the header layout,
 * updates the arrow, spinner and label as the parent reports states, and passes the parent's
 * refresh call to a registered listener. Callers end a refresh with onRefreshComplete, which hands
 * back to the parent's stopRefresh.
 */
package com.rendatia.expertclient.component.pullrefreshListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rendatia.expertclient.view.XPullToRefreshListView;
import com.rendatia.im.doctor.R;

/**
 * 下拉刷新的列表（无加载更多）。列表第0行是刷新头。
 */
public class PullToRefreshListView extends XPullToRefreshListView {

	private OnRefreshListener mOnRefreshListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ui_pullfresh_refresh_header, null);
	}

	@Override
	protected void showHeaderState(int state) {
		// While refreshing, the arrow is hidden and the progress bar shown; any other state does
		// the opposite. The label reads refreshing, release-to-refresh for STATE_READY, or the
		// pull prompt for every other state.
		mHeaderView.findViewById(R.id.iv_arrow).setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		mHeaderView.findViewById(R.id.pb_refresh).setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		((TextView) mHeaderView.findViewById(R.id.tv_title)).setText(state == STATE_REFRESHING ? R.string.refreshing
				: state == STATE_READY ? R.string.release_to_refresh : R.string.pull_refresh);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	@Override
	protected void refresh() {
		// With no listener the call does nothing; a listener should call onRefreshComplete once
		// its work ends.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	/** 刷新完成 */
	public void onRefreshComplete() {
		stopRefresh();
	}
}
