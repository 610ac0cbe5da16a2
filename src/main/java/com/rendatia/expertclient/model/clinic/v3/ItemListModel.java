/*
 * One record of a note: an id, a name, a question and its answer, and the condition entries linked
 * to it. It also carries a boolean zhankai flag, which starts false.
 */
package com.rendatia.expertclient.model.clinic.v3;

import java.util.List;

/**
 * 笔记的记录
 */
public class ItemListModel {

    private int id;
    private String name;
    private String question;
    private String answer;
    /**
     * May be null. V3CliniclNotesDetailsGridViewAdapter accepts this list type and shows zero
     * cells for null.
     */
    private List<ConditionItemListModel> conditionItemList;
    private boolean zhankai;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<ConditionItemListModel> getConditionItemList() {
        return conditionItemList;
    }

    public void setConditionItemList(List<ConditionItemListModel> conditionItemList) {
        this.conditionItemList = conditionItemList;
    }

    public boolean isZhankai() {
        return zhankai;
    }

    public void setZhankai(boolean zhankai) {
        this.zhankai = zhankai;
    }
}
