/*
 * A drop-down list in a PopupWindow whose rows come from a String list that grows through
 * addItems. Picking a row closes the popup first and then reports the row's index to the listener.
 * Every dismissal, by a pick or by a touch outside, triggers onDismiss, which resets the caller's
 * arrow image to the down triangle. The popup is built once in the constructor and shown again
 * with showAsDropDown under a given anchor.
 */
package com.rendatia.expertclient.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rendatia.im.doctor.R;

import java.util.ArrayList;

/**
 * 下拉选择菜单；关闭时箭头恢复向下
 */
public class PopMenu implements PopupWindow.OnDismissListener {

	private Context context;
	private ImageView arrow;
	/**
	 * This list backs the ArrayAdapter, so appending to it and then notifying the adapter is how
	 * rows appear.
	 */
	private ArrayList<String> items = new ArrayList<String>();
	private PopupWindow popupWindow;
	private ArrayAdapter<String> adapter;
	private PopMenuOnItemClickListener listener;

	public interface PopMenuOnItemClickListener {
		public void onPopMenuItemClick(int index);
	}

	public PopMenu(Context context, ImageView arrow) {
		this.context = context;
		this.arrow = arrow;
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		adapter = new ArrayAdapter<String>(context, R.layout.pomenu_item, R.id.textView, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing first means onDismiss has already reset the arrow before the listener
				// runs; the index passed on is the row's position in items.
				popupWindow.dismiss();
				if (listener != null) {
					listener.onPopMenuItemClick(position);
				}
			}
		});
		// Width comes from the popmenu_width dimension and the height wraps the list.
		popupWindow = new PopupWindow(view, context.getResources().getDimensionPixelSize(R.dimen.popmenu_width),
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Together with focusable and outside-touchable, a background drawable, transparent here,
		// lets an outside touch or the back key close the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOnDismissListener(this);
	}

	/**
	 * Appends in order and keeps duplicates; nothing here removes items.
	 */
	public void addItems(String[] names) {
		for (String name : names) {
			items.add(name);
		}
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(PopMenuOnItemClickListener listener) {
		this.listener = listener;
	}

	public void showAsDropDown(View parent) {
		// Drops down below the anchor, shifted down by the popmenu_yoff dimension.
		popupWindow.showAsDropDown(parent, 0, context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
	}

	@Override
	public void onDismiss() {
		arrow.setImageResource(R.drawable.down_triangle);
	}
}
