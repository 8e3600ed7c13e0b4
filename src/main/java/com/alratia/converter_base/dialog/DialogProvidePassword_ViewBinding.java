/*
 * Connects DialogProvidePassword to its inflated layout. The constructor finds each view by id,
 * stores it in the dialog's fields, and routes OK and Cancel clicks to onButton and onCancel.
 * unbind undoes all of this. The two kept button references exist so that unbind can detach their
 * listeners. A view that is absent from the layout or has the wrong type makes the constructor
 * throw rather than leave a null field.
 */
package com.alratia.converter_base.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alratia.converter_base.R;

public class DialogProvidePassword_ViewBinding implements Unbinder {
  private DialogProvidePassword target;

  private View view932;

  private View view931;

  @UiThread
  public DialogProvidePassword_ViewBinding(final DialogProvidePassword target, View source) {
    this.target = target;

    View view;
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", ConstraintLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'tvMessage'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    // One lookup of btnOk serves both as the dialog's field and as the click source.
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onButton'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", Button.class);
    view932 = view;
    // DebouncingOnClickListener drops a second click that arrives before the next frame, so a
    // double tap does not issue the password event twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton();
      }
    });
    // Cancel is never stored on the dialog; it is kept only so its listener can be cleared later.
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancel'");
    view931 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogProvidePassword target = this.target;
    // A second unbind call fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target and the fields leaves the dialog holding no views once it is unbound.
    this.target = null;

    target.contentLayout = null;
    target.tvTitle = null;
    target.tvMessage = null;
    target.editText = null;
    target.btnOk = null;

    view932.setOnClickListener(null);
    view932 = null;
    view931.setOnClickListener(null);
    view931 = null;
  }
}
