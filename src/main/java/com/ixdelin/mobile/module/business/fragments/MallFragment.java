/*
 * Builds the mall tab on RegularFragment's list. setMallProducts reorders the cart lines by mall
 * before showing them. describe adds each line's promotions, found through its special offer id,
 * as bracketed titles after the regular text.
 */
package com.ixdelin.mobile.module.business.fragments;

import android.text.TextUtils;

import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.business.models.Promotion;
import com.ixdelin.mobile.module.business.widget.ProductSyncManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The cart's tab of mall goods: the lines grouped by mall, each with its mall promotions.
 */
public class MallFragment extends RegularFragment {

    public void setMallProducts(ArrayList<ProductData> products, HashSet<String> mallIds) {
        List<ProductData> grouped = new ArrayList<>();
        // Lines are gathered mall by mall in the set's iteration order. A line whose mall id
        // matches no entry in mallIds is left out.
        for (String mallId : mallIds) {
            for (ProductData product : products) {
                if (TextUtils.equals(mallId, product.getMallId())) {
                    grouped.add(product);
                }
            }
        }
        show(grouped);
    }

    @Override
    protected String describe(ProductData product) {
        StringBuilder line = new StringBuilder(super.describe(product));
        for (Promotion promotion : ProductSyncManager.getInstance().getPromotions(product.getSpecialOfferId())) {
            // Two promotions A and B turn the line into its regular text followed by " [A] [B]".
            line.append(" [").append(promotion.getTitle()).append("]");
        }
        return line.toString();
    }
}
