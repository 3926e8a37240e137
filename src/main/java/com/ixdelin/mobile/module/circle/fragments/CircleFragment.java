/*
 * Loads one page of posts once the host activity exists, calling getCircle for "detail" and
 * getCircles for every other mode. It parses the raw response with CircleJsonParser and shows the
 * result through a fresh CircleAdapter. The circles list is shared with that adapter and with
 * showCommentDialog, which addresses posts by their position in it. A sent comment is appended to
 * its post in place, and refreshList redraws the list. Subclasses only change how a comment is
 * flagged: timeline and friend fragments send it as a friend-circle comment.
 */
package com.ixdelin.mobile.module.circle.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.adapter.CircleAdapter;
import com.ixdelin.mobile.module.circle.models.Circle;
import com.ixdelin.mobile.module.circle.models.Comment;
import com.ixdelin.mobile.module.circle.models.User;
import com.ixdelin.mobile.module.circle.parser.CircleJsonParser;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * A list of circle posts, by the argument "mode": "timeline" (everyone's), "friend" (the user's and those they
 * follow), "custom" ("arg": the authors' ids, comma-joined), "user" ("arg": the user's id) or "detail" ("arg": one
 * post's id); with a bar to comment on a post.
 */
public class CircleFragment extends Fragment {

    private final ArrayList<Circle> circles = new ArrayList<>();
    private CircleAdapter adapter;
    private ListView listView;
    private View inputBar;
    private EditText input;

    /**
     * Stores mode and arg as arguments and returns the same instance typed as passed, so callers
     * can hand in a subclass and get it back unchanged; the arguments survive fragment recreation.
     */
    public static <F extends CircleFragment> F create(F fragment, String mode, String arg) {
        Bundle args = new Bundle();
        args.putString("mode", mode);
        args.putString("arg", arg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mcircle_list_input, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setEmptyView(view.findViewById(R.id.empty));
        inputBar = view.findViewById(R.id.input_bar);
        input = (EditText) view.findViewById(R.id.input);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Compared with equals on the constant, so a missing mode counts as not "detail" instead
        // of throwing.
        final boolean detail = "detail".equals(getArguments().getString("mode"));
        ApiCallbacks.ApiCallback<ResponseBody> callback = new ApiCallbacks.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                // The response may arrive after the fragment has left its activity, and then
                // nothing is touched.
                if (getActivity() == null) {
                    return;
                }
                // Cleared before parsing, so a failed read or an unparseable response leaves an
                // empty list rather than stale posts.
                circles.clear();
                try {
                    String json = body.string();
                    if (detail) {
                        Circle circle = CircleJsonParser.parseCircle(json);
                        if (circle != null) {
                            circles.add(circle);
                        }
                    } else {
                        ArrayList<Circle> page = CircleJsonParser.parseCircles(json);
                        if (page != null) {
                            circles.addAll(page);
                        }
                    }
                } catch (IOException e) {
                    // A read failure shows the toast and then still falls through to set an
                    // adapter over the emptied list, so the empty view shows.
                    onFailure(e);
                }
                // Each load creates a new adapter, and refreshList uses this field, so refreshList
                // may only run after the first response has been handled.
                adapter = new CircleAdapter(CircleFragment.this, circles);
                listView.setAdapter(adapter);
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (getActivity() != null) {
                    ToastUtils.showToast(getActivity(), throwable.getMessage());
                }
            }
        };
        String arg = getArguments().getString("arg");
        if (detail) {
            ApiClient.getInstance().getCircle(arg, callback);
        } else {
            // Always asks for page 0, passing the mode string as is with arg as its filter, its
            // user id or null.
            ApiClient.getInstance().getCircles(getArguments().getString("mode"), arg, 0, callback);
        }
    }

    /**
     * Opens the bar to comment on the post at {@code position}, in reply to {@code replyTo} (null: to the post).
     */
    public void showCommentDialog(final int position, final User replyTo) {
        inputBar.setVisibility(View.VISIBLE);
        // A reply to a user puts the reply prompt and that user's display name in the hint; a
        // comment on the post itself gets an empty hint.
        input.setHint(replyTo == null ? "" : getString(R.string.activity_circle_my_message_reply) + " " + replyTo.getNickname());
        input.requestFocus();
        // Replaces any earlier send listener, so the most recently opened bar decides which post
        // and reply target the send goes to.
        getView().findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up by position at send time; a reload between opening the bar and sending
                // would make the position point at whatever post now sits there.
                final Circle circle = circles.get(position);
                // Timeline and friend fragments, including the friend fragment in detail use, mark
                // the comment as a friend-circle one; custom and user lists do not.
                boolean friendCircle = CircleFragment.this instanceof CircleTimelineFragment || CircleFragment.this instanceof CircleFriendFragment;
                ApiClient.getInstance().createCircleComment(circle.getObjectId(), input.getText().toString(),
                        replyTo == null ? null : replyTo.getId(), friendCircle, new ApiCallbacks.ApiCallback<Comment>() {
                            @Override
                            public void onSuccess(Comment comment) {
                                // The new comment is added to the post's own list in place, so the
                                // shared adapter shows it without a reload.
                                circle.getComments().add(comment);
                                input.setText("");
                                inputBar.setVisibility(View.GONE);
                                refreshList();
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                ToastUtils.showToast(getActivity(), throwable.getMessage());
                            }
                        });
            }
        });
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }
}
