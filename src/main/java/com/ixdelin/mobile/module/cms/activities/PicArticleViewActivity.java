/*
 * Shows a picture article: everything the base article screen shows, plus a vertical strip of its
 * pictures, each loaded by URL with a placeholder while it downloads.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.util.ImageLoader;

/**
 * A picture article: the article screen with its pictures.
 */
public class PicArticleViewActivity extends ArticleViewActivity {

    @Override
    protected void show(Cms cms) {
        super.show(cms);
        LinearLayout images = (LinearLayout) findViewById(R.id.images);
        images.setVisibility(View.VISIBLE);
        // show can run again after a reload, so old pictures are cleared first to avoid
        // duplicating the strip.
        images.removeAllViews();
        for (String url : cms.getImages()) {
            ImageView image = new ImageView(this);
            images.addView(image);
            ImageLoader.with(this).load(url).placeholder(R.drawable.def_item).into(image);
        }
    }
}
