package com.ixdelin.mobile.module.cms.models;

/**
 * A secondary column, as a row of its parent column links to it.
 */
public class CmsSecondary {

    private String name;
    private String objectId;

    public String getName() {
        return name;
    }

    public String getObjectId() {
        return objectId;
    }
}
