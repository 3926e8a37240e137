/*
 * Shows the settings of a group or friend chat: the members grid, the chat background picker and,
 * for a group's owner, the group avatar. A friend chat shows just that friend and returns early. A
 * group chat fetches every group the user has, keeps the one whose id matches, and then showGroup
 * decides ownership by comparing the group's owner with the signed-in user id. One ImagePicker,
 * keyed by the chat id, serves both the background (mode 0) and the avatar (mode 1).
 * onActivityResult must forward results to it, or picks never reach it.
 */
package com.ixdelin.mobile.module.im.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.util.UserManager;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.adapter.GroupMemberAdapter;
import com.ixdelin.mobile.module.im.models.Group;
import com.ixdelin.mobile.module.im.models.Member;
import com.ixdelin.mobile.module.im.utils.ImagePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * About the chat of the extra "group" or "member": its members (the group's owner may add and remove them), the
 * chat background and, for the owner, the group avatar.
 */
public class ChatInfoActivity extends BaseActivity {

    /**
     * Created with the same id ChatActivity uses as chatId, from the group if present, else the
     * member.
     */
    private ImagePicker imagePicker;
    private RecyclerView memberGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mim_activity_chat_info);
        Group group = (Group) getIntent().getSerializableExtra("group");
        Member member = (Member) getIntent().getSerializableExtra("member");
        imagePicker = new ImagePicker(this, group != null ? group.getId() : member.getId());
        memberGrid = (RecyclerView) findViewById(R.id.member_grid);
        // Five members per row.
        memberGrid.setLayoutManager(new GridLayoutManager(this, 5));
        findViewById(R.id.chat_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.show(0);
            }
        });
        // A friend chat has no members to fetch, so the grid shows only that friend, and nothing
        // below runs.
        if (group == null) {
            ArrayList<Member> members = new ArrayList<>();
            members.add(member);
            memberGrid.setAdapter(new GroupMemberAdapter(this, members, null, true));
            return;
        }
        final String groupId = group.getId();
        // Groups are not fetched by id here; the full list is filtered. If no group matches, the
        // screen shows no members, and each matching entry calls showGroup.
        ApiClient.getInstance().getGroups(new ApiCallbacks.ApiCallback<List<Group>>() {
            @Override
            public void onSuccess(List<Group> groups) {
                for (Group group : groups) {
                    if (group.getId().equals(groupId)) {
                        showGroup(group);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showToast(ChatInfoActivity.this, throwable.getMessage());
            }
        });
    }

    private void showGroup(final Group group) {
        // This comparison alone decides the avatar row, the upload listener and the editing flags
        // passed to the adapter below.
        final boolean owner = group.getOwner().equals(UserManager.getInstance().getUserId(this));
        if (owner) {
            View avatarRow = findViewById(R.id.group_avatar);
            avatarRow.setVisibility(View.VISIBLE);
            showAvatar(group.getAvatar());
            avatarRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePicker.show(1);
                }
            });
            // Registered only for the owner. Each selected image is uploaded as the group avatar,
            // and the avatar the server returns is shown.
            imagePicker.setListener(new ImagePicker.OnImageSelectedListener() {
                @Override
                public void onImageSelected(byte[] image) {
                    ApiClient.getInstance().uploadGroupAvatar(group.getId(), image, new ApiCallbacks.ApiCallback<Group>() {
                        @Override
                        public void onSuccess(Group result) {
                            showAvatar(result.getAvatar());
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            ToastUtils.showToast(ChatInfoActivity.this, throwable.getMessage());
                        }
                    });
                }
            });
        }
        ApiClient.getInstance().getGroupMembers(group.getId(), new ApiCallbacks.ApiCallback<List<Member>>() {
            @Override
            public void onSuccess(List<Member> members) {
                // The adapter gets its own copy of the list, the group id and the owner flag.
                GroupMemberAdapter adapter = new GroupMemberAdapter(ChatInfoActivity.this, new ArrayList<>(members), group.getId(), owner);
                // The extra row is shown only to the owner.
                adapter.setShowExtraRow(owner);
                memberGrid.setAdapter(adapter);
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showToast(ChatInfoActivity.this, throwable.getMessage());
            }
        });
    }

    private void showAvatar(String avatar) {
        ImageView view = (ImageView) findViewById(R.id.group_avatar_image);
        // Loads a 40 by 40 version of the avatar, centre-cropped.
        ImageLoader.with(this).load(ImageUrlBuilder.build(this, avatar, 40, 40)).centerCrop().into(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }
}
