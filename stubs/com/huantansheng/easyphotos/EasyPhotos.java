package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

/**
 * Stand-in for EasyPhotos (not served here): an album of the device's pictures that lets the user
 * tick up to a count of them.
 */
public class EasyPhotos {

    public static AlbumBuilder createAlbum(Activity activity, boolean showCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, imageEngine);
    }

    public static class AlbumBuilder {
        private final Activity activity;

        AlbumBuilder(Activity activity, ImageEngine imageEngine) {
            this.activity = activity;
            EasyPhotosActivity.imageEngine = imageEngine;
        }

        public AlbumBuilder setCount(int count) {
            EasyPhotosActivity.count = count;
            return this;
        }

        /** The puzzle menu is not offered by this stand-in; the app turns it off. */
        public AlbumBuilder setPuzzleMenu(boolean show) {
            return this;
        }

        public void start(SelectCallback callback) {
            EasyPhotosActivity.callback = callback;
            activity.startActivity(new Intent(activity, EasyPhotosActivity.class));
        }
    }
}
