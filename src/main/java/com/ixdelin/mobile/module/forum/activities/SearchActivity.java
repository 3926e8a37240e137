package com.ixdelin.mobile.module.forum.activities;

import com.ixdelin.mobile.module.common.activities.BaseActivity;

/**
 * The forum search screen, opened from the forum home's toolbar; it shows its title.
 */
public class SearchActivity extends BaseActivity {
}
