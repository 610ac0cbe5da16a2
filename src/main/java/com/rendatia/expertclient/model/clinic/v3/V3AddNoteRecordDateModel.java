/*
 * One record in an add-note request: a name, a question, an answer and the selected condition
 * entries as NewThinkWaySelectChildEntry items. The entry type is Serializable like this class, so
 * a record serializes with its selections. The loaded form of a record, ItemListModel, uses
 * ConditionItemListModel instead.
 */
package com.rendatia.expertclient.model.clinic.v3;

import com.rendatia.expertclient.model.clinic.v3.search.NewThinkWaySelectChildEntry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 笔记的一条记录
 */
public class V3AddNoteRecordDateModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String question;
    private String answer;
    /**
     * Stores the given list as it is and is null until set.
     */
    private ArrayList<NewThinkWaySelectChildEntry> conditionItemList;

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

    public ArrayList<NewThinkWaySelectChildEntry> getConditionItemList() {
        return conditionItemList;
    }

    public void setConditionItemList(ArrayList<NewThinkWaySelectChildEntry> conditionItemList) {
        this.conditionItemList = conditionItemList;
    }
}
