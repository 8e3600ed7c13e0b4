/*
 * View model of the result screen. Its constructor fills the @Inject fields from the static app
 * component, so BaseApp.onCreate must run before any instance is created. The result file lives in
 * the shared ConverterModel; save opens the provider list, and open hands that file to PdfUtils.
 */
package com.alratia.converter_base.activity.complete;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.activity.file_providers.FileProvidersActivity;
import com.alratia.converter_base.analytics.AnalyticsManager;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.network.ApiHelper;
import com.alratia.converter_base.utils.PdfUtils;

import java.io.File;

import javax.inject.Inject;

/**
 * Offers the conversion result that ConverterModel holds.
 */
public class CompleteViewModel extends ViewModel {
    @Inject
    Context context;
    @Inject
    ConverterModel converterModel;
    @Inject
    ApiHelper apiHelper;
    @Inject
    AnalyticsManager analyticsManager;

    public CompleteViewModel() {
        // The default view model factory calls this no-argument constructor, so injection cannot
        // come through constructor parameters.
        BaseApp.getComponent().inject(this);
    }

    public LiveData<File> getResult() {
        return converterModel.getResult();
    }

    /**
     * The provider list in save mode saves the result to the provider the user picks.
     */
    public void onSave(AppCompatActivity activity) {
        activity.startActivity(new Intent(activity, FileProvidersActivity.class)
                .putExtra(FileProvidersActivity.EXTRAS_SAVE_TO_STORAGE, true));
    }

    public void onOpen(AppCompatActivity activity) {
        // Reads the current value instead of observing it, so the file opened is whatever the
        // model holds at the moment of the click.
        PdfUtils.view(activity, converterModel.getResult().getValue());
    }
}
