/*
 * Stand-in for the MaxLeap social SDK's com.maxleap.social.HermsException (the SDK is not served).
 */
package com.maxleap.social;

public class HermsException extends Exception {

    public HermsException(String message) {
        super(message);
    }
}
