/*
 * Wraps another ListAdapter: counts, items and ids pass straight through, and each row the wrapped
 * adapter builds gets an expandable part. That part is shown or hidden from getExpandableFlag, and
 * a click listener on the row's toggle flips it. Subclasses locate the toggle, the expandable part
 * and the optional arrow inside each built row.
 */
package com.rendatia.expertclient.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * 包装一个列表适配器：每行的展开按钮显示/隐藏该行的展开部分
 */
public abstract class AbListAdapter extends BaseAdapter {

	private ListAdapter wrapped;

	public AbListAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
	}

	public abstract View getExpandToggleButton(View parent);

	public abstract View getExpandableView(View parent);

	public abstract View getExpandableArrow(View parent);

	public abstract boolean getExpandableFlag();

	public abstract String getSettingStyle();

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = wrapped.getView(position, convertView, parent);
		final View expandable = getExpandableView(view);
		final View arrow = getExpandableArrow(view);
		View toggle = getExpandToggleButton(view);
		// A row lacking either the expandable part or the toggle is returned as built; the arrow
		// alone is optional. Each call resets visibility from the flag, so a row that was toggled
		// open goes back to the flag's state when it is rebuilt or recycled.
		if (expandable != null && toggle != null) {
			expandable.setVisibility(getExpandableFlag() ? View.VISIBLE : View.GONE);
			if (arrow != null) {
				arrow.setSelected(getExpandableFlag());
			}
			toggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The new state comes from the part's current visibility, not from the flag: a
					// GONE part opens and a VISIBLE one closes, and the arrow's selected state
					// follows.
					boolean open = expandable.getVisibility() != View.VISIBLE;
					expandable.setVisibility(open ? View.VISIBLE : View.GONE);
					if (arrow != null) {
						arrow.setSelected(open);
					}
				}
			});
		}
		return view;
	}
}
