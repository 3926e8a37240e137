/*
 * Part of the backend stand-in (see BackendServer): one HTTP request to it.
 */
package com.ixdelin.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {

    public final String method;
    public final String path;
    public final byte[] body;
    /** The signed-in user's id, or null. */
    public final String userId;
    private final Map<String, String> query = new HashMap<>();

    Request(String method, String path, String rawQuery, byte[] body, String userId) throws UnsupportedEncodingException {
        this.method = method;
        this.path = path;
        this.body = body;
        this.userId = userId;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
    }

    /**
     * The groups of {@code pathRegex} where the request has this method and its path matches it whole, else null.
     */
    public String[] match(String method, String pathRegex) {
        Matcher matcher = Pattern.compile(pathRegex).matcher(path);
        if (!this.method.equals(method) || !matcher.matches()) {
            return null;
        }
        String[] groups = new String[matcher.groupCount() + 1];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = matcher.group(i);
        }
        return groups;
    }

    /** The query parameter, or null. */
    public String param(String name) {
        return query.get(name);
    }

    public int intParam(String name, int fallback) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    /** The body as a JSON object (empty where there is none). */
    public JsonObject json() {
        try {
            return body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, "UTF-8")).getAsJsonObject();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
