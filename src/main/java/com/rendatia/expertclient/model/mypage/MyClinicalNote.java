/*
 * Wraps a list of note summaries as one object; the setter stores the list and the getter returns
 * that same reference.
 */
package com.rendatia.expertclient.model.mypage;

import java.util.List;

/**
 * 我的临床笔记列表
 */
public class MyClinicalNote {

    private List<MyClinicalNoteSub> list;

    public List<MyClinicalNoteSub> getList() {
        return list;
    }

    public void setList(List<MyClinicalNoteSub> list) {
        this.list = list;
    }
}
