/*
 * Describes one topic in a listing: its id, the id and name of its group, its title and content,
 * the creator's name, the last reply and a reply count. It implements Serializable, and every
 * field is a primitive or a String, so the whole object can go through Java serialization without
 * custom handling.
 */
package com.rendatia.expertclient.model.community;

import java.io.Serializable;

/**
 * 话题
 */
public class TopicListModel implements Serializable {

    /**
     * The version id is fixed, so adding or removing fields does not by itself make earlier
     * serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int groupId;
    private String groupName;
    private String title;
    private String content;
    private String createUserFullName;
    private String lastReply;
    /**
     * The reply count is a primitive int, so a topic whose count was never set reads as 0.
     */
    private int replyTimes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateUserFullName() {
        return createUserFullName;
    }

    public void setCreateUserFullName(String createUserFullName) {
        this.createUserFullName = createUserFullName;
    }

    public String getLastReply() {
        return lastReply;
    }

    public void setLastReply(String lastReply) {
        this.lastReply = lastReply;
    }

    public int getReplyTimes() {
        return replyTimes;
    }

    public void setReplyTimes(int replyTimes) {
        this.replyTimes = replyTimes;
    }
}
