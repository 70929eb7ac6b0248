package com.zalratec.joint.edit.ad;

import com.zalratec.joint.edit.base.BaseFragment;

import adnetwork.AdNetwork;

public abstract class AdFragment extends BaseFragment {

    /**
     * The gate before a locked item: fragmentAdClose runs once the ad has closed, or at once when
     * no ad is shown.
     */
    public void showVip() {
        if (TTAdManagerHolder.showsAd()) {
            // requireActivity throws if the fragment is not attached.
            AdNetwork.showFullScreenAd(requireActivity(), this::fragmentAdClose);
        } else {
            fragmentAdClose();
        }
    }

    /**
     * Empty by default; subclasses put the unlocked action here.
     */
    protected void fragmentAdClose() {
    }
}
