package com.ixdelin.mobile.module.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Express companies' names by their codes; an unknown code is shown as it is.
 */
public class ExpressCompanyNames {

    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("SF", "顺丰速运");
        NAMES.put("EMS", "EMS");
        NAMES.put("YTO", "圆通速递");
        NAMES.put("ZTO", "中通快递");
        NAMES.put("STO", "申通快递");
        NAMES.put("YD", "韵达快递");
        NAMES.put("HTKY", "百世快递");
        NAMES.put("JD", "京东物流");
    }

    public static String getName(String expressCompanyCode) {
        String name = NAMES.get(expressCompanyCode);
        return name == null ? expressCompanyCode : name;
    }
}
