/*
 * Middle level of the option tree: a parent entry with this level's data and a list of
 * lowest-level entries below it.
 */
package com.rendatia.expertclient.model.mypage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 子选项
 */
public class ClinicalNoteThinkTenetChildEntry implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null until setChild is called; its entries are ClinicalNoteThinkTenetChildChildEntry
     * objects, which have no children, so the nesting stops there.
     */
    private ArrayList<ClinicalNoteThinkTenetChildChildEntry> child;
    private ClinicalNoteThinkTenetChildParentEntry parent;

    public ClinicalNoteThinkTenetChildParentEntry getParent() {
        return parent;
    }

    public void setParent(ClinicalNoteThinkTenetChildParentEntry parent) {
        this.parent = parent;
    }

    public ArrayList<ClinicalNoteThinkTenetChildChildEntry> getChild() {
        return child;
    }

    public void setChild(ArrayList<ClinicalNoteThinkTenetChildChildEntry> child) {
        this.child = child;
    }

}
