/*
 * ButterKnife binder for CompleteActivity. The constructor writes two views into the activity's
 * fields and attaches click listeners to the save and open buttons. unbind reverses all of this
 * and can run only once.
 */
package com.alratia.converter_base.activity.complete;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alratia.converter_base.R;

/**
 * Binds the result views of CompleteActivity and routes the save and open clicks.
 */
public class CompleteActivity_ViewBinding implements Unbinder {
  private CompleteActivity target;

  private View saveView;

  private View openView;

  @UiThread
  public CompleteActivity_ViewBinding(CompleteActivity target) {
    // Searches the decor view, which covers the whole window, so the activity's layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompleteActivity_ViewBinding(final CompleteActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'tvFileName'", TextView.class);
    target.documentIcon = Utils.findRequiredViewAsType(source, R.id.documentIconTo, "field 'documentIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.save, "method 'save'");
    saveView = view;
    // Clicks that arrive before the main thread has finished handling the previous click are
    // ignored, so a double tap does not call save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.open, "method 'open'");
    openView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.open();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CompleteActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFileName = null;
    target.documentIcon = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    saveView.setOnClickListener(null);
    saveView = null;
    openView.setOnClickListener(null);
    openView = null;
  }
}
