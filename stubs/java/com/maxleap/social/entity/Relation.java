/*
 * Stand-in for the MaxLeap social SDK's com.maxleap.social.entity.Relation (the SDK is not served): the app only
 * checks whether there is one.
 */
package com.maxleap.social.entity;

public class Relation {
}
