/*
 * Serializable description of one template question: its id, name, description, type and display
 * order, plus a copy method that duplicates each field.
 */
package com.rendatia.expertclient.model.mypage;

import java.io.Serializable;

/**
 * 模板的问题
 */
public class ItemInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String description;
    private String type;
    /**
     * Display order is a boxed Integer, so it is null when it is not supplied.
     */
    private Integer showOrder;

    /**
     * Builds the copy with the constructor instead of super.clone(), so no
     * CloneNotSupportedException can arise although the class does not implement Cloneable. Each
     * field is an immutable Long, String or Integer, so copying the references leaves the copy and
     * the original with no shared mutable state.
     */
    @Override
    public ItemInfo clone() {
        ItemInfo item = new ItemInfo();
        item.id = id;
        item.name = name;
        item.description = description;
        item.type = type;
        item.showOrder = showOrder;
        return item;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Integer showOrder) {
        this.showOrder = showOrder;
    }
}
