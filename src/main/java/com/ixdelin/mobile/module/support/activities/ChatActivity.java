/*
 * Customer-service chat shown as a plain text list. It opens with the member's welcome message if
 * they are online, or their offline auto-reply otherwise, and then loads the history. Every
 * message, from the history or from the answer to a send, goes through onSuccess. Three lists
 * share the state: lines holds the shown text, lineImages holds each line's picture or null at the
 * same index, and images holds every picture in order of arrival. Tapping a picture line opens a
 * paged dialog at that picture.
 */
package com.ixdelin.mobile.module.support.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.support.R;
import com.ixdelin.mobile.module.support.adapters.ImagePagerAdapter;
import com.ixdelin.mobile.module.support.models.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat with the customer service of the extra "member" (of the mall of "mall_id"): its welcome, or its
 * offline reply, then the messages; a picture opens the picture viewer.
 */
public class ChatActivity extends BaseActivity implements ApiCallbacks.ApiCallback<JsonObject> {

    /**
     * Backs the adapter directly, so its indexes are the list's item positions.
     */
    private final List<String> lines = new ArrayList<>();
    private final List<String> images = new ArrayList<>();
    /**
     * Always as long as lines: every add to lines pairs with an add here.
     */
    private final List<String> lineImages = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Member member;
    private String mallId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msupport_activity_chat);
        member = (Member) getIntent().getSerializableExtra("member");
        mallId = getIntent().getStringExtra("mall_id");
        setTitle(member.getNickName());
        // Either message can be missing; a null adds no opening line at all.
        String first = member.isOnline() ? member.getWelcomeMsg() : member.getOffLineAutoReplyMsg();
        if (first != null) {
            lines.add(first);
            // Null marks this line as text, which keeps lineImages aligned with lines.
            lineImages.add(null);
        }
        ListView listView = (ListView) findViewById(R.id.message_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lineImages.get(position) != null) {
                    // Maps the line to the picture's index by its value; with lineImages [null, A,
                    // B] and images [A, B], tapping position 2 opens index 1. A picture that
                    // repeats opens at its first copy.
                    showImages(images.indexOf(lineImages.get(position)));
                }
            }
        });
        ApiClient.getInstance().getServiceMessages(member.getId(), mallId, new ApiCallbacks.ApiCallback<List<JsonObject>>() {
            @Override
            public void onSuccess(List<JsonObject> messages) {
                for (JsonObject message : messages) {
                    // Each message from the history goes through the same single-message path as a
                    // live reply.
                    ChatActivity.this.onSuccess(message);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                ChatActivity.this.onFailure(throwable);
            }
        });
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText input = (EditText) findViewById(R.id.input);
                // This activity is the callback, so the server's answer is added as a new message.
                ApiClient.getInstance().sendServiceMessage(member.getId(), mallId, input.getText().toString(), ChatActivity.this);
                // The box is cleared at once, before the answer arrives or fails.
                input.setText("");
            }
        });
    }

    /**
     * Adds a message: its text, or a picture line.
     */
    @Override
    public void onSuccess(JsonObject message) {
        // A message with an "image" key is shown as a picture line; any other message must carry
        // "text".
        String image = message.has("image") ? message.get("image").getAsString() : null;
        if (image != null) {
            // Only pictures reach this list, so its order is the order they arrived in, which is
            // the order the viewer pages through.
            images.add(image);
        }
        lines.add(image != null ? getString(R.string.msupport_picture) : message.get("text").getAsString());
        lineImages.add(image);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Throwable throwable) {
        ToastUtils.showToast(this, throwable.getMessage());
    }

    /**
     * Pages through every picture so far in a dialog, starting at the given index; the adapter is
     * handed the dialog.
     */
    private void showImages(int position) {
        ViewPager pager = new ViewPager(this);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(pager).create();
        pager.setAdapter(new ImagePagerAdapter(this, images, dialog));
        // Set after the adapter, so the page at that index exists when it is selected.
        pager.setCurrentItem(position);
        dialog.show();
    }
}
