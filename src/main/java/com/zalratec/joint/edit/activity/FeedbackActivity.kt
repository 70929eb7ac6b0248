/*
 * Shows a feedback screen whose back button and submit button both just finish the activity.
 */
package com.zalratec.joint.edit.activity

import android.widget.TextView
import android.widget.Toast

import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.base.BaseActivity
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_feedback
    }

    override fun init() {
        topBar.setTitle("给点意见")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        // The submit listener reads no input from the layout; it only shows a long thank-you toast
        // before finishing.
        findViewById<TextView>(R.id.submit).setOnClickListener {
            Toast.makeText(this@FeedbackActivity, "谢谢您的宝贵意见~", Toast.LENGTH_LONG).show()

            finish()
        }
    }

}
