/*
 * Stand-in for the MaxLeap social SDK's com.maxleap.social.DataHandler (the SDK is not served).
 */
package com.maxleap.social;

/**
 * The answer of an MLHermes call, on the main thread.
 */
public interface DataHandler<T> {
    void onSuccess(T t);

    void onError(HermsException e);
}
