/*
 * A plain holder: every setter stores its value as given and every getter returns it, with no
 * checks or derived values. RegularFragment reads the title, count, price and valid flag to build
 * a cart line. MallFragment groups lines by mallId and looks up promotions by specialOfferId.
 */
package com.ixdelin.mobile.module.business.models;

import java.util.ArrayList;

/**
 * A line of the cart: the product's id, the chosen attribute values joined by "." and the count, with what the
 * cart's refresh copies from the product.
 */
public class ProductData {

    private String id;
    private String customAttrKey;
    /**
     * setCount stores any value, zero or negative included; nothing in this class holds it to
     * stock, minBuyNumber, limitBuyNumber or addNumber.
     */
    private int count;
    private String title;
    private boolean integralShopFlag;
    private int integralShopAmount;
    private long integralShopPrice;
    /**
     * Passed to PriceFormatter.formatPrice for RegularFragment's line.
     */
    private long price;
    private int stock;
    private int stockControl;
    private long originalPrice;
    /**
     * setType keeps the caller's list itself, so later changes to that list show here.
     */
    private ArrayList<String> type;
    private boolean integralExchangePermit;
    private int integralExchangeScale;
    private String freightId;
    private boolean needPost;
    /**
     * False makes RegularFragment append the invalid marker; a new instance stays false until
     * setValid(true), as every boolean field here defaults to false.
     */
    private boolean valid;
    private boolean panic;
    private boolean limitBuy;
    private int limitBuyNumber;
    private int minBuyNumber;
    private int addNumber;
    private boolean hideBalancePay;
    private int postType;
    private int mallScope;
    private String serialNumber;
    private long additionalFee;
    private String label;
    /**
     * Compared with TextUtils.equals in MallFragment, so a null mallId matches only a null entry
     * in the set.
     */
    private String mallId;
    private String unit;
    /**
     * The key MallFragment passes to ProductSyncManager.getPromotions to find this line's
     * promotion titles.
     */
    private String specialOfferId;
    private int specialOfferType;

    public String getId() {
        return id;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIntegralShopFlag(boolean integralShopFlag) {
        this.integralShopFlag = integralShopFlag;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }

    public void setIntegralShopAmount(int integralShopAmount) {
        this.integralShopAmount = integralShopAmount;
    }

    public long getIntegralShopPrice() {
        return integralShopPrice;
    }

    public void setIntegralShopPrice(long integralShopPrice) {
        this.integralShopPrice = integralShopPrice;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getStockControl() {
        return stockControl;
    }

    public void setStockControl(int stockControl) {
        this.stockControl = stockControl;
    }

    public void setOriginalPrice(long originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setType(ArrayList<String> type) {
        this.type = type;
    }

    public void setIntegralExchangePermit(boolean integralExchangePermit) {
        this.integralExchangePermit = integralExchangePermit;
    }

    public void setIntegralExchangeScale(int integralExchangeScale) {
        this.integralExchangeScale = integralExchangeScale;
    }

    public void setFreightId(String freightId) {
        this.freightId = freightId;
    }

    public void setNeedPost(boolean needPost) {
        this.needPost = needPost;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isPanic() {
        return panic;
    }

    public void setPanic(boolean panic) {
        this.panic = panic;
    }

    public void setLimitBuy(boolean limitBuy) {
        this.limitBuy = limitBuy;
    }

    public int getLimitBuyNumber() {
        return limitBuyNumber;
    }

    public void setLimitBuyNumber(int limitBuyNumber) {
        this.limitBuyNumber = limitBuyNumber;
    }

    public int getMinBuyNumber() {
        return minBuyNumber;
    }

    public void setMinBuyNumber(int minBuyNumber) {
        this.minBuyNumber = minBuyNumber;
    }

    public int getAddNumber() {
        return addNumber;
    }

    public void setAddNumber(int addNumber) {
        this.addNumber = addNumber;
    }

    public void setHideBalancePay(boolean hideBalancePay) {
        this.hideBalancePay = hideBalancePay;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public void setMallScope(int mallScope) {
        this.mallScope = mallScope;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setAdditionalFee(long additionalFee) {
        this.additionalFee = additionalFee;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMallId() {
        return mallId;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSpecialOfferId() {
        return specialOfferId;
    }

    public void setSpecialOfferId(String specialOfferId) {
        this.specialOfferId = specialOfferId;
    }

    public void setSpecialOfferType(int specialOfferType) {
        this.specialOfferType = specialOfferType;
    }
}
