package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Image URLs sized for the view that shows them, in the image service's "imageView2" form.
 */
public class ImageUrlBuilder {

    /**
     * The URL of the image scaled to fit {@code width} x {@code height} dp; a side of 0 or less is left free.
     */
    public static String build(Context context, String url, int width, int height) {
        if (TextUtils.isEmpty(url) || (width <= 0 && height <= 0)) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url).append(url.contains("?") ? "&" : "?").append("imageView2/2");
        if (width > 0) {
            builder.append("/w/").append(PriceTextUtils.dpToPx(context, width));
        }
        if (height > 0) {
            builder.append("/h/").append(PriceTextUtils.dpToPx(context, height));
        }
        return builder.toString();
    }

    /**
     * The URL of the image at full size.
     */
    public static String getImageUrl(String url) {
        return url == null ? null : url.replaceFirst("[?&]imageView2/.*$", "");
    }
}
