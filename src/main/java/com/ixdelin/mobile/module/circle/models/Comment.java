package com.ixdelin.mobile.module.circle.models;

public class Comment {

    private String objectId;
    private long createdAt;
    private String shuoId;
    private String content;
    private User user;
    private User toUser;
    private User hostUser;
    private boolean friendCircle;
    private boolean zan;
    private transient String circleContent;

    public String getObjectId() {
        return objectId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getShuoId() {
        return shuoId;
    }

    public String getContent() {
        return content;
    }

    public User getUser() {
        return user;
    }

    public User getToUser() {
        return toUser;
    }

    /**
     * The post's author.
     */
    public User getHostUser() {
        return hostUser;
    }

    public boolean isFriendCircle() {
        return friendCircle;
    }

    /**
     * True where this is a like rather than a comment.
     */
    public boolean isZan() {
        return zan;
    }

    /**
     * The excerpt of the post it is on; null where the post is gone.
     */
    public String getCircleContent() {
        return circleContent;
    }

    public void setCircleContent(String circleContent) {
        this.circleContent = circleContent;
    }
}
