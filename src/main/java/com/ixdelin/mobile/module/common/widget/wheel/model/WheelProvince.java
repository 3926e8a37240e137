/*
 * A province, by name, with its cities; it is the top level above cities and districts.
 */
package com.ixdelin.mobile.module.common.widget.wheel.model;

import java.util.List;

public class WheelProvince {
    public String name;
    public List<WheelCity> cities;
}
