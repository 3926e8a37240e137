package com.ixdelin.mobile.module.common.util;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reads attributes of the signed-in user's session kept by {@link UserManager}.
 */
public class UserSession {

    private static final UserSession instance = new UserSession();

    public static UserSession getInstance() {
        return instance;
    }

    /**
     * The value under {@code group.key} of the session, e.g. ("level", "id"), or null.
     */
    public Object getAttribute(Context context, String group, String key) {
        JSONObject object = UserManager.getInstance().getSession(context).optJSONObject(group);
        return object == null ? null : object.opt(key);
    }

    public boolean isLoggedIn(Context context) {
        return !UserManager.getInstance().needsSignIn(context);
    }
}
