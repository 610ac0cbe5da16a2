/*
 * Holds the state of the inquiry step now in view: which item is shown, its possible answers and
 * text, which answer is selected and which page of results is shown. Every field is set from
 * outside through setters or, for currentPage, by direct access. Only toString reads across
 * fields.
 */
package com.rendatia.expertclient.model.mypage;

import java.util.List;

public class InquiryInfo {
	// 当前问诊条目编号
	private int currentNo;
	// 当前问诊条目对象
	private ItemInfo currentItem;
	// 当前问诊条目所有结果
	private List<AnswerInfo> currentAnswerList;
	
	private String adVice;

	private String itemDesc;
	/**
	 * 当前已选中的项,默认为-1
	 */
	private int selected = -1;
	/**
	 * 当前结果分页
	 */
	public int currentPage;

	public String getAdVice() {
		return adVice;
	}

	public void setAdVice(String adVice) {
		this.adVice = adVice;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public int getCurrentNo() {
		return currentNo;
	}

	public void setCurrentNo(int currentNo) {
		this.currentNo = currentNo;
	}

	public ItemInfo getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(ItemInfo currentItem) {
		this.currentItem = currentItem;
	}

	public List<AnswerInfo> getCurrentAnswerList() {
		return currentAnswerList;
	}

	public void setCurrentAnswerList(List<AnswerInfo> currentAnswerList) {
		this.currentAnswerList = currentAnswerList;
	}

	public String getItemDesc() {
		return itemDesc;
	}

	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}

	@Override
	public String toString() {
		// This reads currentItem without a null check, so calling it before setCurrentItem throws
		// NullPointerException; a null name or description prints as "null".
		return this.currentItem.getName() + " "
				+ this.currentItem.getDescription();
	}

}
