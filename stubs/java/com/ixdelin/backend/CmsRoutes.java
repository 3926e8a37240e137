/*
 * Part of the backend stand-in (see BackendServer): articles, their banners and paying for them with the user's
 * points, on stubs/data/cms.json. Purchases are kept in memory per user; the server's clock is the machine's
 * moved by "serverTimeOffset" (ms).
 */
package com.ixdelin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class CmsRoutes implements BackendServer.Routes {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Override
    public Object handle(Request request) throws BackendServer.Failure {
        JsonObject data = BackendServer.data("cms");
        String column = request.param("column") == null ? "" : request.param("column");
        if (request.match("GET", "/cms/articles") != null) {
            JsonArray list = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("articles")) {
                if (element.getAsJsonObject().get("column").getAsString().equals(column)) {
                    list.add(forUser(element.getAsJsonObject(), request.userId));
                }
            }
            return BackendServer.page(list, request);
        }
        if (request.match("GET", "/cms/banners") != null) {
            JsonArray list = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("banners")) {
                if (element.getAsJsonObject().get("column").getAsString().equals(column)) {
                    list.add(element);
                }
            }
            return list;
        }
        String[] match = request.match("GET", "/cms/([^/]+)");
        if (match != null) {
            return forUser(article(match[1]), request.userId);
        }
        match = request.match("POST", "/cms/([^/]+)/pay");
        if (match != null) {
            String userId = BackendServer.user(request);
            JsonObject article = forUser(article(match[1]), userId);
            if (!article.has("isPay") || !article.get("isPay").getAsBoolean()) {
                throw new BackendServer.Failure(400, "这篇文章不用购买");
            }
            long expiration = article.get("expirationTime").getAsLong();
            if (article.get("pay").getAsBoolean() && (expiration <= 0 || now() < expiration)) {
                throw new BackendServer.Failure(400, "已经购买过了");
            }
            JsonObject user = BackendServer.userRecord(userId);
            long remaining = user.get("integral").getAsLong() - article.get("xIntegral").getAsLong();
            if (remaining < 0) {
                throw new BackendServer.Failure(400, "积分不足");
            }
            user.addProperty("integral", remaining);
            JsonObject modules = data.getAsJsonObject("modules");
            String model = article.has("model") ? article.get("model").getAsString() : "";
            purchases(userId).addProperty(match[1], modules.has(model) ? now() + modules.get(model).getAsLong() * DAY : 0);
            JsonObject answer = new JsonObject();
            answer.addProperty("integral", remaining);
            return answer;
        }
        return null;
    }

    private JsonObject article(String id) throws BackendServer.Failure {
        JsonObject article = BackendServer.find(BackendServer.data("cms").getAsJsonArray("articles"), "id", id);
        if (article == null) {
            throw new BackendServer.Failure(404, "没有这篇文章");
        }
        return article;
    }

    /** The article as the user sees it: bought or not, until when, and the server's time. */
    private JsonObject forUser(JsonObject article, String userId) {
        JsonObject copy = article.deepCopy();
        String id = article.get("id").getAsString();
        JsonObject bought = userId == null ? new JsonObject() : purchases(userId);
        copy.addProperty("pay", bought.has(id));
        copy.addProperty("expirationTime", bought.has(id) ? bought.get(id).getAsLong() : 0);
        copy.addProperty("serviceTime", now());
        return copy;
    }

    private JsonObject purchases(String userId) {
        JsonObject data = BackendServer.data("cms");
        if (!data.has("purchases")) {
            data.add("purchases", new JsonObject());
        }
        JsonObject all = data.getAsJsonObject("purchases");
        if (!all.has(userId)) {
            all.add(userId, new JsonObject());
        }
        return all.getAsJsonObject(userId);
    }

    private long now() {
        return System.currentTimeMillis() + BackendServer.data("cms").get("serverTimeOffset").getAsLong();
    }
}
