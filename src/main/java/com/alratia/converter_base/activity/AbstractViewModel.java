package com.alratia.converter_base.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.alratia.converter_base.dialog.interactor.DialogInteractor;

/**
 * A view model that reacts to the dialogs of its screen.
 */
public abstract class AbstractViewModel extends ViewModel {

    /**
     * Feeds the dialog events of this activity to onDialogEvent while the activity lives; call it
     * again for a recreated activity.
     */
    public void subscribeDialogs(AppCompatActivity activity) {
        ViewModelProviders.of(activity).get(DialogInteractor.class).getEvent().observe(activity,
                event -> onDialogEvent(activity, event.getAction(), event.getDialogTag(), event.getPayload()));
    }

    protected void onDialogEvent(AppCompatActivity activity, DialogInteractor.Action action, String tag, Object payload) {
    }
}
