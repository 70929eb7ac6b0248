package com.zalratec.joint.edit.loginAndVip;

public class LoginConfig {
    /** The support QQ number. */
    public static final String ServiceQQ = "YOUR_SERVICE_QQ";
}
