/*
 * Both seek bars run applyBeauty only when a drag ends. applyBeauty takes the picture from
 * MyActivity.mainBit and draws a whitened copy into a new bitmap. It then lays a blurred copy over
 * that for smoothing and passes the result to changeMainBitmap.
 */
package com.zalratec.joint.edit.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.widget.SeekBar
import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.activity.MyActivity
import com.zalratec.joint.edit.base.BaseFragment

/**
 * The beauty sliders: smoothing blends in a blurred copy, whitening lifts the colours towards
 * white, each from 0 to 100.
 */
class BeautyFragment : BaseFragment() {
    private var source: Bitmap? = null
    private lateinit var smooth: SeekBar
    private lateinit var white: SeekBar

    override fun getLayoutId(): Int = R.layout.fragment_beauty

    override fun initKotlinWidget() {
        smooth = requireView().findViewById(R.id.sb_smooth)
        white = requireView().findViewById(R.id.sb_white)
        val listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) = applyBeauty()
        }
        smooth.setOnSeekBarChangeListener(listener)
        white.setOnSeekBarChangeListener(listener)
    }

    /** Applies both levels to the loaded picture, always starting from it. */
    fun applyBeauty() {
        val activity = requireActivity() as MyActivity
        // source is filled once and reused even if mainBit changes later. When neither is set,
        // nothing happens.
        val picture = source ?: activity.mainBit?.also { source = it } ?: return
        val result = Bitmap.createBitmap(picture.width, picture.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val lift = white.progress / 100f * 0.4f
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        // Each colour channel becomes c*(1-lift) + 255*lift, with lift running from 0 to 0.4. At
        // progress 50, lift is 0.2, so a red of 100 becomes 80 + 51 = 131. Alpha is kept.
        paint.colorFilter = ColorMatrixColorFilter(ColorMatrix(floatArrayOf(
            1 - lift, 0f, 0f, 0f, 255 * lift,
            0f, 1 - lift, 0f, 0f, 255 * lift,
            0f, 0f, 1 - lift, 0f, 255 * lift,
            0f, 0f, 0f, 1f, 0f)))
        canvas.drawBitmap(picture, 0f, 0f, paint)
        if (smooth.progress > 0) {
            // Shrinking to an eighth and stretching back with filtering blurs the picture. maxOf
            // keeps at least one pixel when the picture is under 8 pixels wide or tall.
            val blurred = Bitmap.createScaledBitmap(picture, maxOf(1, picture.width / 8), maxOf(1, picture.height / 8), true)
            // Sets the opacity of the blur layer, so progress 40 gives 102 of 255. The paint still
            // carries the colour filter, so this layer is whitened too.
            paint.alpha = smooth.progress * 255 / 100
            canvas.drawBitmap(blurred, null, Rect(0, 0, picture.width, picture.height), paint)
        }
        activity.changeMainBitmap(result, true)
    }

    companion object {
        @JvmStatic
        fun newInstance() = BeautyFragment()
    }
}
