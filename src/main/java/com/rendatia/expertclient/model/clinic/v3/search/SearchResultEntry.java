/*
 * Search result bean that pairs an int id with an illName string, both read and written only
 * through plain getters and setters.
 */
package com.rendatia.expertclient.model.clinic.v3.search;

/**
 * 
 * 搜索实体
 */
public class SearchResultEntry {

    private int id;

    private String illName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIllName() {
        return illName;
    }

    public void setIllName(String illName) {
        this.illName = illName;
    }

}
