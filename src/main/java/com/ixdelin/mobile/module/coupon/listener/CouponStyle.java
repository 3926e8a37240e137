/*
 * An empty interface that declares no methods.
 */
package com.ixdelin.mobile.module.coupon.listener;

public interface CouponStyle {
}
