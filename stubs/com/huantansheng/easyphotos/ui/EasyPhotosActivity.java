package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * Stand-in for EasyPhotos' album screen (EasyPhotos is not served here): lists the device's
 * pictures, lets the user tick up to count of them, and hands them over with 完成.
 */
public class EasyPhotosActivity extends Activity {
    public static ImageEngine imageEngine;
    public static int count = 1;
    public static SelectCallback callback;

    private final ArrayList<Photo> photos = new ArrayList<>();
    private final ArrayList<Photo> ticked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                photos.add(new Photo(cursor.getString(0), cursor.getString(1)));
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> finishWith(ticked));
        root.addView(done);
        ListView list = new ListView(this);
        list.setAdapter(new PhotoAdapter());
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void finishWith(ArrayList<Photo> chosen) {
        SelectCallback result = callback;
        callback = null;
        if (chosen.isEmpty()) {
            result.onCancel();
        } else {
            ArrayList<String> paths = new ArrayList<>();
            for (Photo photo : chosen) {
                paths.add(photo.path);
            }
            // The isOriginal flag is always false in this stub, while EasyPhotos reports whether
            // the user chose its original-image option.
            result.onResult(new ArrayList<>(chosen), paths, false);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWith(new ArrayList<>());
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Photo getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Photo photo = getItem(position);
            LinearLayout row = new LinearLayout(EasyPhotosActivity.this);
            int size = (int) (64 * getResources().getDisplayMetrics().density);
            ImageView thumbnail = new ImageView(EasyPhotosActivity.this);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageEngine.loadPhoto(EasyPhotosActivity.this, photo.path, thumbnail);
            row.addView(thumbnail, new LinearLayout.LayoutParams(size, size));
            CheckBox box = new CheckBox(EasyPhotosActivity.this);
            box.setText(photo.name);
            box.setChecked(ticked.contains(photo));
            box.setOnClickListener(v -> {
                if (!box.isChecked()) {
                    ticked.remove(photo);
                } else if (ticked.size() < count) {
                    ticked.add(photo);
                } else {
                    box.setChecked(false);
                    Toast.makeText(EasyPhotosActivity.this, "最多选择" + count + "张", Toast.LENGTH_SHORT).show();
                }
            });
            row.addView(box);
            return row;
        }
    }
}
