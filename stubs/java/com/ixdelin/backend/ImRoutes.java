/*
 * Part of the backend stand-in (see BackendServer): the chat module's friends, groups, messages, red-packet receivers
 * and hidden conversations, on stubs/data/im.json. A friend chat is kept under its two user ids in order ("u1:u2").
 */
package com.ixdelin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class ImRoutes implements BackendServer.Routes {

    @Override
    public Object handle(Request request) throws BackendServer.Failure {
        if (!request.path.startsWith("/im/") && !request.path.equals("/parrot/hidden")) {
            return null;
        }
        JsonObject data = BackendServer.data("im");
        String user = BackendServer.user(request);
        String[] m;
        if (request.match("GET", "/im/recent") != null) {
            List<JsonObject> recent = new ArrayList<>();
            for (JsonElement element : data.getAsJsonArray("groups")) {
                JsonObject group = element.getAsJsonObject();
                if (isMember(group, user)) {
                    addRecent(recent, user, group.get("id").getAsString(), true, group.get("title").getAsString(),
                            group.get("avatar").getAsString(), null, null, group.get("members"));
                }
            }
            for (JsonElement element : friends(user)) {
                JsonObject friend = member(element.getAsJsonObject().get("id").getAsString());
                addRecent(recent, user, friend.get("id").getAsString(), false, friend.get("nickName").getAsString(),
                        friend.get("icon").getAsString(), element.getAsJsonObject().get("remarkName"), friend.get("signature"), null);
            }
            Collections.sort(recent, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(b.get("date").getAsLong(), a.get("date").getAsLong());
                }
            });
            JsonArray answer = new JsonArray();
            for (JsonObject commu : recent) {
                answer.add(commu);
            }
            return answer;
        }
        if (request.match("GET", "/im/friends") != null) {
            JsonArray results = new JsonArray();
            for (JsonElement element : friends(user)) {
                JsonObject friend = member(element.getAsJsonObject().get("id").getAsString()).deepCopy();
                friend.add("remarkName", element.getAsJsonObject().get("remarkName"));
                results.add(friend);
            }
            JsonObject answer = new JsonObject();
            JsonElement count = data.getAsJsonObject("newRequestCount").get(user);
            answer.addProperty("newRequestCount", count == null ? 0 : count.getAsInt());
            answer.add("results", results);
            return answer;
        }
        if (request.match("GET", "/im/groups") != null) {
            JsonArray groups = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("groups")) {
                if (isMember(element.getAsJsonObject(), user)) {
                    groups.add(element);
                }
            }
            return groups;
        }
        if ((m = request.match("GET", "/im/groups/([^/]+)/members")) != null) {
            JsonArray members = new JsonArray();
            for (JsonElement id : group(m[1], user).getAsJsonArray("members")) {
                members.add(member(id.getAsString()));
            }
            return members;
        }
        if ((m = request.match("GET", "/im/chats/([^/]+)/messages")) != null) {
            String key = key(user, m[1], "true".equals(request.param("group")));
            state("read", user).addProperty(key, System.currentTimeMillis());
            return visible(user, key);
        }
        if ((m = request.match("POST", "/im/chats/([^/]+)/messages")) != null) {
            JsonObject body = request.json();
            JsonObject message = new JsonObject();
            if (body.has("image") && !body.get("image").getAsString().isEmpty()) {
                message.addProperty("image", BackendServer.keepPicture("chat" + System.nanoTime(),
                        Base64.getDecoder().decode(body.get("image").getAsString())));
            } else if (body.has("text") && !body.get("text").getAsString().trim().isEmpty()) {
                message.addProperty("text", body.get("text").getAsString());
            } else {
                throw new BackendServer.Failure(400, "消息为空");
            }
            return add(user, key(user, m[1], body.get("group").getAsBoolean()), message);
        }
        if ((m = request.match("GET", "/im/redpackets/([^/]+)/receives")) != null) {
            JsonObject packet = data.getAsJsonObject("redpackets").getAsJsonObject(m[1]);
            if (packet == null) {
                throw new BackendServer.Failure(404, "红包不存在");
            }
            group(packet.get("group").getAsString(), user);
            JsonArray receives = new JsonArray();
            for (JsonElement element : packet.getAsJsonArray("receives")) {
                JsonObject row = element.getAsJsonObject().deepCopy();
                JsonObject receiver = member(row.remove("receiver").getAsString());
                row.add("receiverName", receiver.get("nickName"));
                row.add("receiverIcon", receiver.get("icon"));
                receives.add(row);
            }
            return receives;
        }
        if ((m = request.match("POST", "/im/groups/([^/]+)/avatar")) != null) {
            JsonObject group = group(m[1], user);
            if (!group.get("owner").getAsString().equals(user)) {
                throw new BackendServer.Failure(403, "只有群主可以修改群头像");
            }
            if (request.body.length == 0) {
                throw new BackendServer.Failure(400, "图片为空");
            }
            group.addProperty("avatar", BackendServer.keepPicture(m[1] + "_" + System.nanoTime(), request.body));
            return group;
        }
        if (request.match("POST", "/parrot/hidden") != null) {
            JsonObject body = request.json();
            if (!user.equals(body.get("userId").getAsString())) {
                throw new BackendServer.Failure(403, "没有权限");
            }
            boolean group = body.has("groupId");
            String key = key(user, body.get(group ? "groupId" : "friendId").getAsString(), group);
            state("hidden", user).add(key, body.get("ts"));
            return new JsonObject();
        }
        return null;
    }

    private void addRecent(List<JsonObject> recent, String user, String id, boolean group, String name, String icon,
                           JsonElement remarkName, JsonElement signature, JsonElement members) {
        JsonArray messages = visible(user, group ? id : key(user, id));
        if (messages.size() == 0) {
            return;
        }
        JsonObject last = messages.get(messages.size() - 1).getAsJsonObject();
        JsonElement read = state("read", user).get(group ? id : key(user, id));
        String text = last.has("text") ? last.get("text").getAsString() : "[图片]";
        JsonObject commu = new JsonObject();
        commu.addProperty("id", id);
        commu.addProperty("group", group);
        commu.addProperty("icon", icon);
        commu.addProperty("hasUnreadMessage", !last.get("from").getAsString().equals(user)
                && (read == null || read.getAsLong() < last.get("createdAt").getAsLong()));
        commu.addProperty("name", name);
        commu.add("remarkName", remarkName);
        commu.addProperty("message", text.startsWith("redpacketmessage:") ? "[红包]" : text);
        commu.add("date", last.get("createdAt"));
        commu.add("signature", signature);
        commu.add("members", members);
        recent.add(commu);
    }

    /** The chat's key: the group id, or the friends' ids in order; fails where the user isn't in the chat. */
    private String key(String user, String id, boolean group) throws BackendServer.Failure {
        if (group) {
            group(id, user);
            return id;
        }
        if (BackendServer.find(friends(user), "id", id) == null) {
            throw new BackendServer.Failure(404, "不是好友");
        }
        return key(user, id);
    }

    private static String key(String user, String friend) {
        return user.compareTo(friend) < 0 ? user + ":" + friend : friend + ":" + user;
    }

    private JsonObject group(String id, String user) throws BackendServer.Failure {
        JsonObject group = BackendServer.find(BackendServer.data("im").getAsJsonArray("groups"), "id", id);
        if (group == null || !isMember(group, user)) {
            throw new BackendServer.Failure(404, "群不存在");
        }
        return group;
    }

    private static boolean isMember(JsonObject group, String user) {
        return group.getAsJsonArray("members").contains(new JsonPrimitive(user));
    }

    private JsonArray friends(String user) {
        JsonArray friends = BackendServer.data("im").getAsJsonObject("friends").getAsJsonArray(user);
        return friends == null ? new JsonArray() : friends;
    }

    private JsonObject member(String id) {
        return BackendServer.find(BackendServer.data("im").getAsJsonArray("members"), "id", id);
    }

    /** The user's part of "read" or "hidden": chat key to time (ms). */
    private JsonObject state(String name, String user) {
        JsonObject all = BackendServer.data("im").getAsJsonObject(name);
        if (!all.has(user)) {
            all.add(user, new JsonObject());
        }
        return all.getAsJsonObject(user);
    }

    /** The chat's messages after the user's hidden time, each with its sender's name. */
    private JsonArray visible(String user, String key) {
        JsonArray all = BackendServer.data("im").getAsJsonObject("messages").getAsJsonArray(key);
        JsonElement hidden = state("hidden", user).get(key);
        JsonArray visible = new JsonArray();
        for (int i = 0; all != null && i < all.size(); i++) {
            JsonObject message = all.get(i).getAsJsonObject();
            if (hidden == null || message.get("createdAt").getAsLong() > hidden.getAsLong()) {
                JsonObject copy = message.deepCopy();
                copy.add("name", member(message.get("from").getAsString()).get("nickName"));
                visible.add(copy);
            }
        }
        return visible;
    }

    private JsonObject add(String user, String key, JsonObject message) {
        JsonObject messages = BackendServer.data("im").getAsJsonObject("messages");
        if (!messages.has(key)) {
            messages.add(key, new JsonArray());
        }
        message.addProperty("from", user);
        message.addProperty("createdAt", System.currentTimeMillis());
        messages.getAsJsonArray(key).add(message);
        return message;
    }
}
