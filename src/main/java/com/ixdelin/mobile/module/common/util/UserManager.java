/*
 * Keeps the signed-in user's session as one JSON string in a private preferences file and parses
 * that string again on every read. signIn stores the string whole, signOut removes it, and
 * setIntegral rewrites it with one field changed. A missing or unparsable session reads as an
 * empty object, so the field getters return an empty string rather than fail.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's session, as the backend's login answered it, kept in the app's preferences.
 */
public class UserManager {

    private static final String PREFS = "user_session";
    private static final String KEY_SESSION = "session";

    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        // The file is looked up by name on each call. MODE_PRIVATE keeps it to this app.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void signIn(Context context, String sessionJson) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        prefs(context).edit().putString(KEY_SESSION, sessionJson).apply();
    }

    public void signOut(Context context) {
        prefs(context).edit().remove(KEY_SESSION).apply();
    }

    public JSONObject getSession(Context context) {
        try {
            // With no stored session, the default "{}" parses to an empty object.
            return new JSONObject(prefs(context).getString(KEY_SESSION, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private String get(Context context, String key) {
        JSONObject session = getSession(context);
        // A missing key or a JSON null gives "". A number or boolean comes back as its text; for
        // example, 120 is returned as "120".
        return session.isNull(key) ? "" : session.optString(key);
    }

    /**
     * The signed-in user's id, or null when no one is signed in.
     */
    public String getUserId(Context context) {
        String userId = get(context, "userId");
        // An empty id becomes null, so callers can tell signed out from signed in.
        return TextUtils.isEmpty(userId) ? null : userId;
    }

    public boolean needsSignIn(Context context) {
        // Only userId decides. A session holding a token but no userId still counts as needing
        // sign-in.
        return TextUtils.isEmpty(getUserId(context));
    }

    public String getSessionToken(Context context) {
        return get(context, "sessionToken");
    }

    public String getMemberId(Context context) {
        return get(context, "memberId");
    }

    public String getUserNickname(Context context) {
        return get(context, "nickname");
    }

    public String getUserIcon(Context context) {
        return get(context, "icon");
    }

    public String getDefaultAddressId(Context context) {
        return get(context, "defaultAddressId");
    }

    /**
     * The user's points balance as a number string, "0" when signed out.
     */
    public String getIntegral(Context context) {
        String integral = get(context, "integral");
        return TextUtils.isEmpty(integral) ? "0" : integral;
    }

    public void setIntegral(Context context, String integral) {
        JSONObject session = getSession(context);
        try {
            session.put("integral", integral);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole session is stored again through signIn. With nothing stored, this writes an
        // object holding only integral, and the user still counts as signed out.
        signIn(context, session.toString());
    }
}
