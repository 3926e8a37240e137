package com.ixdelin.mobile.module.circle.fragments;

/**
 * The circle tab of everyone's posts; likes and comments made here count as friend-circle ones.
 */
public class CircleTimelineFragment extends CircleFragment {
}
