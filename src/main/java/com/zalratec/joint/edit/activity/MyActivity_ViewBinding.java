/*
 * Binds MyActivity's top bar field to the view with id topBar and clears it on unbind; the other
 * views are looked up in initView.
 */
package com.zalratec.joint.edit.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalratec.joint.edit.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class MyActivity_ViewBinding implements Unbinder {
  private MyActivity target;

  public MyActivity_ViewBinding(MyActivity target) {
    // Looks up views from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MyActivity_ViewBinding(MyActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topbar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    MyActivity target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
  }
}
