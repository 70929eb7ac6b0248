/*
 * A start screen that opens MainActivity at once and then finishes, so going back from
 * MainActivity does not land here again.
 */
package com.zalratec.joint.edit.activity

import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.base.BaseActivity
import org.jetbrains.anko.startActivity

class LauncherActivity : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_start
    }

    override fun init() {
        startActivity<MainActivity>()
        finish()
    }
}
