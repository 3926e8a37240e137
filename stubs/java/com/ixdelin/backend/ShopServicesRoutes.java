/*
 * Part of the backend stand-in (see BackendServer): coupons and receiving them, the user's submitted forms and their
 * web page, stores by category and area, and the customer services with their chats, on stubs/data/coupon.json,
 * formset.json, store.json and support.json.
 */
package com.ixdelin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ShopServicesRoutes implements BackendServer.Routes {

    @Override
    public Object handle(Request request) throws BackendServer.Failure {
        JsonObject coupon = BackendServer.data("coupon");
        JsonArray received = coupon.getAsJsonArray("received");
        String[] match;
        if (request.match("GET", "/coupons") != null) {
            JsonArray all = new JsonArray();
            for (JsonElement element : coupon.getAsJsonArray("coupons")) {
                JsonObject row = element.getAsJsonObject().deepCopy();
                JsonObject mine = receipt(received, request.userId, row.get("objectId").getAsString());
                row.addProperty("memStatus", mine == null ? 2 : mine.get("used").getAsBoolean() ? 1 : 0);
                all.add(row);
            }
            return BackendServer.page(all, request);
        }
        if (request.match("GET", "/me/coupons") != null) {
            String userId = BackendServer.user(request);
            JsonArray all = new JsonArray();
            for (JsonElement element : received) {
                JsonObject mine = element.getAsJsonObject();
                if (mine.get("userId").getAsString().equals(userId)) {
                    JsonObject row = BackendServer.find(coupon.getAsJsonArray("coupons"), "objectId", mine.get("couponId").getAsString()).deepCopy();
                    row.addProperty("status", mine.get("used").getAsBoolean() ? 1 : 0);
                    all.add(row);
                }
            }
            return BackendServer.page(all, request);
        }
        if ((match = request.match("POST", "/coupons/([^/]+)/receive")) != null) {
            String userId = BackendServer.user(request);
            JsonObject row = BackendServer.find(coupon.getAsJsonArray("coupons"), "objectId", match[1]);
            if (row == null) {
                throw new BackendServer.Failure(404, "优惠券不存在");
            }
            if (receipt(received, userId, match[1]) != null) {
                throw new BackendServer.Failure(400, "已领取过该优惠券");
            }
            JsonObject mine = new JsonObject();
            mine.addProperty("userId", userId);
            mine.addProperty("couponId", match[1]);
            mine.addProperty("used", false);
            received.add(mine);
            return row;
        }
        if (request.match("GET", "/me/formsets") != null) {
            JsonArray forms = BackendServer.data("formset").getAsJsonObject("formsets").getAsJsonArray(BackendServer.user(request));
            return BackendServer.page(forms == null ? new JsonArray() : forms, request);
        }
        if ((match = request.match("GET", "/member/formset/([^/]+)")) != null) {
            String userId = request.param("maxleap_userid");
            String token = request.param("maxleap_sessiontoken");
            if (userId == null || !userId.equals(BackendServer.sessionUser(token))) {
                throw new BackendServer.Failure(401, "请先登录");
            }
            JsonArray forms = BackendServer.data("formset").getAsJsonObject("formsets").getAsJsonArray(userId);
            JsonObject form = forms == null ? null : BackendServer.find(forms, "objectId", match[1]);
            if (form == null) {
                throw new BackendServer.Failure(404, "表单不存在");
            }
            return "<html><body><h1>" + form.get("formTitle").getAsString() + "</h1><p>" + form.get("createdAt").getAsString()
                    + "</p></body></html>";
        }
        JsonObject store = BackendServer.data("store");
        if (request.match("GET", "/stores/categories") != null) {
            return store.get("categories");
        }
        if (request.match("GET", "/stores") != null) {
            JsonArray stores = new JsonArray();
            for (JsonElement element : store.getAsJsonArray("stores")) {
                JsonObject row = element.getAsJsonObject();
                if (in(row, request, "province") && in(row, request, "city") && in(row, request, "district")) {
                    stores.add(row);
                }
            }
            return stores;
        }
        JsonObject support = BackendServer.data("support");
        if (request.match("GET", "/support/services") != null) {
            JsonObject answer = new JsonObject();
            answer.add("hotline", support.get("hotline"));
            JsonArray services = new JsonArray();
            for (JsonElement element : support.getAsJsonArray("services")) {
                if (element.getAsJsonObject().get("mallId").getAsString().equals(String.valueOf(request.param("mallId")))) {
                    services.add(element);
                }
            }
            answer.add("results", services);
            return answer;
        }
        if ((match = request.match("GET", "/support/services/([^/]+)/messages")) != null) {
            return chat(support, match[1], BackendServer.user(request));
        }
        if ((match = request.match("POST", "/support/services/([^/]+)/messages")) != null) {
            JsonArray chat = chat(support, match[1], BackendServer.user(request));
            JsonObject message = new JsonObject();
            message.addProperty("from", request.userId);
            message.addProperty("text", request.json().get("text").getAsString());
            message.addProperty("createdAt", System.currentTimeMillis());
            chat.add(message);
            return message;
        }
        return null;
    }

    private static JsonObject receipt(JsonArray received, String userId, String couponId) {
        for (JsonElement element : received) {
            JsonObject mine = element.getAsJsonObject();
            if (mine.get("userId").getAsString().equals(userId) && mine.get("couponId").getAsString().equals(couponId)) {
                return mine;
            }
        }
        return null;
    }

    /** Whether the row's field is the request's parameter of that name, where the parameter is given and not empty. */
    private static boolean in(JsonObject row, Request request, String name) {
        String value = request.param(name);
        return value == null || value.isEmpty() || value.equals(row.get(name).getAsString());
    }

    /** The user's chat with the service, begun from the service's own messages. */
    private static JsonArray chat(JsonObject support, String serviceId, String userId) throws BackendServer.Failure {
        if (BackendServer.find(support.getAsJsonArray("services"), "objectId", serviceId) == null) {
            throw new BackendServer.Failure(404, "客服不存在");
        }
        JsonObject messages = support.getAsJsonObject("messages");
        String key = serviceId + ":" + userId;
        if (!messages.has(key)) {
            messages.add(key, messages.has(serviceId) ? messages.get(serviceId).deepCopy() : new JsonArray());
        }
        return messages.getAsJsonArray(key);
    }
}
