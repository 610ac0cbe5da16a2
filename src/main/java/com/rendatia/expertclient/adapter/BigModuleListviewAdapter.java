/*
 * Shows rows of titles, each optionally paired with an icon drawable, from an ArrayList of
 * strings, a String array or an array of string resource ids. Every constructor delegates to an
 * init overload that records the source, obtains the inflater, sets type and derives showImage
 * from whether icons is null. getCount, getItem and getView then branch on type to read either
 * titles or titlesID.
 */
package com.rendatia.expertclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendatia.im.doctor.R;

import java.util.ArrayList;

public class BigModuleListviewAdapter extends BaseAdapter {

	/**
	 * Only the array that matches type is filled; the other stays null.
	 */
	private String[] titles;
	private int[] titlesID;
	/**
	 * The list is copied into titles during init, so changes made to it afterwards do not reach
	 * the rows.
	 */
	private ArrayList<String> list;
	private LayoutInflater mInflater;

	private Context context;

	/**
	 * Read as icons[position] for each row, so when given it needs at least as many entries as the
	 * title source.
	 */
	private int[] icons;
	private boolean showImage;

	// whether the entries come from titles (STRINGS) or string resource ids (IDS)
	private int type;
	private static final int STRINGS = 0;
	private static final int IDS = 1;

	/**
	 * An empty list yields a zero-length array and so an empty adapter.
	 */
	private String[] listToArray(ArrayList<String> list) {
		String[] stringArr = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			stringArr[i] = list.get(i);
		}
		return stringArr;
	}

	public BigModuleListviewAdapter(Context context, ArrayList<String> list) {
		init(context, list);
	}

	public BigModuleListviewAdapter(Context context, int[] titles) {
		init(context, titles, null);
	}

	public BigModuleListviewAdapter(Context context, String[] titles) {
		init(context, titles, null);
	}

	public BigModuleListviewAdapter(Context context, String[] titles,
			int[] icons) {
		init(context, titles, icons);
	}

	public BigModuleListviewAdapter(Context context, int[] titles, int[] icons) {
		init(context, titles, icons);
	}

	private void init(Context context, ArrayList<String> list) {
		this.list = list;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		titles = listToArray(list);
		type = STRINGS;
		setShowImage();
	}

	private void init(Context context, String[] titles, int[] icons) {
		this.titles = titles;
		this.context = context;
		this.icons = icons;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		type = STRINGS;
		setShowImage();
	}

	private void init(Context context, int[] titles, int[] icons) {
		this.titlesID = titles;
		this.context = context;
		this.icons = icons;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		type = IDS;
		setShowImage();
	}

	private void setShowImage() {
		if (icons == null)
			showImage = false;
		else
			showImage = true;
	}

	@Override
	public int getCount() {
		return type == STRINGS ? titles.length : titlesID.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns a String for STRINGS and an autoboxed Integer resource id for IDS.
		return type == STRINGS ? titles[position] : titlesID[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.big_module_listview_item,
					null);
			holder = new ViewHolder();
			holder.appName = (TextView) convertView
					.findViewById(R.id.big_module_name);
			holder.appIcon = (ImageView) convertView
					.findViewById(R.id.big_module_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (type == STRINGS) {
			holder.appName.setText(titles[position]);
		} else if (type == IDS) {
			holder.appName.setText(context.getResources().getString(
					titlesID[position]));
		}
		// When no icons were given, nothing touches the image view, so it keeps whatever
		// visibility the layout gives it.
		if (showImage) {
			Drawable icon = context.getResources().getDrawable(icons[position]);
			if (icon != null) {
				holder.appIcon.setImageDrawable(icon);

				holder.appIcon.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Holds the looked-up row views in the convertView tag so that recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {
		ImageView appIcon;
		TextView appName;
	}

}
