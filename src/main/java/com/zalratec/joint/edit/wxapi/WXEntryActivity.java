/*
 * Receives WeChat's callback intent, passes a sign-in answer to WechatLogin's callback, and then
 * closes. onCreate hands the intent to the API's handleIntent, which calls back into onReq or
 * onResp. The screen finishes at once when there is no WechatLogin instance or the intent is not
 * handled.
 */
package com.zalratec.joint.edit.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zalratec.joint.edit.loginAndVip.WechatLogin;

/**
 * WeChat opens this screen with the answer of the sign-in request.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatLogin login = WechatLogin.getInstance();
        if (login == null || !login.getApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatLogin.WechatLoginResultCallBack callBack = WechatLogin.getInstance().getCallBack();
        // Only SendAuth answers are passed on. Other responses, or a missing callback, just close
        // the screen.
        if (callBack != null && resp instanceof SendAuth.Resp) {
            // ERR_OK passes on the authorisation code, user cancel maps to onCancel, and every
            // other code maps to onError.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                callBack.onSuccess(((SendAuth.Resp) resp).code);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                callBack.onCancel();
            } else {
                callBack.onError();
            }
        }
        finish();
    }
}
