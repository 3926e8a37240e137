/*
 * Part of the backend stand-in (see BackendServer): the forum's boards, follows, banners, posts, votes and replies,
 * and the signed-in user's messages, likes, replies, votes and posts, on stubs/data/forum.json.
 */
package com.ixdelin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ForumRoutes implements BackendServer.Routes {

    /** The most boards one page of the board list holds. */
    private static final int BOARD_PAGE = 8;

    private JsonObject data;
    private String me;

    @Override
    public Object handle(Request request) throws BackendServer.Failure {
        if (!request.path.startsWith("/forum/")) {
            return null;
        }
        data = BackendServer.data("forum");
        me = request.userId;
        String[] m;
        if (request.match("GET", "/forum/banners") != null) {
            JsonArray banners = new JsonArray();
            for (JsonObject banner : objects(data.getAsJsonArray("banners"))) {
                banner = banner.deepCopy();
                String id = banner.get("id").getAsString();
                JsonObject board = board(banner.get("post").getAsBoolean() ? post(id).get("boardId").getAsString() : id);
                for (String flag : new String[]{"notRegisterInPost", "notRegisterInBoard", "attentionIn", "attentionBoard"}) {
                    banner.add(flag, board.get(flag));
                }
                banners.add(banner);
            }
            JsonObject answer = new JsonObject();
            answer.add("results", banners);
            return answer;
        }
        if (request.match("GET", "/forum/boards") != null) {
            return boardPage(request);
        }
        if (request.match("GET", "/forum/boards/quick") != null) {
            JsonArray quick = new JsonArray();
            for (JsonElement id : data.getAsJsonArray("quick")) {
                quick.add(board(id.getAsString()));
            }
            if (data.getAsJsonArray("boards").size() > quick.size()) {
                JsonObject more = new JsonObject();
                more.addProperty("id", "");
                quick.add(more);
            }
            return BackendServer.page(quick, request);
        }
        if (request.match("GET", "/forum/boards/recommend") != null) {
            return BackendServer.page(boards(false), request);
        }
        if (request.match("GET", "/forum/me/boards") != null) {
            BackendServer.user(request);
            return BackendServer.page(boards(true), request);
        }
        if ((m = request.match("GET", "/forum/boards/([^/]+)")) != null) {
            return board(m[1]);
        }
        if (!request.method.equals("GET") && (m = request.match(request.method, "/forum/boards/([^/]+)/attention")) != null) {
            return follow(BackendServer.user(request), board(m[1]).get("id").getAsString(), request.method.equals("POST"));
        }
        if ((m = request.match("GET", "/forum/boards/([^/]+)/posts")) != null) {
            if (me == null && !board(m[1]).get("notRegisterInBoard").getAsBoolean()) {
                BackendServer.user(request);
            }
            return BackendServer.page(posts("boardId", m[1], "top"), request);
        }
        if (request.match("GET", "/forum/posts") != null) {
            String tab = request.param("tab");
            return BackendServer.page(posts("2".equals(tab) ? "recommended" : null, true, "3".equals(tab) ? "replyCount" : null), request);
        }
        if ((m = request.match("GET", "/forum/posts/([^/]+)")) != null) {
            JsonObject post = post(m[1]);
            if (me == null && !board(post.get("boardId").getAsString()).get("notRegisterInPost").getAsBoolean()) {
                BackendServer.user(request);
            }
            return view(post);
        }
        if ((m = request.match("PUT", "/forum/posts/([^/]+)")) != null) {
            JsonObject post = post(m[1]);
            mayAdminister(BackendServer.user(request), post, 1);
            post.add("top", request.json().get("top"));
            return view(post);
        }
        if ((m = request.match("DELETE", "/forum/posts/([^/]+)")) != null) {
            JsonObject post = post(m[1]);
            if (!post.get("author").getAsString().equals(BackendServer.user(request))) {
                mayAdminister(me, post, 2);
            }
            data.getAsJsonArray("posts").remove(post);
            return new JsonObject();
        }
        if ((m = request.match("POST", "/forum/posts/([^/]+)/vote")) != null) {
            return vote(BackendServer.user(request), post(m[1]), request.json().getAsJsonArray("options"));
        }
        if ((m = request.match("GET", "/forum/posts/([^/]+)/replies")) != null) {
            JsonArray floors = new JsonArray();
            for (JsonObject floor : objects(data.getAsJsonArray("replies"))) {
                if (floor.get("postId").getAsString().equals(m[1])) {
                    JsonObject view = withUser(floor, "user");
                    view.add("storeys", new JsonArray());
                    for (JsonObject storey : objects(floor.getAsJsonArray("storeys"))) {
                        view.getAsJsonArray("storeys").add(withUser(storey, "user"));
                    }
                    floors.add(view);
                }
            }
            return BackendServer.page(floors, request);
        }
        if ((m = request.match("POST", "/forum/posts/([^/]+)/replies")) != null) {
            return reply(BackendServer.user(request), post(m[1]), request.json());
        }
        if ((m = request.match("DELETE", "/forum/replies/([^/]+)")) != null) {
            return deleteReply(BackendServer.user(request), m[1]);
        }
        if ((m = request.match("GET", "/forum/me/(messages|zans)")) != null) {
            JsonArray mine = new JsonArray();
            JsonObject all = data.getAsJsonObject(m[1]);
            for (JsonObject item : all.has(BackendServer.user(request)) ? objects(all.getAsJsonArray(me)) : new ArrayList<JsonObject>()) {
                mine.add(withUser(withUser(item, "user"), "replyUser"));
            }
            return BackendServer.page(mine, request);
        }
        if (request.match("GET", "/forum/me/replies") != null) {
            return BackendServer.page(myReplies(BackendServer.user(request)), request);
        }
        if (request.match("GET", "/forum/me/votes") != null) {
            return BackendServer.page(myVotes(BackendServer.user(request)), request);
        }
        if (request.match("GET", "/forum/me/posts") != null) {
            return BackendServer.page(posts("author", BackendServer.user(request), null), request);
        }
        return null;
    }

    /** The page of boards the request asks for: those matching "where" (field values), by "order", at most BOARD_PAGE. */
    private JsonObject boardPage(Request request) {
        List<JsonObject> boards = objects(boards(null));
        if (request.param("where") != null) {
            for (Map.Entry<String, JsonElement> field : JsonParser.parseString(request.param("where")).getAsJsonObject().entrySet()) {
                for (JsonObject board : new ArrayList<>(boards)) {
                    if (!field.getValue().equals(board.get(field.getKey()))) {
                        boards.remove(board);
                    }
                }
            }
        }
        String order = request.param("order");
        if (order != null && !order.isEmpty()) {
            sort(boards, order.replace("-", ""));
            if (!order.startsWith("-")) {
                Collections.reverse(boards);
            }
        }
        int skip = Math.min(request.intParam("skip", 0), boards.size());
        int end = Math.min(boards.size(), skip + Math.min(request.intParam("limit", BOARD_PAGE), BOARD_PAGE));
        JsonObject page = new JsonObject();
        page.addProperty("count", boards.size());
        page.add("results", array(boards.subList(skip, end)));
        return page;
    }

    private JsonArray followed(String userId) {
        JsonObject follows = data.getAsJsonObject("follows");
        if (!follows.has(userId)) {
            follows.add(userId, new JsonArray());
        }
        return follows.getAsJsonArray(userId);
    }

    /** The boards as the user sees them: all (null), those followed (true) or those not (false). */
    private JsonArray boards(Boolean followed) {
        JsonArray boards = new JsonArray();
        for (JsonObject board : objects(data.getAsJsonArray("boards"))) {
            board = board.deepCopy();
            board.addProperty("attentionBoard", me != null && followed(me).contains(board.get("id")));
            if (followed == null || followed == board.get("attentionBoard").getAsBoolean()) {
                boards.add(board);
            }
        }
        return boards;
    }

    private JsonObject board(String id) throws BackendServer.Failure {
        JsonObject board = BackendServer.find(boards(null), "id", id);
        if (board == null) {
            throw new BackendServer.Failure(404, "版块不存在");
        }
        return board;
    }

    private JsonObject follow(String userId, String id, boolean follow) {
        JsonArray followed = followed(userId);
        if (follow != followed.contains(new JsonPrimitive(id))) {
            if (follow) {
                followed.add(id);
            } else {
                followed.remove(new JsonPrimitive(id));
            }
            JsonObject board = BackendServer.find(data.getAsJsonArray("boards"), "id", id);
            board.addProperty("followNum", board.get("followNum").getAsInt() + (follow ? 1 : -1));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty(follow ? "attention" : "unAttention", "success");
        return answer;
    }

    private JsonObject post(String id) throws BackendServer.Failure {
        JsonObject post = BackendServer.find(data.getAsJsonArray("posts"), "id", id);
        if (post == null) {
            throw new BackendServer.Failure(404, "帖子不存在");
        }
        return post;
    }

    /** The posts whose field {@code key} is {@code value} (all where key is null), newest first, then by {@code by}. */
    private JsonArray posts(String key, Object value, String by) throws BackendServer.Failure {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : objects(data.getAsJsonArray("posts"))) {
            if (key == null || (post.has(key) && post.get(key).getAsString().equals(value.toString()))) {
                posts.add(view(post));
            }
        }
        sort(posts, "createdAt");
        if (by != null) {
            sort(posts, by);
        }
        return array(posts);
    }

    private void mayAdminister(String userId, JsonObject post, int permission) throws BackendServer.Failure {
        JsonObject board = board(post.get("boardId").getAsString());
        if (!board.get("admin").getAsString().equals(userId) || !board.getAsJsonArray("adminPermissions").contains(new JsonPrimitive(permission))) {
            throw new BackendServer.Failure(403, "没有权限");
        }
    }

    /**
     * The post as the user sees it: author, board title, reply count, and for a vote the counts (none for an option
     * nobody chose) and choices.
     */
    private JsonObject view(JsonObject stored) throws BackendServer.Failure {
        JsonObject post = withUser(stored, "author");
        post.add("adminUser", post.get("author"));
        post.add("boardtitle", board(stored.get("boardId").getAsString()).get("title"));
        int replies = 0;
        for (JsonObject floor : objects(data.getAsJsonArray("replies"))) {
            replies += floor.get("postId").equals(stored.get("id")) ? 1 + floor.getAsJsonArray("storeys").size() : 0;
        }
        post.addProperty("replyCount", replies);
        if (post.has("options")) {
            JsonObject votes = votes(stored);
            JsonArray mine = me != null && votes.has(me) ? votes.getAsJsonArray(me) : new JsonArray();
            for (JsonObject option : objects(post.getAsJsonArray("options"))) {
                int count = 0;
                for (Map.Entry<String, JsonElement> voter : votes.entrySet()) {
                    count += voter.getValue().getAsJsonArray().contains(option.get("id")) ? 1 : 0;
                }
                if (count > 0) {
                    option.addProperty("voteCount", String.valueOf(count));
                }
                option.addProperty("select", mine.contains(option.get("id")));
            }
            post.addProperty("voteUserCount", votes.size());
            post.addProperty("vote", mine.size() > 0);
        }
        return post;
    }

    /** The post's votes: each voter's chosen option ids. */
    private JsonObject votes(JsonObject post) {
        JsonObject all = data.getAsJsonObject("votes");
        if (!all.has(post.get("id").getAsString())) {
            all.add(post.get("id").getAsString(), new JsonObject());
        }
        return all.getAsJsonObject(post.get("id").getAsString());
    }

    private JsonObject vote(String userId, JsonObject post, JsonArray options) throws BackendServer.Failure {
        if (!post.has("options") || post.get("voteExpirationTime").getAsLong() <= System.currentTimeMillis()) {
            throw new BackendServer.Failure(400, "投票已结束");
        }
        if (votes(post).has(userId)) {
            throw new BackendServer.Failure(400, "已经投过票了");
        }
        int most = post.get("selectNumber").getAsInt();
        if (options == null || options.size() == 0 || options.size() > most) {
            throw new BackendServer.Failure(400, "请选择1到" + most + "项");
        }
        for (JsonElement option : options) {
            if (BackendServer.find(post.getAsJsonArray("options"), "id", option.getAsString()) == null) {
                throw new BackendServer.Failure(400, "没有这个选项");
            }
        }
        votes(post).add(userId, options);
        return new JsonObject();
    }

    /** A new floor of the post, or, with "replyToId", a new storey of the floor holding that reply. */
    private JsonObject reply(String userId, JsonObject post, JsonObject body) throws BackendServer.Failure {
        JsonObject reply = new JsonObject();
        reply.addProperty("id", "r" + System.nanoTime());
        reply.addProperty("user", userId);
        reply.add("content", body.get("content"));
        reply.addProperty("createdAt", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now()));
        if (!body.has("replyToId")) {
            reply.add("postId", post.get("id"));
            reply.add("storeys", new JsonArray());
            data.getAsJsonArray("replies").add(reply);
            return reply;
        }
        String to = body.get("replyToId").getAsString();
        for (JsonObject floor : objects(data.getAsJsonArray("replies"))) {
            if (floor.get("id").getAsString().equals(to) || BackendServer.find(floor.getAsJsonArray("storeys"), "id", to) != null) {
                floor.getAsJsonArray("storeys").add(reply);
                return reply;
            }
        }
        throw new BackendServer.Failure(404, "回复不存在");
    }

    private JsonObject deleteReply(String userId, String id) throws BackendServer.Failure {
        JsonArray floors = data.getAsJsonArray("replies");
        for (JsonObject floor : objects(floors)) {
            JsonArray holder = floor.get("id").getAsString().equals(id) ? floors : floor.getAsJsonArray("storeys");
            JsonObject reply = BackendServer.find(holder, "id", id);
            if (reply != null) {
                if (!reply.get("user").getAsString().equals(userId)) {
                    throw new BackendServer.Failure(403, "只能删除自己的回复");
                }
                holder.remove(reply);
                return new JsonObject();
            }
        }
        throw new BackendServer.Failure(404, "回复不存在");
    }

    /** The user's floors and storeys, by post, each {createdAt (ms), content}. */
    private JsonArray myReplies(String userId) throws BackendServer.Failure {
        JsonArray mine = new JsonArray();
        for (JsonObject floor : objects(data.getAsJsonArray("replies"))) {
            List<JsonObject> replies = objects(floor.getAsJsonArray("storeys"));
            replies.add(0, floor);
            for (JsonObject reply : replies) {
                if (!reply.get("user").getAsString().equals(userId)) {
                    continue;
                }
                JsonObject post = view(post(floor.get("postId").getAsString()));
                JsonObject entry = BackendServer.find(mine, "postId", post.get("id").getAsString());
                if (entry == null) {
                    entry = new JsonObject();
                    entry.add("postId", post.get("id"));
                    entry.add("postTitle", post.get("title"));
                    entry.add("boardTitle", post.get("boardtitle"));
                    entry.add("replys", new JsonArray());
                    mine.add(entry);
                }
                JsonObject info = new JsonObject();
                info.addProperty("createdAt", Instant.parse(reply.get("createdAt").getAsString()).toEpochMilli());
                info.add("content", reply.get("content"));
                entry.getAsJsonArray("replys").add(info);
            }
        }
        return mine;
    }

    private JsonArray myVotes(String userId) {
        JsonArray mine = new JsonArray();
        for (JsonObject post : objects(data.getAsJsonArray("posts"))) {
            if (post.has("options") && votes(post).has(userId)) {
                JsonObject vote = withUser(post, "author");
                vote.add("user", vote.get("author"));
                vote.addProperty("time", Instant.parse(post.get("createdAt").getAsString()).toEpochMilli());
                vote.addProperty("voteCount", votes(post).size());
                vote.add("postTitle", post.get("title"));
                vote.addProperty("optionCount", post.getAsJsonArray("options").size());
                mine.add(vote);
            }
        }
        return mine;
    }

    /** A copy with the user id in {@code key} replaced by the user. */
    private JsonObject withUser(JsonObject object, String key) {
        JsonObject copy = object.deepCopy();
        if (copy.has(key)) {
            copy.add(key, data.getAsJsonObject("users").get(copy.get(key).getAsString()));
        }
        return copy;
    }

    /** Sorts, stably, by the field, greatest (or true) first, those without it last. */
    private static void sort(List<JsonObject> objects, final String key) {
        Collections.sort(objects, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                JsonElement x = a.get(key);
                JsonElement y = b.get(key);
                if (x == null || y == null) {
                    return (y == null ? 0 : 1) - (x == null ? 0 : 1);
                }
                if (x.getAsJsonPrimitive().isBoolean()) {
                    return Boolean.compare(y.getAsBoolean(), x.getAsBoolean());
                }
                if (x.getAsJsonPrimitive().isNumber()) {
                    return Double.compare(y.getAsDouble(), x.getAsDouble());
                }
                return y.getAsString().compareTo(x.getAsString());
            }
        });
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : array) {
            objects.add(element.getAsJsonObject());
        }
        return objects;
    }

    private static JsonArray array(List<JsonObject> objects) {
        JsonArray array = new JsonArray();
        for (JsonObject object : objects) {
            array.add(object);
        }
        return array;
    }
}
