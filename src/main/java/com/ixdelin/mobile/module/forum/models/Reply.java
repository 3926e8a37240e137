/*
 * Holds a reply floor on a post and the nested replies (storeys) under it. Both levels have an id,
 * author and content; only a storey has a creation time.
 */
package com.ixdelin.mobile.module.forum.models;

import java.util.List;

/**
 * A reply to a post (a floor) with the replies made to it (its storeys).
 */
public class Reply {

    private String id;
    private User user;
    private String content;
    /**
     * getStoreys returns this list itself, not a copy, so callers that change it change the reply.
     */
    private List<ReplyStorey> storeys;

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public List<ReplyStorey> getStoreys() {
        return storeys;
    }

    public static class ReplyStorey {

        private String id;
        private User user;
        private String content;
        private String createdAt;

        public String getId() {
            return id;
        }

        public User getUser() {
            return user;
        }

        public String getContent() {
            return content;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
