/*
 * Holds one vote option. Every field is read-only except the selection flag, which setIsSelect
 * changes so a caller can mark choices locally.
 */
package com.ixdelin.mobile.module.forum.models;

/**
 * A vote option.
 */
public class Option {

    private String id;
    private String content;
    /**
     * Kept as text, unlike the int counts in Post.
     */
    private String voteCount;
    private String img;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getVoteCount() {
        return voteCount;
    }

    public String getImg() {
        return img;
    }

    /**
     * Whether the option is chosen.
     */
    public boolean isSelect() {
        return select;
    }

    public void setIsSelect(boolean select) {
        this.select = select;
    }
}
