/*
 * A loaded note with its records: an id, note name, name, type, department and crowd. It also
 * holds an update time kept as text, a count and the list of ItemListModel records, all with plain
 * accessors and no checks.
 */
package com.rendatia.expertclient.model.clinic.v3;

import java.util.List;

/**
 * 临床思维笔记
 */
public class V3ClinicalNotesModel {

    private int id;
    private String noteName;
    private String name;
    private String type;
    private String depart;
    private String crowd;
    /**
     * A String, so no date parsing or checking happens here.
     */
    private String updateTime;
    /**
     * count is stored apart from itemList, and nothing here keeps the two in step; e.g. count 3
     * with an empty list is accepted.
     */
    private int count;
    private List<ItemListModel> itemList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ItemListModel> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemListModel> itemList) {
        this.itemList = itemList;
    }
}
