package com.zalratec.joint.edit.util;

import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;

public class FileUtils {

    /** The picked file's path: its real path where the picker knows it. */
    public static String getGalleryMediaPath(LocalMedia media) {
        if (!TextUtils.isEmpty(media.getRealPath())) {
            return media.getRealPath();
        }
        // Then the picker's Android Q copy; last getPath, returned unchecked.
        if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
            return media.getAndroidQToPath();
        }
        return media.getPath();
    }
}
