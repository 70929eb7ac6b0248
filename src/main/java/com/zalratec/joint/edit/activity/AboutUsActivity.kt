/*
 * Shows a static about screen: a title bar whose back button calls onBackPressed, the launcher
 * icon drawn with rounded corners by Glide, a fixed version label, and customer service text built
 * around LoginConfig.ServiceQQ.
 */
package com.zalratec.joint.edit.activity

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.base.BaseActivity
import com.zalratec.joint.edit.loginAndVip.LoginConfig
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_about_us
    }

    override fun init() {
        topBar.setTitle("关于我们")
        topBar.addLeftBackImageButton().setOnClickListener { onBackPressed() }

        Glide
            .with(this)
            .load(R.mipmap.ic_launcher)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(15)))
            .into(findViewById<ImageView>(R.id.iv_about_us))

        // The version label is a literal and is not read from the package info.
        findViewById<TextView>(R.id.tv_app_version).setText("V1.6");
        findViewById<TextView>(R.id.tv_customer_service).setText("客服QQ: ${LoginConfig.ServiceQQ}");
        findViewById<TextView>(R.id.tv_service_des).setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！");
    }

}
