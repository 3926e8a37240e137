/*
 * Read-only banner entry holding a sort number, a jump link, a display name and an image URL;
 * nothing here orders or checks them.
 */
package com.ixdelin.mobile.module.common.models;

public class NewBanner {

    private int sort;
    private String jumpUrl;
    private String bannerName;
    private String bannerImageUrl;

    public int getSort() {
        return sort;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getBannerName() {
        return bannerName;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }
}
