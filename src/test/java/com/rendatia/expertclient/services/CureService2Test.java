/*
 * Tests CureService2's question walk-through, which keeps its state in static fields. Before each
 * test the template is filled with four items, six answers and three advice programs, then the
 * state is reset and the "评估" type is chosen. The tests then post answers, go back a page and read
 * the advice list. They check paging, jumps to another question, the last-question flag and which
 * advice is chosen.
 */
package com.rendatia.expertclient.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rendatia.expertclient.model.mypage.AnswerInfo;
import com.rendatia.expertclient.model.mypage.ItemInfo;
import com.rendatia.expertclient.model.mypage.ProgramInfo;
import com.rendatia.expertclient.model.mypage.TemplateInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The question walk-through: pages by show order, jumps to the answer's next question, advice by rule. */
@RunWith(RobolectricTestRunner.class)
public class CureService2Test {
	/**
	 * answer() appends to this list in call order, so indexes 0 to 5 are A1, A2, B1, B2, C1 and
	 * D1.
	 */
	private final List<AnswerInfo> answers = new ArrayList<AnswerInfo>();

	private static ItemInfo item(long id, int showOrder, String type) {
		ItemInfo item = new ItemInfo();
		item.setId(id);
		item.setShowOrder(showOrder);
		item.setType(type);
		item.setDescription("q" + id);
		return item;
	}

	private AnswerInfo answer(long itemId, String no, Integer next) {
		AnswerInfo answer = new AnswerInfo();
		answer.setItemId(itemId);
		answer.setAnswerNo(no);
		// A null next item marks an answer that ends the walk-through.
		answer.setNextItemNo(next);
		answers.add(answer);
		return answer;
	}

	private static ProgramInfo program(long id, String rule) {
		ProgramInfo program = new ProgramInfo();
		program.setId(id);
		// The rule holds answer numbers separated by spaces, such as "C1 C2".
		program.setRuleUse(rule);
		return program;
	}

	private static long shownItem() {
		// Id of the question on the page now shown.
		return CureService2.getQuestionList().get(0).getCurrentItem().getId();
	}

	@Before
	public void template() {
		answer(1, "A1", 2);
		answer(1, "A2", 3);
		answer(2, "B1", 3);
		answer(2, "B2", null);
		answer(3, "C1", null);
		answer(4, "D1", null);
		// Item 4 has another type, so it drops out when "评估" is matched.
		List<ItemInfo> items = Arrays.asList(item(1, 1, "评估"), item(2, 2, "评估"), item(3, 3, "评估"), item(4, 4, "生活"));
		CureService2.fillBaseData(new TemplateInfo(), items, answers,
				Arrays.asList(program(201, "B2"), program(202, "C1 C2"), program(203, "D1")));
		// The state is static, so it is reset after the new base data is filled in and before a
		// type is chosen.
		CureService2.initParams();
		CureService2.matchItemType("评估");
	}

	@Test
	public void questionsArePagedByShowOrderOfTheChosenType() {
		// Three of the four items match the type, one page each.
		assertEquals(3, CureService2.pageInquiryList.size());
		assertEquals(1, shownItem());
		// The first of three is shown, so two remain.
		assertEquals(2, CureService2.getRemainQuestions());
	}

	@Test
	public void answerJumpsToItsNextQuestionAndBack() {
		CureService2.postAnswers(Collections.singletonList(answers.get(1))); // A2: to the question shown third
		// A2 points to item 3, which is shown third, so the zero-based page is 2 and item 2 is
		// skipped.
		assertEquals(3, shownItem());
		assertEquals(2, CureService2.currentPage);
		assertFalse(CureService2.isLastProblem);
		CureService2.calculatePrevPageQuestionList();
		// Going back returns to item 1, the page actually visited before, not item 2.
		assertEquals(1, shownItem());
	}

	@Test
	public void lastAnswerEndsWithTheAdviceWhoseRuleHasIt() {
		CureService2.postAnswers(Collections.singletonList(answers.get(0))); // A1: to question 2
		assertEquals(2, shownItem());
		CureService2.postAnswers(Collections.singletonList(answers.get(3))); // B2: no next question
		// B2 has no next question, so the walk-through ends here.
		assertTrue(CureService2.isLastProblem);
		assertEquals(1, CureService2.getAdviceList().size());
		// Only program 201's rule contains B2.
		assertEquals(Long.valueOf(201), CureService2.getAdviceList().get(0).getId());
		// An answer that no rule names gets an empty advice.
		assertEquals("", CureService2.getTargetAdvice("X9"));
	}
}
