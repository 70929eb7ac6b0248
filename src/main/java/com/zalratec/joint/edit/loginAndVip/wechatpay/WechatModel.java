/*
 * An immutable order for WechatPayTools.wechatPayUnifyOrder, which copies outTradeNo, totalFee,
 * body and notifyUrl into its request. Every field is final and is set once, in the constructor.
 */
package com.zalratec.joint.edit.loginAndVip.wechatpay;

/**
 * One WeChat Pay order; totalFee is in fen.
 */
public class WechatModel {
    public final String outTradeNo;
    public final String totalFee;
    public final String body;
    public final String packageName;
    public final String notifyUrl;

    public WechatModel(String outTradeNo, String totalFee, String body, String packageName, String notifyUrl) {
        this.outTradeNo = outTradeNo;
        this.totalFee = totalFee;
        this.body = body;
        this.packageName = packageName;
        this.notifyUrl = notifyUrl;
    }
}
