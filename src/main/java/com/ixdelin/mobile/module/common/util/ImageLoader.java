/*
 * Wraps Glide behind a fluent builder. with keeps a context, and load or loadResource start an
 * ImageRequestBuilder for a URL string or a resource id. The option methods only record flags, and
 * nothing is requested until into turns those flags into a Glide bitmap request and starts it.
 * Pictures can be centre-cropped or fitted and then cut to a circle by the private
 * CircleTransformation.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads images into views: a fluent request that hands the work on to Glide. Views get the picture as a
 * BitmapDrawable, which the picture viewers save.
 */
public class ImageLoader {

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageRequestBuilder load(String url) {
        return new ImageRequestBuilder(context, url);
    }

    public ImageRequestBuilder loadResource(int resId) {
        return new ImageRequestBuilder(context, resId);
    }

    public static class ImageRequestBuilder {
        private final Context context;
        /**
         * Either a String URL or an Integer resource id; into checks the type to pick the Glide
         * load overload.
         */
        private final Object model;
        /**
         * 0 means no placeholder, and the same holds for error, since into skips zero ids.
         */
        private int placeholder;
        private int error;
        private boolean centerCrop;
        private boolean fitCenter;
        private boolean circleCrop;
        private boolean cache = true;
        /**
         * Both sides must be above 0 for resize to take effect; resize(100, 0) leaves the size to
         * Glide.
         */
        private int width;
        private int height;

        ImageRequestBuilder(Context context, Object model) {
            this.context = context;
            this.model = model;
        }

        public ImageRequestBuilder placeholder(int resId) {
            placeholder = resId;
            return this;
        }

        public ImageRequestBuilder error(int resId) {
            error = resId;
            return this;
        }

        public ImageRequestBuilder centerCrop() {
            centerCrop = true;
            return this;
        }

        public ImageRequestBuilder fitCenter() {
            fitCenter = true;
            return this;
        }

        public ImageRequestBuilder circleCrop() {
            circleCrop = true;
            return this;
        }

        public ImageRequestBuilder resize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public ImageRequestBuilder setCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        /**
         * Returns the same builder, so options set after it still apply.
         */
        public ImageRequestBuilder build() {
            return this;
        }

        /**
         * Loads into the view; Glide works for the application, so it adds nothing to the screen's fragments.
         */
        public void into(ImageView view) {
            RequestManager glide = Glide.with(context.getApplicationContext());
            // asBitmap makes Glide decode to a Bitmap, which the Bitmap transformations below
            // need.
            BitmapRequestBuilder<?, Bitmap> request = model instanceof Integer
                    ? glide.load((Integer) model).asBitmap() : glide.load((String) model).asBitmap();
            if (placeholder != 0) {
                request.placeholder(placeholder);
            }
            if (error != 0) {
                request.error(error);
            }
            if (width > 0 && height > 0) {
                request.override(width, height);
            }
            // Turning the cache off skips both the disk and the memory cache, so each load fetches
            // and decodes again.
            if (!cache) {
                request.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
            }
            // centerCrop wins over fitCenter when both are set, and the circle is cut after either
            // one, so centerCrop().circleCrop() crops to the view first and then rounds the
            // result.
            List<Transformation<Bitmap>> transformations = new ArrayList<>();
            if (centerCrop) {
                transformations.add(new CenterCrop(context));
            } else if (fitCenter) {
                transformations.add(new FitCenter(context));
            }
            if (circleCrop) {
                transformations.add(new CircleTransformation(context));
            }
            if (!transformations.isEmpty()) {
                // Glide applies the given transformations one after another in array order.
                request.transform(transformations.toArray(new Transformation[transformations.size()]));
            }
            request.into(view);
        }
    }

    /**
     * Cuts the largest centred square from the bitmap and draws it as a circle on a transparent
     * square. Example: a 300x200 source takes the square starting at x 50, y 0, 200 wide, giving a
     * 200x200 bitmap with a circle of radius 100.
     */
    private static class CircleTransformation extends BitmapTransformation {

        CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int size = Math.min(source.getWidth(), source.getHeight());
            // ARGB_8888 keeps an alpha channel, so the corners outside the circle stay
            // transparent; the bitmap is made fresh rather than taken from the pool.
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                    (source.getHeight() - size) / 2, size, size), BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in the cache key of transformed results, so it must stay stable
            // and differ from other transformations' ids.
            return "circle";
        }
    }
}
