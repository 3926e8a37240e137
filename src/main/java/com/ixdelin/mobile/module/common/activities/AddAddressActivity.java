/*
 * Shows a form with name, phone and street for an address: the one passed in the extra, or an
 * empty new one. Saving requires all three fields and sends the address to the backend through
 * ApiClient. On success the screen returns the backend's copy and closes; on failure it shows the
 * error and stays open.
 */
package com.ixdelin.mobile.module.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.util.ToastUtils;

/**
 * Edits the address of the extra "intent_address_key" (or a new one) and saves it; returns RESULT_OK with the
 * saved address as "intent_address_key".
 */
public class AddAddressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_add_address);
        Address extra = (Address) getIntent().getSerializableExtra("intent_address_key");
        // The same object is edited and sent, so an address passed in keeps any id it already had,
        // while a new one starts without one.
        final Address address = extra != null ? extra : new Address();
        final EditText name = (EditText) findViewById(R.id.address_name);
        final EditText tel = (EditText) findViewById(R.id.address_tel);
        final EditText street = (EditText) findViewById(R.id.address_street);
        name.setText(address.getName());
        tel.setText(address.getTel());
        street.setText(address.getDetailAddress());
        Button save = (Button) findViewById(R.id.address_save);
        // This flag changes only the button's label; the save behaviour is the same either way.
        if (getIntent().getBooleanExtra("INTENT_KEY_SHOW_SAVE_AND_USE", false)) {
            save.setText(R.string.activity_address_save_and_use);
        }
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any empty field stops the save with a message and sends nothing, so the backend
                // never gets a partly filled address.
                if (TextUtils.isEmpty(name.getText()) || TextUtils.isEmpty(tel.getText()) || TextUtils.isEmpty(street.getText())) {
                    ToastUtils.showToast(AddAddressActivity.this, R.string.activity_address_empty_field);
                    return;
                }
                // Values are copied into the address only after validation passes, so a rejected
                // attempt leaves it untouched.
                address.setName(name.getText().toString());
                address.setTel(tel.getText().toString());
                address.setDetailAddress(street.getText().toString());
                ApiClient.getInstance().saveAddress(address, new ApiCallbacks.ApiCallback<Address>() {
                    @Override
                    public void onSuccess(Address saved) {
                        // The caller gets the address as the backend returned it, not the local
                        // copy that was sent.
                        setResult(RESULT_OK, new Intent().putExtra("intent_address_key", saved));
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // The form stays open with its input kept, so the user can retry.
                        ToastUtils.showToast(AddAddressActivity.this, throwable.getMessage());
                    }
                });
            }
        });
    }
}
