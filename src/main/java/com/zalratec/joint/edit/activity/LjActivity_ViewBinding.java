/*
 * Binds LjActivity's top bar and image fields to views looked up by id, and clears them again on
 * unbind.
 */
package com.zalratec.joint.edit.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalratec.joint.edit.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class LjActivity_ViewBinding implements Unbinder {
  private LjActivity target;

  public LjActivity_ViewBinding(LjActivity target) {
    // Without an explicit root, lookups search the activity window's decor view, so the content
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LjActivity_ViewBinding(LjActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    LjActivity target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.imageView = null;
  }
}
