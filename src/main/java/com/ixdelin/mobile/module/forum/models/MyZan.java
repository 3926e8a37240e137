/*
 * Holds one like of the user's post: who liked it, when, and the titles of the liked post and its
 * board, all read through getters.
 */
package com.ixdelin.mobile.module.forum.models;

/**
 * A like of one of the user's posts.
 */
public class MyZan {

    private User user;
    private long time;
    private String postTitle;
    private String boardTitle;

    public User getUser() {
        return user;
    }

    public long getTime() {
        return time;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getBoardTitle() {
        return boardTitle;
    }
}
