/*
 * Image-list screen that enables adding images and gives ConvertionActivity as the activity class
 * its ImagesActivity base asks for.
 */
package com.alratia.converter_base.image2pdf_converter.activity;

import com.alratia.converter_base.activity.convertion.ConvertionActivity;
import com.alratia.converter_base.activity.images_list.ImagesActivity;

public class Image2PDFImagesActivity extends ImagesActivity {

    @Override
    protected Class getActivityClass(){
        return ConvertionActivity.class;
    }

    @Override
    protected boolean isAddImageEnabled() {
        return true;
    }
}
