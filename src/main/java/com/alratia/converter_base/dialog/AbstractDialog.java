/*
 * Base dialog fragment that appears either as a floating dialog or as a full-screen page, and that
 * reports user actions to a DialogInteractor shared across the activity. On screens that are not
 * large, onViewCreated hides the action bar and the other children of the activity's contentLayout
 * view. Their earlier visibilities are saved in that view's tag, and onDestroyView restores them.
 * The interactor is found in onActivityCreated, so an event issued before then, or with no
 * activity, is dropped.
 */
package com.alratia.converter_base.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.alratia.common_uses.Utils;
import com.alratia.converter_base.R;
import com.alratia.converter_base.dialog.interactor.DialogInteractor;

import java.util.Map;
import java.util.WeakHashMap;

public class AbstractDialog extends DialogFragment {

    /**
     * Null until onActivityCreated finds an activity. Because it is obtained through
     * ViewModelProviders for the activity, every AbstractDialog in that activity sends events to
     * the same instance.
     */
    protected DialogInteractor dialogInteractor;

    public AbstractDialog() {
    }

    public void issueEvent(DialogInteractor.Action action) {
        issueEvent(action, null);
    }

    /**
     * Each event carries the action, this fragment's tag and an optional payload. The tag is the
     * one DialogFactory used to show the dialog (for example TAG_ERROR), which lets a listener
     * tell dialogs apart.
     */
    public void issueEvent(DialogInteractor.Action action, @Nullable Object payload) {
        // With no interactor yet, the event is dropped and not queued.
        if (dialogInteractor == null)
            return;
        dialogInteractor.issueEvent(new DialogInteractor.EventBuilder(action)
                .dialogTag(getTag())
                .payload(payload).build());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            dialogInteractor = ViewModelProviders.of(activity).get(DialogInteractor.class);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        // Hides here and restores in onDestroyView. Both use the same large-screen test, so each
        // hide has a matching restore, by the last of the dialogs that replaced one another.
        if (activity instanceof AppCompatActivity && !Utils.isLargeScreen(activity)) {
            setFullScreen((AppCompatActivity) activity, R.id.contentLayout, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentActivity activity = getActivity();
        // A dialog that has replaced this one in the container restores the content when it goes.
        Fragment shown = activity != null ? activity.getSupportFragmentManager().findFragmentById(R.id.contentLayout) : null;
        // Restores only when the container holds no fragment or still holds this one. If another
        // dialog replaced this one, that dialog keeps the saved visibilities and restores them
        // when it is destroyed.
        if (activity instanceof AppCompatActivity && !Utils.isLargeScreen(activity) && (shown == null || shown == this)) {
            setFullScreen((AppCompatActivity) activity, R.id.contentLayout, false);
        }
    }

    /**
     * runOnUiThread runs the block at once when already on the main thread and posts it otherwise.
     * A missing action bar or container skips only that half of the change.
     */
    private void setFullScreen(final AppCompatActivity activity, final int idParent,
                               final boolean isFullscreen) {
        activity.runOnUiThread(() -> {
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                if (isFullscreen) {
                    supportActionBar.hide();
                } else {
                    supportActionBar.show();
                }
            }
            ViewGroup parent = activity.findViewById(idParent);
            if (parent != null) {
                if (isFullscreen) {
                    hideChildren(parent);
                } else {
                    showChildren(parent);
                }
            }
        });
    }

    private void hideChildren(ViewGroup viewGroup) {
        // A dialog that replaces one still showing keeps the visibilities that the first saved.
        if (viewGroup.getTag() instanceof Map) return;
        // The map, stored in the container's tag, also serves as the "already hidden" flag checked
        // above. Its weak keys keep the map from holding on to children that are later removed.
        Map<View, Integer> viewVisibilityHashMap = new WeakHashMap<>();
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            // Skips this dialog's own view, so it stays visible, and skips progress bars, which
            // keep their own visibility and are never restored. Example: children toolbar
            // (VISIBLE), list (GONE) and this dialog give the map {toolbar: VISIBLE, list: GONE},
            // and both become INVISIBLE.
            if (view != getView() && !(view instanceof ProgressBar)) {
                viewVisibilityHashMap.put(view, view.getVisibility());
                view.setVisibility(View.INVISIBLE);
            }
        }
        viewGroup.setTag(viewVisibilityHashMap);
    }

    /**
     * Sets each saved child back to its stored visibility, so in the example above list returns to
     * GONE and not VISIBLE. It then clears the tag so a later hide saves again. A null tag means
     * nothing was hidden, and nothing happens.
     */
    private void showChildren(ViewGroup viewGroup) {
        @SuppressWarnings("unchecked")
        Map<View, Integer> viewVisibilityHashMap = (Map<View, Integer>) viewGroup.getTag();
        if (viewVisibilityHashMap != null) {
            for (Map.Entry<View, Integer> entry : viewVisibilityHashMap.entrySet()) {
                entry.getKey().setVisibility(entry.getValue());
            }
            viewGroup.setTag(null);
        }
    }
}
