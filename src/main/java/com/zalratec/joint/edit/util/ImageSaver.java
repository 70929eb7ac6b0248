package com.zalratec.joint.edit.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    /** Writes the bitmap as a JPEG of that quality to path; false when it could not. */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        // A missing folder throws here and gives false; the stream is closed on every path.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
