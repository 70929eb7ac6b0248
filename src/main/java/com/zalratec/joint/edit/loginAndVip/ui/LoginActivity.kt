/*
 * Collects an account and password, checks them on screen, then posts them to the login endpoint
 * and acts on the reply. Clicks reach onItemBtnClick, which either toggles the agreement checkbox,
 * opens a rule page or calls check. check passes valid input to login. The selected state of the
 * agree image is the state shared between the click handlers and check. On a successful reply the
 * user is saved and announced, VipActivity may be opened, and the screen finishes with RESULT_OK.
 */
package com.zalratec.joint.edit.loginAndVip.ui

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.zalratec.joint.edit.App
import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.activity.PrivacyActivity
import com.zalratec.joint.edit.base.BaseActivity
import com.zalratec.joint.edit.loginAndVip.MD5Util
import com.zalratec.joint.edit.loginAndVip.UserManager
import com.zalratec.joint.edit.loginAndVip.model.ApiModel
import com.zalratec.joint.edit.loginAndVip.model.User
import com.zalratec.joint.edit.loginAndVip.model.UserEvent
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife

import io.reactivex.rxjava3.functions.Consumer

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import rxhttp.wrapper.param.RxHttp

class LoginActivity: BaseActivity() {

    /**
     * Sets the top bar's left button to close the screen and makes its bottom separator
     * transparent; isBuy comes from the "isBuy" intent extra and is false when the extra is
     * absent.
     */
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        findViewById<QMUITopBarLayout>(R.id.topBar).updateBottomSeparatorColor(Color.TRANSPARENT)
        isBuy = intent.getBooleanExtra("isBuy",false)
    }
    /**
     * When true, a successful login by a user whose isVip is 0 also opens VipActivity.
     */
    private var isBuy = false

    override fun getContentViewId(): Int = R.layout.login_activity_login

    /**
     * Matches v against views looked up by id; a click on any other view is ignored.
     */
    fun onItemBtnClick(v: View) {
        if (v == findViewById<QMUIAlphaImageButton>(R.id.login)){
            check()
        }else if(v == findViewById<LinearLayout>(R.id.agreeLayout)){
            // Flips the selected state and swaps the image to match, because check reads only
            // isSelected, not the drawable.
            findViewById<ImageView>(R.id.agree).isSelected = !findViewById<ImageView>(R.id.agree).isSelected
            if (findViewById<ImageView>(R.id.agree).isSelected){
                findViewById<ImageView>(R.id.agree).setImageResource(R.mipmap.login_checkbox_sel)
            }else{
                findViewById<ImageView>(R.id.agree).setImageResource(R.mipmap.login_checkbox_nor)
            }
        }else if (v == findViewById<TextView>(R.id.privateRule)){
            // Opening either rule page also counts as agreeing, so the box is forced to selected
            // first.
            findViewById<ImageView>(R.id.agree).isSelected = true
            findViewById<ImageView>(R.id.agree).setImageResource(R.mipmap.login_checkbox_sel)
            PrivacyActivity.showRule(this, PrivacyActivity.ShowPolicy)
        }else if (v == findViewById<TextView>(R.id.userRule)){
            findViewById<ImageView>(R.id.agree).isSelected = true
            findViewById<ImageView>(R.id.agree).setImageResource(R.mipmap.login_checkbox_sel)
            PrivacyActivity.showRule(this, PrivacyActivity.ShowUserAgreement)
        }
    }

    /**
     * Runs the checks in a fixed order: account, then password, then agreement. The first failure
     * shows a tip anchored at agreeLayout and returns, so login runs only when all three pass.
     * Only a zero-length field fails, so a whitespace-only account is accepted.
     */
    private fun check(){
        val account = findViewById<EditText>(R.id.et_account).text.toString()
        if (account.isEmpty()){
            showNormalTip(findViewById(R.id.agreeLayout),"请输入账号")
            return
        }
        val pass = findViewById<EditText>(R.id.et_password).text.toString()
        if (pass.isEmpty()){
            showNormalTip(findViewById(R.id.agreeLayout),"请输入密码")
            return
        }
        if (!findViewById<ImageView>(R.id.agree).isSelected){
            showNormalTip(findViewById(R.id.agreeLayout),"请阅读并勾选用户协议")
            return
        }
        login(account,pass)
    }

    private fun login(name:String, pass:String) {
        showLoading("正在登录...")
        // This value of pass, not the typed text, is sent as pwd and later stored on the User.
        val md5Password = MD5Util.md5(pass)
        RxHttp.postForm("api/dologin")
            .add("appid", "YOUR_APP_ID")
            .add("username", name)
            .add("pwd", md5Password)
            .add("packageName", App.getContext().packageName)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain<ApiModel>(this))
            .subscribe(object : Consumer<ApiModel> {
                override fun accept(model: ApiModel) {

                    hideLoading()
                    // Only code 200 counts as success. Otherwise the server's msg is shown, with a
                    // generic tip when msg is null or empty.
                    if (model.code == 200) {
                        Toast.makeText(this@LoginActivity, "登录成功", Toast.LENGTH_LONG)
                            .show()
                        val obj: User = model.obj
                        obj.password = md5Password
                        UserManager.getInstance().saveUser(obj)
                        EventBus.getDefault().post(UserEvent())

                        // For example, with isBuy true and isVip 0, VipActivity starts and this
                        // screen still finishes with RESULT_OK.
                        if (isBuy && obj.isVip == 0){
                            startActivity<VipActivity>()
                        }
                        setResult(RESULT_OK)
                        finish()
                    } else if (TextUtils.isEmpty(model.msg)) {
                        showErrorTip(findViewById<LinearLayout>(R.id.agreeLayout),"网络异常，请重试！")
                    }else{
                        showErrorTip(findViewById<LinearLayout>(R.id.agreeLayout),model.msg)
                    }
                }
            }, object : Consumer<Throwable> {
                // Request or parse errors end here: the loading view is hidden and the screen
                // stays open, so the user can retry.
                override fun accept(e: Throwable) {
                    hideLoading()
                    showErrorTip(findViewById<LinearLayout>(R.id.agreeLayout),"登录失败")
                }
            })
    }

}
