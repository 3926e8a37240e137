/*
 * Shows the circle comments and likes the user has received, and lets them reply to one. onCreate
 * loads the messages through ApiClient, parses the raw body with CircleJsonParser and, on success,
 * fills the list with MessageAdapter. showCommentInput opens the input bar and makes the send
 * button post a reply, aimed at the chosen entry's author, on that entry's post. The comments
 * field links the two: it stays null until the load succeeds.
 */
package com.ixdelin.mobile.module.circle.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.adapter.MessageAdapter;
import com.ixdelin.mobile.module.circle.models.Comment;
import com.ixdelin.mobile.module.circle.parser.CircleJsonParser;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * The comments and likes the user has received on the circle, with a bar to reply to one.
 */
public class MyMessageActivity extends BaseActivity {

    /**
     * Filled only by a successful load; it stays null before that and after a read error.
     */
    private ArrayList<Comment> comments;
    private View inputBar;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcircle_list_input);
        final ListView listView = (ListView) findViewById(R.id.list_view);
        // The empty view shows while the list has no adapter or no rows, which covers both the
        // load time and a failed load.
        listView.setEmptyView(findViewById(R.id.empty));
        inputBar = findViewById(R.id.input_bar);
        input = (EditText) findViewById(R.id.input);
        ApiClient.getInstance().getCircleMessages(new ApiCallbacks.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    // The body is read as a string here, inside the success callback; a read error
                    // is turned into a failure below.
                    comments = CircleJsonParser.parseComments(body.string());
                } catch (IOException e) {
                    // Clears the list and reports the read error through the same toast as a
                    // failed request, and the null check below then skips the adapter.
                    comments = null;
                    onFailure(e);
                }
                if (comments != null) {
                    listView.setAdapter(new MessageAdapter(MyMessageActivity.this, comments));
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showToast(MyMessageActivity.this, throwable.getMessage());
            }
        });
    }

    /**
     * Opens the bar to reply to the comment or like at {@code position}, on its post.
     */
    public void showCommentInput(final int position) {
        inputBar.setVisibility(View.VISIBLE);
        input.requestFocus();
        // Each call replaces the send button's listener, so pressing send always answers the entry
        // opened last.
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Comment comment = comments.get(position);
                // The reply goes to the entry's post, addressed to the entry's author, and keeps
                // that entry's friend-circle flag.
                ApiClient.getInstance().createCircleComment(comment.getShuoId(), input.getText().toString(),
                        comment.getUser().getId(), comment.isFriendCircle(), new ApiCallbacks.ApiCallback<Comment>() {
                            @Override
                            public void onSuccess(Comment reply) {
                                // The text is cleared and the bar hidden only on success; on
                                // failure both stay as they are, so the user can send again.
                                input.setText("");
                                inputBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                ToastUtils.showToast(MyMessageActivity.this, throwable.getMessage());
                            }
                        });
            }
        });
    }
}
