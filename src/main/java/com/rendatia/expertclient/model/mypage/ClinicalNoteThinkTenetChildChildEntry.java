/*
 * Lowest level of the option tree: it holds only a parent entry and, unlike the two levels above
 * it, has no child list.
 */
package com.rendatia.expertclient.model.mypage;

import java.io.Serializable;

/**
 * 
 * 子子选项
 */
public class ClinicalNoteThinkTenetChildChildEntry implements Serializable{


    private static final long serialVersionUID = 1L;
    private ClinicalNoteThinkTenetChildParentEntry parent;

    public ClinicalNoteThinkTenetChildParentEntry getParent() {
        return parent;
    }

    public void setParent(ClinicalNoteThinkTenetChildParentEntry parent) {
        this.parent = parent;
    }

}
