/*
 * Shows a list of picture URLs in a ViewPager, one zoomable image per page. A label shows the
 * current page as a 1-based count. Each page view is created when the pager asks for it and
 * removed when the pager discards it. The pager opens at the requested start page.
 */
package com.ixdelin.mobile.module.common.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.widget.TouchImageView;

import java.util.List;

/**
 * Shows the pictures of the extra "pics", one a page, from the extra "position".
 */
public class ImageSlideViewerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_image_slide);
        // The extra is cast without a check to a list of URL strings; its size drives both the
        // page count and the label.
        final List<String> pics = (List<String>) getIntent().getSerializableExtra("pics");
        final TextView pageText = (TextView) findViewById(R.id.page_text);
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pics.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's view is itself the key returned by instantiateItem, so the match is
                // plain identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TouchImageView image = new TouchImageView(ImageSlideViewerActivity.this, null);
                // fitCenter scales each picture to fit the page while keeping its proportions.
                ImageLoader.with(ImageSlideViewerActivity.this).load(pics.get(position)).fitCenter().into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view here keeps only the pages the pager holds in the container.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages count from 0, so page 2 of 5 shows as "3/5".
                pageText.setText((position + 1) + "/" + pics.size());
            }
        });
        // Defaults to the first page when the extra is absent.
        int position = getIntent().getIntExtra("position", 0);
        // Set by hand because moving to page 0, which is already current, brings no page-selected
        // call, so the label would stay empty.
        pageText.setText((position + 1) + "/" + pics.size());
        pager.setCurrentItem(position);
    }
}
