package com.ixdelin.mobile.module.common.util;

import android.content.Context;

import java.util.Locale;
import java.util.Map;

public class PriceFormatter {

    /**
     * Cents as yuan, without trailing zeros: 1250 -> "12.5", 1000 -> "10".
     */
    public static String formatPrice(long cents) {
        return PriceTextUtils.trimPrice(String.format(Locale.US, "%.2f", PriceTextUtils.centsToYuan(cents)));
    }

    /**
     * The price for the signed-in user's member level: the level's price in the product's member price map
     * (level id to price in cents) where there is one, else the price itself.
     */
    public static long applyDiscount(Context context, Map<String, Long> memberPriceMap, long price) {
        Object level = UserSession.getInstance().getAttribute(context, "level", "id");
        if (memberPriceMap != null && level != null && memberPriceMap.containsKey(String.valueOf(level))) {
            return memberPriceMap.get(String.valueOf(level));
        }
        return price;
    }
}
