/*
 * Holds one tag name as a plain String with a getter and setter and no checks.
 */
package com.rendatia.expertclient.model.community;

/**
 * 标签
 */
public class TeamGroupMode {

    private String tagName;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
