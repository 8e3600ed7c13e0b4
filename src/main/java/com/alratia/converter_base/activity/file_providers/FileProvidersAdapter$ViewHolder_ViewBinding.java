/*
 * Assigns the view holder's icon and label from its item view by id. `unbind` clears them and
 * throws if called twice.
 */
package com.alratia.converter_base.activity.file_providers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alratia.converter_base.R;

public class FileProvidersAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FileProvidersAdapter.ViewHolder target;

    @UiThread
    public FileProvidersAdapter$ViewHolder_ViewBinding(FileProvidersAdapter.ViewHolder target, View source) {
        this.target = target;

        // Both lookups fail when the item layout lacks the id or the view has another type.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'ivIcon'", ImageView.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'tvLabel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FileProvidersAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.tvLabel = null;
    }
}
