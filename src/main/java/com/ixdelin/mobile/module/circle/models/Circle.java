/*
 * Holds one circle post as read from the API: author, text, creation time, picture urls, an
 * optional shared item, and its comments and likes.
 */
package com.ixdelin.mobile.module.circle.models;

import java.util.ArrayList;

public class Circle {

    private String objectId;
    private User user;
    private String content;
    private long createdAt;
    private String share;
    /**
     * Unlike comments and likes, urls has no default value and may be null.
     */
    private ArrayList<String> urls;
    /**
     * Comments and likes start as empty lists rather than null, and their setters can replace
     * them.
     */
    private ArrayList<Comment> comments = new ArrayList<>();
    private ArrayList<Zan> zans = new ArrayList<>();

    public String getObjectId() {
        return objectId;
    }

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * The shared item as a JSON string {type, id, title, cover, url, groupId}, or null.
     */
    public String getShare() {
        return share;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public ArrayList<Zan> getZans() {
        return zans;
    }

    public void setZans(ArrayList<Zan> zans) {
        this.zans = zans;
    }
}
