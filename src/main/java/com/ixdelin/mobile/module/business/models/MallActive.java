package com.ixdelin.mobile.module.business.models;

import java.util.List;

/**
 * A mall's running special offers: each with its promotions and the products it covers.
 */
public class MallActive {

    private List<MallSpecialOffer> mallSpecialOfferList;

    public List<MallSpecialOffer> getMallSpecialOfferList() {
        return mallSpecialOfferList;
    }

    public static class MallSpecialOffer {
        private String objectId;
        private List<Promotion> info;
        private List<Integer> productIds;

        public String getObjectId() {
            return objectId;
        }

        public List<Promotion> getInfo() {
            return info;
        }

        public List<Integer> getProductIds() {
            return productIds;
        }
    }
}
