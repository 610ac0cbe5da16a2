/*
 * Holds one group entry as a plain bean: an int id, a name, an image path, a member count and a
 * membership flag, each read and written only through its getter and setter, with no checks.
 */
package com.rendatia.expertclient.model.community;

/**
 * 圈子
 */
public class GroupListByTypeModel {

    private int groupId;
    private String groupName;
    private String imagePath;
    private int userNumber;
    /**
     * The membership flag is a String rather than a boolean, and its value is stored exactly as
     * supplied.
     */
    private String amIIn;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public String getAmIIn() {
        return amIIn;
    }

    public void setAmIIn(String amIIn) {
        this.amIIn = amIIn;
    }
}
