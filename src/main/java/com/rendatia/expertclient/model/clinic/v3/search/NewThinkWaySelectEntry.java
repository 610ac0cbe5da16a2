/*
 * Bean that pairs a catalog label with a list of child option entries and a count of selected
 * items.
 */
package com.rendatia.expertclient.model.clinic.v3.search;

import java.util.ArrayList;

/**
 * 
 * 思维选项参数实体
 */
public class NewThinkWaySelectEntry {

    /**
     * Starts at 0 and changes only through setSelectNum; nothing in this class keeps it in step
     * with the size of data.
     */
    private int selectNum = 0;
    private String catalog;
    /**
     * Stays null until setData is called, so callers must check for null before iterating it.
     */
    private ArrayList<NewThinkWaySelectChildEntry> data;

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public ArrayList<NewThinkWaySelectChildEntry> getData() {
        return data;
    }

    public void setData(ArrayList<NewThinkWaySelectChildEntry> data) {
        this.data = data;
    }

}
