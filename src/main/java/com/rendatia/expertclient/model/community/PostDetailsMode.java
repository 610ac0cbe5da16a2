/*
 * Carries one entry of a post's detail list: the post's own content and creator fields next to one
 * reply's floor, content, author name, uid and time. The class only stores values; nothing here
 * fills or orders the list, so the rule that the first entry is the post depends on whoever builds
 * it.
 */
package com.rendatia.expertclient.model.community;

/**
 * 帖子详情（第一条为帖子本身，其后为各楼回复）
 */
public class PostDetailsMode {

    private String content;
    private String creatorFullName;
    private String creatorUid;
    /**
     * Both floor numbers are primitive ints, so an unset floor reads as 0 rather than null.
     */
    private int floorOrder;
    private String replyContent;
    private int replyFloor;
    private String replyFullName;
    /**
     * The time is kept as raw text; CommunityUtil.ChangeDate can shorten it for display and
     * returns any text it cannot parse unchanged.
     */
    private String replyTime;
    private String replyUid;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatorFullName() {
        return creatorFullName;
    }

    public void setCreatorFullName(String creatorFullName) {
        this.creatorFullName = creatorFullName;
    }

    public String getCreatorUid() {
        return creatorUid;
    }

    public void setCreatorUid(String creatorUid) {
        this.creatorUid = creatorUid;
    }

    public int getFloorOrder() {
        return floorOrder;
    }

    public void setFloorOrder(int floorOrder) {
        this.floorOrder = floorOrder;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public int getReplyFloor() {
        return replyFloor;
    }

    public void setReplyFloor(int replyFloor) {
        this.replyFloor = replyFloor;
    }

    public String getReplyFullName() {
        return replyFullName;
    }

    public void setReplyFullName(String replyFullName) {
        this.replyFullName = replyFullName;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getReplyUid() {
        return replyUid;
    }

    public void setReplyUid(String replyUid) {
        this.replyUid = replyUid;
    }
}
