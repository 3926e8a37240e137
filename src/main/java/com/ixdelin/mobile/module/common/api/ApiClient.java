/*
 * Makes the app's HTTP calls to its backend through a single OkHttpClient. Each endpoint method
 * builds a path and, where needed, a body, then goes through get, post, put or delete, which
 * prefix the base URL and hand off to send. send adds the session token, queues the call, reads
 * the whole answer, turns a non-success status into an IOException, and decodes the bytes with
 * Gson or passes them on as a ResponseBody. Every result and failure is posted through a
 * main-looper Handler, so callbacks run on the main thread.
 */
package com.ixdelin.mobile.module.common.api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.circle.models.Comment;
import com.ixdelin.mobile.module.circle.models.Relation;
import com.ixdelin.mobile.module.common.AppContext;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.models.Cms;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.UrlUtils;
import com.ixdelin.mobile.module.common.util.UserManager;
import com.ixdelin.mobile.module.coupon.model.Coupon;
import com.ixdelin.mobile.module.formset.models.FormsetInfo;
import com.ixdelin.mobile.module.im.models.Commu;
import com.ixdelin.mobile.module.im.models.Group;
import com.ixdelin.mobile.module.im.models.Member;
import com.ixdelin.mobile.module.im.models.RedPacketReceive;
import com.ixdelin.mobile.module.store.models.Store;
import com.ixdelin.mobile.module.store.models.StoreCategory;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;

/**
 * The app's calls to its backend, made over HTTP to {@link UrlUtils#getBaseUrl}; answers reach the main thread.
 */
public class ApiClient {

    /**
     * The media type given to every body that toBody builds from text.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ApiClient instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * OkHttp calls back on its own worker threads; posting through this Handler moves each outcome
     * onto the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that concurrent first calls still create only one client.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Lets callers decode the raw JsonObject and ResponseBody answers with the same Gson that
     * decodes the typed ones.
     */
    public Gson getGson() {
        return gson;
    }

    /**
     * The credentials go as the JSON body {"username", "password"}, and the answer is left as an
     * undecoded JsonObject.
     */
    public void login(String username, String password, ApiCallbacks.ApiCallback<JsonObject> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        body.addProperty("password", password);
        post("/login", body, JsonObject.class, callback);
    }

    public void getCms(String id, ApiCallbacks.ApiCallback<Cms> callback) {
        get("/cms/" + id, Cms.class, callback);
    }

    /**
     * A TypeToken carries the generic map-of-lists type, which a plain Class cannot describe to
     * Gson.
     */
    public void getAddresses(ApiCallbacks.ApiCallback<Map<String, List<Address>>> callback) {
        get("/addresses", new TypeToken<Map<String, List<Address>>>() {
        }.getType(), callback);
    }

    public void saveAddress(Address address, ApiCallbacks.ApiCallback<Address> callback) {
        post("/addresses", address, Address.class, callback);
    }

    /**
     * Paging is passed in the query: skip 20 and limit 10 request "/coupons?skip=20&limit=10".
     */
    public void getCoupons(int skip, int limit, ApiCallbacks.ApiCallback<MaxResponse<Coupon>> callback) {
        get("/coupons?skip=" + skip + "&limit=" + limit, new TypeToken<MaxResponse<Coupon>>() {
        }.getType(), callback);
    }

    public void getMyCoupons(int skip, int limit, ApiCallbacks.ApiCallback<MaxResponse<Coupon>> callback) {
        get("/me/coupons?skip=" + skip + "&limit=" + limit, new TypeToken<MaxResponse<Coupon>>() {
        }.getType(), callback);
    }

    public void receiveCoupon(String id, ApiCallbacks.ApiCallback<Coupon> callback) {
        // The String "{}" is sent as it is by toBody, so the body is an empty JSON object rather
        // than a quoted string.
        post("/coupons/" + id + "/receive", "{}", Coupon.class, callback);
    }

    public void getFormsets(ApiCallbacks.ApiCallback<MaxResponse<FormsetInfo>> callback) {
        get("/me/formsets", new TypeToken<MaxResponse<FormsetInfo>>() {
        }.getType(), callback);
    }

    public void getRecentChats(ApiCallbacks.ApiCallback<List<Commu>> callback) {
        get("/im/recent", new TypeToken<List<Commu>>() {
        }.getType(), callback);
    }

    /**
     * {"newRequestCount": n, "results": [Member]}.
     */
    public void getFriends(ApiCallbacks.ApiCallback<JsonObject> callback) {
        get("/im/friends", JsonObject.class, callback);
    }

    public void getGroups(ApiCallbacks.ApiCallback<List<Group>> callback) {
        get("/im/groups", new TypeToken<List<Group>>() {
        }.getType(), callback);
    }

    public void getGroupMembers(String groupId, ApiCallbacks.ApiCallback<List<Member>> callback) {
        get("/im/groups/" + groupId + "/members", new TypeToken<List<Member>>() {
        }.getType(), callback);
    }

    /**
     * The chat's messages, oldest first: [{from, name, text | image, createdAt}].
     */
    public void getMessages(String chatId, boolean group, ApiCallbacks.ApiCallback<List<JsonObject>> callback) {
        get("/im/chats/" + chatId + "/messages?group=" + group, new TypeToken<List<JsonObject>>() {
        }.getType(), callback);
    }

    /**
     * Sends a text, or where {@code image} is given a picture.
     */
    public void sendMessage(String chatId, boolean group, String text, byte[] image, ApiCallbacks.ApiCallback<JsonObject> callback) {
        // The text is set even when an image is sent.
        JsonObject body = new JsonObject();
        body.addProperty("group", group);
        body.addProperty("text", text);
        if (image != null) {
            // NO_WRAP keeps the Base64 text on one line inside the JSON value.
            body.addProperty("image", android.util.Base64.encodeToString(image, android.util.Base64.NO_WRAP));
        }
        post("/im/chats/" + chatId + "/messages", body, JsonObject.class, callback);
    }

    public void getRedPacketReceives(String redPacketId, ApiCallbacks.ApiCallback<List<RedPacketReceive>> callback) {
        get("/im/redpackets/" + redPacketId + "/receives", new TypeToken<List<RedPacketReceive>>() {
        }.getType(), callback);
    }

    public void uploadGroupAvatar(String groupId, byte[] image, ApiCallbacks.ApiCallback<Group> callback) {
        // The raw JPEG bytes are the whole body; toBody passes a RequestBody through untouched.
        post("/im/groups/" + groupId + "/avatar", RequestBody.create(MediaType.parse("image/jpeg"), image), Group.class, callback);
    }

    public void getStoreCategories(ApiCallbacks.ApiCallback<List<StoreCategory>> callback) {
        get("/stores/categories", new TypeToken<List<StoreCategory>>() {
        }.getType(), callback);
    }

    /**
     * The stores of the area; a null province, city or district leaves that level free.
     */
    public void getStores(String province, String city, String district, ApiCallbacks.ApiCallback<List<Store>> callback) {
        get("/stores?province=" + (province == null ? "" : province) + "&city=" + (city == null ? "" : city)
                + "&district=" + (district == null ? "" : district), new TypeToken<List<Store>>() {
        }.getType(), callback);
    }

    /**
     * {"hotline": the hotline number, "results": the mall's customer services}.
     */
    public void getCustomerServices(String mallId, ApiCallbacks.ApiCallback<JsonObject> callback) {
        get("/support/services?mallId=" + mallId, JsonObject.class, callback);
    }

    /**
     * The chat with the service: messages {from, text, image, createdAt}.
     */
    public void getServiceMessages(String serviceId, String mallId, ApiCallbacks.ApiCallback<List<JsonObject>> callback) {
        get("/support/services/" + serviceId + "/messages?mallId=" + mallId, new TypeToken<List<JsonObject>>() {
        }.getType(), callback);
    }

    /**
     * The mall id rides in the query, and only the text goes in the JSON body.
     */
    public void sendServiceMessage(String serviceId, String mallId, String text, ApiCallbacks.ApiCallback<JsonObject> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("text", text);
        post("/support/services/" + serviceId + "/messages?mallId=" + mallId, body, JsonObject.class, callback);
    }

    /**
     * A page of circle posts, as {"results", "comments", "zans"}: mode "timeline" (everyone's), "friend" (the
     * user's and those they follow), "custom" ({@code arg}: the authors' ids, comma-joined) or "user" ({@code arg}).
     */
    public void getCircles(String mode, String arg, int page, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        get("/circle/shuos?mode=" + mode + "&" + ("user".equals(mode) ? "userId" : "filter") + "="
                + (arg == null ? "" : Uri.encode(arg)) + "&page=" + page, ResponseBody.class, callback);
    }

    /**
     * Asks for a ResponseBody so the caller receives the raw answer and parses it itself.
     */
    public void getCircle(String id, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        get("/circle/shuos/" + id, ResponseBody.class, callback);
    }

    /**
     * The comments and likes the user has received, as {"results", "shuoMap"}.
     */
    public void getCircleMessages(ApiCallbacks.ApiCallback<ResponseBody> callback) {
        get("/circle/messages", ResponseBody.class, callback);
    }

    public void getFollowers(String userId, ApiCallbacks.ApiCallback<List<Relation>> callback) {
        get("/circle/followers?userId=" + userId, new TypeToken<List<Relation>>() {
        }.getType(), callback);
    }

    /**
     * Comments on the post, in reply to {@code toUserId} (null: to the post's author).
     */
    public void createCircleComment(String shuoId, String text, String toUserId, boolean friendCircle,
                                    ApiCallbacks.ApiCallback<Comment> callback) {
        // toUserId is passed as given, with the friend-circle flag beside the post id and text.
        JsonObject body = new JsonObject();
        body.addProperty("shuoId", shuoId);
        body.addProperty("content", text);
        body.addProperty("toUserId", toUserId);
        body.addProperty("friendCircle", friendCircle);
        post("/circle/comments", body, Comment.class, callback);
    }

    /**
     * Posts the text with the pictures at {@code paths} (files, or content Uris); answers {objectId}.
     */
    public void sendCircle(String text, List<String> paths, ApiCallbacks.ApiCallback<JsonObject> callback) {
        // A multipart form: the "content" text part first, then one "image" part per path, in the
        // order of paths.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("content", text);
        try {
            for (String path : paths) {
                // Strings starting with "content:" are parsed as Uris; anything else is taken as a
                // file path, so "/sdcard/a.jpg" becomes a file Uri. Both kinds open through the
                // ContentResolver.
                Uri uri = path.startsWith("content:") ? Uri.parse(path) : Uri.fromFile(new File(path));
                byte[] bytes;
                // try-with-resources closes the stream even when reading fails partway.
                try (BufferedSource source = Okio.buffer(Okio.source(AppContext.getInstance().getContentResolver().openInputStream(uri)))) {
                    bytes = source.readByteArray();
                }
                // The part's file name is the Uri's last segment, "a.jpg" in the example above.
                body.addFormDataPart("image", uri.getLastPathSegment(), RequestBody.create(MediaType.parse("image/*"), bytes));
            }
        } catch (IOException e) {
            // A read failure is reported through the main-thread failure path, and the return
            // keeps the half-built form from being posted.
            deliverFailure(callback, e);
            return;
        }
        post("/circle/shuos", body.build(), JsonObject.class, callback);
    }

    /**
     * Every verb builds its URL as the base URL plus the path; the path is not encoded here, so
     * callers encode any values that need it.
     */
    public <T> void get(String path, Type type, ApiCallbacks.ApiCallback<T> callback) {
        send(new Request.Builder().url(UrlUtils.getBaseUrl(AppContext.getInstance()) + path), type, callback);
    }

    /**
     * Sends {@code body} as JSON: a String or JSONObject as it is, anything else through Gson.
     */
    public <T> void post(String path, Object body, Type type, ApiCallbacks.ApiCallback<T> callback) {
        // toBody turns the body object into the request body before send adds the token.
        send(new Request.Builder().url(UrlUtils.getBaseUrl(AppContext.getInstance()) + path).post(toBody(body)), type, callback);
    }

    public <T> void put(String path, Object body, Type type, ApiCallbacks.ApiCallback<T> callback) {
        send(new Request.Builder().url(UrlUtils.getBaseUrl(AppContext.getInstance()) + path).put(toBody(body)), type, callback);
    }

    public <T> void delete(String path, Type type, ApiCallbacks.ApiCallback<T> callback) {
        send(new Request.Builder().url(UrlUtils.getBaseUrl(AppContext.getInstance()) + path).delete(), type, callback);
    }

    /**
     * A String or JSONObject is sent as its own text, because Gson would turn a String into a
     * quoted JSON string, for example "{}" into "\"{}\"".
     */
    private RequestBody toBody(Object body) {
        if (body instanceof RequestBody) {
            return (RequestBody) body;
        }
        String json = body instanceof String || body instanceof JSONObject ? body.toString() : gson.toJson(body);
        return RequestBody.create(JSON, json);
    }

    /**
     * Sends the request with the signed-in user's session; a body of type ResponseBody is handed on as it is,
     * any other is read from JSON.
     */
    public <T> void send(Request.Builder builder, final Type type, final ApiCallbacks.ApiCallback<T> callback) {
        // The token is read for every request, so signing in or out takes effect on the next call;
        // an empty or missing token sends no header.
        String token = UserManager.getInstance().getSessionToken(AppContext.getInstance());
        if (!TextUtils.isEmpty(token)) {
            builder.header("X-Session-Token", token);
        }
        // enqueue returns at once; both outcomes arrive on an OkHttp worker thread.
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    // The body is read once into bytes, which then serve both the error message
                    // and the result, since the stream cannot be read twice.
                    byte[] bytes = body.bytes();
                    if (!response.isSuccessful()) {
                        String message = new String(bytes, "UTF-8");
                        try {
                            // A JSON error body such as {"error":"bad password"} yields "bad
                            // password"; a body that is not JSON, or has no "error", keeps its raw
                            // text.
                            message = new JSONObject(message).optString("error", message);
                        } catch (Exception ignored) {
                        }
                        // Thrown so that HTTP errors reach the same catch, and so the same failure
                        // path, as parse errors.
                        throw new IOException(message);
                    }
                    final T result;
                    // A new ResponseBody is built over the bytes already read, because the
                    // original is closed in the finally block below.
                    if (type == ResponseBody.class) {
                        result = (T) ResponseBody.create(body.contentType(), bytes);
                    } else {
                        // Any other type is decoded from the UTF-8 text with Gson; a decode error
                        // lands in the catch below.
                        result = gson.fromJson(new String(bytes, "UTF-8"), type);
                    }
                    // Only the success call is posted; onSuccess runs later on the main thread, so
                    // anything it throws is outside this try.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    // Parse errors, HTTP errors and read errors all end up here as onFailure on
                    // the main thread.
                    deliverFailure(callback, e);
                } finally {
                    // The response is closed on every path, which releases its connection.
                    response.close();
                }
            }
        });
    }

    /**
     * Posts the failure to the main thread, so it arrives there even when raised on the caller's
     * thread, as in sendCircle, or on an OkHttp thread.
     */
    private <T> void deliverFailure(final ApiCallbacks.ApiCallback<T> callback, final Throwable throwable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(throwable);
            }
        });
    }
}
