/*
 * Connects the images screen to ConverterModel: it exposes the model's image list and service id,
 * and turns saving into sourceSet or resultSet updates that the activity observes. The
 * image-to-PDF screen saves a source file through an observer that posts sourceSet on finish;
 * other screens save the cropped result and post resultSet straight away. cancel and deleteImage
 * pass straight to the model.
 */
package com.alratia.converter_base.activity.images_list;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.dialog.DialogFactory;
import com.alratia.converter_base.image2pdf_converter.activity.Image2PDFImagesActivity;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.model.SourceSetObserver;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

public class ImagesViewModel extends ViewModel {

    /**
     * Inner class, so onFinish can post to the outer sourceSet; it keeps the activity to show the
     * error dialog in onError, while onStart and onPasswordRequest do nothing.
     */
    private class SourceSetObserverImpl implements SourceSetObserver {

        private AppCompatActivity activity;

        public SourceSetObserverImpl (AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
            sourceSet.postValue(true);
        }

        @Override
        public void onError(String msg) {
            DialogFactory.showErrorDialog(activity, R.id.contentLayout, R.string.error_title, R.string.set_source_error, android.R.string.ok);
        }

        @Override
        public void onPasswordRequest(int reason) {
        }

        public void setActivity(AppCompatActivity activity) {
            this.activity = activity;
        }

        public void dispose() {
            this.activity = null;
        }
    }
    @Inject
    ConverterModel converterModel;

    private MutableLiveData<Boolean> sourceSet;
    private MutableLiveData<Boolean> resultSet;

    public ImagesViewModel() {
        BaseApp.getComponent().inject(this);
        sourceSet = new MutableLiveData<>();
        resultSet = new MutableLiveData<>();
    }

    public LiveData<List<File>> getImages() {
        return converterModel.getImages();
    }

    public int getServiceId() {
        return converterModel.getServiceId();
    }

    public void saveResult(AppCompatActivity activity) {
        // The path is chosen by the activity's class: an Image2PDFImagesActivity gets the
        // observer-based source save, any other activity the crop save.
        if(activity instanceof Image2PDFImagesActivity){
            SourceSetObserverImpl observer = new SourceSetObserverImpl(activity);
            converterModel.saveSourceFileFromImages(observer);
        } else {
            converterModel.saveResultFileAfterCrop();
            // Posted right after the model call returns; ImagesActivity finishes when it sees
            // true.
            resultSet.postValue(true);
        }
    }

    public void cancel() {
        converterModel.clearImagesList();
    }

    public void deleteImage(int index) {
        converterModel.deleteImage(index);
    }

    public LiveData<Boolean> getSourceSet() {
        return sourceSet;
    }

    public LiveData<Boolean> getResultSet() {
        return resultSet;
    }

    public void cleanSourceSet() {
        // Posting false means an observer that attaches later does not act on the old true value.
        sourceSet.postValue(false);
    }

    /**
     * The model keeps the source observer, and with it this screen's activity, until it is
     * dropped here.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        converterModel.disposeSourceSet();
    }
}
