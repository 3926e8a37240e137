package com.ixdelin.mobile.module.common.util;

import android.content.Context;

import com.ixdelin.mobile.module.common.R;

import java.util.Arrays;

/**
 * The shown name of a product area by its key (home_area_01, home_area_panic, shop_cart ...), or "" for an unknown key.
 */
public class HomeAreaNameResolver {

    public static String getHomeAreaName(Context context, String recommendArea) {
        int index = Arrays.asList(context.getResources().getStringArray(R.array.mbusiness_area_keys)).indexOf(recommendArea);
        return index < 0 ? "" : context.getResources().getStringArray(R.array.mbusiness_area_names)[index];
    }
}
