/*
 * A city, by name, with the list of districts it contains.
 */
package com.ixdelin.mobile.module.common.widget.wheel.model;

import java.util.List;

public class WheelCity {
    public String name;
    public List<WheelDistrict> districts;
}
