/*
 * Holds a user's id, names, avatar, background picture and signature, read only through getters.
 * nickname, trueNickName and remarkname are three separate fields; the class does not choose which
 * one to display.
 */
package com.ixdelin.mobile.module.forum.models;

public class User {

    private String id;
    private String nickname;
    private String icon;
    private String background;
    private String trueNickName;
    private String signature;
    private String remarkname;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }

    public String getBackground() {
        return background;
    }

    public String getTrueNickName() {
        return trueNickName;
    }

    public String getSignature() {
        return signature;
    }

    public String getRemarkname() {
        return remarkname;
    }
}
