/*
 * Two fields of a WeChat login: openid and access_token.
 */
package com.zalratec.joint.edit.loginAndVip.wechatpay;

public class WechatLoginModel {
    public String openid;
    public String access_token;
}
