/*
 * Connects ConvertionActivity's view fields to views in its layout and routes clicks on the cancel
 * view to the activity's cancel() method, and unbind() reverses this. The one-argument constructor
 * looks the views up under the activity window's decor view. Every lookup is required, so a
 * missing view or one of the wrong type fails at binding time, and the error names the given field
 * or method. A second unbind() call throws IllegalStateException because the target is already
 * cleared.
 */
package com.alratia.converter_base.activity.convertion;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alratia.converter_base.R;

public class ConvertionActivity_ViewBinding implements Unbinder {
  private ConvertionActivity target;

  /**
   * Kept so that unbind() can remove the click listener it set.
   */
  private View cancelView;

  @UiThread
  public ConvertionActivity_ViewBinding(ConvertionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConvertionActivity_ViewBinding(final ConvertionActivity target, View source) {
    this.target = target;

    View view;
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'tvFileName'", TextView.class);
    target.documentIconFrom = Utils.findRequiredViewAsType(source, R.id.documentIconFrom, "field 'documentIconFrom'", ImageView.class);
    target.documentIconTo = Utils.findRequiredViewAsType(source, R.id.documentIconTo, "field 'documentIconTo'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvProgressLabel = Utils.findRequiredViewAsType(source, R.id.progressLabel, "field 'tvProgressLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    // The debouncing listener collapses rapid repeated taps, so a burst of clicks calls cancel()
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConvertionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call fails at the check above.
    this.target = null;

    target.tvFileName = null;
    target.documentIconFrom = null;
    target.documentIconTo = null;
    target.progressBar = null;
    target.tvProgressLabel = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
