/*
 * Read-only product record: no method here sets a field, so every value besides valid keeps its
 * Java default until filled from outside. It groups the base, original and member prices, the
 * point-shop (integral) price and amount, per-attribute choices, stock, the flash-sale (panic)
 * start, end, price and count, purchase limits, postage and mall fields. Amounts are held as
 * longs, and PriceFormatter.formatPrice reads such longs as cents.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;
import java.util.Map;

public class Product {

    private String id;
    private String title;
    private long price;
    private boolean integralShopFlag;
    private long integralShopPrice;
    private int integralShopAmount;
    /**
     * Each entry is one attribute combination with its own price and stock; ProductAttrs equality
     * looks only at the attribute values, so two entries with the same values in the same order
     * match even under different keys.
     */
    private List<ProductAttrs> customAttrs;
    /**
     * Keys are member level ids as strings; PriceFormatter.applyDiscount looks a price up here
     * with String.valueOf of the user's level id, so a level stored under another text form finds
     * nothing and the plain price is used.
     */
    private Map<String, Long> memberPriceMap;
    private int stock;
    private int stockControl;
    private long originalPrice;
    private List<Category> categories;
    private boolean integralExchangePermit;
    private int integralExchangeScale;
    private String freightId;
    private boolean needPost;
    private boolean expire;
    /**
     * Starts true so that a record whose data never sets it counts as valid; every other flag
     * starts false.
     */
    private boolean valid = true;
    private boolean panic;
    private long panicStart;
    private long panicEnd;
    private long panicPrice;
    private int panicCount;
    private boolean limitBuy;
    private int singleUserLimitCount;
    private int limitBuyNumber;
    private int minBuyNumber;
    private int addNumber;
    private boolean hideBalancePay;
    private int postType;
    private int mall;
    private String serialNumber;
    private long additionalFee;
    private int subscript;
    private String mallObjectId;
    private String unit;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getPrice() {
        return price;
    }

    public boolean isIntegralShopFlag() {
        return integralShopFlag;
    }

    public long getIntegralShopPrice() {
        return integralShopPrice;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }

    public List<ProductAttrs> getCustomAttrs() {
        return customAttrs;
    }

    public Map<String, Long> getMemberPriceMap() {
        return memberPriceMap;
    }

    public int getStock() {
        return stock;
    }

    public int getStockControl() {
        return stockControl;
    }

    public long getOriginalPrice() {
        return originalPrice;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public boolean isIntegralExchangePermit() {
        return integralExchangePermit;
    }

    public int getIntegralExchangeScale() {
        return integralExchangeScale;
    }

    public String getFreightId() {
        return freightId;
    }

    public boolean isNeedPost() {
        return needPost;
    }

    public boolean isExpire() {
        return expire;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isPanic() {
        return panic;
    }

    public long getPanicStart() {
        return panicStart;
    }

    public long getPanicEnd() {
        return panicEnd;
    }

    public long getPanicPrice() {
        return panicPrice;
    }

    public int getPanicCount() {
        return panicCount;
    }

    public boolean isLimitBuy() {
        return limitBuy;
    }

    public int getSingleUserLimitCount() {
        return singleUserLimitCount;
    }

    public int getLimitBuyNumber() {
        return limitBuyNumber;
    }

    public int getMinBuyNumber() {
        return minBuyNumber;
    }

    public int getAddNumber() {
        return addNumber;
    }

    public boolean isHideBalancePay() {
        return hideBalancePay;
    }

    public int getPostType() {
        return postType;
    }

    public int getMall() {
        return mall;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public long getAdditionalFee() {
        return additionalFee;
    }

    public int getSubscript() {
        return subscript;
    }

    public String getMallObjectId() {
        return mallObjectId;
    }

    public String getUnit() {
        return unit;
    }

    public static class Category {
        private String name;

        public String getName() {
            return name;
        }
    }
}
