/*
 * Part of the backend stand-in (see BackendServer): sign-in and the user's addresses, on stubs/data/common.json.
 */
package com.ixdelin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class CommonRoutes implements BackendServer.Routes {

    @Override
    public Object handle(Request request) throws BackendServer.Failure {
        JsonObject data = BackendServer.data("common");
        if (request.match("POST", "/login") != null) {
            JsonObject body = request.json();
            JsonObject user = BackendServer.find(data.getAsJsonArray("users"), "username", body.get("username").getAsString());
            if (user == null || !user.get("password").getAsString().equals(body.get("password").getAsString())) {
                throw new BackendServer.Failure(401, "用户名或密码错误");
            }
            JsonObject session = user.deepCopy();
            session.remove("password");
            session.addProperty("integral", user.get("integral").getAsString());
            session.addProperty("sessionToken", BackendServer.openSession(user.get("userId").getAsString()));
            return session;
        }
        if (request.match("GET", "/addresses") != null) {
            return addresses(BackendServer.user(request));
        }
        if (request.match("POST", "/addresses") != null) {
            JsonObject address = request.json();
            JsonArray list = addresses(BackendServer.user(request)).getAsJsonArray("addresses");
            JsonObject old = address.has("id") ? BackendServer.find(list, "id", address.get("id").getAsString()) : null;
            if (old != null) {
                list.remove(old);
            } else {
                address.addProperty("id", "a" + System.nanoTime());
            }
            list.add(address);
            return address;
        }
        return null;
    }

    private JsonObject addresses(String userId) {
        JsonObject all = BackendServer.data("common").getAsJsonObject("addresses");
        if (!all.has(userId)) {
            JsonObject empty = new JsonObject();
            empty.add("addresses", new JsonArray());
            empty.add("otherAddresses", new JsonArray());
            all.add(userId, empty);
        }
        return all.getAsJsonObject(userId);
    }
}
