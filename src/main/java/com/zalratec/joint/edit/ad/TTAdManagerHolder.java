package com.zalratec.joint.edit.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalratec.joint.edit.App;
import com.zalratec.joint.edit.loginAndVip.UserManager;

/**
 * Holds the personalised-ad switch, kept across runs and on by default.
 */
public class TTAdManagerHolder {
    private static final String KEY_NOTICE = "personal_ad_notice";

    private static SharedPreferences prefs() {
        // Needs App's onCreate to have run, since App.getContext is null before it.
        return App.getContext().getSharedPreferences("ad", Context.MODE_PRIVATE);
    }

    public static boolean getNoticeState() {
        return prefs().getBoolean(KEY_NOTICE, true);
    }

    public static void updateNotice(Boolean open) {
        prefs().edit().putBoolean(KEY_NOTICE, open).apply();
    }

    /**
     * An ad is shown only while ads are on and the user is not VIP.
     */
    static boolean showsAd() {
        // Read on each call, so a change in VIP state takes effect at the next ad.
        return AdConfig.isShowAd && !UserManager.getInstance().isVip();
    }
}
