package com.muzhi.camerasdk.library.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Stand-in for com.muzhi.camerasdk's PhotoEnhance (not served here): brightness, contrast and
 * saturation from a slider's progress of 0 to 100, 50 leaving the picture as it is.
 */
public class PhotoEnhance {
    public final int Enhance_Saturation = 0;
    public final int Enhance_Brightness = 1;
    public final int Enhance_Contrast = 2;

    private final Bitmap bitmap;
    private int brightness = 50;
    private int contrast = 50;
    private int saturation = 50;

    public PhotoEnhance(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBrightness(int progress) {
        brightness = progress;
    }

    public void setContrast(int progress) {
        contrast = progress;
    }

    public void setSaturation(int progress) {
        saturation = progress;
    }

    /** A new bitmap: the picture with the setting of that mode applied. */
    public Bitmap handleImage(int mode) {
        ColorMatrix matrix = new ColorMatrix();
        if (mode == Enhance_Saturation) {
            matrix.setSaturation(saturation / 50f);
        } else if (mode == Enhance_Brightness) {
            float offset = (brightness - 50) * 2.55f;
            matrix.set(new float[]{1, 0, 0, 0, offset, 0, 1, 0, 0, offset, 0, 0, 1, 0, offset, 0, 0, 0, 1, 0});
        } else if (mode == Enhance_Contrast) {
            float scale = contrast / 50f;
            float offset = 128 * (1 - scale);
            matrix.set(new float[]{scale, 0, 0, 0, offset, 0, scale, 0, 0, offset, 0, 0, scale, 0, offset, 0, 0, 0, 1, 0});
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
