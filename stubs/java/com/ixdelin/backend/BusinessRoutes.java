/*
 * Part of the backend stand-in (see BackendServer): the shop's home page areas, products, mall promotions and the
 * user's orders, on stubs/data/business.json. Areas name their products and malls by id; flash-sale periods give
 * their start and end in minutes from now ("startIn", "endIn").
 */
package com.ixdelin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

class BusinessRoutes implements BackendServer.Routes {

    @Override
    public Object handle(Request request) throws BackendServer.Failure {
        JsonObject data = BackendServer.data("business");
        if (request.match("GET", "/business/home") != null) {
            JsonArray areas = new JsonArray();
            long now = System.currentTimeMillis();
            for (JsonElement element : data.getAsJsonArray("areas")) {
                JsonObject area = element.getAsJsonObject().deepCopy();
                expand(area, "products", data.getAsJsonArray("products"), "id");
                expand(area, "malls", data.getAsJsonArray("malls"), "objectId");
                if (area.has("panicPeriodList")) {
                    for (JsonElement period : area.getAsJsonArray("panicPeriodList")) {
                        JsonObject p = period.getAsJsonObject();
                        p.addProperty("start", now + p.get("startIn").getAsLong() * 60000);
                        p.addProperty("end", now + p.get("endIn").getAsLong() * 60000);
                        expand(p, "products", data.getAsJsonArray("products"), "id");
                    }
                }
                areas.add(area);
            }
            return areas;
        }
        if (request.match("GET", "/products") != null) {
            JsonArray products = select(data.getAsJsonArray("products"), "id", request.param("ids"));
            return BackendServer.page(products, request);
        }
        if (request.match("GET", "/malls/actives") != null) {
            JsonArray actives = new JsonArray();
            for (JsonElement mall : select(data.getAsJsonArray("malls"), "objectId", request.param("ids"))) {
                if (mall.getAsJsonObject().has("specialOffers")) {
                    JsonObject active = new JsonObject();
                    active.add("mallSpecialOfferList", mall.getAsJsonObject().get("specialOffers"));
                    actives.add(active);
                }
            }
            return actives;
        }
        if (request.match("GET", "/me/orders") != null) {
            String userId = BackendServer.user(request);
            JsonArray orders = new JsonArray();
            for (JsonElement order : data.getAsJsonArray("orders")) {
                if (order.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                    orders.add(order);
                }
            }
            return BackendServer.page(orders, request);
        }
        return null;
    }

    /** The objects of {@code all} whose {@code key} is one of the comma-separated {@code ids}, in the order of all. */
    private static JsonArray select(JsonArray all, String key, String ids) {
        List<String> wanted = Arrays.asList(ids == null ? new String[0] : ids.split(","));
        JsonArray found = new JsonArray();
        for (JsonElement element : all) {
            if (wanted.contains(element.getAsJsonObject().get(key).getAsString())) {
                found.add(element);
            }
        }
        return found;
    }

    /** Replaces the ids under {@code field} with the objects of {@code all} they name. */
    private static void expand(JsonObject object, String field, JsonArray all, String key) {
        if (!object.has(field)) {
            return;
        }
        JsonArray objects = new JsonArray();
        for (JsonElement id : object.getAsJsonArray(field)) {
            objects.add(BackendServer.find(all, key, id.getAsString()));
        }
        object.add(field, objects);
    }
}
