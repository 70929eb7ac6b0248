/*
 * Lets the user paint mosaic over a picture whose path arrives in the picturePath extra, then
 * saves the result to the album. init loads the original as the view's background and a fully
 * pixelated copy as the brush source, and the seek bar sets the brush width. Saving starts from
 * the top bar through showVipAd and finishes in adCloseCallBack, which writes the bitmap,
 * refreshes the album, frees the decoded source and closes the screen.
 */
package com.zalratec.joint.edit.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;

import com.zalratec.joint.edit.R;
import com.zalratec.joint.edit.ad.AdActivity;
import com.zalratec.joint.edit.util.ImageUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.yyx.beautifylib.view.mosaic.DrawMosaicView;
import com.yyx.beautifylib.view.mosaic.MosaicUtil;

public class MosaicActivity extends AdActivity {

    @BindView(R.id.common_top_bar)
    QMUITopBarLayout topbar;

    @BindView(R.id.mosaic)
    DrawMosaicView mosaic;

    @BindView(R.id.brightness)
    SeekBar brightness;
    String mPath;
    Bitmap srcBitmap = null;

    @Override
    protected void init() {
        initView();
        mPath = getIntent().getStringExtra("picturePath");
        mosaic.setMosaicBackgroundResource(mPath);
        // Decoded here, apart from the background, so MosaicUtil can build the pixelated brush
        // source; it is kept in srcBitmap so recycle can free it later.
        srcBitmap = BitmapFactory.decodeFile(mPath);
        Bitmap mosaicResource = MosaicUtil.getMosaic(srcBitmap); // 获取已打好马赛克的bitmap
        mosaic.setMosaicResource(mosaicResource);
        // A starting width of 10 matches the seek bar's initial progress set in initView.
        mosaic.setMosaicBrushWidth(10);
        showSecondPageAd(findViewById(R.id.middle_group));
    }

    private void initView() {
        topbar.setTitle("马赛克");
        topbar.addLeftBackImageButton().setOnClickListener(view -> finish());
        topbar.addRightImageButton(R.mipmap.save_write, R.id.top_bar_right_image).setOnClickListener(view -> showVipAd());
        brightness.setProgress(10);
        brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps one-to-one to brush width, e.g. progress 25 gives width 25.
                mosaic.setMosaicBrushWidth(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void adCloseCallBack() {
        super.adCloseCallBack();
        ImageUtils.refreshSystemAlbum(this, ImageUtils.saveBitmapJPG(this, mosaic.getMosaicBitmap()));
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        // Recycled only after the mosaic bitmap has been saved; srcBitmap is null afterwards, so a
        // repeat call does nothing.
        recycle();
        finish();
    }

    private void recycle() {
        if (srcBitmap != null) {
            srcBitmap.recycle();
            srcBitmap = null;
        }
    }

    @Override
    protected void doOnBackPressed() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage("确认退出图片编辑？")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    // Only the confirm action leaves through the base back handling; cancel just
                    // closes the dialog.
                    super.doOnBackPressed();
                })
                .show();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mosaic;
    }
}
