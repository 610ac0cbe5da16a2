/*
 * Top level of the option tree: a group's parent entry plus its middle-level children, each of
 * which holds lowest-level entries in turn.
 */
package com.rendatia.expertclient.model.mypage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 思维选项组对象
 */
public class ClinicalNoteThinkTenetEntry implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null until setChild is called; the element types fix the tree at three levels.
     */
    private ArrayList<ClinicalNoteThinkTenetChildEntry> child;
    private ClinicalNoteThinkTenetChildParentEntry parent;

    public ArrayList<ClinicalNoteThinkTenetChildEntry> getChild() {
        return child;
    }

    public void setChild(ArrayList<ClinicalNoteThinkTenetChildEntry> child) {
        this.child = child;
    }

    public ClinicalNoteThinkTenetChildParentEntry getParent() {
        return parent;
    }

    public void setParent(ClinicalNoteThinkTenetChildParentEntry parent) {
        this.parent = parent;
    }

}
