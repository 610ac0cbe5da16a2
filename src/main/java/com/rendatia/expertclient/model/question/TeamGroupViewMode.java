/*
 * Pairs a department name with its keywords, both kept as single Strings; the keywords are not
 * split or parsed here.
 */
package com.rendatia.expertclient.model.question;

/**
 * 科室及其疾病关键字
 */
public class TeamGroupViewMode {

    private String departName;
    private String keyWords;

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }
}
