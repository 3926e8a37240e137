package com.ixdelin.mobile.module.common.api;

public class ApiCallbacks {

    /**
     * Answer of a backend call, delivered on the main thread.
     */
    public interface ApiCallback<T> {
        void onSuccess(T t);

        void onFailure(Throwable throwable);
    }
}
