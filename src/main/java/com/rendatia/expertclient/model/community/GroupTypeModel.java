/*
 * Holds a single group type name with a plain getter and setter and no checks.
 */
package com.rendatia.expertclient.model.community;

/**
 * 圈子类型
 */
public class GroupTypeModel {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
