/*
 * Common base for the app's screens. onCreate sets the layout from getContentViewId, binds
 * ButterKnife views, registers the QMUI skin and sets dark status-bar text when asked; it calls
 * init only after all of that, so subclasses can use bound views in init. It also owns one loading
 * dialog at a time and short tips that close by themselves. onDestroy hides the dialog and
 * unregisters the skin.
 */
package com.zalratec.joint.edit.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    private QMUITipDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getContentViewId());
        // This must follow setContentView, or the @BindView fields find nothing to bind.
        ButterKnife.bind(this);
        QMUISkinManager.defaultInstance(this).register(this);
        if (isStatusTextBlack()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }
        init();
    }

    protected abstract int getContentViewId();

    protected abstract void init();

    protected boolean isStatusTextBlack() {
        return true;
    }

    public void showLoading(String msg) {
        showLoading(msg, false);
    }

    /**
     * A loading dialog that the user may cancel.
     */
    public void showLoadingC(String msg) {
        showLoading(msg, true);
    }

    private void showLoading(String msg, boolean cancelable) {
        // Only one loading dialog is kept. Any earlier one is dismissed first, so the field never
        // loses track of a dialog that is still showing.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create(cancelable);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showNormalTip(View view, String msg) {
        showTip(view, msg, QMUITipDialog.Builder.ICON_TYPE_INFO);
    }

    public void showErrorTip(View view, String msg) {
        showTip(view, msg, QMUITipDialog.Builder.ICON_TYPE_FAIL);
    }

    /**
     * Shows a tip that closes by itself after 1.5 seconds.
     */
    private void showTip(View view, String msg, int iconType) {
        QMUITipDialog tip = new QMUITipDialog.Builder(this)
                .setIconType(iconType)
                .setTipWord(msg)
                .create();
        tip.show();
        // The dismissal is posted on view, so view must not be null.
        view.postDelayed(tip::dismiss, 1500);
    }

    @Override
    public void onBackPressed() {
        // Back goes through doOnBackPressed so that subclasses override that method instead. By
        // default it just finishes and skips the AppCompat back handling.
        doOnBackPressed();
    }

    protected void doOnBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        QMUISkinManager.defaultInstance(this).unRegister(this);
        super.onDestroy();
    }
}
