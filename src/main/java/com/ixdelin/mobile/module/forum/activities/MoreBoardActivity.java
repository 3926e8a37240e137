/*
 * Copies the board list extra, skipping each board whose id is empty or null, and shows the rest
 * five to a row in a grid. A tap opens the board at that position through BoardNavigator.
 * Positions line up because the adapter gets the same filtered list, from index 0 to its full
 * size.
 */
package com.ixdelin.mobile.module.forum.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.forum.adapter.BoardGridAdapter;
import com.ixdelin.mobile.module.forum.home.BoardNavigator;
import com.ixdelin.mobile.module.forum.models.Board;

import java.util.ArrayList;

/**
 * All the boards of the extra "intent_key_board_list" (less its "more" entry, the one with an empty id) in a grid.
 */
public class MoreBoardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<Board> boards = new ArrayList<>();
        // The extra must hold an ArrayList of Board; a missing extra throws here.
        for (Board board : (ArrayList<Board>) getIntent().getSerializableExtra("intent_key_board_list")) {
            if (!TextUtils.isEmpty(board.getId())) {
                boards.add(board);
            }
        }
        GridView gridView = new GridView(this);
        gridView.setNumColumns(5);
        gridView.setAdapter(new BoardGridAdapter(this, boards, 0, boards.size()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // boards is the filtered list, so grid position 3 is the fourth board that has an
                // id, not the fourth in the extra.
                BoardNavigator.openBoard(MoreBoardActivity.this, boards.get(position));
            }
        });
        setContentView(gridView);
    }
}
