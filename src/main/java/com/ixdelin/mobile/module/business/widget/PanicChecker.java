package com.ixdelin.mobile.module.business.widget;

import com.ixdelin.mobile.module.common.models.Product;

/**
 * Whether a product is on flash sale now: marked so, within its sale time and with sale stock left.
 */
public class PanicChecker {

    public static boolean isPanic(Product product) {
        long now = System.currentTimeMillis();
        return product.isPanic() && product.getPanicStart() <= now && now < product.getPanicEnd() && product.getPanicCount() > 0;
    }
}
