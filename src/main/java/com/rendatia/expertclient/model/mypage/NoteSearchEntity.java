/*
 * Pairs a result count with the list of matching notes. The count is stored separately, so nothing
 * here keeps it equal to the size of the list.
 */
package com.rendatia.expertclient.model.mypage;

import java.util.List;

/**
 * 笔记搜索结果
 */
public class NoteSearchEntity {

    private int count;
    private List<MyClinicalNoteSub> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<MyClinicalNoteSub> getList() {
        return list;
    }

    public void setList(List<MyClinicalNoteSub> list) {
        this.list = list;
    }
}
