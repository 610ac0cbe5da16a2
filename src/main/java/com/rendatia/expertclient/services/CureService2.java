/*
 * Drives a questionnaire session over the pages built by BaseService and picks the advice programs
 * that match. postAnswers stores one page of answers and records which page was shown at this
 * step. It then moves either to the page holding the answer's jump target or to the next page;
 * moving past the last page sets isLastProblem and fills adviceList. calculatePrevPageQuestionList
 * and reAnswer use the step-to-page record to return to the page actually shown and forget that
 * page's answers. initParams resets the static state for a new session.
 */
package com.rendatia.expertclient.services;

import android.util.Log;

import com.rendatia.expertclient.model.mypage.AnswerInfo;
import com.rendatia.expertclient.model.mypage.InquiryInfo;
import com.rendatia.expertclient.model.mypage.ProgramInfo;
import com.rendatia.expertclient.utils.ExpressEval;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CureService2 extends BaseService{
	
	public static boolean isLastProblem = false; // 是否是最后一题
	public static int currentPage = 1;// 当前操作的页面 1-2-3-4...
	public static int absolatePage = 1;// 当前的questionList的位置
	/**
	 * Maps each step (currentPage) to the page key shown at that step, so going back retraces
	 * jumps instead of assuming page equals step.
	 */
	public static Map<Integer, Integer> pageAnsweredQuestionMap = new LinkedHashMap<Integer, Integer>();// 记录currentPage
																								// and
																								// questionListIndex
																								// parameter
	
	protected static List<InquiryInfo> questionList = new ArrayList<InquiryInfo>();
	private  static List<AnswerInfo> currentAnswers;
	/**
	 * Holds the answer numbers of the most recent post only; it is cleared at the start of each
	 * nextItem.
	 */
	private static List<String> answerList = new ArrayList<String>();
	/**
	 * Holds one answer per item id. Posting again for the same item replaces the value but keeps
	 * that item's original position in iteration order.
	 */
	private static Map<Long,AnswerInfo> questionAnswers = new LinkedHashMap<Long,AnswerInfo>();
	private static List<ProgramInfo> adviceList = new ArrayList<ProgramInfo>();
	
	public static void initParams() {
		questionAnswers.clear();
 		
		currentPage = 1;
		absolatePage = 1;
		pageAnsweredQuestionMap.clear();
		
		currentAnswers = null;
		answerList.clear();
		
		isLastProblem = false;
		isMatchRule = false;
		if(questionList == null){
			questionList = new ArrayList<InquiryInfo>();
		}
		questionList.clear();
		
		adviceList.clear();
	}
	
	public static void initAdviceParams(){
		// Puts the step counter one past the page count; for example, 4 pages give 5.
		currentPage = pageInquiryList.size() + 1;
		isLastProblem = false;
		
	}
	
	public static List<InquiryInfo> getQuestionList(){
		if(currentQuestionShowOrder != null && currentQuestionShowOrder  > 0){
			boolean find=false;
			// Advances one page per pass. Passing the last page sets isLastProblem, which also
			// ends the loop when no page holds the requested showOrder.
			while(!isLastProblem){
				Log.v("mzc","***2****");
				questionList = pageInquiryList.get(absolatePage);
				for(InquiryInfo i:questionList){
					if(i.getCurrentItem().getShowOrder().equals(currentQuestionShowOrder)){
						find=true;
						break;
					}
				}
				calculateNextPageQuestionList();
				if(find == true){
					break;
				}
			}
			// Cleared so the jump runs only once.
			currentQuestionShowOrder = null;
		}
		questionList = pageInquiryList.get(absolatePage);
		return questionList;
	}
	
	public static List<ProgramInfo> getAdviceList() {
		return adviceList;
	}
	public static void postAnswers(List<AnswerInfo> answers) {
 
		
		currentAnswers = answers;
		
		isLastProblem = false;
		isMatchRule = false;
		
 
		nextItem();
	}

	public static void calculateNextPageQuestionList() {
		currentPage++;
		absolatePage++;
		
		isLastProblem = false;
		isMatchRule = false;

		// Keys run from 1 to size, so a larger page number means no pages remain; advice is then
		// computed from the stored answers.
		if (absolatePage > pageInquiryList.size()) {// 是否是最后一题
			isLastProblem = true;
 
			// 规则匹配处理
			calculateRule();
		}
	}
	
	public static String  getTargetAdvice(String answerNo){
		String program = "";
		// Returns the program JSON of the first advice whose space-separated ruleUse contains
		// answerNo as a whole token. For example, rule "A1 B2" matches "B2" but not "B". Returns
		// "" when nothing matches.
		for (ProgramInfo programInfo : allAdviceList) {
			String[] suitableStrings = programInfo.getRuleUse().split(" ");
			for (String suitable : suitableStrings) {
				if(answerNo.equals(suitable)){
					 program = programInfo.getProgram_json();
					 
					 return program;
				} 
			}
		}
		return program;
 	}

	public static void calculatePrevPageQuestionList() {
		// 再次填写的时候清除所有答案
		if (currentPage > 1) {
			currentPage--;
			System.out.println("currentPage = > " + currentPage);
			for (int i = 0; i < pageAnsweredQuestionMap.size(); i++) {
				Log.v("mzc", "key = "
						+ pageAnsweredQuestionMap.get(i));
			}
			// Relies on nextItem having recorded the step now in currentPage. The entry is removed
			// so that answering again records it afresh.
			absolatePage = pageAnsweredQuestionMap.get(currentPage);
			pageAnsweredQuestionMap.remove(currentPage);

			List<InquiryInfo> iiList = pageInquiryList
					.get(absolatePage);
			// Drops the stored answers of that page's items, so rule matching ignores them until
			// they are answered again.
			for (InquiryInfo ipi : iiList) {
				questionAnswers.remove(ipi.getCurrentItem().getId());
			}

			isLastProblem = false;
			isMatchRule = false;
		}
 	}

	public static void reAnswer() {
		if(pageAnsweredQuestionMap != null){
			// After nextItem, currentPage sits one past the last recorded step, so it steps back
			// onto it. For example, map {1:1, 2:4} with currentPage 3 returns to step 2 on page 4.
			if(pageAnsweredQuestionMap.size() < currentPage){
				currentPage--;
			}
			
			absolatePage = pageAnsweredQuestionMap.get(currentPage);
			pageAnsweredQuestionMap.remove(currentPage);
			
			List<InquiryInfo> iiList = pageInquiryList.get(absolatePage);
			for(InquiryInfo ipi : iiList){
 				questionAnswers.remove(ipi.getCurrentItem().getId());
			}
 			isLastProblem = false;
			isMatchRule = false;
		}
	}
	
	public static int getRemainQuestions(){
		int remainQuestions = 0;
 			if(pageInquiryList != null && pageInquiryList.size() > 0){
				// Counts the questions on every page after the current one. For example, pages of
				// 2, 3, 1 and 2 questions with absolatePage 2 give 1 + 2 = 3.
				for(int i= absolatePage +1;i <= pageInquiryList.size(); i++ ){
 					 List<InquiryInfo> iiList =pageInquiryList.get(i);
					 if(iiList != null){
						 remainQuestions +=iiList.size(); 
					 } 
				}
				return remainQuestions;
			}
		
		return remainQuestions ;
 	}
	
	private static void nextItem() {
		
		answerList.clear();

		Integer nextOrder = null;
		if(currentAnswers != null && currentAnswers.size() > 0){
		for (AnswerInfo answer : currentAnswers) {
				// 当前测试答案添加
				answerList.add(answer.getAnswerNo());
				//当前测试结果填充
				questionAnswers.put(answer.getItemId(),answer);
				// 问题跳转填充
				if (answer.getNextItemNo() == null || answer.getNextItemNo() == 0) {

				} else {
					// Only the first answer with a non-zero nextItemNo sets the jump target. The
					// target is a question's showOrder, not a page key.
					if (nextOrder == null) {
						nextOrder = answer.getNextItemNo();
					}
				}
			}
		}
		// 页面跳转记录
		if (currentPage > 0) {
			// Records the page shown at this step before the counters move, for back navigation.
			pageAnsweredQuestionMap.put(currentPage, absolatePage);
		}
		
		// 问题跳转
		if (absolatePage > pageInquiryList.size()) {
			isLastProblem = true;
		}
		
 		// Advice is recomputed after every post, not only at the end.
 		calculateRule();
		
		if (isLastProblem == false) {
 			// Having no jump target ends the questionnaire through lastProblem; the counters below
 			// are still advanced afterwards.
 			if (nextOrder == null || nextOrder == -1) {// 最后一题
				lastProblem();
			} else {
 				// For example, nextOrder 7 found on page 4 sets absolatePage to 4 and advances the
 				// step by one. A result of 0 means no page holds that showOrder, and the
 				// sequential move below is used instead.
 				int tmpIndex = getItemPageNo(nextOrder);
				if(tmpIndex > 0){
					absolatePage = tmpIndex;
					currentPage++;
					return;
				}
			}
			// 问题跳转
			currentPage++;
			absolatePage++;
			
			Log.v("mzc","currentPage = "+currentPage);
			Log.v("mzc","absolatePage = "+absolatePage);
			
			if (absolatePage> pageInquiryList.size()) {// 最后一题
				isLastProblem = true;
				calculateRule();
			}
		}

 	}

	private static void lastProblem(){
		// 最后一题
		isLastProblem = true;
		// 规则匹配处理
		calculateRule();
	}
	
	//目前一题一答
	private static void calculateRule(){
		// Rebuilt from scratch on each call, so the advice reflects only the answers currently
		// stored.
		adviceList.clear();
		
		
		Iterator<AnswerInfo> it = questionAnswers.values().iterator();
		
		// Collected in questionAnswers' iteration order; searchProgram matches only the last one.
		List<String> answerNos = new ArrayList<String>();
		while(it.hasNext()){
			String answerNo =  it.next().getAnswerNo();
			answerNos.add(answerNo);
		}
		
		List<ProgramInfo> thisList = searchProgram(answerNos);
		adviceList.addAll(thisList);
		
	}
	
	private static List<ProgramInfo> searchProgram(List<String> answerNos) {
		List<ProgramInfo> advice_list = new ArrayList<ProgramInfo>();
		boolean find = false;
		if (allAdviceList != null && allAdviceList.size() > 0) {
			ExpressEval eval = new ExpressEval();
			for (ProgramInfo advice : allAdviceList) {
				String rule = advice.getRuleUse();
				// Advice without a rule never matches.
				if (rule == null || "".equals(rule.trim())) {
					continue;
				}
				find = false;
				
				try {
					// 只用最后一个答案匹配
					find = evaluateAdvice(advice.getRuleUse(),answerNos.get(answerNos.size() - 1));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (find) {
					advice_list.add(advice);
				}
			}
			return advice_list;
		}
		return advice_list;
	}
	
	private static boolean evaluateAdvice(String rule,String answer){
		boolean find  = false;
		// Splits on single spaces, so two spaces in a row yield an empty token.
		String[] suitableStrings = rule.split(" ");
		for (String suitable : suitableStrings) {
			if(answer.equals(suitable)){
				find = true;
				break;
			} 
		}
		return find;
	}
	
	
	// get next question page 参数应该是question的排序号，不是pageInquiryList的key
	private static int getItemPageNo(Integer nextQuestionShowOrder) {
		// Scans pages in key order and returns the first page key that holds an item with the
		// given showOrder. Callers treat the 0 return as not found.
		if (pageInquiryList != null && pageInquiryList.size() > 0) {
			Object[] keys = pageInquiryList.keySet().toArray();
			for (int i = 0; i < keys.length; ++i) {
				Integer page = (Integer) keys[i];
				List<InquiryInfo> iiList = pageInquiryList.get(page);
				if (iiList != null && iiList.size() > 0) {
					for (int j = 0; j < iiList.size(); ++j) {
						InquiryInfo ii = iiList.get(j);
						if (ii.getCurrentItem().getShowOrder().equals(
								nextQuestionShowOrder)) {
							return page;
						}
					}
				}
			}

		}
		return 0;
	}
	
	
	// search advice program
	private static List<ProgramInfo> searchProgram(String answerNo) {
		List<ProgramInfo> advice_list = new ArrayList<ProgramInfo>();
		if (allAdviceList != null && allAdviceList.size() > 0) {
			
			for (ProgramInfo advice : allAdviceList) {
				// Removes spaces, turns full-width commas into commas, and wraps the list in
				// commas so the substring test matches whole numbers only. For example, "A1，B12"
				// becomes ",A1,B12,", which contains ",B12," but not ",B1,".
				String usedNos = advice.getRuleUse().replaceAll(" ", "")
						.replaceAll("，", ",");
				usedNos = "," + usedNos + ",";
				if (usedNos.indexOf("," + answerNo.trim() + ",") >= 0) {
					advice_list.add(advice);
				}
			}
			return advice_list;
		}
		return advice_list;
	}

}
