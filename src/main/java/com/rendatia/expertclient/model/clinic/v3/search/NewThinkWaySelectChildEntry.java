/*
 * A selectable condition or thinking-path option: an id, a catalog, an item name, a type and a
 * bool flag. It is Serializable with a fixed version id, so lists of these can be serialized
 * inside a V3AddNoteRecordDateModel.
 */
package com.rendatia.expertclient.model.clinic.v3.search;

import java.io.Serializable;

/**
 * 条件或思维路径选项
 */
public class NewThinkWaySelectChildEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String catalog;
    private String itemName;
    private String type;
    /**
     * bool starts false for every new entry.
     */
    private boolean bool;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isBool() {
        return bool;
    }

    public void setBool(boolean bool) {
        this.bool = bool;
    }
}
