/*
 * Holds one like on a post: its id, time, the id of the post it belongs to and the liking user.
 * The post id can be set but not read back, and the time can only be read.
 */
package com.ixdelin.mobile.module.circle.models;

public class Zan {

    private String objectId;
    private long createdAt;
    private String shuoId;
    private User user;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setShuoId(String shuoId) {
        this.shuoId = shuoId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
