/*
 * Sorts clinical note items in ascending creation-time order, using compareTo on the value
 * getCreateTime returns.
 */
package com.rendatia.expertclient.utils;

import com.rendatia.expertclient.model.mypage.MyClinicalNoteSub;

import java.util.Comparator;

public class OrderComparator implements Comparator<MyClinicalNoteSub>{
	
	@Override
	public int compare(MyClinicalNoteSub o1, MyClinicalNoteSub o2) {
		return o1.getCreateTime().compareTo(o2.getCreateTime());
	}

}
