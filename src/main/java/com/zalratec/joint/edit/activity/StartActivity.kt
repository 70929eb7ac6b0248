/*
 * Entry screen that gates the app on the privacy dialog: when showPrivacy returns false the app
 * goes straight to LauncherActivity, otherwise the listener decides.
 */
package com.zalratec.joint.edit.activity

import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.base.BaseActivity
import com.zalratec.joint.edit.view.PrivacyDialog

import org.jetbrains.anko.startActivity

class StartActivity :BaseActivity(){
    override fun getContentViewId(): Int {
        return R.layout.activity_start
    }
    override fun init() {
        // Accepting opens LauncherActivity, while declining only finishes this screen.
        if(!PrivacyDialog.showPrivacy(this, object : PrivacyDialog.OnClickBottomListener{
                override fun onPositiveClick() {
                    startActivity<LauncherActivity>()
                    finish()
                }

                override fun onNegtiveClick() {
                    finish()
                }
            })){
            startActivity<LauncherActivity>()
            finish()
        }
    }
}
