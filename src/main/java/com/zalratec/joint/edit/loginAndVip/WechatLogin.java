/*
 * init must run before getInstance, which returns null until then; init creates the WeChat API and
 * registers the app id with it. wechatLogin stores the callback, then sends an auth request with
 * the snsapi_userinfo scope and the state login.
 */
package com.zalratec.joint.edit.loginAndVip;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Signs in with WeChat: sends its auth request; WXEntryActivity hands the answer back.
 */
public class WechatLogin {
    private static WechatLogin instance;

    private final IWXAPI api;
    private WechatLoginResultCallBack callBack;

    public interface WechatLoginResultCallBack {
        void onSuccess(String code);

        void onError();

        void onCancel();
    }

    private WechatLogin(Context context, String appId) {
        // The application context keeps the API from holding on to an activity.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    public static void init(Context context, String appId) {
        instance = new WechatLogin(context, appId);
    }

    public static WechatLogin getInstance() {
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    public void wechatLogin(WechatLoginResultCallBack callBack) {
        this.callBack = callBack;
        // If WeChat is not installed, or sendReq refuses the request, onError runs at once and no
        // answer will arrive.
        if (!api.isWXAppInstalled()) {
            callBack.onError();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        if (!api.sendReq(req)) {
            callBack.onError();
        }
    }

    /**
     * Called by WXEntryActivity with the answer of the auth request.
     */
    public WechatLoginResultCallBack getCallBack() {
        return callBack;
    }
}
