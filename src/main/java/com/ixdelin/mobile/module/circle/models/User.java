/*
 * Holds a circle user; it is Serializable so it can travel between screens as an intent extra.
 */
package com.ixdelin.mobile.module.circle.models;

import android.text.TextUtils;

import java.io.Serializable;

public class User implements Serializable {

    private String id;
    private String nickname;
    private String remarkname;
    private String icon;
    private String background;
    private String signature;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The name to show: the remark name where one is set, else the nickname.
     */
    public String getNickname() {
        // A null or empty remark name falls back to the nickname: remark "" with nickname "Ann"
        // gives "Ann".
        return TextUtils.isEmpty(remarkname) ? nickname : remarkname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns the nickname itself, ignoring any remark name.
     */
    public String getTrueNickName() {
        return nickname;
    }

    public String getRemarkname() {
        return remarkname;
    }

    public String getIcon() {
        return icon;
    }

    public String getBackground() {
        return background;
    }

    public String getSignature() {
        return signature;
    }
}
