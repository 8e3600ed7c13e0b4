/*
 * Looks up one list row's icon, name and date views by id and stores them in the row holder's
 * fields. unbind nulls those fields and refuses to run twice.
 */
package com.alratia.converter_base.activity.explorer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alratia.converter_base.R;

public class CloudItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CloudItemAdapter.ViewHolder target;

  @UiThread
  public CloudItemAdapter$ViewHolder_ViewBinding(CloudItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or the view has a different type, so
    // item_list_file must contain all three.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.name, "field 'tvName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'tvDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvDate = null;
  }
}
