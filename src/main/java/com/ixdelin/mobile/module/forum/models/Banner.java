package com.ixdelin.mobile.module.forum.models;

/**
 * A banner leading to a post (its id is the post's) or to a board (its id and flags are the board's).
 */
public class Banner extends Board {

    private String url;
    private boolean post;

    public String getUrl() {
        return url;
    }

    public boolean isPost() {
        return post;
    }
}
