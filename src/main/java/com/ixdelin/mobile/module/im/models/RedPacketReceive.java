package com.ixdelin.mobile.module.im.models;

/**
 * Who opened a red packet, the points they got and when (ms).
 */
public class RedPacketReceive {

    private String receiverName;
    private String receiverIcon;
    private int receiveIntegral;
    private long createdAt;

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverIcon() {
        return receiverIcon;
    }

    public int getReceiveIntegral() {
        return receiveIntegral;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
