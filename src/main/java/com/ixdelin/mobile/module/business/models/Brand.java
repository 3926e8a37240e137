/*
 * Holds a brand's name and picture, which BrandAdapter loads and shows.
 */
package com.ixdelin.mobile.module.business.models;

public class Brand {

    private String name;
    private String pic;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
