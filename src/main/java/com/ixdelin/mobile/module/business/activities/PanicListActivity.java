/*
 * Shows a flash-sale period as one line of text built in code. The intent's title becomes the
 * screen title, and start_time, formatted as MM-dd HH:mm, fills mbusiness_panic_start.
 */
package com.ixdelin.mobile.module.business.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.util.DateFormatUtils;

/**
 * A flash-sale period's list: shows its title and start time.
 */
public class PanicListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        TextView text = new TextView(this);
        // A missing start_time falls back to 0 before formatting.
        text.setText(getString(R.string.mbusiness_panic_start, DateFormatUtils.format(getIntent().getLongExtra("start_time", 0), "MM-dd HH:mm")));
        setContentView(text);
    }
}
