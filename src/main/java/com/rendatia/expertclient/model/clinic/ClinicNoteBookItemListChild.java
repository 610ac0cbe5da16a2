/*
 * One item of a note: two type strings, its content and memo, two id fields held as single
 * strings, and a list of memoItemUDChild entries. It is Serializable with a fixed version id. Its
 * list type and entry type are Serializable too, so an item serializes together with its memo
 * entries.
 */
package com.rendatia.expertclient.model.clinic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 笔记的一项
 */
public class ClinicNoteBookItemListChild implements Serializable {

    /**
     * A fixed id keeps serialized items readable after compatible field changes; changing it makes
     * earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String type1;
    private String type2;
    private String content;
    private String memo;
    /**
     * factorIds and principleIds are single strings, not lists; nothing here splits or checks
     * them.
     */
    private String factorIds;
    private String principleIds;
    private ArrayList<memoItemUDChild> itemUDList;

    public String getType1() {
        return type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public String getType2() {
        return type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getFactorIds() {
        return factorIds;
    }

    public void setFactorIds(String factorIds) {
        this.factorIds = factorIds;
    }

    public String getPrincipleIds() {
        return principleIds;
    }

    public void setPrincipleIds(String principleIds) {
        this.principleIds = principleIds;
    }

    public ArrayList<memoItemUDChild> getItemUDList() {
        return itemUDList;
    }

    public void setItemUDList(ArrayList<memoItemUDChild> itemUDList) {
        this.itemUDList = itemUDList;
    }
}
