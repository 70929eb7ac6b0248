/*
 * Implements the album library's ImageEngine by handing each photo path straight to Glide. One
 * shared instance serves every caller.
 */
package com.zalratec.joint.edit.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * The album's image engine, over Glide.
 */
public class GlideEngine implements ImageEngine {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final GlideEngine instance = new GlideEngine();

    public static GlideEngine getInstance() {
        return instance;
    }

    @Override
    public void loadPhoto(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
