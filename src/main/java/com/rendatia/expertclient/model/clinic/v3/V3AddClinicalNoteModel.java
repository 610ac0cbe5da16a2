/*
 * Gathers the fields for adding a note with its records: action fields, user and note ids, the
 * note's names, type, department and crowd, a question id, and the records in data. Every id is a
 * string here, unlike V3ClinicalNotesModel, whose id is an int. So a number taken from a loaded
 * note must be converted to text before it is set here. The class is Serializable, and so are its
 * record type and their entries.
 */
package com.rendatia.expertclient.model.clinic.v3;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新增临床思维笔记（及其记录）的请求
 */
public class V3AddClinicalNoteModel implements Serializable {

    /**
     * Changing this id makes earlier serialized forms of the request fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String actionType;
    private String actionCode;
    private String userId;
    private String id;
    private String noteName;
    private String name;
    private String type;
    private String depart;
    private String crowd;
    private String questionId;
    /**
     * Holds the caller's list itself and is null until set.
     */
    private ArrayList<V3AddNoteRecordDateModel> data;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNoteName() {
        return noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getCrowd() {
        return crowd;
    }

    public void setCrowd(String crowd) {
        this.crowd = crowd;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public ArrayList<V3AddNoteRecordDateModel> getData() {
        return data;
    }

    public void setData(ArrayList<V3AddNoteRecordDateModel> data) {
        this.data = data;
    }
}
