package com.ixdelin.mobile.module.forum.models;

/**
 * An IM member, handed on as JSON to the IM profile screen.
 */
public class Member {

    private String id;
    private String icon;
    private String nickName;
}
