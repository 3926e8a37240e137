/*
 * Lists the groups the user is in and opens a group's chat on tap. onResume fetches the groups
 * each time the screen comes back, keeps them in groups and shows them through a new
 * NewGroupAdapter, with this activity as its click listener. onItemClick maps the tapped position
 * back into that same list and passes the Group to ChatActivity as the "group" extra.
 */
package com.ixdelin.mobile.module.im.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.helper.OnItemClickListener;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.adapter.NewGroupAdapter;
import com.ixdelin.mobile.module.im.models.Group;

import java.util.List;

/**
 * The groups the signed-in user is in; a tap opens the group's chat.
 */
public class GroupListActivity extends BaseActivity implements OnItemClickListener {

    private RecyclerView recyclerView;
    /**
     * Null until the first fetch succeeds. Each success replaces it together with the adapter, so
     * tapped positions refer to the list the current adapter shows.
     */
    private List<Group> groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mim_activity_recycler);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApiClient.getInstance().getGroups(new ApiCallbacks.ApiCallback<List<Group>>() {
            @Override
            public void onSuccess(List<Group> result) {
                groups = result;
                recyclerView.setAdapter(new NewGroupAdapter(GroupListActivity.this, groups, GroupListActivity.this));
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showToast(GroupListActivity.this, throwable.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // ChatActivity reads this back with getSerializableExtra("group").
        startActivity(new Intent(this, ChatActivity.class).putExtra("group", groups.get(position)));
    }
}
