/*
 * Sticker editor for an image whose path arrives in the "picturePath" extra. The image is loaded
 * into biv_picture_edit, and a StickersFragment in fl_picture_edit feeds stickers back through
 * addStickers. Saving is routed through an ad: the top-bar save button only calls showVipAd, and
 * adCloseCallBack locks the stickers, saves, refreshes the album and finishes. Pressing back asks
 * for confirmation first.
 */
package com.zalratec.joint.edit.activity

import android.view.View
import android.widget.Toast

import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.ad.AdActivity
import com.zalratec.joint.edit.base.BaseFragment
import com.zalratec.joint.edit.fragment.StickersFragment
import com.zalratec.joint.edit.util.ImageUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import kotlinx.android.synthetic.main.activity_tz.*

class TzActivity : AdActivity() {

    // Holds the fragment now shown, so updateFragment knows which one to hide.
    private var currentFragment: BaseFragment? = null
    private var stickersFragment: StickersFragment? = null
    private var picturePath: String? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_tz
    }

    override fun init() {
        topBar.setTitle("贴纸")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        topBar.addRightImageButton(R.mipmap.save_write,R.id.top_bar_right_image).setOnClickListener {
            showVipAd()
        }

        val data=intent.getStringExtra("picturePath")

        // A missing or empty path closes the screen before anything is loaded.
        if(data.isNullOrEmpty()){
            finish()
            return
        }
        picturePath = data

        showLoading("")

        // The worker thread only posts back, so setImage itself still runs on the main thread.
        Thread {
            runOnUiThread {
                hideLoading()
                biv_picture_edit.setImage(data)
            }
        }.start()


        if (stickersFragment == null) {
            stickersFragment = StickersFragment()
        }
        updateFragment(stickersFragment!!)
        // Paint and crop are switched off, so only stickers can be edited.
        biv_picture_edit.isPaint(false)
        biv_picture_edit.isCrop(false)


        showSecondPageAd(bannerView)
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Stickers are locked before save, and the returned path is then handed to the system
        // album refresh.
        biv_picture_edit.stickerLocked(true)
        val path = biv_picture_edit.save()
        ImageUtils.refreshSystemAlbum(this,path)
        Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show()
        finish()
    }

    private fun updateFragment(fragment: BaseFragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The fragment is added on the first call and only shown on later calls.
        if (fragment.isAdded) {
            fragmentTransaction.show(fragment)
        } else {
            fragmentTransaction.add(R.id.fl_picture_edit, fragment)
        }
        if (currentFragment != null && currentFragment != fragment) {
            fragmentTransaction.hide(currentFragment!!)
        }
        currentFragment = fragment
        fragmentTransaction.commit()

        // The container is made visible 100 ms after the commit.
        fl_picture_edit.postDelayed({
            fl_picture_edit.visibility = View.VISIBLE
        }, 100)
    }


    // Called by the sticker fragment to place the chosen drawable resource on the image.
    fun addStickers(resId: Int) {
        biv_picture_edit.addSticker(resId)
    }

    override fun doOnBackPressed() {
        QMUIDialog.MessageDialogBuilder(this).setMessage("确认退出图片编辑？")
            .addAction("取消",object :QMUIDialogAction.ActionListener{
                override fun onClick(dialog: QMUIDialog, index: Int) {
                    dialog.dismiss()
                }
            })
            .addAction("确定",object :QMUIDialogAction.ActionListener{
                override fun onClick(dialog: QMUIDialog, index: Int) {
                    dialog.dismiss()
                    // Only the confirm action runs the base back handling; cancel just closes the
                    // dialog.
                    super@TzActivity.doOnBackPressed()
                }

            }).show()
    }
}
