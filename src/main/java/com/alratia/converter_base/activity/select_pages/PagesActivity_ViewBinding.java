/*
 * Connects PagesActivity's bound fields and click methods to the views of its layout. The
 * constructor looks up each required view, which fails if the view is missing or of another type.
 * It sets debounced click listeners that call selectAll and unselectAll, and unbind reverses all
 * of this and can run only once.
 */
package com.alratia.converter_base.activity.select_pages;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alratia.converter_base.R;

public class PagesActivity_ViewBinding implements Unbinder {
  private PagesActivity target;

  private View view7f0b0049;

  private View view7f0b004a;

  @UiThread
  public PagesActivity_ViewBinding(PagesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PagesActivity_ViewBinding(final PagesActivity target, View source) {
    this.target = target;

    View view;
    target.rvPages = Utils.findRequiredViewAsType(source, R.id.pages, "field 'rvPages'", RecyclerView.class);
    // The select-all button is kept in view7f0b0049 so that unbind can remove its listener;
    // view7f0b004a does the same for unselect-all.
    view = Utils.findRequiredView(source, R.id.btnSelectAll, "field 'btnSelectAll' and method 'selectAll'");
    target.btnSelectAll = Utils.castView(view, R.id.btnSelectAll, "field 'btnSelectAll'", Button.class);
    view7f0b0049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnUnselectAll, "field 'btnUnselectAll' and method 'unselectAll'");
    target.btnUnselectAll = Utils.castView(view, R.id.btnUnselectAll, "field 'btnUnselectAll'", Button.class);
    view7f0b004a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unselectAll();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PagesActivity target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPages = null;
    target.btnSelectAll = null;
    target.btnUnselectAll = null;

    view7f0b0049.setOnClickListener(null);
    view7f0b0049 = null;
    view7f0b004a.setOnClickListener(null);
    view7f0b004a = null;
  }
}
