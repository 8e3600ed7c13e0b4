/*
 * Holds crop-screen state on top of a ConverterModel injected from the app component. It selects
 * an image by position, exposes the model's image LiveData, writes back a cropped bitmap and
 * signals completion through its own flag.
 */
package com.alratia.converter_base.activity.crop_image;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.model.ConverterModel;

import java.io.File;

import javax.inject.Inject;

public class CropImageViewModel extends ViewModel {

    @Inject
    ConverterModel converterModel;

    private MutableLiveData<Boolean> cropImageSet;

    public CropImageViewModel() {
        // Injection happens in the constructor because the default ViewModel factory creates this
        // class through its no-argument constructor.
        BaseApp.getComponent().inject(this);
        cropImageSet = new MutableLiveData<>();
    }

    public void applyCrop(Bitmap bitmap) {
        converterModel.updateImage(bitmap);
        // postValue delivers true on the main thread after updateImage has already returned.
        cropImageSet.postValue(true);
    }

    public void fetchImageByPosition(int position) {
        converterModel.setImage(position);
    }

    public MutableLiveData<File> getImage() {
        return converterModel.getImage();
    }

    public MutableLiveData<Boolean> getCropImageSet() {
        return cropImageSet;
    }
}
