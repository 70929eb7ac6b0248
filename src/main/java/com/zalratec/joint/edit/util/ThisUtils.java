/*
 * Holds the colour filters and applies one of them to a bitmap. getEffectList builds new Effect
 * objects on each call, and each one turns its 20 floats into a 4x5 ColorMatrix. apply draws the
 * source through that matrix onto a new bitmap of the same size and leaves the source bitmap as it
 * was.
 */
package com.zalratec.joint.edit.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.ArrayList;

public class ThisUtils {

    /** A filter: its name and its colour matrix. */
    public static class Effect {
        public final String name;
        public final ColorMatrix matrix;

        Effect(String name, float[] matrix) {
            this.name = name;
            // The 20 values fill the matrix row by row, one row for each output channel R, G, B
            // and A: the channel is a weighted sum of R, G, B and A plus the fifth value as an
            // offset.
            this.matrix = new ColorMatrix(matrix);
        }

        /** A new bitmap: the picture through this filter. */
        public Bitmap apply(Bitmap source) {
            // The result is always ARGB_8888, whatever the source's config, so alpha is kept.
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            // The result has exactly the source's size, so drawing at 0,0 covers every pixel once.
            new Canvas(result).drawBitmap(source, 0, 0, paint);
            return result;
        }
    }

    /** The filters, 原图 first. */
    public static ArrayList<Effect> getEffectList() {
        ArrayList<Effect> list = new ArrayList<>();
        // Identity matrix: every channel passes through unchanged.
        list.add(new Effect("原图", new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0}));
        // Every output channel gets the same weighted sum. Pure red (255,0,0) gives 0.3 × 255 =
        // 76.5, so about 76 in each channel, a grey.
        list.add(new Effect("黑白", new float[]{0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0}));
        list.add(new Effect("怀旧", new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0}));
        // Each channel becomes 255 minus itself. Pure red (255,0,0) becomes (0,255,255), which is
        // cyan.
        list.add(new Effect("反转", new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}));
        list.add(new Effect("暖阳", new float[]{1.2f, 0, 0, 0, 10, 0, 1.05f, 0, 0, 5, 0, 0, 0.85f, 0, 0, 0, 0, 0, 1, 0}));
        list.add(new Effect("清冷", new float[]{0.85f, 0, 0, 0, 0, 0, 1.05f, 0, 0, 5, 0, 0, 1.2f, 0, 10, 0, 0, 0, 1, 0}));
        list.add(new Effect("明亮", new float[]{1.2f, 0, 0, 0, 20, 0, 1.2f, 0, 0, 20, 0, 0, 1.2f, 0, 20, 0, 0, 0, 1, 0}));
        return list;
    }
}
