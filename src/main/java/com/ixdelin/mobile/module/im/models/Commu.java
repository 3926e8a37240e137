/*
 * Read-only row of the recent-conversation list: whether it is a group, its display fields, the
 * last message with its date, and a list of member strings.
 */
package com.ixdelin.mobile.module.im.models;

import java.util.ArrayList;

/**
 * A recent conversation, with a group or a friend, and its last message.
 */
public class Commu {

    private String id;
    private boolean group;
    private String icon;
    private boolean hasUnreadMessage;
    private String name;
    private String remarkName;
    private String message;
    private long date;
    private String signature;
    /**
     * The getter returns this list itself, not a copy, so a caller's changes to it show here.
     */
    private ArrayList<String> members;

    public String getId() {
        return id;
    }

    public boolean isGroup() {
        return group;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * The "is" prefix on a field already named "has" still reads the single unread flag.
     */
    public boolean isHasUnreadMessage() {
        return hasUnreadMessage;
    }

    public String getName() {
        return name;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getMessage() {
        return message;
    }

    public long getDate() {
        return date;
    }

    public String getSignature() {
        return signature;
    }

    public ArrayList<String> getMembers() {
        return members;
    }
}
