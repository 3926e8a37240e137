package com.ixdelin.mobile.module.circle.fragments;

/**
 * The circle tab of the user's and their followed users' posts; likes and comments made here count as
 * friend-circle ones.
 */
public class CircleFriendFragment extends CircleFragment {
}
