/*
 * Holds the text of one search history entry, set when the object is built and changeable later
 * through the setter.
 */
package com.rendatia.expertclient.model.mypage;

/**
 * 搜索历史记录
 */
public class SearchAutoData {

    private String content;

    public SearchAutoData(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
