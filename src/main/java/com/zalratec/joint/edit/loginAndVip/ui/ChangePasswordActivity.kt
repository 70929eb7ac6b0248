/*
 * Lets the logged-in user change their password. A tap on the update button runs check, which
 * validates the three fields in order and stops at the first failure. It then runs update, which
 * hashes the old and new passwords with MD5Util.md5 and posts them to api/updatePsw. On code 200
 * the returned user is saved locally with the new hash and the screen closes. The loading
 * indicator shown before the request is hidden on both the success path and the error path.
 */
package com.zalratec.joint.edit.loginAndVip.ui

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.base.BaseActivity
import com.zalratec.joint.edit.loginAndVip.MD5Util
import com.zalratec.joint.edit.loginAndVip.UserManager
import com.zalratec.joint.edit.loginAndVip.model.ApiModel
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.functions.Consumer
import rxhttp.wrapper.param.RxHttp

class ChangePasswordActivity : BaseActivity() {
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(
            R.mipmap.login_back,
            R.id.top_bar_left_image
        ).setOnClickListener { view -> finish() }
        findViewById<QMUITopBarLayout>(R.id.topBar).updateBottomSeparatorColor(Color.TRANSPARENT)
    }

    override fun getContentViewId(): Int = R.layout.login_activity_change_password

    fun onItemBtnClick(v: View) {
        // Compares by view identity, so only the updatePassword button starts validation.
        if (v == findViewById<QMUIAlphaImageButton>(R.id.updatePassword)) {
            check()
        }
    }

    private fun check() {
        val oldPassword = findViewById<EditText>(R.id.et_password).text.toString()
        if (oldPassword.isEmpty()) {
            showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar), "请输入旧密码")
            return
        }
        val password = findViewById<EditText>(R.id.et_password1).text.toString()
        if (password.isEmpty()) {
            showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar), "请输入新密码")
            return
        }
        // For example, a new password of "abc12" has 5 characters and is rejected here.
        if (password.length < 6) {
            showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar), "新密码的长度不能少于6个字符")
            return
        }
        val passwords =
            findViewById<EditText>(R.id.et_password2).text.toString()
        // The confirmation must match the new password exactly, with no trimming.
        if (passwords != password) {
            showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar), "密码不一致")
            return
        }
        update(oldPassword, password)
    }

    private fun update(old_password: String?, new_password: String) {
        showLoading("请稍后...")
        // The hash is kept so the same value is sent and then stored on success.
        val newMD5 = MD5Util.md5(new_password)
        RxHttp.postForm("api/updatePsw")
            .add("appid", "YOUR_APP_ID")
            .add("username", UserManager.getInstance().curUser.username)
            .add("oldPsw", MD5Util.md5(old_password))
            .add("newPsw", newMD5)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(Consumer { apiModel: ApiModel? ->
                hideLoading()
                if (apiModel!!.code == 200) {
                    Toast.makeText(this, "密码修改成功", Toast.LENGTH_LONG).show()
                    val user = apiModel.obj
                    // The saved user holds the MD5 hash of the new password, not the plain text.
                    user!!.password = newMD5
                    UserManager.getInstance().saveUser(user)
                    finish()
                } else {
                    // When the server sends no message, a generic network error is shown instead.
                    if (TextUtils.isEmpty(apiModel.msg)) {
                        showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar), "网络异常，请重试！")
                    } else {
                        showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar), apiModel.msg)
                    }
                }
            }, { throwable: Throwable? ->
                hideLoading()
                // Any request or parsing error ends here with a generic failure tip.
                showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar), "密码修改失败")
            })
    }
}
