/*
 * One submitted form as a list row needs it: id, title, creation time as text, status, and a score
 * with a flag for whether to show it.
 */
package com.ixdelin.mobile.module.formset.models;

public class FormsetInfo {

    private String objectId;
    private String formTitle;
    private String createdAt;
    private int status;
    private boolean showScore;
    private int score;

    public String getObjectId() {
        return objectId;
    }

    public String getFormTitle() {
        return formTitle;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getStatus() {
        return status;
    }

    public boolean isShowScore() {
        return showScore;
    }

    public int getScore() {
        return score;
    }
}
