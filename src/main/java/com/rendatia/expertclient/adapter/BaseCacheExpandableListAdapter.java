/*
 * Gives expandable-list adapters a stored context and a LayoutInflater built from it, leaving
 * every group and child method to subclasses.
 */
package com.rendatia.expertclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

public abstract class BaseCacheExpandableListAdapter extends
		BaseExpandableListAdapter {

	protected Context mContext;

	protected LayoutInflater mInflater;

	public BaseCacheExpandableListAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

}
