/*
 * Sets the screen title from the title extra that ProductAdapter's more cell passes; a missing
 * extra gives null.
 */
package com.ixdelin.mobile.module.business.activities;

import android.os.Bundle;

import com.ixdelin.mobile.module.common.activities.BaseActivity;

/**
 * An area's products list: shows its title.
 */
public class ProductsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }
}
