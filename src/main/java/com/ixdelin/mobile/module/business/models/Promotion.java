/*
 * Holds a promotion's title; the class offers only a getter for it.
 */
package com.ixdelin.mobile.module.business.models;

public class Promotion {

    private String title;

    public String getTitle() {
        return title;
    }
}
