/*
 * Callback fired when the chip at a given list position is tapped.
 */
package com.ixdelin.mobile.module.store.adapters;

public interface CategoryClickListener {
    void onCategoryClick(int position, int type);
}
