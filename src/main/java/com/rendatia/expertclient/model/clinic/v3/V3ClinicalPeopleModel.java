/*
 * A crowd choice: its type text and a boolean state that starts false.
 */
package com.rendatia.expertclient.model.clinic.v3;

/**
 * 人群
 */
public class V3ClinicalPeopleModel {

    private String type;
    private boolean state;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
