/*
 * Lets the user lay one of a fixed set of texture images over a picture and save the result. init
 * decodes the picture named by the "picturePath" extra and fills a horizontal list with the
 * textures. Tapping a texture blends it over that picture with getFilterImage and keeps the result
 * in savebitmap. The save button shows an ad first, and adCloseCallBack then writes the image,
 * refreshes the album and closes the screen. recycle frees both bitmaps when init starts and on
 * destroy.
 */
package com.zalratec.joint.edit.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.ad.AdActivity
import com.zalratec.joint.edit.adapter.HomeheadAdpter
import com.zalratec.joint.edit.util.ImageUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import kotlinx.android.synthetic.main.activity_wl.*

class WlActivity : AdActivity() {
    private var imgPath: String? = null
    private var bitmapSrc: Bitmap? = null
    // Resource ids for the textures; a list position from the adapter click indexes straight into
    // this list.
    private var list = getData()
    private var savebitmap: Bitmap? = null

    override fun init() {


        recycle()
        topBar.setTitle("纹理")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // Saving happens in adCloseCallBack, not here.
        topBar.addRightImageButton(R.mipmap.save_write, R.id.top_bar_right_image).setOnClickListener { showVipAd() }

        val adpter = HomeheadAdpter(list)
        rv2.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        rv2.adapter = adpter
        imgPath = intent.getStringExtra("picturePath")

        // decodeFile yields null when the file can't be decoded.
        bitmapSrc = BitmapFactory.decodeFile(imgPath)
        iv_picture.setImageBitmap(bitmapSrc)

        adpter.setOnItemClickListener { adapter, view, i ->
            val overlay = BitmapFactory.decodeResource(resources, list[i])
            // The overlay is always drawn onto the untouched bitmapSrc, so picking another texture
            // replaces the previous one rather than stacking on it.
            savebitmap = getFilterImage(bitmapSrc!!, overlay)
            iv_picture.setImageBitmap(
                getFilterImage(
                    bitmapSrc!!,
                    overlay
                )
            )
        }



        showSecondPageAd(bannerView)

    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()

        // Saves the last picked texture, or the picture as it is when none was picked.
        val path = ImageUtils.saveBitmapJPG(this, savebitmap ?: bitmapSrc)
        ImageUtils.refreshSystemAlbum(this, path)
        Toast.makeText(this, if (path != null) "保存成功！" else "保存失败", Toast.LENGTH_LONG).show()
        finish()

    }

    // Makes an ARGB_8888 bitmap the size of the source, draws the source and then stretches the
    // overlay to the same size over it. For example, a 300x300 texture on a 1080x720 picture is
    // scaled to 1080x720, so its aspect ratio is not kept. The overlay is drawn with a null paint,
    // so its own alpha decides how much of the picture shows through. Returns null if any step
    // throws.
    private fun getFilterImage(source: Bitmap, overlay: Bitmap): Bitmap? {
        var createdImage: Bitmap? = null
        try {
            val result =
                Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            val resizedOverlay =
                Bitmap.createScaledBitmap(overlay, source.width, source.height, true)

            canvas.drawBitmap(source, 0f, 0f, null)
            canvas.drawBitmap(resizedOverlay, 0f, 0f, null)
            createdImage = result

        } catch (e: Exception) {

        }

        return createdImage
    }

    private fun getData(): ArrayList<Int> {
        return arrayListOf(
            R.mipmap.wl1,
            R.mipmap.wl2,
            R.mipmap.wl4,
            R.mipmap.wl6,
            R.mipmap.wl7,
            R.mipmap.wl8,
            R.mipmap.wl9,
            R.mipmap.wl10,
            R.mipmap.wl11,
            R.mipmap.wl12,
            R.mipmap.wl13,
            R.mipmap.wl15,
            R.mipmap.wl16,
            R.mipmap.wl18,
            R.mipmap.wl20,
            R.mipmap.wl24,
            R.mipmap.wl25,
            R.mipmap.wl26,
            R.mipmap.wl27,
            R.mipmap.wl31,
            R.mipmap.wl32,
            R.mipmap.wl33,
            R.mipmap.wl34,
            R.mipmap.wl36,
            R.mipmap.wl37,
            R.mipmap.wl38
        )


    }

    override fun getContentViewId(): Int = R.layout.activity_wl
    override fun onDestroy() {
        super.onDestroy()
        recycle()
    }

    // Each field is set to null after recycling, so later calls skip it through ?.
    private fun recycle() {
        bitmapSrc?.recycle()
        bitmapSrc = null
        savebitmap?.recycle()
        savebitmap = null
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
