/*
 * Serializable record of one answer option to a template question. It carries the id of its
 * question in itemId, its own text and number, and a nextItemNo. All ids are boxed types, so each
 * can be null when the source leaves it out.
 */
package com.rendatia.expertclient.model.mypage;

import java.io.Serializable;

/**
 * 问题的答案
 */
public class AnswerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long itemId;
    private String answer;
    private String answerNo;
    /**
     * This is a boxed Integer, so an absent value stays null instead of becoming 0, and callers
     * must check for null before unboxing it.
     */
    private Integer nextItemNo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerNo() {
        return answerNo;
    }

    public void setAnswerNo(String answerNo) {
        this.answerNo = answerNo;
    }

    public Integer getNextItemNo() {
        return nextItemNo;
    }

    public void setNextItemNo(Integer nextItemNo) {
        this.nextItemNo = nextItemNo;
    }
}
