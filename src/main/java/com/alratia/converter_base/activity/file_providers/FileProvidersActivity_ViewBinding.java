/*
 * Assigns `FileProvidersActivity`'s six bound fields from the view tree by id. When given only the
 * activity, it searches the window's decor view. `unbind` clears the target and every field, and
 * calling it a second time throws `IllegalStateException`.
 */
package com.alratia.converter_base.activity.file_providers;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alratia.converter_base.R;

public class FileProvidersActivity_ViewBinding implements Unbinder {
    private FileProvidersActivity target;

    @UiThread
    public FileProvidersActivity_ViewBinding(FileProvidersActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FileProvidersActivity_ViewBinding(FileProvidersActivity target, View source) {
        this.target = target;

        // `findRequiredViewAsType` fails when the id is missing or the view is not of the given
        // class. The field name passed in is used in that error's message.
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", ConstraintLayout.class);
        target.rvProviders = Utils.findRequiredViewAsType(source, R.id.providers, "field 'rvProviders'", RecyclerView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.tvChooseLabel = Utils.findRequiredViewAsType(source, R.id.choose_label, "field 'tvChooseLabel'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        // `scrim` is declared as a plain `View`, so no type check is needed.
        target.scrim = Utils.findRequiredView(source, R.id.scrim, "field 'scrim'");
    }

    @Override
    @CallSuper
    public void unbind() {
        FileProvidersActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later `unbind` hits the check above.
        this.target = null;

        target.contentLayout = null;
        target.rvProviders = null;
        target.tvTitle = null;
        target.tvChooseLabel = null;
        target.progressBar = null;
        target.scrim = null;
    }
}
