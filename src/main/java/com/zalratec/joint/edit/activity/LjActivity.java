/*
 * Filter editor: it decodes the picture named by the picturePath extra, shows it, and hosts
 * FilterFragment in fl_filter. updateFilter applies an effect to the untouched original each time,
 * so a new filter replaces the last one instead of stacking on it. The save button goes through
 * showVipAd. Once the ad closes, or at once when no ad is shown, adCloseCallBack saves the
 * filtered bitmap as a JPG, refreshes the album, reports the result and finishes.
 */
package com.zalratec.joint.edit.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zalratec.joint.edit.R;
import com.zalratec.joint.edit.ad.AdActivity;
import com.zalratec.joint.edit.fragment.FilterFragment;
import com.zalratec.joint.edit.util.ImageUtils;
import com.zalratec.joint.edit.util.ThisUtils;

import butterknife.BindView;

/**
 * The filter editor.
 */
public class LjActivity extends AdActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    @BindView(R.id.image)
    ImageView imageView;

    private Bitmap original;
    private Bitmap filtered;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_lj;
    }

    @Override
    protected void init() {
        topBar.setTitle("滤镜");
        topBar.addLeftBackImageButton().setOnClickListener(view -> finish());
        topBar.addRightImageButton(R.mipmap.save_write, R.id.top_bar_right_image).setOnClickListener(view -> showVipAd());
        original = BitmapFactory.decodeFile(getIntent().getStringExtra("picturePath"));
        // Until a filter is chosen, saving writes the original picture.
        filtered = original;
        imageView.setImageBitmap(original);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_filter, new FilterFragment()).commit();
        showSecondPageAd(findViewById(R.id.middle_group));
    }

    /** Shows the original through the filter at that position of ThisUtils.getEffectList(). */
    public void updateFilter(int position) {
        filtered = ThisUtils.getEffectList().get(position).apply(original);
        imageView.setImageBitmap(filtered);
    }

    @Override
    protected void adCloseCallBack() {
        super.adCloseCallBack();
        // A null path means the save failed, and the toast picks its text from that.
        String path = ImageUtils.saveBitmapJPG(this, filtered);
        ImageUtils.refreshSystemAlbum(this, path);
        Toast.makeText(this, path != null ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
        finish();
    }
}
