/*
 * Holds a note's details: reference, crowd, disease name, department and its list of
 * ClinicNoteBookItemListChild items. These fields, with the same types, also appear in the
 * add-or-update request, so the values can be copied across field by field.
 */
package com.rendatia.expertclient.model.clinic;

import java.util.ArrayList;

/**
 * 笔记详情
 */
public class ClinicNoteBookDetailModel {

    private String reference;
    private String crowd;
    private String diseaseName;
    private String depart;
    /**
     * Null until set, so a caller must check it before looping over the items.
     */
    private ArrayList<ClinicNoteBookItemListChild> itemList;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getCrowd() {
        return crowd;
    }

    public void setCrowd(String crowd) {
        this.crowd = crowd;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public ArrayList<ClinicNoteBookItemListChild> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<ClinicNoteBookItemListChild> itemList) {
        this.itemList = itemList;
    }
}
