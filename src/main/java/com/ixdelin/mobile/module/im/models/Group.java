/*
 * Serializable group record holding id, title, avatar, the owner's id and a list of member ids;
 * owner has only a getter here.
 */
package com.ixdelin.mobile.module.im.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group chat: its owner's and members' user ids.
 */
public class Group implements Serializable {

    private String id;
    private String title;
    private String avatar;
    private String owner;
    /**
     * setMembers keeps the caller's list itself, so later edits to that list change this group.
     */
    private ArrayList<String> members;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getOwner() {
        return owner;
    }

    /**
     * The list can be null or empty, and nothing here checks it.
     */
    public void setMembers(ArrayList<String> members) {
        this.members = members;
    }
}
