/*
 * Binds a flattened tree of ElementFactor rows to a list. Each row is indented by its level.
 * Parent rows show an open or closed disclosure image and leaf rows show a checkbox. Checked
 * leaves are recorded in factorIdArray, a string array indexed by element id that the caller
 * passes in, and number counts the checks. Each check change on a participating leaf writes the
 * array, adjusts the count and posts both to the handler, so the caller learns the current
 * selection.
 */
package com.rendatia.expertclient.adapter.mypage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendatia.expertclient.model.mypage.ElementFactor;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;

public class TreeViewAdapter extends BaseAdapter {
	/**
	 * elements and elementsData are both read at the same position, so they must be the same
	 * length and aligned row for row.
	 */
	private ArrayList<ElementFactor> elements = null;
	private ArrayList<ElementFactor> elementsData = null;
	private Context context;
	private int indentionBase;
	private Handler handler;
	/**
	 * Running count of checked leaves, seeded by the caller and sent as Message.what after each
	 * change.
	 */
	private int number = 0;
	private int memoCustomId = 0;
	/**
	 * Slot i holds String.valueOf(i) while the leaf with id i is checked and "" once it is
	 * unchecked. The constructor replaces this array with the caller's, so every leaf id must be
	 * below that array's length.
	 */
	private String[] factorIdArray = new String[1024];
	private String isWhoNumAdapter = "";

	public TreeViewAdapter(ArrayList<ElementFactor> elements,
			ArrayList<ElementFactor> elementsData, Context context,
			Handler handler, int number, String[] factorId, String IsWhoNum) {
		this.elements = elements;
		this.elementsData = elementsData;
		this.context = context;
		this.handler = handler;
		this.number = number;
		this.factorIdArray = factorId;
		this.isWhoNumAdapter = IsWhoNum;
		// Pixels of left padding added per tree level.
		indentionBase = 50;
	}

	public ArrayList<ElementFactor> getElements() {
		return elements;
	}

	public ArrayList<ElementFactor> getElementsData() {
		return elementsData;
	}

	public int getCount() {
		return elements.size();
	}

	public Object getItem(int position) {
		return elements.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View converView, ViewGroup parent) {
		// A fresh row is inflated on every call and converView is ignored, so no checkbox state or
		// listener carries over from another row.
		View view = LayoutInflater.from(context).inflate(
				R.layout.treeview_item, null);
		ImageView disclosureImg = (ImageView) view
				.findViewById(R.id.disclosureImg);
		TextView contentText = (TextView) view.findViewById(R.id.contentText);
		CheckBox check_box = (CheckBox) view.findViewById(R.id.check_box);

		ElementFactor element = elements.get(position);
		ElementFactor elementData = elementsData.get(position);

		int level = element.getLevel();
		// Indent grows with depth: level 0 gets 50 px and level 2 gets 150 px.
		disclosureImg.setPadding(indentionBase * (level + 1),
				disclosureImg.getPaddingTop(), disclosureImg.getPaddingRight(),
				disclosureImg.getPaddingBottom());
		contentText.setText(element.getContentText());

		if (element.isHasChildren() && !element.isExpanded()) {
			disclosureImg.setImageResource(R.drawable.close);
			disclosureImg.setVisibility(View.VISIBLE);
			check_box.setVisibility(View.GONE);
		} else if (element.isHasChildren() && element.isExpanded()) {
			disclosureImg.setImageResource(R.drawable.open);
			disclosureImg.setVisibility(View.VISIBLE);
			check_box.setVisibility(View.GONE);
		} else if (!element.isHasChildren()) {

			// A leaf shows as checked only when its slot holds its own id as text. A null or ""
			// slot leaves the new checkbox unchecked.
			if (factorIdArray[element.getId()] != null) {
				if (factorIdArray[element.getId()].equals(String.valueOf(element
						.getId()))) {
					check_box.setChecked(true);
				} 
			}
			
			check_box.setVisibility(View.VISIBLE);
			disclosureImg.setImageResource(R.drawable.close);
			disclosureImg.setVisibility(View.INVISIBLE);
		}

		// The listener is attached after setChecked, so restoring the checked state while binding
		// does not fire onCheckedChanged and change the count.
		check_box.setOnCheckedChangeListener(new CheckBoxClick(position,
				element));

		return view;
	}

	/**
	 * Captures the row's element so the callback can find its id when the user toggles the box
	 * later.
	 */
	private class CheckBoxClick implements CompoundButton.OnCheckedChangeListener {
		private int position;
		private ElementFactor element;

		private CheckBoxClick(int position, ElementFactor element) {
			this.position = position;
			this.element = element;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			//自定义一个自定义的是不参与的
			if (!element.getContentText().equals("自定义")) {


				// Checking stores the id and raises the count. For example, checking id 7 with
				// number at 2 sets slot 7 to "7" and sends what=3.
				if (isChecked) {
					number++;
					factorIdArray[element.getId()] = String.valueOf(element
							.getId());

				} else {
					// At zero the count is not lowered. The slot is still cleared but no message
					// is sent.
					if (number == 0) {
						factorIdArray[element.getId()] = "";
						return;
					}
					number--;
					factorIdArray[element.getId()] = "";

				}
				// msg.obj is the same array instance the adapter keeps writing to, not a copy.
				Message msg = new Message();
				msg.obj = factorIdArray;
				msg.what = number;
				handler.sendMessage(msg);

			}
		}
	}
}
