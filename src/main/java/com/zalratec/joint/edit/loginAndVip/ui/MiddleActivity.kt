/*
 * A sign-in hub screen with three ways in: WeChat sign-in, or a separate register or login screen
 * opened through a result launcher. WeChat sign-in runs as a chain. It gets an auth code from
 * WechatLogin, trades it at WeChat's OAuth endpoint for an openid and access token, and fetches
 * the user profile. It then registers with the backend and falls back to a backend login when
 * registration answers code 1. On success it saves the user, posts a UserEvent, may open
 * VipActivity, and finishes. The loading dialog is shown once at the start of the network chain
 * and hidden on each terminal path.
 */
package com.zalratec.joint.edit.loginAndVip.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.zalratec.joint.edit.App
import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.activity.PrivacyActivity
import com.zalratec.joint.edit.base.BaseActivity
import com.zalratec.joint.edit.loginAndVip.MD5Util
import com.zalratec.joint.edit.loginAndVip.UserManager
import com.zalratec.joint.edit.loginAndVip.WechatLogin
import com.zalratec.joint.edit.loginAndVip.model.ApiModel
import com.zalratec.joint.edit.loginAndVip.model.UserEvent
import com.zalratec.joint.edit.loginAndVip.wechatpay.WechatLoginModel
import com.zalratec.joint.edit.loginAndVip.wechatpay.WechatUserInfo
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

class MiddleActivity : BaseActivity() {


    /**
     * Launcher for the register and login screens. Its callback finishes this hub when the child
     * returns RESULT_OK, so a completed sign-in there closes both screens.
     */
    private lateinit var startActivity: ActivityResultLauncher<Intent>

    companion object {

        @JvmStatic
        fun show(context: Context?, isBuy: Boolean) {
            // Passes isBuy as an extra; with a null context nothing is started.
            context?.startActivity<MiddleActivity>("isBuy" to isBuy)
        }
    }

    /**
     * Set from the launching intent and forwarded to the register and login screens. After a
     * successful WeChat sign-in, it decides whether a non-VIP user is sent to VipActivity.
     */
    private var isBuy =false






    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(R.mipmap.login_back,R.id.top_bar_left_image).setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(R.id.topBar).updateBottomSeparatorColor(Color.TRANSPARENT)
        WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",false).registerApp("YOUR_WECHAT_APP_ID")

        // Defaults to false when the extra is absent.
        isBuy = intent.getBooleanExtra("isBuy",false)

        // registerForActivityResult must run while the activity is being set up, not later on a
        // click, which is why the launcher is created here.
        startActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
            if (it.resultCode == Activity.RESULT_OK){
                finish()
            }
        }
    }




    /**
     * 按钮的点击事件
     */
    fun onItemBtnClick(v: View) {
        // The clicked view is compared with each view looked up by id, in turn. A view that
        // matches none of them is ignored.
        if (v == findViewById<QMUIAlphaImageButton>(R.id.wechatLogin)) {
            wechatLogin()
        }else if (v == findViewById<QMUIAlphaImageButton>(R.id.register)){

            var intent = Intent(this,RegisterActivity::class.java)
            intent.putExtra("isBuy",isBuy)
            startActivity.launch(intent)
        }else if (v == findViewById<QMUIAlphaImageButton>(R.id.login)){

            var intent = Intent(this,LoginActivity::class.java)
            intent.putExtra("isBuy",isBuy)
            startActivity.launch(intent)
        }
        else if (v == findViewById<LinearLayout>(R.id.agreeLayout)) {
            // Toggles the agreement box, keeping isSelected and the icon in step. wechatLogin
            // reads isSelected as the consent flag.
            findViewById<ImageView>(R.id.agree).isSelected =
                !findViewById<ImageView>(R.id.agree).isSelected
            if (findViewById<ImageView>(R.id.agree).isSelected) findViewById<ImageView>(R.id.agree).setImageResource(
                R.mipmap.login_checkbox_sel
            ) else findViewById<ImageView>(R.id.agree).setImageResource(R.mipmap.login_checkbox_nor)
        } else if (v == findViewById<TextView>(R.id.privateRule)) {
            // Opening either policy text counts as consent, so the box is ticked before the policy
            // screen is shown.
            findViewById<ImageView>(R.id.agree).isSelected = true
            findViewById<ImageView>(R.id.agree).setImageResource(R.mipmap.login_checkbox_sel)
            PrivacyActivity.showRule(this, PrivacyActivity.ShowPolicy)
        } else if (v == findViewById<TextView>(R.id.userRule)) {
            findViewById<ImageView>(R.id.agree).isSelected = true
            findViewById<ImageView>(R.id.agree).setImageResource(R.mipmap.login_checkbox_sel)
            PrivacyActivity.showRule(this, PrivacyActivity.ShowUserAgreement)
        }
    }

    private fun wechatLogin() {
        // WeChat sign-in stops here until the box is ticked. The register and login buttons are
        // not gated by it.
        if (!findViewById<ImageView>(R.id.agree).isSelected) {
            showNormalTip(findViewById<LinearLayout>(R.id.agreeLayout),"请阅读并勾选用户协议")
            return
        }
        // Only onSuccess continues the chain. Error and cancel just show a toast, and no loading
        // dialog is open yet to close.
        WechatLogin.init(this, "YOUR_WECHAT_APP_ID")
        WechatLogin.getInstance().wechatLogin(object : WechatLogin.WechatLoginResultCallBack {
            override fun onSuccess(code: String) {
                getLoginMsgFromWx(code)
            }

            override fun onError() {
                Toast.makeText(this@MiddleActivity, "登录失败", Toast.LENGTH_LONG).show()
            }

            override fun onCancel() {
                Toast.makeText(this@MiddleActivity, "用户取消", Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun getLoginMsgFromWx(code: String) {
        showLoading("正在登录...")
        // Fills the %s slots in order with app id, secret and the one-time code returned by
        // WeChat.
        val accessTokenUrl = String.format(
            "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                    "appid=%s&secret=%s&code=%s&grant_type=authorization_code",
            "YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET" , code
        )
        // The response is parsed into WechatLoginModel and delivered on the main thread, bound to
        // this activity's lifecycle by RxLife. A failed request hides the loading dialog and shows
        // a retry toast.
        RxHttp.get(accessTokenUrl)
            .asClass(WechatLoginModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                val openId = it.openid
                val accessToken = it.access_token
                getLoginNickname(openId, accessToken) //获取微信登录名
            }, {
                hideLoading()
                Toast.makeText(this, "登录失败，请重试", Toast.LENGTH_SHORT).show()
            })
    }

    /**
     * Fetches the WeChat profile. A null or empty errcode lets registration proceed; a non-empty
     * one ends the chain with a toast.
     */
    private fun getLoginNickname(openId: String, accessToken: String) {
        val getUserInfoUrl = String.format(
            "https://api.weixin.qq.com/sns/userinfo?" +
                    "access_token=%s&openid=%s&lang=zh_CN", accessToken, openId
        )
        RxHttp.get(getUserInfoUrl)
            .asClass(WechatUserInfo::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ userInfo ->
                if (userInfo.errcode != null) {
                    val errCode = userInfo.errcode
                    if (errCode?.isNotEmpty() == true) {
                        Toast.makeText(this, "登录失败，请重试", Toast.LENGTH_SHORT).show()
                        hideLoading()
                        return@subscribe
                    }
                }
                registerWechat(userInfo)
            }, {
                hideLoading()
                Toast.makeText(this, "登录失败，请重试", Toast.LENGTH_SHORT).show()
            })

    }

    private fun registerWechat(userInfo: WechatUserInfo) {
        // The openid serves as the username and, MD5-hashed, as the password. A later sign-in with
        // the same WeChat account can therefore rebuild identical credentials without asking the
        // user anything.
        val pwd = MD5Util.md5(userInfo.openid)
        RxHttp.postForm("api/doRegister")
            .add("appid", "YOUR_APP_ID")
            .add("username", userInfo.openid)
            .add("pwd", pwd)
            .add("loginType", "2")
            .add("nickName", userInfo.nickname)
            .add("packageName", App.getContext().packageName)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ apiModel ->
                if (apiModel.code == 200) {
                    hideLoading()
                    Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show()
                    val user = apiModel.obj
                    // The hashed password is written onto the returned user before it is saved.
                    user?.password = pwd
                    UserManager.getInstance().saveUser(user)
                    EventBus.getDefault().post(UserEvent())
                    // Only a buyer whose isVip is 0 is sent to VipActivity; this screen finishes
                    // either way.
                    if (isBuy&&user!!.isVip==0)
                        startActivity<VipActivity>()

                    finish()

                } else if (apiModel.code == 1) {
                    // On code 1 the flow falls back to login with the openid as both name and
                    // password. Login hashes it the same way, so it sends the same pwd
                    // registration sent. The loading dialog stays up until login finishes.
                    login(userInfo.openid, userInfo.openid)
                }else {
                    hideLoading()
                    // Shows the server's message, or a generic network text when msg is null or
                    // empty.
                    if (TextUtils.isEmpty(apiModel.msg)) showErrorTip(findViewById<LinearLayout>(R.id.agreeLayout),"网络异常，请重试！") else showErrorTip(findViewById<LinearLayout>(R.id.agreeLayout),apiModel.msg)
                }
            }, {
                hideLoading()
                showErrorTip(findViewById<LinearLayout>(R.id.agreeLayout),"网络异常，请重试！")

            })

    }

    private fun login(name: String, pass: String) {
        // Hashes here, so callers pass the plain value.
        val pwd = MD5Util.md5(pass)
        RxHttp.postForm("api/dologin")
            .add("appid", "YOUR_APP_ID")
            .add("username", name)
            .add("pwd", pwd)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ apiModel ->
                hideLoading()
                // Loading was hidden just above, before the code check, so every response outcome
                // clears it.
                if (apiModel.code==200){
                    Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show()
                    val user = apiModel.obj
                    user?.password = pwd
                    UserManager.getInstance().saveUser(user)
                    EventBus.getDefault().post(UserEvent())

                    // Same VIP rule as after registration: only a buyer with isVip 0 goes to
                    // VipActivity before this screen finishes.
                    if (isBuy&&user!!.isVip==0)
                        startActivity<VipActivity>()

                    finish()
                }else{
                    if (TextUtils.isEmpty(apiModel.msg)) showErrorTip(findViewById<LinearLayout>(R.id.agreeLayout),"网络异常，请重试！") else showErrorTip(findViewById<LinearLayout>(R.id.agreeLayout),apiModel.msg)
                }
            }, {
                hideLoading()
                // Covers request or parsing failures, as opposed to a non-200 code from the
                // server.
                showErrorTip(findViewById<LinearLayout>(R.id.agreeLayout),"登录失败")

            })
    }



    /**
     * Supplies the layout resource for this screen.
     */
    override fun getContentViewId(): Int {
        return R.layout.login_activity_middle
    }



}
