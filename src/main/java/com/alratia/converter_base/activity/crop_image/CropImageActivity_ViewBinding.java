/*
 * Finds the crop screen's views by id, stores them in its fields and routes reset-button taps to
 * onReset through a debouncing listener. unbind clears those fields and that listener, and it can
 * run only once.
 */
package com.alratia.converter_base.activity.crop_image;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alratia.converter_base.R;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropImageActivity_ViewBinding implements Unbinder {
  private CropImageActivity target;

  /**
   * Holds the reset button so that unbind can remove the click listener attached here.
   */
  private View view7f0b004b;

  @UiThread
  public CropImageActivity_ViewBinding(CropImageActivity target) {
    // With no explicit root, views are searched in the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CropImageActivity_ViewBinding(final CropImageActivity target, View source) {
    this.target = target;

    View view;
    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.crop_image, "field 'cropImageView'", CropImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'reset' and method 'onReset'");
    target.reset = Utils.castView(view, R.id.btn_reset, "field 'reset'", Button.class);
    view7f0b004b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReset();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CropImageActivity target = this.target;
    // target is set to null on the first unbind, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropImageView = null;
    target.reset = null;

    view7f0b004b.setOnClickListener(null);
    view7f0b004b = null;
  }
}
