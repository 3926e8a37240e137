package com.ixdelin.mobile.module.business.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.business.models.ProductData;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart, kept on the device: its lines, one per product and attribute choice.
 */
public class UserSession {

    private static final String KEY = "cart";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private UserSession(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("mbusiness_cart", Context.MODE_PRIVATE);
    }

    public static UserSession getInstance(Context context) {
        return new UserSession(context);
    }

    public List<ProductData> getProducts() {
        return gson.fromJson(preferences.getString(KEY, "[]"), new TypeToken<ArrayList<ProductData>>() {
        }.getType());
    }

    /**
     * Saves the line in place of the one of the same product and attribute choice, or adds it.
     */
    public void saveProduct(ProductData product) {
        List<ProductData> products = getProducts();
        int i = 0;
        while (i < products.size() && !(products.get(i).getId().equals(product.getId())
                && TextUtils.equals(products.get(i).getCustomAttrKey(), product.getCustomAttrKey()))) {
            i++;
        }
        if (i < products.size()) {
            products.set(i, product);
        } else {
            products.add(product);
        }
        preferences.edit().putString(KEY, gson.toJson(products)).apply();
    }
}
