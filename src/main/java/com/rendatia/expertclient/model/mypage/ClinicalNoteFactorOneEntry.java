/*
 * Serializable tree node: a parent entry holding this level's data, plus a list of child nodes of
 * the same type, so factors can nest to any depth.
 */
package com.rendatia.expertclient.model.mypage;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 影响因素对象
 */
public class ClinicalNoteFactorOneEntry implements Serializable{

    private ClinicalNoteThinkTenetChildParentEntry parent;
    /**
     * Stays null until setChild is called, so code walking the tree must allow for a null child
     * list at any level.
     */
    private List<ClinicalNoteFactorOneEntry> child;

    public ClinicalNoteThinkTenetChildParentEntry getParent() {
        return parent;
    }

    public void setParent(ClinicalNoteThinkTenetChildParentEntry parent) {
        this.parent = parent;
    }

    public List<ClinicalNoteFactorOneEntry> getChild() {
        return child;
    }

    public void setChild(List<ClinicalNoteFactorOneEntry> child) {
        this.child = child;
    }

}
