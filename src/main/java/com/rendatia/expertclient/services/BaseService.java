/*
 * Holds the questionnaire data that the services share as static state, and splits the questions
 * into numbered pages. fillBaseData stores the template, a cloned copy of the items, the answers
 * and the advice programs, then builds pageInquiryList. matchItemType can later drop items of
 * other types and rebuild the pages. Each page groups adjacent items that share a showOrder and
 * keeps only the items that have at least one answer.
 */
package com.rendatia.expertclient.services;

import android.util.Log;

import com.rendatia.expertclient.model.mypage.AnswerInfo;
import com.rendatia.expertclient.model.mypage.InquiryInfo;
import com.rendatia.expertclient.model.mypage.ItemInfo;
import com.rendatia.expertclient.model.mypage.ProgramInfo;
import com.rendatia.expertclient.model.mypage.TemplateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class BaseService {
	protected static TemplateInfo template;// 模板信息
	// 项目所有答案集合
	protected static List<AnswerInfo> allAnswerList;
	// 项目所有建议方案集合
	protected static List<ProgramInfo> allAdviceList;
    /**
     * Keyed by page number from 1. The LinkedHashMap keeps insertion order, so iteration runs in
     * ascending page order.
     */
    public static HashMap<Integer, List<InquiryInfo>> pageInquiryList = new LinkedHashMap<Integer, List<InquiryInfo>>();
	// 所有问题
	public static List<ItemInfo> allItemList;
	public static String itemType;
	//是否已经匹配到结论性建议
	public static boolean isMatchRule = false;
	
	/**
	 * A null or non-positive value means no jump is pending.
	 */
	public static Integer currentQuestionShowOrder; //控制直接跳转questionList
	
	// 按showOrder分页，每页编号从1开始
	protected static void processItems() {
		pageInquiryList.clear();
		int page = 0;
		if (allItemList != null) {
			List<InquiryInfo> inquiryList = new ArrayList<InquiryInfo>();
			int showOrder = -1;
			int number = 0;
			for (int i = 0; i < allItemList.size(); i++) {
 				ItemInfo itemInfo = allItemList.get(i);
 			    
 			    // A new showOrder starts a new page. For example, showOrders 3, 3, 5, 3 give three
 			    // pages (two items, one, one), because equal showOrders that are not adjacent are
 			    // not merged. A page can end up empty if none of its items has answers.
 			    if (showOrder != itemInfo.getShowOrder()) {
					// Page 0 is the initial state, with nothing collected yet, so it is not
					// stored.
					if(page > 0){
						pageInquiryList.put(page, inquiryList);
					}
					inquiryList = new ArrayList<InquiryInfo>();
 					showOrder = itemInfo.getShowOrder();
					++page;
					number = 1;
 				}
				
				InquiryInfo inquiryInfo = new InquiryInfo();
				inquiryInfo.setCurrentItem(itemInfo);
				// The number is set before the answer check but only increases when the item is
				// kept, so skipped items leave no gap in numbering.
				inquiryInfo.setCurrentNo(number);
				
				List<AnswerInfo> answers = getAnswers(itemInfo.getId());
				if (answers != null && answers.size() != 0) {// 当前问题如果有答案，则显示问题，否则不显示
					inquiryInfo.setCurrentAnswerList(answers);// 答案列表
					inquiryList.add(inquiryInfo);
					++number; //行增加1;
				}
				
				
			}
			Log.v("mzc", "page = "+page);
			// Stores the last open page. With an empty item list this puts one empty list under
			// key 0.
			pageInquiryList.put(page, inquiryList);
		}
  	}
	protected static void matchItems() {
		
	}
	public static void fillBaseData(TemplateInfo templateInfo,
			List<ItemInfo> itemList, List<AnswerInfo> answerList,
			List<ProgramInfo> adviceList){
		template = templateInfo;
		
		if(itemList != null){
		// Items are cloned so that removals by matchItemType leave the caller's list untouched. A
		// null itemList keeps the previous allItemList.
		allItemList = new ArrayList<ItemInfo>();
			for(ItemInfo item:itemList){
				allItemList.add(item.clone());
			}
		}
		allAnswerList = answerList;
 		allAdviceList = adviceList;
		matchItems();
		processItems();
	}
	/**
	 * The parameter shadows the static itemType field, which is left unchanged.
	 */
	public static void matchItemType(String itemType){
		if(itemType == null || "".equals(itemType)){
			return;
		}
		if(allItemList != null && allItemList.size()>0){
			for(int i = 0;i < allItemList.size();i++){
				ItemInfo item = allItemList.get(i);
				if(!itemType.equals(item.getType())){
					allItemList.remove(i);
					// Steps back so the element that shifted into index i after the removal is
					// also checked.
					i--;
				}
			}
 		}
		processItems();
	}
	// 指定问题的所有答案
	private static List<AnswerInfo> getAnswers(Long itemId) {
		List<AnswerInfo> ret = new ArrayList<AnswerInfo>();

		// Called only from processItems, once per item, so building the pages costs items ×
		// answers comparisons.
		for (int i = 0; i < allAnswerList.size(); ++i) {
			if (itemId.equals(allAnswerList.get(i).getItemId())) {
				// 当前问题
				ret.add(allAnswerList.get(i));
			}
		}

		return ret;
	}

}
