package com.ixdelin.mobile.module.forum.models;

import java.io.Serializable;
import java.util.List;

public class Board implements Serializable {

    private String id;
    private String title;
    private String brief;
    private String pic;
    private int followNum;
    private int postNum;
    private boolean attentionBoard;
    private boolean attentionIn;
    private boolean notRegisterInBoard;
    private boolean notRegisterInPost;
    private String admin;
    private List<Integer> adminPermissions;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getPic() {
        return pic;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getPostNum() {
        return postNum;
    }

    /**
     * Whether the signed-in user follows the board.
     */
    public boolean isAttentionBoard() {
        return attentionBoard;
    }

    public void setAttentionBoard(boolean attentionBoard) {
        this.attentionBoard = attentionBoard;
    }

    /**
     * Whether only followers may enter the board.
     */
    public boolean isAttentionIn() {
        return attentionIn;
    }

    /**
     * Whether guests may enter the board.
     */
    public boolean isNotRegisterInBoard() {
        return notRegisterInBoard;
    }

    /**
     * Whether guests may read the board's posts.
     */
    public boolean isNotRegisterInPost() {
        return notRegisterInPost;
    }

    /**
     * The id of the user who administers the board.
     */
    public String getAdmin() {
        return admin;
    }

    /**
     * What the administrator may do: 1 pin posts, 2 delete them.
     */
    public List<Integer> getAdminPermissions() {
        return adminPermissions;
    }
}
