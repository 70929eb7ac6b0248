/*
 * Hosts a crop-and-rotate editor for one image file whose path arrives in the picturePath intent
 * extra. init loads the bitmap off the main thread, shows CropFragment and leaves cropping off;
 * setxztype updates the shared flip and angle state and redraws. The save button goes through
 * showVipAd, and the actual crop, write and album refresh happen in adCloseCallBack. Back presses
 * ask for confirmation first.
 */
package com.zalratec.joint.edit.activity

import android.graphics.Bitmap
import android.view.View
import android.widget.Toast

import com.muzhi.camerasdk.library.utils.PhotoUtils
import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.ad.AdActivity
import com.zalratec.joint.edit.base.BaseFragment
import com.zalratec.joint.edit.fragment.CropFragment
import com.zalratec.joint.edit.util.BeautyUtil
import com.zalratec.joint.edit.util.ImageUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.yyx.beautifylib.view.CropImageView
import kotlinx.android.synthetic.main.activity_jq.*

class JqActivity : AdActivity() {

    // zyfz, czfz and jd hold the accumulated transform state; every setxztype call passes all
    // three to BeautyUtil.toVMirrorRotate.
    private var zyfz = false

    private var czfz = false

    // jd is never wrapped: three presses of model 1 give 270, a fourth gives 360, and model 2 from
    // 0 gives -90.
    private var jd = 0

    private var cropFragment: CropFragment? = null

    private var currentFragment: BaseFragment? = null

    private lateinit var picturePath: String

    override fun getContentViewId(): Int {
        return R.layout.activity_jq
    }

    override fun init() {
        topBar.setTitle("裁剪旋转")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        topBar
            .addRightImageButton(R.mipmap.save_write, R.id.top_bar_right_image)
            .setOnClickListener {
                showVipAd()
            }

        val pp = intent.getStringExtra("picturePath")
        // A missing or empty extra ends the screen before picturePath is assigned, so the lateinit
        // field is set whenever the rest of init runs.
        if (pp.isNullOrEmpty()) {
            finish()
            return
        }

        picturePath = pp

        showLoading("")
        // Decoding the file runs on a plain thread; the view is only touched inside runOnUiThread,
        // after the loading indicator is hidden.
        Thread {
            val bmp: Bitmap? = PhotoUtils.getBitmap(picturePath)

            runOnUiThread {
                hideLoading()
                biv_picture_edit.setImage(BeautyUtil.toHorVerMirror(this, bmp, true, true))
                biv_picture_edit.setImage(BeautyUtil.toHorVerMirror(this, bmp, false, false))
            }
        }.start()

        if (cropFragment == null) {
            cropFragment = CropFragment()
        }
        updateFragment(cropFragment!!)

        biv_picture_edit.isPaint(false)
        biv_picture_edit.isCrop(false)

        showSecondPageAd(bannerView)
    }

    fun setCrop(model: CropImageView.CropMode) {
        biv_picture_edit.isCrop(true)
        biv_picture_edit.cropMode = model
    }

    // model：1 角度加90，2 角度减90，3 垂直翻转，4 水平翻转
    fun setxztype(model: Int) {
        biv_picture_edit.isCrop(false)
        when (model) {
            1 -> {
                jd += 90
            }
            2 -> {
                jd -= 90
            }
            3 -> {
                czfz = !czfz
            }
            4 -> {
                zyfz = !zyfz
            }
        }
        // Each call re-reads the original file, so the image is rebuilt from the stored flags and
        // angle rather than stacked on the last shown result.
        biv_picture_edit.setImage(BeautyUtil.toVMirrorRotate(this, PhotoUtils.getBitmap(picturePath), zyfz, czfz, jd))
    }

    private fun updateFragment(fragment: BaseFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.fl_picture_edit, fragment)
        }
        if (currentFragment != null && currentFragment != fragment) {
            transaction.hide(currentFragment!!)
        }
        currentFragment = fragment
        transaction.commit()
        fl_picture_edit.postDelayed({
            fl_picture_edit.visibility = View.VISIBLE
        }, 100)
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Crop is switched back on here because setxztype turns it off, and crop() runs before
        // save() so the saved file holds the cropped image.
        biv_picture_edit.isCrop(true)
        biv_picture_edit.crop()
        val path = biv_picture_edit.save()
        ImageUtils.refreshSystemAlbum(this, path)
        Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show()

        finish()
    }

    override fun doOnBackPressed() {
        QMUIDialog.MessageDialogBuilder(this)
            .setMessage("确认退出图片编辑？")
            .addAction("取消", object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog?, index: Int) {
                    dialog?.dismiss()
                }
            })
            .addAction("确定", object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog?, index: Int) {
                    dialog?.dismiss()
                    // Only the confirm action reaches the default back handling; cancel just
                    // closes the dialog.
                    super@JqActivity.doOnBackPressed()
                }
            })
            .show()
    }

}
