/*
 * Profile screen that shows the current user from UserManager and their VIP state, with buttons to
 * change password, buy VIP, log out and delete the account. init registers the VIP result launcher
 * and then fills both sections. updateVipInfo runs again only when VipActivity returns RESULT_OK.
 * Logging out and a confirmed deletion both clear UserManager, post a UserEvent and close this
 * screen.
 */
package com.zalratec.joint.edit.loginAndVip.ui

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.base.BaseActivity
import com.zalratec.joint.edit.loginAndVip.UserManager
import com.zalratec.joint.edit.loginAndVip.VipConfig
import com.zalratec.joint.edit.loginAndVip.model.AdConfigModel
import com.zalratec.joint.edit.loginAndVip.model.UserEvent
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.rxjava.rxlife.RxLife

import kotlinx.android.synthetic.main.login_activity_userinfo.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

import rxhttp.wrapper.param.RxHttp

class UserActivity : BaseActivity() {
    /**
     * Null until init registers it, hence the safe call when it is launched.
     */
    private var turnVip: ActivityResultLauncher<Intent>? = null
    override fun init() {
        topBar.setTitle("个人中心")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        turnVip = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                updateVipInfo()
            }
        }
        updateUserInfo()
        updateVipInfo()
    }

    private fun updateUserInfo() {
        val user = UserManager.getInstance().curUser
        // "1" is the loginType value that RegisterActivity sends. These users are shown by
        // username and may change their password. Other users are shown by nickName, and the
        // change-password entry is hidden.
        if ("1" == user.loginType) {
            username.text = user.username
            nick.text = user.username
            changePassword.visibility = View.VISIBLE
        } else {
            username.text = user.nickName
            nick.text = user.nickName
            changePassword.visibility = View.GONE
        }
    }

    private fun updateVipInfo() {
        val user = UserManager.getInstance().curUser
        // Whether the user is a VIP comes from UserManager, not from the user fields read here.
        if (UserManager.getInstance().isVip) {
            continueVip.visibility = View.GONE
            vipState.text = "已开通会员"
            vipType.text = VipConfig.getVipLableByValue(user.vipType)
            // vipType "0" shows a long-term label with no day count. Otherwise the days row is
            // shown only when vipDay is not empty.
            if ("0" == user.vipType) {
                vipAvailableDays.text = "长期"
            } else {
                if (TextUtils.isEmpty(user.vipDay)) {
                    limitDayLayout.visibility = View.GONE
                } else {
                    limitDayLayout.visibility = View.VISIBLE
                    vipAvailableDays.text = user.vipDay
                }
            }
        } else {
            continueVip.visibility = View.VISIBLE
            vipState.text = "未开通会员"
            vipType.text = "普通用户"
            vipAvailableDays.text = "0"
        }
    }

    fun btnClick(view: View) {
        if (view == changePassword) {
            AnkoInternals.internalStartActivity(this, ChangePasswordActivity::class.java, arrayOf())
        } else if (view == continueVip) {
            // Launched through turnVip so that a RESULT_OK return refreshes the VIP section.
            turnVip?.launch(Intent(this, VipActivity::class.java))
        } else if (view == loginOut) {
            // Clears local state only; no request is sent.
            UserManager.getInstance().logOut()
            EventBus.getDefault().post(UserEvent())
            Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show()
            finish()
        } else if (view == delAccount) {
            showDelAccountDialog()
        }
    }

    private fun showDelAccountDialog() {
        // The whole warning text is set as the dialog title.
        val msg = "1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复" +
                "\n3.因您注销账号造成的会员权益损失，由用户个人承担。"
        QMUIDialog.MessageDialogBuilder(mContext)
            .setTitle(msg)
            .addAction("取消") { dialog, _ -> dialog.dismiss() }
            .addAction("注销") { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed first, and the deletion request only starts after the
                // user confirms.
                delAccount()
            }
            .show()
    }

    /**
     * Sends the username together with the stored password value, which is the md5 result saved at
     * registration. Any code other than 200, or a failed request, shows the same failure toast and
     * keeps the user logged in.
     */
    private fun delAccount() {
        showLoading("")
        val user = UserManager.getInstance().curUser
        // The reply is parsed as AdConfigModel, and only its code is used.
        RxHttp.postForm("api/delAccount")
            .add("username", user.username)
            .add("appid", "YOUR_APP_ID")
            .add("password", UserManager.getInstance().curUser.password)
            .asClass(AdConfigModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ apiModel ->
                hideLoading()
                // The user is logged out locally only after the server replies with 200.
                if (200 == apiModel.code) {
                    UserManager.getInstance().logOut()
                    EventBus.getDefault().post(UserEvent())
                    Toast.makeText(this, "注销成功", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    Toast.makeText(this, "注销失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }) {
                hideLoading()
                Toast.makeText(this, "注销失败，请重试", Toast.LENGTH_SHORT).show()
            }
    }

    override fun getContentViewId(): Int {
        return R.layout.login_activity_userinfo
    }
}
