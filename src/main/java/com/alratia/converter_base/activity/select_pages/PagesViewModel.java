package com.alratia.converter_base.activity.select_pages;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.model.ConverterModel;

import java.io.File;

import javax.inject.Inject;

/**
 * Gives the page-selection screen the source PDF from the injected ConverterModel and asks that
 * model to prepare when conversion starts; the constructor injects the model through the
 * application component.
 */
public class PagesViewModel extends ViewModel {
    @Inject
    ConverterModel converterModel;

    public PagesViewModel() {
        BaseApp.getComponent().inject(this);
    }

    public LiveData<File> getSource() {
        return converterModel.getSource();
    }

    public void onConvert() {
        converterModel.prepare();
    }
}
