/*
 * Plain holder of three public string fields: openid, nickname and errcode.
 */
package com.zalratec.joint.edit.loginAndVip.wechatpay;

public class WechatUserInfo {
    public String openid;
    public String nickname;
    public String errcode;
}
