/*
 * Implements the photo picker's ImageEngine on top of Glide, with a separate call for each kind of
 * load. Plain image loads go into the view unchanged. Folder covers are decoded as bitmaps and
 * centre-cropped, and grid cells are centre-cropped.
 */
package com.zalratec.joint.edit.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The photo picker's image engine, over Glide.
 */
public class GlideEngines implements ImageEngine {

    /**
     * Returns a new engine on every call. The class keeps no fields, so every instance behaves the
     * same.
     */
    public static GlideEngines createGlideEngine() {
        return new GlideEngines();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                          OnImageCompleteCallback callback) {
        // The long-image view and the completion callback are never used: the picture goes into
        // the plain ImageView and the callback is never called.
        loadImage(context, url, imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        Glide.with(context).asBitmap().load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
