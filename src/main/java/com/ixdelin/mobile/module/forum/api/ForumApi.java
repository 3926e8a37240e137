/*
 * Builds the forum's request paths and bodies and passes each call to the shared ApiClient,
 * together with the type to decode the reply into. The instance is a lazily created singleton.
 * Paged calls add skip and limit to the query and decode into MaxResponse<T>, whose type pageOf
 * builds at runtime. ToastingCallback lets callers write only onSuccess, because a failure becomes
 * a toast.
 */
package com.ixdelin.mobile.module.forum.api;

import android.content.Context;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.forum.models.BannerResponse;
import com.ixdelin.mobile.module.forum.models.Board;
import com.ixdelin.mobile.module.forum.models.MyMessage;
import com.ixdelin.mobile.module.forum.models.MyReply;
import com.ixdelin.mobile.module.forum.models.MyVote;
import com.ixdelin.mobile.module.forum.models.MyZan;
import com.ixdelin.mobile.module.forum.models.Post;
import com.ixdelin.mobile.module.forum.models.Reply;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * The forum's calls to the backend, through {@link ApiClient}.
 */
public class ForumApi {

    private static ForumApi instance;
    /**
     * Taken once, when the singleton is built.
     */
    private final ApiClient client = ApiClient.getInstance();

    /**
     * Synchronized so that calls made at the same moment from different threads still create a
     * single instance.
     */
    public static synchronized ForumApi getInstance() {
        if (instance == null) {
            instance = new ForumApi();
        }
        return instance;
    }

    /**
     * A Class cannot carry a type argument, so Gson's TypeToken builds MaxResponse<type> at
     * runtime; pageOf(Post.class) stands for MaxResponse<Post>.
     */
    private static Type pageOf(Class<?> type) {
        return TypeToken.getParameterized(MaxResponse.class, type).getType();
    }

    private static String range(int skip, int limit) {
        // range(0, 20) gives "skip=0&limit=20".
        return "skip=" + skip + "&limit=" + limit;
    }

    private <T> void getMine(String what, int skip, int limit, Class<T> type, ApiCallbacks.ApiCallback<MaxResponse<T>> callback) {
        // getMine("votes", 0, 20, ...) requests "/forum/me/votes?skip=0&limit=20".
        client.get("/forum/me/" + what + "?" + range(skip, limit), pageOf(type), callback);
    }

    public void getBanners(ApiCallbacks.ApiCallback<BannerResponse> callback) {
        client.get("/forum/banners", BannerResponse.class, callback);
    }

    /**
     * A page of the boards; {@code where} (field values to match) and {@code order} (a field, "-" first for
     * descending) may be null or empty.
     */
    public void getBoards(JSONObject where, int skip, int limit, String order, ApiCallbacks.ApiCallback<MaxResponse<Board>> callback) {
        // The order parameter is always present, even empty when order is null; where is sent only
        // when non-null. For example, order "-title" with a null where gives
        // "/forum/boards?skip=0&limit=20&order=-title".
        String path = "/forum/boards?" + range(skip, limit) + "&order=" + Uri.encode(order == null ? "" : order)
                + (where == null ? "" : "&where=" + Uri.encode(where.toString()));
        client.get(path, pageOf(Board.class), callback);
    }

    /**
     * The quick boards; a last board with an empty id means there are more.
     */
    public void getBoards(ApiCallbacks.ApiCallback<MaxResponse<Board>> callback) {
        client.get("/forum/boards/quick", pageOf(Board.class), callback);
    }

    public void getBoard(String id, ApiCallbacks.ApiCallback<Board> callback) {
        client.get("/forum/boards/" + id, Board.class, callback);
    }

    public void getFollowedBoards(ApiCallbacks.ApiCallback<MaxResponse<Board>> callback) {
        client.get("/forum/me/boards", pageOf(Board.class), callback);
    }

    public void getRecommendBoards(ApiCallbacks.ApiCallback<MaxResponse<Board>> callback) {
        client.get("/forum/boards/recommend", pageOf(Board.class), callback);
    }

    public void followBoard(String id, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        // The body is an empty JSON object.
        client.post("/forum/boards/" + id + "/attention", "{}", ResponseBody.class, callback);
    }

    public void unfollowBoard(String id, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        client.delete("/forum/boards/" + id + "/attention", ResponseBody.class, callback);
    }

    /**
     * A page of the board's posts, pinned ones first.
     */
    public void getPosts(String boardId, int skip, int limit, ApiCallbacks.ApiCallback<MaxResponse<Post>> callback) {
        // The board id is joined into the path without encoding.
        client.get("/forum/boards/" + boardId + "/posts?" + range(skip, limit), pageOf(Post.class), callback);
    }

    /**
     * A page of the posts of a home tab: 1 newest, 2 recommended, 3 most replied.
     */
    public void getTabPosts(int type, int skip, int limit, ApiCallbacks.ApiCallback<MaxResponse<Post>> callback) {
        // Tab 2, skip 20, limit 20 requests "/forum/posts?tab=2&skip=20&limit=20".
        client.get("/forum/posts?tab=" + type + "&" + range(skip, limit), pageOf(Post.class), callback);
    }

    public void getPost(String id, ApiCallbacks.ApiCallback<Post> callback) {
        client.get("/forum/posts/" + id, Post.class, callback);
    }

    public void updatePost(String id, String json, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        client.put("/forum/posts/" + id, json, ResponseBody.class, callback);
    }

    public void deletePostById(String id, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        client.delete("/forum/posts/" + id, ResponseBody.class, callback);
    }

    public void vote(String postId, List<String> optionIds, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        // The body is a single-entry map that holds the option ids under "options".
        client.post("/forum/posts/" + postId + "/vote", Collections.singletonMap("options", optionIds), ResponseBody.class, callback);
    }

    public void getReplies(String postId, int skip, int limit, ApiCallbacks.ApiCallback<MaxResponse<Reply>> callback) {
        client.get("/forum/posts/" + postId + "/replies?" + range(skip, limit), pageOf(Reply.class), callback);
    }

    /**
     * Replies to the post, or, where {@code replyToId} is given, to that reply.
     */
    public void reply(String postId, String replyToId, String content, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        Map<String, String> body = new HashMap<>();
        // A null replyToId is still put in the map; how it is sent depends on how ApiClient
        // serializes the body.
        body.put("replyToId", replyToId);
        body.put("content", content);
        client.post("/forum/posts/" + postId + "/replies", body, ResponseBody.class, callback);
    }

    public void deleteReply(String id, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        client.delete("/forum/replies/" + id, ResponseBody.class, callback);
    }

    public void getMyMessages(int skip, int limit, ApiCallbacks.ApiCallback<MaxResponse<MyMessage>> callback) {
        // The remaining "mine" calls differ only in the path segment and the type of element
        // returned.
        getMine("messages", skip, limit, MyMessage.class, callback);
    }

    public void getMyZans(int skip, int limit, ApiCallbacks.ApiCallback<MaxResponse<MyZan>> callback) {
        getMine("zans", skip, limit, MyZan.class, callback);
    }

    public void getMyReplies(int skip, int limit, ApiCallbacks.ApiCallback<MaxResponse<MyReply>> callback) {
        getMine("replies", skip, limit, MyReply.class, callback);
    }

    public void getMyVotes(int skip, int limit, ApiCallbacks.ApiCallback<MaxResponse<MyVote>> callback) {
        getMine("votes", skip, limit, MyVote.class, callback);
    }

    public void getMyPosts(int skip, int limit, ApiCallbacks.ApiCallback<MaxResponse<Post>> callback) {
        getMine("posts", skip, limit, Post.class, callback);
    }

    /**
     * A callback that shows a failure's message in a toast.
     */
    public abstract static class ToastingCallback<T> implements ApiCallbacks.ApiCallback<T> {

        /**
         * Kept so the failure toast has a context when the request finishes.
         */
        private final Context context;

        public ToastingCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onFailure(Throwable throwable) {
            // Only the exception's message is shown; the subclass's onSuccess is not called.
            ToastUtils.showToast(context, throwable.getMessage());
        }
    }
}
