/*
 * Message event that can only be built as a refresh-user signal through its factory, which
 * receivers check with isRefreshUser.
 */
package com.zalratec.joint.edit.entity;

public class MessageEvent {

    private static final String flagRefreshUser = "refreshUser"; // 刷新客户信息

    private final String flag;

    private MessageEvent(String flag) {
        this.flag = flag;
    }

    public static MessageEvent refreshUserEvent() {
        return new MessageEvent(flagRefreshUser);
    }

    public boolean isRefreshUser() {
        // Flag cannot be null here, because the only constructor call passes the constant.
        return flag.equals(flagRefreshUser);
    }

}
