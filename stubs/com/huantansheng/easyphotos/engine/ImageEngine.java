package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for EasyPhotos' ImageEngine (EasyPhotos is not served here): loads a picture into an
 * image view.
 */
public interface ImageEngine {
    void loadPhoto(Context context, String path, ImageView imageView);
}
