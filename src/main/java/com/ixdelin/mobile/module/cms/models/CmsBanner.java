/*
 * Holds one CMS banner's image URL; the field has no setter.
 */
package com.ixdelin.mobile.module.cms.models;

public class CmsBanner {

    private String bannerImageUrl;

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }
}
