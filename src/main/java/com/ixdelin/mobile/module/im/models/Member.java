/*
 * Serializable chat user that both im activities take from intents: the "member" and "member" list
 * extras directly, or the "member_gson" string parsed by a default Gson, which fills these fields
 * by their exact names.
 */
package com.ixdelin.mobile.module.im.models;

import java.io.Serializable;

/**
 * A chat user; the JSON names are those the circle and forum modules send in "member_gson".
 */
public class Member implements Serializable {

    private String id;
    private String icon;
    private String nickName;
    private String signature;
    /**
     * The remark can be null, and UserInfoActivity then shows the nickname alone.
     */
    private String remarkName;
    private String background;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }
}
