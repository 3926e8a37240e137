/*
 * Shows the friends list under a header row with the count of new friend requests. The header
 * first shows the count stored in ImPreferences, so a number appears before the network replies.
 * getFriends then stores the new count and shows it, parses the "results" array into Members for a
 * ContactAdapter, and attaches the letter bar to the list and adapter. Tapping a friend opens
 * ChatActivity with that Member as the "member" extra.
 */
package com.ixdelin.mobile.module.im.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.widget.LetterBar;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.adapter.ContactAdapter;
import com.ixdelin.mobile.module.im.models.Member;
import com.ixdelin.mobile.module.im.utils.ImPreferences;

import java.util.List;

/**
 * The signed-in user's friends by the initials of their names, under the count of new friend requests; a tap opens
 * the friend's chat.
 */
public class ContactListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_index_list);
        final ListView listView = (ListView) findViewById(R.id.list_view);
        final TextView newRequest = new TextView(this);
        newRequest.setPadding(24, 24, 24, 24);
        newRequest.setText(getString(R.string.mim_contact_new_request, ImPreferences.getNewRequestCount(this)));
        // The header is not selectable, so tapping it does not reach onItemClick. It is added
        // before setAdapter, which older platform versions require.
        listView.addHeaderView(newRequest, null, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header shifts positions by one. getItemAtPosition goes through the list's
                // header-aware adapter, so it still returns the right Member.
                startActivity(new Intent(ContactListActivity.this, ChatActivity.class)
                        .putExtra("member", (Member) parent.getItemAtPosition(position)));
            }
        });
        ApiClient.getInstance().getFriends(new ApiCallbacks.ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                // The stored count is updated first, and the header is then redrawn from the
                // store, so the screen and the store agree.
                ImPreferences.setNewRequestCount(ContactListActivity.this, result.get("newRequestCount").getAsInt());
                newRequest.setText(getString(R.string.mim_contact_new_request, ImPreferences.getNewRequestCount(ContactListActivity.this)));
                // A TypeToken is needed because a generic List type cannot be passed as a plain
                // class.
                List<Member> members = ApiClient.getInstance().getGson().fromJson(result.get("results"),
                        new TypeToken<List<Member>>() {
                        }.getType());
                ContactAdapter adapter = new ContactAdapter(ContactListActivity.this, members);
                listView.setAdapter(adapter);
                ((LetterBar) findViewById(R.id.letter_bar)).attach(listView, adapter);
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showToast(ContactListActivity.this, throwable.getMessage());
            }
        });
    }
}
