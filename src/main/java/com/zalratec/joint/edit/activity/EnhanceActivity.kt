/*
 * Lets the user adjust the brightness, contrast or saturation of one picture, whose path arrives
 * in the launching intent's "picturePath" extra. init loads that bitmap, wraps it in a
 * PhotoEnhance instance and registers this activity on the three seek bars. onProgressChanged only
 * records the latest value. onStopTrackingTouch applies that value to the enhancer and renders a
 * new result bitmap. Saving writes that result and returns the path with RESULT_OK, while the back
 * arrow finishes without setting a result.
 */
package com.zalratec.joint.edit.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.widget.SeekBar
import com.muzhi.camerasdk.library.utils.PhotoEnhance
import com.muzhi.camerasdk.library.utils.PhotoUtils
import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.base.BaseActivity
import com.zalratec.joint.edit.util.ImageSaver
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import kotlinx.android.synthetic.main.activity_picadjust.*
import lib.ui.util.helper.ActivityHelper

class EnhanceActivity : BaseActivity(), SeekBar.OnSeekBarChangeListener {
    private var picturePath: String? = null
    private var sourceBitmap: Bitmap? = null
    private var enhancer: PhotoEnhance? = null
    /**
     * Set once any seek bar is released; only then does the save button write a file and report a
     * result.
     */
    private var adjusted = false
    /**
     * Shared between the listener callbacks: holds the last value from whichever bar moved, and is
     * read when that bar is released.
     */
    private var progress = 0
    private var resultBitmap: Bitmap? = null
    /**
     * After this, both bitmaps can no longer be drawn, so it runs only after saving, just before
     * finish.
     */
    private fun recycleBitmaps() {
        sourceBitmap?.let { bitmap ->
            bitmap.recycle()
            sourceBitmap = null
        }
        resultBitmap?.let { bitmap ->
            bitmap.recycle()
            resultBitmap = null
        }
    }

    override fun doOnBackPressed() {
        QMUIDialog.MessageDialogBuilder(this).run {
            setMessage("确认退出图片编辑？")
            addAction("取消", DismissDialogListener)
            // Only this confirm action goes on to the base back handling; the cancel action just
            // closes the dialog.
            addAction("确定") { dialog, _ ->
                dialog.dismiss()
                super@EnhanceActivity.doOnBackPressed()
            }
            show()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_picadjust
    }

    override fun init() {
        ActivityHelper.setup(this)
        topBar.setTitle("调整")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        topBar.addRightImageButton(R.mipmap.save_write, R.id.top_bar_right_image)
            .setOnClickListener {
                // With no adjustment made, saving simply finishes without writing a file or
                // setting a result.
                if (adjusted) {
                    // The adjusted image is written beside the original, with "1" appended to its path
                    ImageSaver.saveBitmap(resultBitmap, "$picturePath" + "1", 100)
                    val intent = Intent()
                    // The result carries the original path, not the path with the appended "1".
                    intent.putExtra("picturePath", picturePath)
                    setResult(Activity.RESULT_OK, intent)
                    recycleBitmaps()
                }
                finish()
            }
        // The enhancer works on this decoded bitmap, while Glide separately loads the same path
        // into the view and replaces what was just set for display.
        val bitmap = PhotoUtils.getBitmap(intent.getStringExtra("picturePath"))
        picturePath = intent.getStringExtra("picturePath")
        Log.i("EnhanceActivity", "init: $picturePath")
        imageView.setImageBitmap(bitmap)
        Glide.with(this).load(picturePath).into(imageView)
        sourceBitmap = bitmap
        enhancer = PhotoEnhance(bitmap)
        brightness.setOnSeekBarChangeListener(this)
        contrast.setOnSeekBarChangeListener(this)
        saturation.setOnSeekBarChangeListener(this)
    }

    override fun onProgressChanged(seekBar: SeekBar?, value: Int, fromUser: Boolean) {
        progress = value
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    /**
     * For example, dragging brightness to 40 and releasing it calls setBrightness(40), selects
     * Enhance_Brightness, and shows the bitmap that handleImage renders.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        adjusted = true
        var mode = 0
        when (seekBar.id) {
            R.id.brightness -> {
                if (enhancer != null) {
                    enhancer!!.setBrightness(progress)
                }
                // With no enhancer, this fallback mode is never used, because the result below
                // becomes null.
                mode = if (enhancer != null) enhancer!!.Enhance_Brightness else 1
            }

            R.id.contrast -> {
                if (enhancer != null) {
                    enhancer!!.setContrast(progress)
                }
                mode = if (enhancer != null) enhancer!!.Enhance_Contrast else 2
            }

            R.id.saturation -> {
                if (enhancer != null) {
                    enhancer!!.setSaturation(progress)
                }
                mode = if (enhancer != null) enhancer!!.Enhance_Saturation else 0
            }

            else -> {}
        }
        // With no enhancer, the view is given a null bitmap.
        resultBitmap = if (enhancer != null) enhancer!!.handleImage(mode) else null
        imageView.setImageBitmap(resultBitmap)
    }

    /**
     * A single stateless listener, used by the cancel action.
     */
    private object DismissDialogListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }
}
