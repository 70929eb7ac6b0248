/*
 * The Builder collects the activity, order string, listener and loading flag. build() starts a new
 * thread for the blocking payV2 call. It then posts the resultStatus, result and memo entries to
 * the listener on the activity's UI thread.
 */
package com.zalratec.joint.edit.loginAndVip.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Runs Alipay's pay task off the main thread and reports its status on it.
 */
public class AliPay {

    public static class Builder {
        private final Activity activity;
        private String orderInfo;
        private OnAliPayListener listener;
        private boolean loading;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder orderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
            return this;
        }

        public Builder listener(OnAliPayListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder loading(boolean loading) {
            this.loading = loading;
            return this;
        }

        public void build() {
            new Thread(() -> {
                // payV2 blocks until the payment flow ends, and loading is passed through as its
                // second argument.
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, loading);
                // listener must be set before build, or this call throws on the UI thread.
                activity.runOnUiThread(() -> listener.onAliPay(result.get("resultStatus"), result.get("result"), result.get("memo")));
            }).start();
        }
    }
}
