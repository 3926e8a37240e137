/*
 * Lists recent conversations. The list is fetched in onResume, not onCreate, so it is fetched
 * again each time the screen comes to the front, and each success puts in a new CommuAdapter. A
 * failure shows the error as a toast and leaves the previous list in place.
 */
package com.ixdelin.mobile.module.im.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.adapter.CommuAdapter;
import com.ixdelin.mobile.module.im.models.Commu;

import java.util.List;

/**
 * The signed-in user's recent conversations, newest first.
 */
public class CommuListActivity extends BaseActivity {

    /**
     * Kept as a field so the fetch callback in onResume can set its adapter.
     */
    private RecyclerView recyclerView;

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
        ApiClient.getInstance().getRecentChats(new ApiCallbacks.ApiCallback<List<Commu>>() {
            @Override
            public void onSuccess(List<Commu> commus) {
                recyclerView.setAdapter(new CommuAdapter(CommuListActivity.this, commus));
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showToast(CommuListActivity.this, throwable.getMessage());
            }
        });
    }
}
