/*
 * Drives one conversion run for ConvertionActivity and outlives the recreation of that activity.
 * start() either converts directly through ConverterModel or, when a selection list is given,
 * first asks the model to make that selection; the selection observer then passes the resulting
 * file to convert. Both observers hold the current activity so that errors and password prompts
 * appear as dialogs on it; onActivityCreate swaps that activity after recreation and onCleared
 * drops it. A password entered in the dialog reruns the stored selection, while cancelling that
 * dialog or closing an error dialog finishes the activity.
 */
package com.alratia.converter_base.activity.convertion;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.AbstractViewModel;
import com.alratia.converter_base.analytics.AnalyticsManager;
import com.alratia.converter_base.dialog.DialogFactory;
import com.alratia.converter_base.dialog.interactor.DialogInteractor;
import com.alratia.converter_base.model.ConvertObserver;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.model.MakeSelectionObserver;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

public class ConvertionViewModel extends AbstractViewModel {
    private static final String TAG = ConvertionViewModel.class.getSimpleName();
    @Inject
    Context context;
    @Inject
    ConverterModel converterModel;
    @Inject
    AnalyticsManager analyticsManager;

    private ConvertObserverImpl convertObserver;
    private MakeSelectionObserverImpl makeSelectionObserver;
    /**
     * Kept from start() so that a password retry in onDialogEvent can rerun the same selection.
     */
    private List<Integer> selection;

    public ConvertionViewModel() {
        BaseApp.getComponent().inject(this);
    }

    /**
     * Called on every activity creation; before start() both observers are null, so on first
     * creation this does nothing.
     */
    public void onActivityCreate(AppCompatActivity activity) {
        if (convertObserver != null) {
            convertObserver.setActivity(activity);
        }

        if (makeSelectionObserver != null) {
            makeSelectionObserver.setActivity(activity);
        }
    }

    @Override
    protected void onDialogEvent(AppCompatActivity activity, DialogInteractor.Action action, String tag, Object payload) {
        super.onDialogEvent(activity, action, tag, payload);

        // tag must not be null. A password answer retries the selection with the text as
        // default-charset bytes; other actions from this dialog are ignored.
        if (tag.equals(DialogFactory.TAG_PROVIDE_PASSWORD)) {

            if (action == DialogInteractor.Action.PASSWORD) {
                //receive
                String password = payload.toString();
                converterModel.makeSelection(activity, selection, password.getBytes(), makeSelectionObserver);

            } else if (action == DialogInteractor.Action.CANCEL) {
                //cancel request

                activity.finish();
            }

        } else {
            //cancel error dialog
            activity.finish();
        }
    }

    /**
     * A null selection converts directly. A non-null list, even an empty one, goes through
     * makeSelection with no password, which may call back onPasswordRequest. The start is tracked
     * in analytics on either path.
     */
    public void start(AppCompatActivity activity, List<Integer> selection) {
        this.selection = selection;
        if (selection == null) {
            convertObserver = new ConvertObserverImpl(activity);
            converterModel.convert(activity, convertObserver);
        } else {
            makeSelectionObserver = new MakeSelectionObserverImpl(activity);
            converterModel.makeSelection(activity, selection, null, makeSelectionObserver);
        }
        analyticsManager.trackConvertionStart();
    }

    /**
     * Asks the model to stop; the activity calls this when it is left for good, and onCleared
     * calls it again.
     */
    public void onCancel() {
        new Exception("onCancel()").printStackTrace();
        BaseApp.log(0, TAG, "onCancel");
        converterModel.cancel();
    }

    public void onComplete() {
        analyticsManager.trackConvertionEnd();
    }

    public LiveData<File> getSource() {
        return converterModel.getSource();
    }

    /**
     * Exposes the model's progress as-is; the activity animates each value it observes.
     */
    public MutableLiveData<Integer> getLiveProgress() {
        return converterModel.getProgress();
    }

    @Override
    protected void onCleared() {
        BaseApp.log(0, TAG, "onCleared");

        // The observers release their activity because the view model is no longer tied to any
        // screen; the conversion is cancelled afterwards.
        if (convertObserver != null) {
            convertObserver.dispose();
            convertObserver = null;
        }

        if (makeSelectionObserver != null) {
            makeSelectionObserver.dispose();
            makeSelectionObserver = null;
        }

        onCancel();

    }


    /**
     * Reports errors from conversion as an error dialog; closing that dialog reaches
     * onDialogEvent, which finishes the activity.
     */
    private class ConvertObserverImpl implements ConvertObserver {
        private AppCompatActivity activity;

        public ConvertObserverImpl(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(int messageRes) {
            DialogFactory.showErrorDialog(activity, R.id.contentLayout, R.string.error_title, messageRes, android.R.string.ok);
        }

        @Override
        public void setActivity(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void dispose() {
            this.activity = null;
        }
    }

    private class MakeSelectionObserverImpl implements MakeSelectionObserver {
        private AppCompatActivity activity;

        public MakeSelectionObserverImpl(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPasswordRequest(int messageRes) {
            DialogFactory.showProvidePasswordDialog(activity, R.id.contentLayout, R.string.error_title, messageRes, android.R.string.ok);
        }

        /**
         * Passes the selected file on to conversion; the convert observer is created on first use
         * with this observer's current activity and reused afterwards.
         */
        @Override
        public void onFinish(File file) {
            if (convertObserver == null) {
                convertObserver = new ConvertObserverImpl(activity);
            }
            converterModel.convert(activity, file, convertObserver);
        }

        @Override
        public void onError(int messageRes) {
            DialogFactory.showErrorDialog(activity, R.id.contentLayout, R.string.error_title, messageRes, android.R.string.ok);
        }

        @Override
        public void setActivity(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void dispose() {
            this.activity = null;
        }
    }
}
