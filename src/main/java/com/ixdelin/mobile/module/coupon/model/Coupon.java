/*
 * Holds one coupon's fields, read through getters only. It is Serializable so it can travel in an
 * Intent extra, as the detail screen receives it. begin and end are longs that the detail screen
 * formats as dates. A memStatus of 2 is the value that lets the receive button show.
 */
package com.ixdelin.mobile.module.coupon.model;

import java.io.Serializable;

public class Coupon implements Serializable {

    private String objectId;
    private String title;
    private String subTitle;
    private long begin;
    private long end;
    private String pic;
    private int memStatus;
    private int status;
    private int calcType;
    private long discount;

    public String getObjectId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public long getBegin() {
        return begin;
    }

    public long getEnd() {
        return end;
    }

    public String getPic() {
        return pic;
    }

    public int getMemStatus() {
        return memStatus;
    }

    public int getStatus() {
        return status;
    }

    public int getCalcType() {
        return calcType;
    }

    public long getDiscount() {
        return discount;
    }
}
