/*
 * Checks that two viewer activities act on their intent extras. The web view loads the given URL
 * and takes the given title. The slide viewer opens at the given position and shows a one-based
 * page count.
 */
package com.ixdelin.mobile.module.common;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewersTest {

    @Test
    public void webViewOpensTheGivenUrl() {
        Intent intent = new Intent().putExtra("intent_key_url", "http://localhost/page").putExtra("intent_key_title", "表单");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The shadow WebView records the last URL passed to it, which shows the activity loaded
        // the extra's URL.
        assertEquals("http://localhost/page", shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("表单", activity.getTitle().toString());
    }

    @Test
    public void slideViewerShowsThePicturesFromThePosition() {
        Intent intent = new Intent().putExtra("pics", new ArrayList<>(Arrays.asList("a.png", "b.png", "c.png"))).putExtra("position", 1);
        ImageSlideViewerActivity activity = Robolectric.buildActivity(ImageSlideViewerActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        TextView page = (TextView) activity.findViewById(R.id.page_text);
        assertEquals(3, pager.getAdapter().getCount());
        // Position 1 opens the second of three pictures, shown as 2/3. Moving to page 2 updates
        // the text to 3/3, so it follows page changes rather than being set once.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", page.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", page.getText().toString());
    }
}
