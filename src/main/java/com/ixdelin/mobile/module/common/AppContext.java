/*
 * Is the app's Application object: it records itself as a static instance when created, so other
 * code can reach it. It reads the app's settings from a raw JSON resource on first request and
 * keeps them.
 */
package com.ixdelin.mobile.module.common;

import android.app.Application;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.models.Config;
import com.ixdelin.mobile.module.common.util.StreamUtils;

public class AppContext extends Application {

    private static AppContext instance;
    private Config config;

    /**
     * Returns null until the system has called onCreate.
     */
    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The app's settings, read once from res/raw/config.json.
     */
    public Config getConfig() {
        // The file is parsed on the first call only; later calls return the same Config object.
        if (config == null) {
            config = new Gson().fromJson(StreamUtils.readToString(getResources().openRawResource(R.raw.config)), Config.class);
        }
        return config;
    }
}
