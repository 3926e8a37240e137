/*
 * Shows one of two lists of the user, chosen by the "type" argument: 1 loads messages and any
 * other value loads likes, each as a first page of 20. The ListView is returned at once and gets
 * its adapter when the request succeeds. onCommentClick replies to a loaded message through a
 * dialog, so it depends on the type 1 list having loaded.
 */
package com.ixdelin.mobile.module.forum.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.adapter.MyMessageAdapter;
import com.ixdelin.mobile.module.forum.adapter.MyZanAdapter;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.models.MyMessage;
import com.ixdelin.mobile.module.forum.models.MyZan;

import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * The user's forum messages: type 1 the replies to them, 2 the likes of their posts.
 */
public class MyMessageFragment extends Fragment {

    /**
     * Set only by a successful type 1 load; until then it is null.
     */
    private ArrayList<MyMessage> messages;
    private ListView listView;

    public static MyMessageFragment newInstance(int type) {
        MyMessageFragment fragment = new MyMessageFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        // Any type other than 1 shows the likes list.
        if (getArguments().getInt("type") == 1) {
            ForumApi.getInstance().getMyMessages(0, 20, new ForumApi.ToastingCallback<MaxResponse<MyMessage>>(getActivity()) {
                @Override
                public void onSuccess(MaxResponse<MyMessage> result) {
                    // The same list backs the adapter and is read by onCommentClick, so adapter
                    // positions index it directly.
                    messages = new ArrayList<>(result.getResults());
                    // The adapter receives the fragment itself rather than the activity.
                    listView.setAdapter(new MyMessageAdapter(MyMessageFragment.this, messages));
                }
            });
        } else {
            ForumApi.getInstance().getMyZans(0, 20, new ForumApi.ToastingCallback<MaxResponse<MyZan>>(getActivity()) {
                @Override
                public void onSuccess(MaxResponse<MyZan> result) {
                    // The likes are not kept in a field, so onCommentClick cannot use them.
                    listView.setAdapter(new MyZanAdapter(getActivity(), new ArrayList<>(result.getResults())));
                }
            });
        }
        return listView;
    }

    /**
     * Replies to the message at {@code position}.
     */
    public void onCommentClick(int position) {
        // Works only after the type 1 list has loaded, since messages is null before that.
        final MyMessage message = messages.get(position);
        // The input is created fresh for each dialog, so no text carries over from an earlier
        // reply.
        final EditText input = new EditText(getActivity());
        new AlertDialog.Builder(getActivity())
                .setView(input)
                .setNegativeButton(R.string.activity_post_detail_cancel, null)
                .setPositiveButton(R.string.mforum_reply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reply goes to the message's post, with the message's id as
                        // replyToId; the text is sent as typed, even when empty.
                        ForumApi.getInstance().reply(message.getPostId(), message.getId(), input.getText().toString(),
                                new ForumApi.ToastingCallback<ResponseBody>(getActivity()) {
                                    @Override
                                    public void onSuccess(ResponseBody body) {
                                        // Success only shows a toast; the message list is not
                                        // reloaded.
                                        ToastUtils.showToast(getActivity(), R.string.mforum_reply_sent);
                                    }
                                });
                    }
                }).show();
    }
}
