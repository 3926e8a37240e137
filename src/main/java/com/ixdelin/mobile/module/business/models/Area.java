/*
 * Holds one area of the shop home, the element type getHomeAreas parses. recommendArea, showType
 * and panicShowType describe the area, beside lists of banners, quick links, articles, products,
 * flash-sale periods, malls and brands. The fields have only getters, and each list getter returns
 * the field itself, so a caller that changes the list changes the area.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;

/**
 * One area of the shop home page; its kind is recommendArea.
 */
public class Area {

    private String recommendArea;
    private String alias;
    private String defaultName;
    private int showType;
    private int panicShowType;
    private List<NewBanner> banners;
    private List<Quick> quicks;
    private List<Cms> articles;
    private List<Product> products;
    private List<PanicPeriod> panicPeriodList;
    private List<BusinessShop> malls;
    /**
     * Brand entries, kept under the name labels and read through getLabels.
     */
    private List<Brand> labels;

    public String getRecommendArea() {
        return recommendArea;
    }

    public String getAlias() {
        return alias;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public int getShowType() {
        return showType;
    }

    public int getPanicShowType() {
        return panicShowType;
    }

    public List<NewBanner> getBanners() {
        return banners;
    }

    public List<Quick> getQuicks() {
        return quicks;
    }

    public List<Cms> getArticles() {
        return articles;
    }

    public List<Product> getProducts() {
        return products;
    }

    public List<PanicPeriod> getPanicPeriodList() {
        return panicPeriodList;
    }

    public List<BusinessShop> getMalls() {
        return malls;
    }

    public List<Brand> getLabels() {
        return labels;
    }
}
