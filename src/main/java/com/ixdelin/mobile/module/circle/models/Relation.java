package com.ixdelin.mobile.module.circle.models;

/**
 * A follower of the user, and whether the user has blocked them.
 */
public class Relation {

    private User followerUser;
    private boolean black;

    public User getFollowerUser() {
        return followerUser;
    }

    public boolean isBlack() {
        return black;
    }
}
