/*
 * A department name with an array of child department names. The array is stored and returned as
 * it is, so a change made through either reference shows in both.
 */
package com.rendatia.expertclient.model.clinic.v3;

/**
 * 科室及其子科室
 */
public class V3DepartListModel {

    private String depart;
    private String[] children;

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String[] getChildren() {
        return children;
    }

    public void setChildren(String[] children) {
        this.children = children;
    }
}
