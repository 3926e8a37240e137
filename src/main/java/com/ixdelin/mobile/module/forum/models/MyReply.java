/*
 * One post's title and board title, with the user's replies to it, each reply a creation time and
 * text.
 */
package com.ixdelin.mobile.module.forum.models;

import java.util.ArrayList;

/**
 * The user's replies to one post.
 */
public class MyReply {

    private String postId;
    private String postTitle;
    private String boardTitle;
    private ArrayList<ReplyInfo> replys;

    public String getPostId() {
        return postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getBoardTitle() {
        return boardTitle;
    }

    public ArrayList<ReplyInfo> getReplys() {
        return replys;
    }

    /**
     * One of the user's replies to the post: when it was made and its text.
     */
    public static class ReplyInfo {

        private long createdAt;
        private String content;

        public long getCreatedAt() {
            return createdAt;
        }

        public String getContent() {
            return content;
        }
    }
}
