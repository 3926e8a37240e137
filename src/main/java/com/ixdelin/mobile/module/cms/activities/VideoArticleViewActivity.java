/*
 * Shows a video article: the base article screen plus a VideoView pointed at the article's video
 * path, made visible once the article is shown.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.view.View;
import android.widget.VideoView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.models.Cms;

/**
 * A video article: the article screen with its video.
 */
public class VideoArticleViewActivity extends ArticleViewActivity {

    @Override
    protected void show(Cms cms) {
        super.show(cms);
        VideoView video = (VideoView) findViewById(R.id.video);
        video.setVisibility(View.VISIBLE);
        video.setVideoPath(cms.getVideo());
    }
}
