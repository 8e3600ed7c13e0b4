/*
 * Lists the four storage services a converted file can be saved to, and runs the save through
 * FileManager. save waits for ConverterModel's result file, hands it to FileManager with a service
 * id, and turns each reported State into LiveData updates, dialogs, analytics or closing the
 * activity. isSaving is set on LOADING and cleared on PENDING, and onResume reads it: when the
 * screen becomes active again inside that window, onResume starts the save again. After a save,
 * either result dialog finishes the activity through onDialogEvent.
 */
package com.alratia.converter_base.activity.file_providers;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.AbstractViewModel;
import com.alratia.converter_base.activity.file_providers.entity.FileProvider;
import com.alratia.converter_base.analytics.AnalyticsManager;
import com.alratia.converter_base.dialog.DialogFactory;
import com.alratia.converter_base.dialog.interactor.DialogInteractor;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.filemanager.FileManager;
import com.alratia.filemanager.ServiceType;
import com.alratia.filemanager.chooser_data.State;
import com.google.common.collect.FluentIterable;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class FileProvidersViewModel extends AbstractViewModel {

    private static final String TAG = FileProvidersViewModel.class.getSimpleName();

    @Inject
    Context context;

    @Inject
    ConverterModel converterModel;
    @Inject
    FileManager fileManager;

    @Inject
    AnalyticsManager analyticsManager;

    /**
     * True from a LOADING report until the matching PENDING report; onResume reads it to decide
     * whether to run save again.
     */
    private boolean isSaving;

    /**
     * Fixed-size list whose order is the order posted to dataProviders; its serviceId values are
     * the ones save searches for the analytics label.
     */
    private List<FileProvider> providers = Arrays.asList(
            new FileProvider(ServiceType.LOCAL, R.drawable.ic_folder, R.string.provider_local),
            new FileProvider(ServiceType.GOOGLE_DRIVE, R.drawable.ic_google_drive, R.string.provider_google_drive),
            new FileProvider(ServiceType.DROPBOX, R.drawable.ic_dropbox, R.string.provider_dropbox),
            new FileProvider(ServiceType.ONE_DRIVE, R.drawable.ic_onedrive, R.string.provider_onedrive)
    );

    private MutableLiveData<List<FileProvider>> dataProviders;
    private MutableLiveData<Boolean> loading;

    public FileProvidersViewModel() {
        // Injection runs first so converterModel, fileManager and analyticsManager are set before
        // anything else here touches them.
        BaseApp.getComponent().inject(this);
        dataProviders = new MutableLiveData<>();
        // postValue delivers later on the main thread, so dataProviders has no value yet when the
        // constructor returns; loading has no value until the first LOADING or PENDING report.
        initProviders();
        loading = new MutableLiveData<>();
    }

    @Override
    protected void onDialogEvent(final AppCompatActivity activity, DialogInteractor.Action action,
                                 String tag, Object data) {
        super.onDialogEvent(activity, action, tag, data);
        // Either save dialog ends the screen, whatever action closed it; other tags get only the
        // base handling.
        switch (tag) {
            case DialogFactory.TAG_SAVE_ERROR:
            case DialogFactory.TAG_SAVE_SUCCESS:
                activity.finish();
                break;
        }
    }

    public void onResume(AppCompatActivity activity, boolean isActive, int serviceId) {
        // Example: a save reaches LOADING, the activity pauses, then resumes active with serviceId
        // 2; isSaving is still true, so save(activity, 2) runs again. A negative serviceId skips
        // the restart, and an inactive resume drops the model's temp files instead.
        if (isActive) {
            if (isSaving) {
                if (serviceId >= 0) {
                    save(activity, serviceId);
                }
            }
        } else {
            converterModel.clearTempFiles();
        }
    }

    public void onSave(AppCompatActivity activity, int serviceId) {
        save(activity, serviceId);
    }

    private void save(AppCompatActivity activity, int serviceId) {
        // Removing the activity's observers on the first delivery keeps later emissions of the
        // result from starting a second save; removeObservers drops every observer this activity
        // has on that LiveData, not just this lambda.
        converterModel.getResult().observe(activity, file -> {
            converterModel.getResult().removeObservers(activity);
            fileManager.save(activity, serviceId, file, state -> {
                switch (state.getState()) {
                    case State.LOADING:
                        isSaving = true;
                        loading.postValue(true);
                        break;
                    case State.CANCEL:
                        activity.finish();
                        break;
                    case State.SUCCESS:
                        DialogFactory.showAlertDialog(activity, R.id.contentLayout, activity.getString(R.string.success_title),
                                state.getMessage(), activity.getString(android.R.string.ok), DialogFactory.TAG_SAVE_SUCCESS);
                        // Needs serviceId to match one of the providers entries, since first()
                        // returns an Optional and get() throws when it is empty.
                        FileProvider currentProvider = FluentIterable.from(providers).filter(provider -> provider.getServiceId() == serviceId).first().get();
                        analyticsManager.trackResultSave(activity.getString(currentProvider.getLabelRes()));
                        break;
                    case State.ERROR:
                        DialogFactory.showErrorDialog(activity, R.id.contentLayout, activity.getString(R.string.error_title),
                                state.getMessage(), activity.getString(android.R.string.ok), DialogFactory.TAG_SAVE_ERROR);
                        // Besides the dialog, the failure message is logged under TAG wrapped in a
                        // RuntimeException.
                        BaseApp.logThrowable(TAG, new RuntimeException(state.getMessage()));
                        break;
                    // Ends the in-progress state set by LOADING, so a later onResume does not
                    // start the save again.
                    case State.PENDING:
                        loading.postValue(false);
                        if (isSaving) {
                            isSaving = false;
                        }
                        break;
                }
            });
        });
    }

    private void initProviders() {
        dataProviders.postValue(providers);
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwards every activity result to FileManager unfiltered; matching the request code is
        // left to it.
        fileManager.onActivityResult(requestCode, resultCode, data);
    }

    public MutableLiveData<List<FileProvider>> getDataProviders() {
        return dataProviders;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }
}
