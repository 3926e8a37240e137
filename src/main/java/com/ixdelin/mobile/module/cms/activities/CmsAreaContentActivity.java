package com.ixdelin.mobile.module.cms.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;

/**
 * The articles of a home-page area: shows the area's title (extra "title").
 */
public class CmsAreaContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        TextView text = new TextView(this);
        text.setText(title);
        setContentView(text);
    }
}
