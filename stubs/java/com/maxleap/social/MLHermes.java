/*
 * Stand-in for the MaxLeap social SDK's com.maxleap.social.MLHermes (the SDK is not served): only the managers and
 * calls the circle module makes, done against the backend (the backend stand-in here) through the app's ApiClient.
 */
package com.maxleap.social;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.maxleap.social.entity.Relation;

public class MLHermes {

    private static final RelationManager relationManager = new RelationManager();
    private static final ShuoShuoManager shuoShuoManager = new ShuoShuoManager();
    private static final CommentManager commentManager = new CommentManager();

    public static RelationManager getRelationManager() {
        return relationManager;
    }

    public static ShuoShuoManager getShuoShuoManager() {
        return shuoShuoManager;
    }

    public static CommentManager getCommentManager() {
        return commentManager;
    }

    private static <T> ApiCallbacks.ApiCallback<T> answer(final DataHandler<T> handler) {
        return new ApiCallbacks.ApiCallback<T>() {
            @Override
            public void onSuccess(T t) {
                handler.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable throwable) {
                handler.onError(new HermsException(throwable.getMessage()));
            }
        };
    }

    public static class RelationManager {
        /**
         * The relation in which {@code followerId} follows {@code userId}; null where there is none.
         */
        public void getRelation(String followerId, String userId, DataHandler<Relation> handler) {
            ApiClient.getInstance().get("/hermes/relations?userId=" + userId + "&followerId=" + followerId,
                    Relation.class, answer(handler));
        }
    }

    public static class ShuoShuoManager {
        /**
         * Deletes the signed-in user's ({@code userId}'s) post.
         */
        public void deleteShuoShuo(String userId, String shuoId, DataHandler<Void> handler) {
            ApiClient.getInstance().delete("/hermes/shuos/" + shuoId, Void.class, answer(handler));
        }
    }

    public static class CommentManager {
        /**
         * Deletes one of the signed-in user's comments or likes.
         */
        public void deleteComment(String objectId, DataHandler<Void> handler) {
            ApiClient.getInstance().delete("/hermes/comments/" + objectId, Void.class, answer(handler));
        }

        /**
         * {@code userId} likes the post {@code shuoId} of {@code hostUserId}; answers the like's id.
         */
        public void favoriteComment(String userId, String shuoId, boolean friendCircle, String toUserId, String hostUserId,
                                    final DataHandler<String> handler) {
            JsonObject body = new JsonObject();
            body.addProperty("userId", userId);
            body.addProperty("shuoId", shuoId);
            body.addProperty("friendCircle", friendCircle);
            body.addProperty("toUserId", toUserId);
            body.addProperty("hostUserId", hostUserId);
            ApiClient.getInstance().post("/hermes/zans", body, JsonObject.class, new ApiCallbacks.ApiCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject zan) {
                    handler.onSuccess(zan.get("objectId").getAsString());
                }

                @Override
                public void onFailure(Throwable throwable) {
                    handler.onError(new HermsException(throwable.getMessage()));
                }
            });
        }
    }
}
