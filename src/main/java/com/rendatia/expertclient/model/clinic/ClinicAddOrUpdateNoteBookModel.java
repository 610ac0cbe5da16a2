/*
 * Gathers the fields for adding or updating a note. Action type and code describe the call, and
 * userId and id name the user and the note. The other fields carry the note's title, content,
 * type, publish flag, reference, crowd, disease, department and item list. All are plain fields
 * with accessors and no checks, so any unset value stays null.
 */
package com.rendatia.expertclient.model.clinic;

import java.util.ArrayList;

/**
 * 新增或修改笔记的请求
 */
public class ClinicAddOrUpdateNoteBookModel {

    private String actionType;
    private String actionCode;
    private String userId;
    /**
     * id is a boxed Long, so it can be null; code that unboxes a null id to a long will throw.
     */
    private Long id;
    private String title;
    private String content;
    private String type;
    private String isPublish;
    private String reference;
    private String crowd;
    private String diseaseName;
    private String depart;
    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in this
     * request.
     */
    private ArrayList<ClinicNoteBookItemListChild> itemList;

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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getCrowd() {
        return crowd;
    }

    public void setCrowd(String crowd) {
        this.crowd = crowd;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this request
     * directly.
     */
    public ArrayList<ClinicNoteBookItemListChild> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<ClinicNoteBookItemListChild> itemList) {
        this.itemList = itemList;
    }
}
