/*
 * Runs one chat, keyed by chatId, which comes from the group extra, or from the member extra when
 * there is no group. load fetches the whole message list, replaces messages, rebuilds imageUrls
 * from it and refreshes MessageAdapter. send posts either text or picture bytes and then calls
 * load, so after each send the list is read again from the server instead of being appended to.
 * pickImage asks for a permission, then either prepares a camera URI under request code 4 or opens
 * the picture selector under code 2; onActivityResult reads the chosen file and sends it. Tapping
 * a row opens the red-packet receivers or a picture pager.
 */
package com.ixdelin.mobile.module.im.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelector;
import com.ixdelin.mobile.module.common.util.CameraUtils;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.util.StreamUtils;
import com.ixdelin.mobile.module.common.util.TextHelper;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.adapter.EmojiActionAdapter;
import com.ixdelin.mobile.module.im.adapter.ImagePagerAdapter;
import com.ixdelin.mobile.module.im.adapter.RedPacketReceiveAdapter;
import com.ixdelin.mobile.module.im.models.Group;
import com.ixdelin.mobile.module.im.models.Member;
import com.ixdelin.mobile.module.im.models.RedPacketReceive;
import com.ixdelin.mobile.module.im.utils.ImPreferences;
import com.ixdelin.mobile.module.im.utils.RedPacketMessageUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * A chat with the group of the extra "group" or the friend of the extra "member": its messages (text, pictures,
 * red-packet notices), the input and the "+" actions, on the chat background chosen in ChatInfoActivity.
 */
public class ChatActivity extends BaseActivity {

    /**
     * Null for a one-to-one chat; several calls use group != null to tell the API whether chatId
     * is a group.
     */
    private Group group;
    private String chatId;
    private final List<JsonObject> messages = new ArrayList<>();
    /**
     * The picture URLs of messages, in list order, so the index of a URL is also its page in the
     * picture pager.
     */
    private final ArrayList<String> imageUrls = new ArrayList<>();
    private BaseAdapter messageAdapter;
    private EditText input;
    /**
     * Set by pickImage for a camera shot and read in onActivityResult; it is null if no camera
     * shot was prepared.
     */
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mim_activity_chat);
        group = (Group) getIntent().getSerializableExtra("group");
        Member member = (Member) getIntent().getSerializableExtra("member");
        // The intent must carry a group or a member; with neither, member.getId() throws.
        chatId = group != null ? group.getId() : member.getId();
        // The title uses the group's title, else the friend's remark name, else the nickname.
        setTitle(group != null ? group.getTitle() : member.getRemarkName() != null ? member.getRemarkName() : member.getNickName());
        input = (EditText) findViewById(R.id.input);
        findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the same group or member extras, so ChatInfoActivity opens on the same
                // chat.
                startActivity(new Intent(ChatActivity.this, ChatInfoActivity.class).putExtras(getIntent()));
            }
        });
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(input.getText().toString(), null);
            }
        });
        final GridView actionGrid = (GridView) findViewById(R.id.action_grid);
        // The second argument is true for a friend chat and false for a group chat.
        actionGrid.setAdapter(new EmojiActionAdapter(this, group == null));
        actionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first two cells do anything here: 0 takes a photo, 1 picks a stored
                // picture.
                if (position < 2) {
                    pickImage(position == 0);
                }
            }
        });
        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionGrid.setVisibility(actionGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        ListView listView = (ListView) findViewById(R.id.message_list);
        messageAdapter = new MessageAdapter();
        listView.setAdapter(messageAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions match messages directly because the list has no header rows.
                JsonObject message = messages.get(position);
                String text = message.has("text") ? message.get("text").getAsString() : null;
                // The second colon-separated field of a red-packet send message is the id that is
                // looked up.
                if (RedPacketMessageUtils.isRedPacketSend(text)) {
                    showReceivers(text.split(":")[1]);
                } else if (text == null) {
                    showImages(imageUrls.indexOf(message.get("image").getAsString()));
                }
            }
        });
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs in onResume, not onCreate, so a background chosen in ChatInfoActivity shows on
        // return. A missing path or file clears the background.
        String path = ImPreferences.getChatBackgroundPath(this, chatId);
        findViewById(R.id.chat_root).setBackground(!TextUtils.isEmpty(path) && new File(path).exists()
                ? new BitmapDrawable(getResources(), BitmapFactory.decodeFile(path)) : null);
    }

    private void load() {
        ApiClient.getInstance().getMessages(chatId, group != null, new ApiCallbacks.ApiCallback<List<JsonObject>>() {
            @Override
            public void onSuccess(List<JsonObject> result) {
                // The list is replaced, not added to, so reloading after each send does not create
                // duplicates.
                messages.clear();
                messages.addAll(result);
                // Rebuilt in the same loop order as messages so pager indexes match row order.
                imageUrls.clear();
                for (JsonObject message : messages) {
                    if (message.has("image")) {
                        imageUrls.add(message.get("image").getAsString());
                    }
                }
                messageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showToast(ChatActivity.this, throwable.getMessage());
            }
        });
    }

    /**
     * Exactly one of text and image is meant to be set: a text send passes no image, and a picture
     * send passes null text.
     */
    private void send(final String text, byte[] image) {
        ApiClient.getInstance().sendMessage(chatId, group != null, text, image, new ApiCallbacks.ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject message) {
                // The input is cleared only for text sends, so sending a picture keeps any draft.
                // The returned message is not used, because load reads the whole list again.
                if (text != null) {
                    input.setText("");
                }
                load();
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showToast(ChatActivity.this, throwable.getMessage());
            }
        });
    }

    private void pickImage(final boolean camera) {
        new RxPermissions(this).request(camera ? Manifest.permission.CAMERA : Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (granted && camera) {
                            // The URI is kept so that onActivityResult for request code 4 can find
                            // the photo's file.
                            cameraUri = CameraUtils.createCameraUri(ChatActivity.this, 4);
                        } else if (granted) {
                            // The selector allows one picture and offers no camera, under request
                            // code 2.
                            MultiImageSelector.create(ChatActivity.this).single().showCamera(false).count(1).start(ChatActivity.this, 2);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // && binds tighter than ||: a result for code 4 is used only when cameraUri is set, and a
        // result for code 2 always is. Other codes and cancelled results are ignored.
        if (resultCode == RESULT_OK && (requestCode == 4 && cameraUri != null || requestCode == 2)) {
            String path = requestCode == 4 ? cameraUri.getPath()
                    : data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT).get(0);
            // The whole file is read into memory and sent as bytes.
            send(null, StreamUtils.readBytes(new File(path)));
        }
    }

    private void showReceivers(String redPacketId) {
        ApiClient.getInstance().getRedPacketReceives(redPacketId, new ApiCallbacks.ApiCallback<List<RedPacketReceive>>() {
            @Override
            public void onSuccess(List<RedPacketReceive> receives) {
                new AlertDialog.Builder(ChatActivity.this)
                        .setTitle(R.string.mim_red_packet_receivers)
                        .setAdapter(new RedPacketReceiveAdapter(ChatActivity.this, receives), null)
                        .show();
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showToast(ChatActivity.this, throwable.getMessage());
            }
        });
    }

    private void showImages(int position) {
        ViewPager pager = new ViewPager(this);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(pager).create();
        // The pager gets a copy, so a reload while the dialog is open does not change its pages.
        pager.setAdapter(new ImagePagerAdapter(this, new ArrayList<>(imageUrls), dialog));
        pager.setCurrentItem(position);
        dialog.show();
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every visibility, colour and text below is set again on each
            // call; otherwise a row would keep the state of its last message.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.mim_item_message, parent, false);
            }
            JsonObject message = messages.get(position);
            String name = message.get("name").getAsString();
            String text = message.has("text") ? message.get("text").getAsString() : null;
            TextView nameText = (TextView) convertView.findViewById(R.id.name);
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
            // A red-packet get notice hides the sender row and uses the notice colour.
            boolean notice = RedPacketMessageUtils.isRedPacketGet(text);
            nameText.setText(name);
            nameText.setVisibility(notice ? View.GONE : View.VISIBLE);
            // The text view and the image view are mutually exclusive: text messages show text,
            // and messages without text show the picture.
            textView.setVisibility(text != null ? View.VISIBLE : View.GONE);
            textView.setTextColor(getResources().getColor(notice ? R.color.mim_notice : android.R.color.black));
            imageView.setVisibility(text == null ? View.VISIBLE : View.GONE);
            // The send check comes before the notice check. The fourth colon-separated field of a
            // send message fills the red-packet send string.
            if (RedPacketMessageUtils.isRedPacketSend(text)) {
                textView.setText(getString(R.string.mim_red_packet_send, text.split(":")[3]));
            } else if (notice) {
                textView.setText(getString(R.string.mim_red_packet_get, name));
            } else if (text != null) {
                TextHelper.init(ChatActivity.this);
                TextHelper.setText(textView, text);
            } else {
                // Loads a 120 by 120 version of the picture, centre-cropped.
                ImageLoader.with(ChatActivity.this).load(ImageUrlBuilder.build(ChatActivity.this, message.get("image").getAsString(), 120, 120))
                        .centerCrop().into(imageView);
            }
            return convertView;
        }
    }
}
