/*
 * Node of a flat tree of factors. Each node records its depth, its own id, its parent's id,
 * whether it has children, and whether it is expanded or checked. Parent links work only by id, so
 * the tree's shape exists in whatever list holds the nodes.
 */
package com.rendatia.expertclient.model.mypage;

/**
 * 影响因素树的节点
 */
public class ElementFactor {

    private String contentText;
    /**
     * Depth is a plain int, and nothing here checks it against the parent's depth.
     */
    private int level;
    private int id;
    private int parendId;
    private boolean hasChildren;
    private boolean expanded;
    private boolean checked;

    /**
     * Sets every field except checked, so a new node always starts unchecked whatever its other
     * flags are.
     */
    public ElementFactor(String contentText, int level, int id, int parendId, boolean hasChildren,
            boolean expanded) {
        this.contentText = contentText;
        this.level = level;
        this.id = id;
        this.parendId = parendId;
        this.hasChildren = hasChildren;
        this.expanded = expanded;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParendId() {
        return parendId;
    }

    public void setParendId(int parendId) {
        this.parendId = parendId;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
