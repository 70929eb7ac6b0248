/*
 * Lets the user place text stickers on a picture and save it. init closes at once without a path.
 * Otherwise it loads the picture into biv_picture_edit with painting and cropping turned off and
 * shows a WzFragment in flFragment. addStickers places a TextSticker on the editor view. Saving
 * waits for the ad: adCloseCallBack locks the stickers, saves, refreshes the album and finishes.
 */
package com.zalratec.joint.edit.activity

import android.view.View
import android.widget.Toast
import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.ad.AdActivity
import com.zalratec.joint.edit.base.BaseFragment
import com.zalratec.joint.edit.fragment.WzFragment
import com.zalratec.joint.edit.util.ImageUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.yyx.beautifylib.sticker.TextSticker
import kotlinx.android.synthetic.main.activity_wz.*

class WzActivity : AdActivity() {
    private var wzfragment: WzFragment? = null
    private var currentFragment: BaseFragment? = null
    private var picturePath: String? = null

    override fun init() {
        topBar.setTitle("文字")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightImageButton(R.mipmap.save_write, R.id.top_bar_right_image).setOnClickListener { showVipAd() }

        val path = intent.getStringExtra("picturePath")
        // A missing or empty path ends the screen before any view or fragment is set up.
        if (path.isNullOrEmpty()) {
            finish()
            return
        }
        picturePath = path

        showLoading("")
        // The thread does no work of its own; it only posts back to the UI thread, which hides the
        // loading indicator and then sets the image.
        Thread {
            runOnUiThread {
                hideLoading()
                biv_picture_edit.setImage(path)
            }
        }.start()
        // The fragment is created once and reused on later calls.
        if (wzfragment == null) {
            wzfragment = WzFragment()
        }
        updateFragment(wzfragment!!)

        biv_picture_edit.isPaint(false)
        biv_picture_edit.isCrop(false)

        showSecondPageAd(bannerView)
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()

        biv_picture_edit.stickerLocked(true)
        val path = biv_picture_edit.save()
        ImageUtils.refreshSystemAlbum(this, path)
        Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show()
        finish()
    }

    override fun getContentViewId(): Int = R.layout.activity_wz

    // Shows the fragment if it is already added, or adds it otherwise, and hides the previous
    // current one unless it is the same fragment. commit() is not immediate, so the picture frame
    // is made visible only after a 100 ms delay.
    private fun updateFragment(fragment: BaseFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.flFragment, fragment)
        }

        currentFragment?.let {
            if (it != fragment) {
                transaction.hide(it)
            }
        }
        currentFragment = fragment
        transaction.commit()

        fl_picture_edit.postDelayed({
            fl_picture_edit.visibility = View.VISIBLE
        }, 100)
    }

    // Public entry for putting a text sticker onto the picture editor view.
    fun addStickers(sticker: TextSticker) {
        biv_picture_edit.addSticker(sticker)
    }

    // Asks for confirmation first; only the "确定" action goes on to the base back handling.
    override fun doOnBackPressed() {
        QMUIDialog.MessageDialogBuilder(this)
            .setMessage("确认退出图片编辑？")
            .addAction("取消") { dialog, index -> dialog.dismiss() }
            .addAction("确定") { dialog, index ->
                dialog.dismiss()
                super.doOnBackPressed()
            }
            .show()
    }
}
