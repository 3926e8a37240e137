/*
 * Stand-in for the MaxLeap IM SDK's com.maxleap.im.ParrotException (the SDK is not served): a failed SDK call.
 */
package com.maxleap.im;

public class ParrotException extends Exception {

    public ParrotException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
