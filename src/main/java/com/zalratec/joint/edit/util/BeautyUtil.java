package com.zalratec.joint.edit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BeautyUtil {

    /** A copy mirrored left to right when horizontal, top to bottom when vertical. */
    public static Bitmap toHorVerMirror(Context context, Bitmap bitmap, boolean horizontal, boolean vertical) {
        return toVMirrorRotate(context, bitmap, horizontal, vertical, 0);
    }

    /** A copy mirrored as toHorVerMirror does, then turned clockwise by degrees. */
    public static Bitmap toVMirrorRotate(Context context, Bitmap bitmap, boolean horizontal, boolean vertical, int degrees) {
        Matrix matrix = new Matrix();
        // The flip comes before the turn, so horizontal always mirrors the picture's own left and
        // right.
        matrix.postScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        matrix.postRotate(degrees);
        // Turned by 90, a 400x300 source gives a 300x400 copy.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
