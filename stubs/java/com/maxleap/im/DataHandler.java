/*
 * Stand-in for the MaxLeap IM SDK's com.maxleap.im.DataHandler (the SDK is not served): the answer of an SDK call.
 */
package com.maxleap.im;

public abstract class DataHandler<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(ParrotException e);
}
