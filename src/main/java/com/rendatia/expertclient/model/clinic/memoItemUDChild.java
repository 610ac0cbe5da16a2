/*
 * A custom memo entry: a type, a parent id stored as a long, and three content strings, with plain
 * accessors. It is Serializable with a fixed version id, so it can be serialized inside a
 * ClinicNoteBookItemListChild.
 */
package com.rendatia.expertclient.model.clinic;

import java.io.Serializable;

/**
 * 备注的自定义项
 */
public class memoItemUDChild implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    /**
     * parentId is a primitive, so an unset value reads as 0 rather than null.
     */
    private long parentId;
    private String content1;
    private String content2;
    private String content3;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getContent1() {
        return content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getContent2() {
        return content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public String getContent3() {
        return content3;
    }

    public void setContent3(String content3) {
        this.content3 = content3;
    }
}
