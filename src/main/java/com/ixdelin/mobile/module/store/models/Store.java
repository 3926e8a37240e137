/*
 * Read-only store record: name, picture, address, phone text and the ids of its categories.
 */
package com.ixdelin.mobile.module.store.models;

import java.util.List;

public class Store {

    private String name;
    private String pic;
    private String address;
    private String tels;
    private List<String> categoryIds;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getAddress() {
        return address;
    }

    public String getTels() {
        return tels;
    }

    public List<String> getCategoryIds() {
        return categoryIds;
    }
}
