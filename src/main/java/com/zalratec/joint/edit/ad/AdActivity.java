package com.zalratec.joint.edit.ad;

import android.view.View;
import android.view.ViewGroup;

import com.zalratec.joint.edit.base.BaseActivity;

import adnetwork.AdNetwork;

public abstract class AdActivity extends BaseActivity {

    /**
     * The banner loads only when ads are shown and the view is a ViewGroup; otherwise nothing is
     * added.
     */
    public void showSecondPageAd(View container) {
        if (TTAdManagerHolder.showsAd() && container instanceof ViewGroup) {
            AdNetwork.loadBanner((ViewGroup) container);
        }
    }

    /**
     * The gate before a paid action: the action runs in adCloseCallBack once the ad has closed,
     * or at once when no ad is shown.
     */
    public void showVipAd() {
        if (TTAdManagerHolder.showsAd()) {
            AdNetwork.showFullScreenAd(this, this::adCloseCallBack);
        } else {
            adCloseCallBack();
        }
    }

    /**
     * Empty by default; subclasses put the paid action here.
     */
    protected void adCloseCallBack() {
    }
}
