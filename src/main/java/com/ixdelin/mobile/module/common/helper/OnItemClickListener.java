/*
 * Callback for a tap on a list row, given its position.
 */
package com.ixdelin.mobile.module.common.helper;

public interface OnItemClickListener {
    void onItemClick(int position);
}
