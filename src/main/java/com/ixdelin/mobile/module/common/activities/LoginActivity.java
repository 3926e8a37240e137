/*
 * Sends the typed user name and password to the backend through ApiClient. On success it hands the
 * returned JSON, as text, to UserManager as the session and closes with RESULT_OK. On failure it
 * shows the error and stays open.
 */
package com.ixdelin.mobile.module.common.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.util.UserManager;

/**
 * Signs in with user name and password; the backend's answer becomes the session, and the screen returns RESULT_OK.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_login);
        final EditText username = (EditText) findViewById(R.id.username);
        final EditText password = (EditText) findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are sent exactly as typed, empty ones included; no check is made
                // before the request.
                ApiClient.getInstance().login(username.getText().toString(), password.getText().toString(),
                        new ApiCallbacks.ApiCallback<JsonObject>() {
                            @Override
                            public void onSuccess(JsonObject session) {
                                // The session is stored before the result is set, so a caller
                                // reloading on RESULT_OK already sees the user as signed in.
                                UserManager.getInstance().signIn(LoginActivity.this, session.toString());
                                // ArticleViewActivity and CmsTypeActivity reload their content
                                // when they receive this result.
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                ToastUtils.showToast(LoginActivity.this, throwable.getMessage());
                            }
                        });
            }
        });
    }
}
