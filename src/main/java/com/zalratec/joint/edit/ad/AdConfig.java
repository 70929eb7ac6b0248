package com.zalratec.joint.edit.ad;

public class AdConfig {
    /**
     * Turned off once the user buys VIP.
     */
    public static boolean isShowAd = true;
}
