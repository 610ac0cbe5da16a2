/*
 * Serializable node of an option tree. Each entry stores its own id and its parent's id, so links
 * between entries exist only when a parentId matches another entry's id; no node holds its
 * children.
 */
package com.rendatia.expertclient.model.mypage;

import java.io.Serializable;

/**
 * 选项节点
 */
public class ClinicalNoteThinkTenetChildParentEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    /**
     * This is a boxed Long, and a null parent is stored without special handling.
     */
    private Long parentId;
    private String otherInfo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }
}
