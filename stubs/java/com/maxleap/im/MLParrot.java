/*
 * Stand-in for the MaxLeap IM SDK's com.maxleap.im.MLParrot (the SDK is not served): only the calls the app makes,
 * sent to the backend stand-in through the app's ApiClient; answers arrive on the main thread.
 */
package com.maxleap.im;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;

import okhttp3.ResponseBody;

public class MLParrot {

    private static final MLParrot instance = new MLParrot();

    public static MLParrot getInstance() {
        return instance;
    }

    /** Hides the group's messages up to {@code ts} (ms) from the user. */
    public void hiddenGroupMessages(String groupId, String userId, long ts, DataHandler<Void> handler) {
        hide("groupId", groupId, userId, ts, handler);
    }

    /** Hides the messages with the friend up to {@code ts} (ms) from the user. */
    public void hiddenFriendMessages(String userId, String friendId, long ts, DataHandler<Void> handler) {
        hide("friendId", friendId, userId, ts, handler);
    }

    private void hide(String key, String chatId, String userId, long ts, final DataHandler<Void> handler) {
        JsonObject body = new JsonObject();
        body.addProperty(key, chatId);
        body.addProperty("userId", userId);
        body.addProperty("ts", ts);
        ApiClient.getInstance().post("/parrot/hidden", body.toString(), ResponseBody.class, new ApiCallbacks.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                handler.onSuccess(null);
            }

            @Override
            public void onFailure(Throwable throwable) {
                handler.onError(new ParrotException(throwable));
            }
        });
    }
}
