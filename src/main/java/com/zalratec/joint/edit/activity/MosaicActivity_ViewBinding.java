/*
 * Binds MosaicActivity's top bar, mosaic canvas and brush seek bar to views found by id, and nulls
 * them on unbind.
 */
package com.zalratec.joint.edit.activity;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalratec.joint.edit.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.yyx.beautifylib.view.mosaic.DrawMosaicView;

public class MosaicActivity_ViewBinding implements Unbinder {
  private MosaicActivity target;

  public MosaicActivity_ViewBinding(MosaicActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public MosaicActivity_ViewBinding(MosaicActivity target, View source) {
    this.target = target;

    // Each lookup requires a view with this id and type; the quoted field name goes into the error
    // when it is not found.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.common_top_bar, "field 'topbar'", QMUITopBarLayout.class);
    target.mosaic = Utils.findRequiredViewAsType(source, R.id.mosaic, "field 'mosaic'", DrawMosaicView.class);
    target.brightness = Utils.findRequiredViewAsType(source, R.id.brightness, "field 'brightness'", SeekBar.class);
  }

  @Override
  public void unbind() {
    MosaicActivity target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.mosaic = null;
    target.brightness = null;
  }
}
