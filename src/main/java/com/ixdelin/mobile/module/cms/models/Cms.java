/*
 * Holds one article as read from the backend. The article screens read it for text, HTML content,
 * pictures and video. The list adapter reads its type, and the column screen reads its
 * secondary-column link. Every field is read-only through getters except pay, which alone has a
 * setter.
 */
package com.ixdelin.mobile.module.cms.models;

import java.util.List;

/**
 * An article as the backend gives it: its kind, its price and whether the signed-in user has bought it.
 */
public class Cms {

    private String id;
    private String title;
    private String describe;
    private String img;
    /**
     * Read by PicArticleViewActivity, which adds one image per URL in this list.
     */
    private List<String> images;
    /**
     * HTML that ArticleViewActivity loads into its WebView as UTF-8 text.
     */
    private String content;
    private String video;
    /**
     * CmsArticleAdapter maps 2 to the picture screen, 3 to the video screen, and any other value
     * to the plain article screen.
     */
    private int type;
    private boolean isPay;
    private boolean pay;
    private String model;
    private long serviceTime;
    private long expirationTime;
    private long xIntegral;
    private long yIntegral;
    private long clickNumber;
    private boolean supportComment;
    private long replyEnableCount;
    private long begin;
    private boolean top;
    /**
     * Non-null marks a list row that opens a secondary column in CmsTypeActivity instead of acting
     * as a plain row.
     */
    private CmsSecondary cmsSecondary;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getImg() {
        return img;
    }

    public List<String> getImages() {
        return images;
    }

    public String getContent() {
        return content;
    }

    public String getVideo() {
        return video;
    }

    public int getType() {
        return type;
    }

    public boolean getIsPay() {
        return isPay;
    }

    public boolean getPay() {
        return pay;
    }

    /**
     * The only setter on this model, so pay is the one field that can change after the object is
     * received.
     */
    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public String getModel() {
        return model;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public long getXIntegral() {
        return xIntegral;
    }

    public long getYIntegral() {
        return yIntegral;
    }

    public long getClickNumber() {
        return clickNumber;
    }

    public boolean isSupportComment() {
        return supportComment;
    }

    public long getReplyEnableCount() {
        return replyEnableCount;
    }

    public long getBegin() {
        return begin;
    }

    public boolean isTop() {
        return top;
    }

    public CmsSecondary getCmsSecondary() {
        return cmsSecondary;
    }
}
