/*
 * Loads the current user's followers through ApiClient and, on success, wraps them in a
 * ContactAdapter that feeds both the list and the letter bar. A failure shows the error message as
 * a toast. The row click listener is set right away, before any data arrives, and reads the
 * Relation behind the tapped row to open UserCircleActivity with that follower's User.
 */
package com.ixdelin.mobile.module.circle.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.adapter.ContactAdapter;
import com.ixdelin.mobile.module.circle.models.Relation;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.util.UserManager;
import com.ixdelin.mobile.module.common.widget.LetterBar;

import java.util.List;

/**
 * The user's followers by the pinyin of their names, with an A-Z bar; a row opens that follower's circle.
 */
public class FollowerListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_index_list);
        final ListView listView = (ListView) findViewById(R.id.list_view);
        ApiClient.getInstance().getFollowers(UserManager.getInstance().getUserId(this), new ApiCallbacks.ApiCallback<List<Relation>>() {
            @Override
            public void onSuccess(List<Relation> relations) {
                // A new adapter is built on each success, and the letter bar is attached after the
                // list has it, so both work from the same adapter.
                ContactAdapter adapter = new ContactAdapter(FollowerListActivity.this, relations);
                listView.setAdapter(adapter);
                ((LetterBar) findViewById(R.id.letter_bar)).attach(listView, adapter);
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showToast(FollowerListActivity.this, throwable.getMessage());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FollowerListActivity.this, UserCircleActivity.class);
                // Passes the follower's User as a Serializable extra, the form UserCircleActivity
                // reads back with getSerializableExtra.
                intent.putExtra("intent_key_user", ((Relation) parent.getItemAtPosition(position)).getFollowerUser());
                startActivity(intent);
            }
        });
    }
}
