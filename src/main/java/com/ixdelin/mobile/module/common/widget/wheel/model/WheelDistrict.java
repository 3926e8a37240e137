/*
 * A district, the lowest level, holding only its name.
 */
package com.ixdelin.mobile.module.common.widget.wheel.model;

public class WheelDistrict {
    public String name;
}
