/*
 * Part of the backend stand-in (see BackendServer): the friends' circle (posts, comments, likes, followers, reports)
 * and the MaxLeap social calls on it (/hermes/...), on stubs/data/circle.json. A relation {userId, followerId,
 * black} says that followerId follows userId (and whether userId has blocked them); a like is a comment with
 * "zan": true.
 */
package com.ixdelin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

class CircleRoutes implements BackendServer.Routes {

    private static final int PAGE_SIZE = 10;

    @Override
    public Object handle(Request request) throws BackendServer.Failure {
        JsonObject data = BackendServer.data("circle");
        JsonArray shuos = data.getAsJsonArray("shuos");
        JsonArray comments = data.getAsJsonArray("comments");
        String[] match;
        if (request.match("GET", "/circle/shuos") != null) {
            return shuos(request, data);
        }
        if ((match = request.match("GET", "/circle/shuos/([^/]+)")) != null) {
            JsonObject results = new JsonObject();
            results.add("shuo", circle(data, shuo(shuos, match[1])));
            results.add("comments", comments(data, match[1], false));
            results.add("zans", comments(data, match[1], true));
            JsonObject answer = new JsonObject();
            answer.add("results", results);
            return answer;
        }
        if (request.match("POST", "/circle/shuos") != null) {
            return send(request, shuos);
        }
        if (request.match("GET", "/circle/messages") != null) {
            String me = BackendServer.user(request);
            JsonArray results = new JsonArray();
            JsonObject shuoMap = new JsonObject();
            for (JsonElement element : comments) {
                JsonObject comment = element.getAsJsonObject();
                if (!is(comment, "userId", me) && (is(comment, "hostUserId", me) || is(comment, "toUserId", me))) {
                    results.add(comment(data, comment));
                    JsonObject shuo = BackendServer.find(shuos, "objectId", comment.get("shuoId").getAsString());
                    if (shuo != null) {
                        shuoMap.add(shuo.get("objectId").getAsString(), shuo.deepCopy());
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("results", results);
            answer.add("shuoMap", shuoMap);
            return answer;
        }
        if (request.match("GET", "/circle/followers") != null) {
            BackendServer.user(request);
            JsonArray followers = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("relations")) {
                JsonObject relation = element.getAsJsonObject();
                if (is(relation, "userId", request.param("userId"))) {
                    JsonObject follower = new JsonObject();
                    follower.add("followerUser", person(data, relation.get("followerId").getAsString()));
                    follower.addProperty("black", relation.has("black") && relation.get("black").getAsBoolean());
                    followers.add(follower);
                }
            }
            return followers;
        }
        if (request.match("POST", "/circle/comments") != null) {
            JsonObject body = request.json();
            if (body.get("content").getAsString().trim().isEmpty()) {
                throw new BackendServer.Failure(400, "评论内容不能为空");
            }
            JsonObject comment = record(request, shuo(shuos, body.get("shuoId").getAsString()), body, false);
            comment.add("content", body.get("content"));
            return comment(data, comment);
        }
        if (request.match("GET", "/hermes/relations") != null) {
            BackendServer.user(request);
            for (JsonElement element : data.getAsJsonArray("relations")) {
                JsonObject relation = element.getAsJsonObject();
                if (is(relation, "userId", request.param("userId")) && is(relation, "followerId", request.param("followerId"))) {
                    return relation;
                }
            }
            return JsonNull.INSTANCE;
        }
        if ((match = request.match("DELETE", "/hermes/(shuos|comments)/([^/]+)")) != null) {
            JsonArray list = data.getAsJsonArray(match[1]);
            JsonObject item = BackendServer.find(list, "objectId", match[2]);
            if (item == null) {
                throw new BackendServer.Failure(404, "已删除");
            }
            if (!is(item, "userId", BackendServer.user(request))) {
                throw new BackendServer.Failure(403, "只能删除自己发的内容");
            }
            list.remove(item);
            return JsonNull.INSTANCE;
        }
        if (request.match("POST", "/hermes/zans") != null) {
            JsonObject body = request.json();
            JsonObject shuo = shuo(shuos, body.get("shuoId").getAsString());
            for (JsonElement element : comments(data, shuo.get("objectId").getAsString(), true)) {
                if (is(element.getAsJsonObject().getAsJsonObject("user"), "id", BackendServer.user(request))) {
                    throw new BackendServer.Failure(400, "已经赞过了");
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("objectId", record(request, shuo, body, true).get("objectId"));
            return answer;
        }
        if (request.match("POST", "/reports") != null) {
            JsonObject report = new JsonObject();
            report.addProperty("objectId", "r" + System.nanoTime());
            report.addProperty("userId", BackendServer.user(request));
            report.addProperty("createdAt", System.currentTimeMillis());
            data.getAsJsonArray("reports").add(report);
            return report;
        }
        return null;
    }

    /** A page of posts, newest first, with their comments and likes by post id. */
    private JsonObject shuos(Request request, JsonObject data) throws BackendServer.Failure {
        String mode = request.param("mode");
        List<String> authors = null;
        if ("friend".equals(mode)) {
            String me = BackendServer.user(request);
            authors = new ArrayList<>(Collections.singletonList(me));
            for (JsonElement element : data.getAsJsonArray("relations")) {
                if (is(element.getAsJsonObject(), "followerId", me)) {
                    authors.add(element.getAsJsonObject().get("userId").getAsString());
                }
            }
        } else if ("custom".equals(mode) && request.param("filter") != null && !request.param("filter").isEmpty()) {
            authors = Arrays.asList(request.param("filter").split(","));
        } else if ("user".equals(mode)) {
            authors = Collections.singletonList(request.param("userId"));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("shuos")) {
            if (authors == null || authors.contains(element.getAsJsonObject().get("userId").getAsString())) {
                found.add(element.getAsJsonObject());
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("createdAt").getAsLong(), a.get("createdAt").getAsLong());
            }
        });
        JsonArray results = new JsonArray();
        JsonObject comments = new JsonObject();
        JsonObject zans = new JsonObject();
        int page = request.intParam("page", 0);
        for (int i = page * PAGE_SIZE; i < found.size() && i < (page + 1) * PAGE_SIZE; i++) {
            String id = found.get(i).get("objectId").getAsString();
            results.add(circle(data, found.get(i)));
            comments.add(id, comments(data, id, false));
            zans.add(id, comments(data, id, true));
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.add("comments", comments);
        answer.add("zans", zans);
        return answer;
    }

    /** Posts the multipart form's "content" with its "image" parts as pictures. */
    private JsonObject send(Request request, JsonArray shuos) throws BackendServer.Failure {
        String me = BackendServer.user(request);
        String raw = new String(request.body, StandardCharsets.ISO_8859_1);
        String content = "";
        JsonArray urls = new JsonArray();
        String id = "s" + System.nanoTime();
        for (String part : raw.split(Pattern.quote(raw.substring(0, Math.max(0, raw.indexOf("\r\n")))))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            if (head.contains("name=\"content\"")) {
                content = new String(part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            } else if (head.contains("name=\"image\"")) {
                urls.add(BackendServer.keepPicture(id + "_" + urls.size(),
                        part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1)));
            }
        }
        if (content.trim().isEmpty() && urls.size() == 0) {
            throw new BackendServer.Failure(400, "说点什么吧");
        }
        JsonObject shuo = new JsonObject();
        shuo.addProperty("objectId", id);
        shuo.addProperty("userId", me);
        shuo.addProperty("content", content);
        shuo.addProperty("createdAt", System.currentTimeMillis());
        shuo.add("urls", urls);
        shuos.add(shuo);
        JsonObject answer = new JsonObject();
        answer.addProperty("objectId", id);
        return answer;
    }

    /** Stores a new comment (or like) of the signed-in user on the post, to the body's "toUserId" or the author. */
    private JsonObject record(Request request, JsonObject shuo, JsonObject body, boolean zan) throws BackendServer.Failure {
        JsonObject record = new JsonObject();
        record.addProperty("objectId", (zan ? "z" : "c") + System.nanoTime());
        record.addProperty("createdAt", System.currentTimeMillis());
        record.add("shuoId", shuo.get("objectId"));
        record.addProperty("userId", BackendServer.user(request));
        record.add("toUserId", body.has("toUserId") && !body.get("toUserId").isJsonNull() ? body.get("toUserId") : shuo.get("userId"));
        record.add("hostUserId", shuo.get("userId"));
        record.addProperty("friendCircle", body.has("friendCircle") && body.get("friendCircle").getAsBoolean());
        record.addProperty("zan", zan);
        BackendServer.data("circle").getAsJsonArray("comments").add(record);
        return record;
    }

    private JsonObject shuo(JsonArray shuos, String id) throws BackendServer.Failure {
        JsonObject shuo = BackendServer.find(shuos, "objectId", id);
        if (shuo == null) {
            throw new BackendServer.Failure(404, "该说说已删除");
        }
        return shuo;
    }

    private JsonArray comments(JsonObject data, String shuoId, boolean zan) {
        JsonArray found = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("comments")) {
            JsonObject comment = element.getAsJsonObject();
            if (is(comment, "shuoId", shuoId) && comment.get("zan").getAsBoolean() == zan) {
                found.add(comment(data, comment));
            }
        }
        return found;
    }

    private JsonObject circle(JsonObject data, JsonObject shuo) {
        JsonObject circle = shuo.deepCopy();
        circle.add("user", person(data, circle.remove("userId").getAsString()));
        return circle;
    }

    private JsonObject comment(JsonObject data, JsonObject record) {
        JsonObject comment = record.deepCopy();
        comment.add("user", person(data, comment.remove("userId").getAsString()));
        comment.add("toUser", person(data, comment.remove("toUserId").getAsString()));
        comment.add("hostUser", person(data, comment.remove("hostUserId").getAsString()));
        return comment;
    }

    /** The circle user {id, nickname, icon, ...}: from circle.json's "people", or from common.json's users. */
    private JsonObject person(JsonObject data, String id) {
        JsonObject person = BackendServer.find(data.getAsJsonArray("people"), "id", id);
        if (person != null) {
            return person;
        }
        person = new JsonObject();
        person.addProperty("id", id);
        JsonObject user = BackendServer.userRecord(id);
        if (user != null) {
            person.add("nickname", user.get("nickname"));
            person.add("icon", user.get("icon"));
        }
        return person;
    }

    private static boolean is(JsonObject object, String key, String value) {
        return object.has(key) && !object.get(key).isJsonNull() && object.get(key).getAsString().equals(value);
    }
}
