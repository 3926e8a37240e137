/*
 * Holds one custom circle's settings as filled in by the loader. CircleActivity sorts the items by
 * index, shows only the enabled ones and joins circleFilter into the tab's comma-separated
 * argument.
 */
package com.ixdelin.mobile.module.circle.models;

import java.util.ArrayList;

/**
 * A custom circle of res/raw/custom.json: a tab of the posts of the users its filter names.
 */
public class CustomCircleItem {

    private String id;
    private String title;
    private boolean enable;
    private int index;
    /**
     * May be null, in which case CircleActivity passes an empty filter string.
     */
    private ArrayList<String> circleFilter;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ArrayList<String> getCircleFilter() {
        return circleFilter;
    }

    public void setCircleFilter(ArrayList<String> circleFilter) {
        this.circleFilter = circleFilter;
    }
}
