package com.zalratec.joint.edit.loginAndVip.wechatpay;

/**
 * WechatPayTools calls this on its request thread, not the main thread.
 */
public interface OnRequestListener {
    /**
     * code 0 when the order is paid; otherwise msg tells why not.
     */
    void onCallback(int code, String msg);
}
