/*
 * Shows one page of a shared board list as grid cells. The page covers the boards from pageIndex *
 * pageSize onward, at most pageSize of them; with "more" enabled, the page's last cell shows a
 * "more" label in place of its board.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.Board;

import java.util.ArrayList;

/**
 * One page of a board grid: the boards from pageIndex * pageSize, at most pageSize of them; with "more" enabled
 * the page's last cell is a "more" cell.
 */
public class BoardGridAdapter extends BaseAdapter {

    /**
     * The full list for all pages; this adapter reads only its own slice of it.
     */
    private Context context;
    private ArrayList<Board> boards;
    private int pageIndex;
    private int pageSize;
    /**
     * Defaults to false; it does not add a cell, it only relabels the last one.
     */
    private boolean moreEnabled;

    public BoardGridAdapter(Context context, ArrayList<Board> boards, int pageIndex, int pageSize) {
        this.context = context;
        this.boards = boards;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public void setMoreEnabled(boolean moreEnabled) {
        this.moreEnabled = moreEnabled;
    }

    @Override
    public int getCount() {
        // Clamps the page's share to 0..pageSize; with pageSize 8 and 19 boards, page 2 gives
        // min(8, 3) = 3 and page 3 gives max(0, -5) = 0.
        return Math.max(0, Math.min(pageSize, boards.size() - pageIndex * pageSize));
    }

    @Override
    public Object getItem(int position) {
        // position is local to the page, so it is shifted to the index in the full list: page 2,
        // position 1 becomes index 17 when pageSize is 8.
        return boards.get(pageIndex * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell is reused, so the image and title are always set again below.
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_board_grid, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.board_image);
        TextView title = (TextView) convertView.findViewById(R.id.board_title);
        // The board that falls at that position is not shown while "more" takes its cell.
        if (moreEnabled && position == getCount() - 1) {
            title.setText(R.string.mforum_more);
            image.setImageResource(R.mipmap.def_item);
        } else {
            Board board = (Board) getItem(position);
            title.setText(board.getTitle());
            // The image is requested at 50 by 50 through ImageUrlBuilder, with def_item as the
            // placeholder.
            ImageLoader.with(context).load(ImageUrlBuilder.build(context, board.getPic(), 50, 50))
                    .placeholder(R.mipmap.def_item).into(image);
        }
        return convertView;
    }
}
