/*
 * Single-choice list over an array of population groups, where the second-to-last item is a custom
 * entry with a text box. Every selection change and every edit of the custom text reports the
 * selected position and the custom text to the listener, so the dialog always holds the latest
 * choice.
 */
package com.rendatia.expertclient.adapter.clinic;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rendatia.expertclient.adapter.BaseCacheAdapter;
import com.rendatia.im.doctor.R;

import java.util.Arrays;

/**
 * 人群选择框：单选；倒数第二项为“自定义”，选中时可输入人群
 */
public class ChoosePeopleDialogAdapter extends BaseCacheAdapter {

	private String[] people;
	/**
	 * -1 means nothing is selected.
	 */
	private int selected = -1;
	/**
	 * Kept across selection changes and reported even when a non-custom row is chosen.
	 */
	private String customValue = "";
	private SelectedListener listener;

	public interface SelectedListener {
		/**
		 * @param position 选中的项
		 * @param valueData 自定义的人群
		 */
		public void onSelectedListener(int position, String valueData);
	}

	public ChoosePeopleDialogAdapter(Context context, SelectedListener listener) {
		super(context);
		this.listener = listener;
	}

	/**
	 * 设置人群和已选的人群（不在列表中时作为自定义）
	 */
	public void setPeople(String[] people, String name) {
		this.people = people;
		// For example, with ["A","B","Custom","X"], "B" selects 1, "Foo" selects 2 and is kept as
		// the custom text, and null or "" leaves -1 with no callback. people must not be null.
		selected = Arrays.asList(people).indexOf(name);
		if (selected < 0 && name != null && name.length() > 0) {
			selected = getCustomPosition();
			customValue = name;
		}
		if (selected >= 0) {
			listener.onSelectedListener(selected, customValue);
		}
		notifyDataSetChanged();
	}

	private int getCustomPosition() {
		// Needs at least two items; with four, the custom row is 2.
		return people.length - 2;
	}

	private void select(int position) {
		selected = position;
		// Reports even when the same row is chosen again.
		listener.onSelectedListener(position, customValue);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return people == null ? 0 : people.length;
	}

	@Override
	public Object getItem(int position) {
		return people[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call, so listeners, including the text watcher, never pile
		// up on a reused view.
		View view = mInflater.inflate(R.layout.clinic_cure_choosepeoper_dialog_item, null);
		((TextView) view.findViewById(R.id.radio_title)).setText(people[position]);
		RadioButton radio = (RadioButton) view.findViewById(R.id.radio_people);
		radio.setChecked(position == selected);
		View.OnClickListener choose = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(position);
			}
		};
		radio.setOnClickListener(choose);
		view.setOnClickListener(choose);
		// The text box appears only on the custom row, and only while it is selected.
		boolean custom = position == getCustomPosition() && position == selected;
		view.findViewById(R.id.chooseperople_dialog_layout).setVisibility(custom ? View.VISIBLE : View.GONE);
		if (custom) {
			EditText customEt = (EditText) view.findViewById(R.id.chooseperople_dialog_et);
			// Filled before the watcher is added, so setting the saved text does not fire a
			// callback.
			customEt.setText(customValue);
			customEt.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					customValue = s.toString();
					// selected here is always the custom position, since the box exists only then.
					listener.onSelectedListener(selected, customValue);
				}
			});
		}
		return view;
	}
}
