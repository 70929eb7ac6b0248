package com.zalratec.joint.edit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import com.zalratec.joint.edit.App;

import java.io.File;

public class ImageUtils {

    /**
     * Writes the bitmap as a JPEG into the app's picture folder and returns its path; null when
     * there is no bitmap or it could not be written.
     */
    public static String saveBitmapJPG(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Named from the current time in milliseconds, e.g. IMG_1700000000000.jpg, in the folder
        // App gives.
        File file = new File(App.getContext().getImgPath(), "IMG_" + System.currentTimeMillis() + ".jpg");
        return ImageSaver.saveBitmap(bitmap, file.getAbsolutePath(), 95) ? file.getAbsolutePath() : null;
    }

    /** Tells the media scanner of a saved picture. */
    public static void refreshSystemAlbum(Context context, String path) {
        if (path != null) {
            // Only JPEG is declared, matching saveBitmapJPG; a null path gets no scan.
            MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/jpeg"}, null);
        }
    }
}
