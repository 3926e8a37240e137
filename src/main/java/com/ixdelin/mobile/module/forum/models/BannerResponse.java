/*
 * Holds a decoded banner list and returns an empty list in place of null.
 */
package com.ixdelin.mobile.module.forum.models;

import java.util.ArrayList;
import java.util.List;

public class BannerResponse {

    private List<Banner> results;

    public List<Banner> convertToBannerList() {
        return results == null ? new ArrayList<Banner>() : results;
    }
}
