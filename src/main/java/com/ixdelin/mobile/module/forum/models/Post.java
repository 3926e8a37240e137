/*
 * Holds one forum post: its text, board, author, display flags, counters, pictures and, for vote
 * posts, the options and vote settings. Only setTop changes a post after it is filled; every other
 * field has just a getter.
 */
package com.ixdelin.mobile.module.forum.models;

import java.util.ArrayList;

public class Post {

    private String id;
    private String title;
    private String content;
    /**
     * Kept as text, while voteExpirationTime is a long.
     */
    private String createdAt;
    private User adminUser;
    private String boardtitle;
    private int type;
    /**
     * The one flag with a setter, so callers can pin or unpin a post locally without reloading it.
     */
    private boolean top;
    private boolean essence;
    private boolean recommended;
    private boolean bright;
    private int replyCount;
    private int voteUserCount;
    private int zanCount;
    /**
     * The getter returns this list itself, so a caller that changes it changes the post too.
     */
    private ArrayList<String> imgs;
    /**
     * Vote options; the select flag on each is the only per-option state callers can change, and
     * getOptions returns this same list.
     */
    private ArrayList<Option> options;
    private int voteType;
    /**
     * Kept as a long, not text like createdAt; nothing here converts it or says its unit.
     */
    private long voteExpirationTime;
    private int voteVisible;
    /**
     * True once the signed-in user has voted; with voteVisible 2 this decides whether results are
     * shown.
     */
    private boolean vote;
    private int selectNumber;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * The post's author.
     */
    public User getAdminUser() {
        return adminUser;
    }

    public String getBoardtitle() {
        return boardtitle;
    }

    /**
     * 2 for a vote, else 1.
     */
    public int getType() {
        return type;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isEssence() {
        return essence;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public boolean isBright() {
        return bright;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getVoteUserCount() {
        return voteUserCount;
    }

    public int getZanCount() {
        return zanCount;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public ArrayList<Option> getOptions() {
        return options;
    }

    /**
     * 1 text options, 2 picture options.
     */
    public int getVoteType() {
        return voteType;
    }

    public long getVoteExpirationTime() {
        return voteExpirationTime;
    }

    /**
     * When the results show: 1 always, 2 once voted, 3 never.
     */
    public int getVoteVisible() {
        return voteVisible;
    }

    /**
     * Whether the signed-in user has voted.
     */
    public boolean isVote() {
        return vote;
    }

    /**
     * The most options one may choose.
     */
    public int getSelectNumber() {
        return selectNumber;
    }
}
