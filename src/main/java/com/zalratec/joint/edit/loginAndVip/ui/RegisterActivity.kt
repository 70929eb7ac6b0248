/*
 * Sign-up screen that checks the typed account, password and confirmation on the device and, if
 * all pass, posts them to api/doRegister. On a 200 reply it stores the returned user, posts a
 * UserEvent and closes with RESULT_OK. The isBuy flag, read from the launching intent in init,
 * decides whether a new user who is not a VIP is sent on to VipActivity. The agreement state lives
 * only in agree.isSelected, which check() reads before any request is sent.
 */
package com.zalratec.joint.edit.loginAndVip.ui

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.zalratec.joint.edit.App
import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.activity.PrivacyActivity
import com.zalratec.joint.edit.base.BaseActivity
import com.zalratec.joint.edit.loginAndVip.MD5Util
import com.zalratec.joint.edit.loginAndVip.UserManager
import com.zalratec.joint.edit.loginAndVip.model.ApiModel
import com.zalratec.joint.edit.loginAndVip.model.UserEvent
import com.rxjava.rxlife.RxLife

import kotlinx.android.synthetic.main.login_activity_register.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals

import rxhttp.wrapper.param.RxHttp

class RegisterActivity : BaseActivity() {
    /**
     * Set only from the "isBuy" extra in init; stays false when the caller passes none.
     */
    private var isBuy = false
    override fun init() {
        topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
            .setOnClickListener { finish() }
        topBar.updateBottomSeparatorColor(Color.TRANSPARENT)
        isBuy = intent.getBooleanExtra("isBuy", false)
    }

    /**
     * Finds the clicked view by comparing it with each known view in turn; any other view does
     * nothing.
     */
    fun onItemBtnClick(v: View) {
        if (v == register) {
            check()
        } else if (v == agreeLayout) {
            // isSelected is what check() reads; the image only mirrors it, so the two must be
            // changed together.
            agree.isSelected = !agree.isSelected
            if (agree.isSelected) {
                agree.imageResource = R.mipmap.login_checkbox_sel
            } else {
                agree.imageResource = R.mipmap.login_checkbox_nor
            }
        } else if (v == privateRule) {
            // Opening either rule page ticks the agreement box before the page is shown.
            agree.isSelected = true
            agree.imageResource = R.mipmap.login_checkbox_sel
            PrivacyActivity.showRule(this, PrivacyActivity.ShowPolicy)
        } else if (v == userRule) {
            agree.isSelected = true
            agree.imageResource = R.mipmap.login_checkbox_sel
            PrivacyActivity.showRule(this, PrivacyActivity.ShowUserAgreement)
        }
    }

    /**
     * Checks run in order and return at the first failure, so only one tip shows. For example,
     * account "abc" fails the length check (3 < 6) before the password is read. Only emptiness and
     * length are checked, not the characters used.
     */
    private fun check() {
        val account = et_account.text.toString()
        if (account.isEmpty()) {
            showNormalTip(agreeLayout, "请输入账号")
            return
        }
        if (account.length < 6) {
            showNormalTip(agreeLayout, "账号的长度不能少于6个字符")
            return
        }
        val password = et_password.text.toString()
        if (password.isEmpty()) {
            showNormalTip(agreeLayout, "请输入密码")
            return
        }
        if (password.length < 6) {
            showNormalTip(agreeLayout, "密码的长度不能少于6个字符")
            return
        }
        val password1 = et_password1.text.toString()
        // Exact string comparison, so a trailing space in one field alone makes them differ.
        if (password != password1) {
            showNormalTip(agreeLayout, "密码不一致")
            return
        }
        if (!agree.isSelected) {
            showNormalTip(agreeLayout, "请阅读并勾选用户协议")
            return
        }
        register(account, password)
    }

    private fun register(name: String, pass: String) {
        showLoadingC("请稍后...")
        // The password is passed through MD5Util.md5, and that result is what is sent and later
        // saved on the user.
        val md5Pwd: String = MD5Util.md5(pass)
        RxHttp.postForm("api/doRegister")
            .add("appid", "YOUR_APP_ID")
            .add("username", name)
            .add("pwd", md5Pwd)
            .add("loginType", "1")
            .add("packageName", App.getContext().packageName)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ apiModel ->
                hideLoading()
                // 200 is success and 1 means the account exists. Any other code shows the server's
                // msg, or a generic network tip when msg is empty.
                if (apiModel.code == 200) {
                    Toast.makeText(this, "注册成功", Toast.LENGTH_LONG).show()
                    val user = apiModel.obj
                    // UserActivity.delAccount later sends this saved value as the password.
                    user.password = md5Pwd
                    UserManager.getInstance().saveUser(user)
                    // Posted after saveUser, so listeners that read UserManager see the new user.
                    EventBus.getDefault().post(UserEvent())
                    // Only callers in the buy flow whose new user has isVip == 0 are sent to
                    // VipActivity; this screen still finishes right after.
                    if (isBuy && user.isVip == 0) {
                        AnkoInternals.internalStartActivity(this, VipActivity::class.java, arrayOf())
                    }
                    setResult(Activity.RESULT_OK)
                    finish()
                } else if (apiModel.code == 1) {
                    showErrorTip(agreeLayout, "账号已存在")
                } else {
                    if (TextUtils.isEmpty(apiModel.msg)) {
                        showErrorTip(agreeLayout, "网络异常，请重试！")
                    } else {
                        showErrorTip(agreeLayout, apiModel.msg)
                    }
                }
            }) {
                // Runs on request or parse errors; hides the loading dialog so it does not stay on
                // screen.
                hideLoading()
                showErrorTip(agreeLayout, "网络异常，请重试！")
            }
    }

    override fun getContentViewId(): Int {
        return R.layout.login_activity_register
    }
}
