/*
 * ButterKnife binder for ExplorerActivity. The constructor looks up three views by id under the
 * given root and writes them into the activity's package-private fields. unbind nulls those fields
 * and the stored target. No listeners are attached, so only field references need clearing.
 */
package com.alratia.converter_base.activity.explorer;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alratia.converter_base.R;

/**
 * Binds the list, its empty label and the progress bar of ExplorerActivity.
 */
public class ExplorerActivity_ViewBinding implements Unbinder {
  private ExplorerActivity target;

  @UiThread
  public ExplorerActivity_ViewBinding(ExplorerActivity target) {
    // The decor view spans the whole window content, so the activity's layout must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExplorerActivity_ViewBinding(ExplorerActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has a different type, and names the field
    // in the message.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.tvEmptyLabel = Utils.findRequiredViewAsType(source, R.id.tvEmptyLabel, "field 'tvEmptyLabel'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExplorerActivity target = this.target;
    // Clearing target first makes a repeated unbind fail right away instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.tvEmptyLabel = null;
    target.progressBar = null;
  }
}
