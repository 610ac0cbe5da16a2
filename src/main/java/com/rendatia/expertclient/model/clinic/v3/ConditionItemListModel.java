/*
 * One condition or thinking-path entry as loaded for display: an id, a catalog, a name and a type.
 * The note details grid adapter shows only itemName.
 */
package com.rendatia.expertclient.model.clinic.v3;

/**
 * 记录的条件与思维路径
 */
public class ConditionItemListModel {

    /**
     * Primitive, so the id reads as 0 when none was set.
     */
    private long conditionId;
    private String catalog;
    private String itemName;
    private String type;

    public long getConditionId() {
        return conditionId;
    }

    public void setConditionId(long conditionId) {
        this.conditionId = conditionId;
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
}
