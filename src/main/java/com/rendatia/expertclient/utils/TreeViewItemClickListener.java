/*
 * Expands, collapses or checks rows of a tree shown as a flat list. The adapter's elements list
 * holds the visible rows in display order, and elementsData holds every node; a click copies
 * children in or removes descendants.
 */
package com.rendatia.expertclient.utils;

import android.view.View;
import android.widget.AdapterView;

import com.rendatia.expertclient.adapter.mypage.TreeViewAdapter;
import com.rendatia.expertclient.model.mypage.ElementFactor;

import java.util.ArrayList;

public class TreeViewItemClickListener implements AdapterView.OnItemClickListener {

	private TreeViewAdapter treeViewAdapter;

	public TreeViewItemClickListener(TreeViewAdapter treeViewAdapter) {
		super();
		this.treeViewAdapter = treeViewAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		ElementFactor element = (ElementFactor) treeViewAdapter.getItem(position);

		ArrayList<ElementFactor> elements = treeViewAdapter.getElements();

		ArrayList<ElementFactor> elementsData = treeViewAdapter.getElementsData();

		if (element.isHasChildren()) {// 可以伸张
			if (element.isExpanded()) {// 已经展开,执行收缩操作
				element.setExpanded(false);
				ArrayList<ElementFactor> elementsToDel = new ArrayList<ElementFactor>();
				// Removes the consecutive rows after the clicked one that have a deeper level; the
				// first row at the same or a shallower level stops the scan. For example, a
				// level-0 row at position 2, followed by rows at levels 1, 2 and 0, loses rows 3
				// and 4.
				for (int i = position + 1; i < elements.size(); i++) {

					//同级
					if (element.getLevel() >= elements.get(i).getLevel()) {
						break;
					} else {// 子级
						elementsToDel.add(elements.get(i));
					}
				}
				elements.removeAll(elementsToDel);
				treeViewAdapter.notifyDataSetChanged();
			} else { // 没有展开

				element.setExpanded(true);

				int i = 1;

				// Only direct children are inserted, in elementsData order and each marked
				// collapsed, so deeper levels stay hidden.
				for (ElementFactor e : elementsData) {

					if (e.getParendId() == element.getId()) {

						e.setExpanded(false);
						elements.add(position + i, e);
						i++;
					}
				}

				treeViewAdapter.notifyDataSetChanged();
			}
		} else {
			element.setChecked(element.isChecked() ? false : true);
		}
	}

}
