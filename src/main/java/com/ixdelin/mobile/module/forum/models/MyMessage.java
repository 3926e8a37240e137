package com.ixdelin.mobile.module.forum.models;

/**
 * A reply to one of the user's posts (type 1) or replies (type 3); its id is the reply's.
 */
public class MyMessage {

    private String id;
    private String postId;
    private User user;
    private long time;
    private String content;
    private int type;
    private String postTitle;
    private User replyUser;
    private String replyText;
    private String boardTitle;

    public String getId() {
        return id;
    }

    public String getPostId() {
        return postId;
    }

    public User getUser() {
        return user;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getPostTitle() {
        return postTitle;
    }

    /**
     * The author of the reply replied to.
     */
    public User getReplyUser() {
        return replyUser;
    }

    public String getReplyText() {
        return replyText;
    }

    public String getBoardTitle() {
        return boardTitle;
    }
}
