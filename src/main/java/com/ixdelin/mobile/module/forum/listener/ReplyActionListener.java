package com.ixdelin.mobile.module.forum.listener;

public interface ReplyActionListener {

    /**
     * The delete button of the reply at {@code position} of the floor at {@code floorPosition} was pressed.
     */
    void onDeleteClick(int position, int floorPosition);
}
