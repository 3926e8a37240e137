/*
 * Recognizes red packet group notifications by splitting the text on colons and checking that the
 * first field is redpacketmessage and the third field names the action.
 */
package com.ixdelin.mobile.module.im.utils;

import android.text.TextUtils;

/**
 * 聊天群通知类型为红包消息的工具
 */
public class RedPacketMessageUtils {

    /**
     * 判断是否为拆开红包时的群通知消息
     */
    public static boolean isRedPacketGet(String notifyMessage) {

        if (TextUtils.isEmpty(notifyMessage)) {
            return false;
        }

        String[] parts = notifyMessage.split(":");
        // Exactly three fields count, as in redpacketmessage:x:get; any extra field makes this
        // false.
        return parts.length == 3 && parts[0].equals("redpacketmessage") && parts[2].equals("get");
    }

    /**
     * 判断是否为发送红包时的群通知消息
     */
    public static boolean isRedPacketSend(String notifyMessage) {
        if (TextUtils.isEmpty(notifyMessage)) {
            return false;
        }

        String[] parts = notifyMessage.split(":");
        // Send notices need at least four fields, as in redpacketmessage:a:send:b; split drops
        // trailing empty fields, so redpacketmessage:a:send: has only three parts and fails.
        return parts.length >= 4 && parts[0].equals("redpacketmessage") && parts[2].equals("send");
    }
}
