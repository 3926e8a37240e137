/*
 * Lists the signed-in user's addresses, fetched through ApiClient as a map of two lists. It passes
 * both to AddressAdapter with the optional selected id. The add button opens AddAddressActivity
 * for a result, and a successful add triggers a fresh fetch so the new address appears.
 */
package com.ixdelin.mobile.module.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.adapter.AddressAdapter;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import java.util.List;
import java.util.Map;

/**
 * The signed-in user's addresses, with a button to add one; the one of the extra "selected_address_id", where given,
 * is ticked.
 */
public class AddressListActivity extends BaseActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_address_list);
        listView = (ListView) findViewById(R.id.list_view);
        // With no rows the separate empty view is shown in place of the list.
        listView.setEmptyView(findViewById(R.id.empty));
        findViewById(R.id.address_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 11 is what onActivityResult matches to know the add screen
                // returned.
                startActivityForResult(new Intent(AddressListActivity.this, AddAddressActivity.class), 11);
            }
        });
        load();
    }

    private void load() {
        ApiClient.getInstance().getAddresses(new ApiCallbacks.ApiCallback<Map<String, List<Address>>>() {
            @Override
            public void onSuccess(Map<String, List<Address>> result) {
                // The extra is read when each answer arrives. Selection mode is on only when an id
                // was given; without the extra the flag is false and the id null.
                String selectedId = getIntent().getStringExtra("selected_address_id");
                // The answer's "addresses" and "otherAddresses" entries are passed as two separate
                // lists; a missing key yields null for that list.
                listView.setAdapter(new AddressAdapter(AddressListActivity.this, result.get("addresses"),
                        result.get("otherAddresses"), selectedId != null, selectedId));
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showToast(AddressListActivity.this, throwable.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == RESULT_OK) {
            // A cancelled add returns without RESULT_OK and causes no refetch.
            load();
        }
    }
}
