package com.zalratec.joint.edit.loginAndVip.model;

/**
 * The account as the server and this device keep it; password holds the MD5 of the typed text, as
 * the tests check.
 */
public class User {
    public String username;
    public String password;
    public String nickName;
    /** "1" for an account with a password, "2" for a WeChat one. */
    public String loginType;
    public int isVip;
    /** The VipConfig value of the plan: "0" permanent, "1" a year, "2" a month. */
    public String vipType;
    /** The last day of a year or month plan. */
    public String vipDay;
    public String orderNo;
    /** The server did not record a paid purchase; it is kept on this device. */
    public boolean openVipFaild;
}
