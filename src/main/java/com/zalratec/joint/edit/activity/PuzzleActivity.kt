/*
 * Builds the puzzle from the photo list that startWithPhotos packs into the intent, shows it, and
 * saves it through the ad gate. The save button calls showVipAd, and adCloseCallBack writes the
 * JPG, refreshes the album and finishes. The joined bitmap waits in puzzle between those two
 * steps.
 */
package com.zalratec.joint.edit.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.widget.Toast
import com.huantansheng.easyphotos.engine.ImageEngine
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.ad.AdActivity
import com.zalratec.joint.edit.util.ImageUtils
import kotlinx.android.synthetic.main.activity_puzzle.*

/**
 * The puzzle: the picked photos joined top to bottom, each scaled to the first one's width.
 */
class PuzzleActivity : AdActivity() {
    private var puzzle: Bitmap? = null

    override fun getContentViewId(): Int = R.layout.activity_puzzle

    override fun init() {
        topBar.setTitle("拼图")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightImageButton(R.mipmap.save_write, R.id.top_bar_right_image).setOnClickListener { showVipAd() }
        @Suppress("UNCHECKED_CAST")
        val photos = intent.getSerializableExtra(EXTRA_PHOTOS) as ArrayList<Photo>
        // Photos that fail to decode are dropped, so the puzzle holds only the readable ones. If
        // none decode, the screen closes.
        val bitmaps = photos.mapNotNull { BitmapFactory.decodeFile(it.path) }
        if (bitmaps.isEmpty()) {
            finish()
            return
        }
        val width = bitmaps[0].width
        // Each photo keeps its aspect ratio at the shared width. A 1000x500 photo under a
        // 2000-wide first photo gets 500*2000/1000 = 1000 rows. Integer division rounds down.
        val heights = bitmaps.map { it.height * width / it.width }
        val result = Bitmap.createBitmap(width, heights.sum(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        // White backs any transparent pixels, since a new ARGB_8888 bitmap starts fully
        // transparent.
        canvas.drawColor(Color.WHITE)
        var top = 0
        // The null source rect scales the whole photo into its band, and top then moves past that
        // band so no two bands overlap.
        bitmaps.forEachIndexed { i, bitmap ->
            canvas.drawBitmap(bitmap, null, Rect(0, top, width, top + heights[i]), null)
            top += heights[i]
        }
        puzzle = result
        iv_puzzle.setImageBitmap(result)
        showSecondPageAd(bannerView)
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        ImageUtils.refreshSystemAlbum(this, ImageUtils.saveBitmapJPG(this, puzzle))
        Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show()
        finish()
    }

    companion object {
        private const val EXTRA_PHOTOS = "photos"

        @JvmStatic
        fun startWithPhotos(activity: Activity?, photos: ArrayList<Photo>, requestCode: Int, replaceCustom: Boolean, imageEngine: ImageEngine) {
            activity?.startActivityForResult(Intent(activity, PuzzleActivity::class.java).putExtra(EXTRA_PHOTOS, photos), requestCode)
        }
    }
}
