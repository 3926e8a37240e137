/*
 * Wraps the private im_file SharedPreferences for two concerns: a count of new requests and a
 * background image per chat. The background uses two linked entries, where chat_bg_path_ plus the
 * chatId holds a key and that key holds the file path, so every lookup goes from chatId to key to
 * path. All writes use apply, so they are committed asynchronously.
 */
package com.ixdelin.mobile.module.im.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class ImPreferences {

    /**
     * Returns 0 when no count has been stored yet.
     */
    public static int getNewRequestCount(Context context) {
        return context.getSharedPreferences("im_file", Context.MODE_PRIVATE)
                .getInt("key_new_req", 0);
    }

    public static void setNewRequestCount(Context context, int count) {
        SharedPreferences.Editor editor = context.getSharedPreferences("im_file", Context.MODE_PRIVATE)
                .edit();
        editor.putInt("key_new_req", count);
        editor.apply();
    }

    /**
     * Blanks the path stored under the chat's key instead of removing entries; because
     * chat_bg_path_ still points at the key, getChatBackgroundPath afterwards returns an empty
     * string rather than null.
     */
    public static void clearChatBackground(Context context, String chatId) {
        SharedPreferences preferences = context.getSharedPreferences("im_file", Context.MODE_PRIVATE);
        String oldKey = preferences.getString("chat_bg_path_" + chatId, null);
        if (!TextUtils.isEmpty(oldKey)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(oldKey, "");
            editor.apply();
        }
    }

    /**
     * Both entries go through one editor, so the key and its path are applied together.
     */
    public static void saveChatBackground(Context context, String chatId, String key, String path) {
        SharedPreferences.Editor editor = context.getSharedPreferences("im_file", Context.MODE_PRIVATE)
                .edit();
        editor.putString("chat_bg_path_" + chatId, key);
        editor.putString(key, path);
        editor.apply();
    }

    public static String getChatBackgroundPath(Context context, String chatId) {
        SharedPreferences preferences = context.getSharedPreferences("im_file", Context.MODE_PRIVATE);
        String key = preferences.getString("chat_bg_path_" + chatId, null);
        // Yields null when the chat has no key or when the key has no path entry.
        return !TextUtils.isEmpty(key) ? preferences.getString(key, null) : null;
    }

    public static String getChatBackgroundKey(Context context, String chatId) {
        return context.getSharedPreferences("im_file", Context.MODE_PRIVATE)
                .getString("chat_bg_path_" + chatId, null);
    }

}
