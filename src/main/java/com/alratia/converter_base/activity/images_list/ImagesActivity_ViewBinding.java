/*
 * Binds ImagesActivity's rvPages to the R.id.pages view and clears it on unbind. The one-argument
 * constructor searches the window's decor view, and findRequiredViewAsType throws if the view is
 * missing or of another type. unbind works once: target is nulled, so a second call throws.
 */
package com.alratia.converter_base.activity.images_list;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alratia.converter_base.R;

public class ImagesActivity_ViewBinding implements Unbinder {
  private ImagesActivity target;

  @UiThread
  public ImagesActivity_ViewBinding(ImagesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImagesActivity_ViewBinding(ImagesActivity target, View source) {
    this.target = target;

    target.rvPages = Utils.findRequiredViewAsType(source, R.id.pages, "field 'rvPages'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPages = null;
  }
}
