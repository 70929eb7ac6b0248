/*
 * Runs a single beauty-filter editing screen for a picture passed in the file_path extra. init
 * builds the views and attaches BeautyFragment in the bottom gallery, then getData starts a
 * background LoadImageTask that decodes a downsampled bitmap and hands it to changeMainBitmap on
 * the main thread. mainBitmap is the shared image that the ImageViewTouch shows and that is saved
 * when the ad closes. Leaving asks for confirmation, and the load task is cancelled on destroy.
 */
package com.zalratec.joint.edit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.zalratec.joint.edit.App;
import com.zalratec.joint.edit.R;
import com.zalratec.joint.edit.ad.AdActivity;
import com.zalratec.joint.edit.fragment.BeautyFragment;
import com.zalratec.joint.edit.util.ImageUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.xinlan.imageeditlibrary.editimage.utils.BitmapUtils;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

/**
 * is a main editor Activity
 */
public class MyActivity extends AdActivity {
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";

    public static final int MODE_NONE = 0;
    public static final int MODE_BEAUTY = 7;

    public int mode = MODE_NONE;

    /**
     * the main bitmap
     */
    private Bitmap mainBitmap;

    /**
     * the main image container
     */
    public ImageViewTouch mainImage;

    public FrameLayout bottomGallery;

    protected int mOpTimes = 0;

    protected boolean isBeenSaved = false;

    private int imageWidth, imageHeight;
    private LoadImageTask mLoadImageTask;

    public BeautyFragment mBeautyFragment;

    public String filePath;
    public String saveFilePath;

    @BindView(R.id.topBar)
    QMUITopBarLayout topbar;


    /**
     * load image operation
     */
    private final class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... paths) {
            // Samples to about half the screen in each dimension, e.g. 540x960 on a 1080x1920
            // display.
            return BitmapUtils.getSampledBitmap(paths[0], imageWidth, imageHeight);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Passes countOp false, so the initial load is not counted as an edit.
            changeMainBitmap(result, false);
        }

    }

    public static void start(Activity activity, String filePath, String outputFilePath, int requestCode) {
        // A null or empty path shows a toast and starts nothing.
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(activity, R.string.no_choose, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, MyActivity.class);
        intent.putExtra(FILE_PATH, filePath);
        intent.putExtra(EXTRA_OUTPUT, outputFilePath);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_my;
    }

    @Override
    protected void init() {
        initView();
        getData();
        showSecondPageAd(findViewById(R.id.middle_group));
    }

    private void getData() {
                    filePath = getIntent().getStringExtra(FILE_PATH);
                    saveFilePath = App.getContext().getImgPath();
                    loadImage(filePath);
                    mode = MODE_BEAUTY;
                    // getMainBit() is still null here because the load task delivers its bitmap
                    // only after init returns; changeMainBitmap shows it then.
                    mainImage.setImageBitmap(getMainBit());
                    mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    // Zooming is switched off, so the picture stays fitted to the screen.
                    mainImage.setScaleEnabled(false);
    }

    private void initView() {
        mContext = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Half the screen size is the sampling target that LoadImageTask uses.
        imageWidth = dm.widthPixels / 2;
        imageHeight = dm.heightPixels / 2;
        topbar.setTitle("美颜");
        topbar.addLeftBackImageButton().setOnClickListener(view -> finish());
        // Saving goes through showVipAd; the actual write happens in adCloseCallBack.
        topbar.addRightImageButton(R.mipmap.save_write, R.id.top_bar_right_image).setOnClickListener(view -> showVipAd());
        bottomGallery = (FrameLayout) findViewById(R.id.bottom_gallery);
        mainImage = (ImageViewTouch) findViewById(R.id.main_image);
        mainImage.setFlingListener((e1, e2, velocityX, velocityY) -> {
        });
        // Reuses an existing fragment instead of creating another one.
        if (null == mBeautyFragment) {
            mBeautyFragment = BeautyFragment.newInstance();
        }
        updateFragment(mBeautyFragment);
    }

    @Override
    protected void adCloseCallBack() {
        super.adCloseCallBack();
        // The main bitmap is read only after applyBeauty returns, so the saved image is whatever
        // is in place at that point.
        mBeautyFragment.applyBeauty();
        Bitmap bitmap = getMainBit();
        // No bitmap while the picture is still loading or could not be decoded: nothing is saved.
        String path = ImageUtils.saveBitmapJPG(this, bitmap);
        ImageUtils.refreshSystemAlbum(this, path);
        Toast.makeText(this, path != null ? "保存成功！" : "保存失败", Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * load target image according to image file path
     */
    public void loadImage(String filepath) {
        // A cancelled AsyncTask does not run onPostExecute, so a stale load cannot overwrite the
        // result of a newer one.
        if (mLoadImageTask != null) {
            mLoadImageTask.cancel(true);
        }
        mLoadImageTask = new LoadImageTask();
        mLoadImageTask.execute(filepath);
    }

    @Override
    protected void doOnBackPressed() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage("确认退出图片编辑？")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    super.doOnBackPressed();
                })
                .show();
    }

    /**
     * change the main bitmap to compose with
     */
    public void changeMainBitmap(Bitmap newBit, boolean countOp) {
        // A null bitmap leaves the current image untouched.
        if (newBit == null) {
            return;
        }
        // With newBit non-null this reduces to an identity check: passing the bitmap already shown
        // does nothing and counts no operation.
        if (mainBitmap == null || mainBitmap != newBit) {
           if (countOp) increaseOpTimes();
            mainBitmap = newBit;
            mainImage.setImageBitmap(mainBitmap);
            mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onPostExecute from touching the views of a destroyed activity.
        if (mLoadImageTask != null) {
            mLoadImageTask.cancel(true);
        }
    }

    public void increaseOpTimes() {
        mOpTimes++;
        // Any new edit marks the image as unsaved again.
        isBeenSaved = false;
    }

    /**
     * get main bitmap
     */
    public Bitmap getMainBit() {
        return mainBitmap;
    }

    private void updateFragment(BeautyFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // An already attached fragment is shown again rather than being added twice to
        // bottom_gallery.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.bottom_gallery, fragment);
        }
        // From initView the argument is mBeautyFragment itself, so nothing is hidden there.
        if (mBeautyFragment != null && mBeautyFragment != fragment) {
            ft.hide(mBeautyFragment);
        }
        mBeautyFragment = fragment;
        ft.commit();
    }

}
