package com.zalratec.joint.edit.loginAndVip.alipay;

/**
 * Called on the main thread by AliPay.Builder.build.
 */
public interface OnAliPayListener {
    /**
     * status is Alipay's resultStatus: 9000 paid, 6001 cancelled.
     */
    void onAliPay(String status, String result, String resultInfo);
}
