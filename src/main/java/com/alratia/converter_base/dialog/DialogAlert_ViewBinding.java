/*
 * Connects DialogAlert's fields to the views in its inflated layout and sends button clicks to
 * onButton; ButterKnife.bind creates it and unbind undoes it. The constructor throws if any of the
 * four views is missing or has the wrong type, and unbind may run only once.
 */
package com.alratia.converter_base.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alratia.converter_base.R;

public class DialogAlert_ViewBinding implements Unbinder {
  private DialogAlert target;

  private View btnView;

  @UiThread
  public DialogAlert_ViewBinding(final DialogAlert target, View source) {
    this.target = target;

    View view;
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", ConstraintLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'tvMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button, "field 'btn' and method 'onButton'");
    target.btn = Utils.castView(view, R.id.button, "field 'btn'", Button.class);
    btnView = view;
    // The debouncing listener ignores clicks that come right after one already being handled, so a
    // double tap does not run onButton, and its dismiss, twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogAlert target = this.target;
    // A second unbind throws instead of quietly clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.tvTitle = null;
    target.tvMessage = null;
    target.btn = null;

    // Removing the listener stops the button from holding a reference to the dialog after unbind.
    btnView.setOnClickListener(null);
    btnView = null;
  }
}
