/*
 * Turns server JSON into circle posts and comments, using org.json to walk the envelope and Gson
 * to bind arrays to model classes. parseCircles and parseCircle attach each post's comments and
 * zans and sort them oldest first with the shared static comparators. parseComments gives each
 * comment a preview of its post and sorts the list newest first. Each parse method catches any
 * exception, from malformed text to a missing key, and returns null, so callers must check for
 * null.
 */
package com.ixdelin.mobile.module.circle.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.circle.models.Circle;
import com.ixdelin.mobile.module.circle.models.Comment;
import com.ixdelin.mobile.module.circle.models.Zan;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class CircleJsonParser {

    /**
     * Sorts by ascending getCreatedAt(), so a comment created at 100 comes before one at 200. Ties
     * compare as 0 and keep their input order, because Collections.sort is stable.
     */
    private static Comparator commentOldestFirst = new Comparator() {

        @Override
        public int compare(Object lhs, Object rhs) {
            if (((Comment) lhs).getCreatedAt() == ((Comment) rhs).getCreatedAt()) {
                return 0;
            }
            if (((Comment) lhs).getCreatedAt() > ((Comment) rhs).getCreatedAt()) {
                return 1;
            }
            return -1;
        }
    };

    /**
     * Sorts in descending order, so times 100 and 200 come out as 200, 100.
     */
    private static Comparator commentNewestFirst = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            if (((Comment) lhs).getCreatedAt() == ((Comment) rhs).getCreatedAt()) {
                return 0;
            }
            if (((Comment) lhs).getCreatedAt() > ((Comment) rhs).getCreatedAt()) {
                return -1;
            }
            return 1;
        }
    };

    /**
     * Applies the same ascending rule to Zan objects.
     */
    private static Comparator zanOldestFirst = new Comparator() {

        @Override
        public int compare(Object lhs, Object rhs) {
            if (((Zan) lhs).getCreatedAt() == ((Zan) rhs).getCreatedAt()) {
                return 0;
            }
            if (((Zan) lhs).getCreatedAt() > ((Zan) rhs).getCreatedAt()) {
                return 1;
            }
            return -1;
        }
    };

    /**
     * Expects "results" to hold the post array, and "comments" and "zans" to be objects keyed by a
     * post's objectId. Both keys must exist, because getJSONObject throws when one is absent and
     * the call then returns null.
     */
    public static ArrayList<Circle> parseCircles(String json) {
        Gson gson = new GsonBuilder().create();
        try {
            JSONObject result = new JSONObject(json);

            Type circleType = new TypeToken<ArrayList<Circle>>() {
            }.getType();
            // getString hands Gson the JSON text stored under "results". If Gson yields null,
            // circles.size() throws and the method returns null.
            ArrayList<Circle> circles = gson.fromJson(result.getString("results")
                    , circleType);

            Type commentType = new TypeToken<ArrayList<Comment>>() {
            }.getType();
            Type zanType = new TypeToken<ArrayList<Zan>>() {
            }.getType();
            for (int i = 0; i < circles.size(); i++) {
                // Posts without an entry keep the list Gson gave them, unsorted. Only matched
                // posts get their list replaced and sorted.
                if (result.getJSONObject("comments").has(circles.get(i).getObjectId())) {
                    circles.get(i).setComments((ArrayList<Comment>) gson.fromJson(result.getJSONObject
                            ("comments").getString(circles.get(i).getObjectId()), commentType));
                    Collections.sort(circles.get(i).getComments(), commentOldestFirst);
                }
                if (result.getJSONObject("zans").has(circles.get(i).getObjectId())) {
                    circles.get(i).setZans((ArrayList<Zan>) gson.fromJson(result.getJSONObject("zans")
                            .getString(circles.get(i).getObjectId()), zanType));
                    Collections.sort(circles.get(i).getZans(), zanOldestFirst);

                }
            }
            return circles;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each comment's shuoId is looked up in the "shuoMap" object to find the post it was written
     * on. A comment whose post is absent from the map keeps its circle content unset.
     */
    public static ArrayList<Comment> parseComments(String json) {
        Gson gson = new GsonBuilder().create();
        try {
            JSONObject result = new JSONObject(json);

            Type commentType = new TypeToken<ArrayList<Comment>>() {
            }.getType();
            ArrayList<Comment> comments = gson.fromJson(result.getString("results")
                    , commentType);

            for (int i = 0; i < comments.size(); i++) {
                if (result.getJSONObject("shuoMap").has(comments.get(i).getShuoId())) {
                    JSONObject jsonObject = result.getJSONObject("shuoMap").getJSONObject(comments.get(i).getShuoId());
                    // The preview follows a priority order: the post's non-empty content first,
                    // else a fixed share label when only "share" is non-empty, else a fixed image
                    // label.
                    if (!TextUtils.isEmpty(jsonObject.optString("content"))) {
                        comments.get(i).setCircleContent(jsonObject.getString("content"));
                    } else if (!TextUtils.isEmpty(jsonObject.optString("share"))) {
                        comments.get(i).setCircleContent("［分享链接］");
                    } else {
                        comments.get(i).setCircleContent("［图片］");
                    }
                }
            }

            // Sorting happens after labelling, so comments at times 5 and 9 come out as 9, 5.
            Collections.sort(comments, commentNewestFirst);
            return comments;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * In the single-post form, "results" is an object whose "shuo", "comments" and "zans" must all
     * be present, or getString throws and null is returned.
     */
    public static Circle parseCircle(String json) {
        Gson gson = new GsonBuilder().create();
        try {
            JSONObject result = new JSONObject(json);

            Type type = new TypeToken<Circle>() {
            }.getType();
            Circle circle = gson.fromJson(result.getJSONObject("results").getString("shuo"), type);

            Type commentType = new TypeToken<ArrayList<Comment>>() {}.getType();
            Type zanType = new TypeToken<ArrayList<Zan>>() {}.getType();

            circle.setComments((ArrayList<Comment>) gson.fromJson(result.getJSONObject("results")
                    .getString("comments"), commentType));
            Collections.sort(circle.getComments(), commentOldestFirst);
            circle.setZans((ArrayList<Zan>) gson.fromJson(result.getJSONObject("results").getString("zans"), zanType));
            Collections.sort(circle.getZans(), zanOldestFirst);

            return circle;
        } catch (Exception e) {
            return null;
        }
    }
}
