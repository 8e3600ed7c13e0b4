/*
 * Lets the user crop one image, picked by an integer position, and hand the result back through
 * the view model. onCreate binds the views, builds the action bar, asks the view model to select
 * the image at the position from the intent, and then loads each emitted file into the cropper
 * asynchronously. Apply stays disabled until a load completes. Pressing it sends the cropped
 * bitmap to the view model, whose crop-set flag closes the screen. Moving the overlay enables
 * reset, and pressing reset disables it again.
 */
package com.alratia.converter_base.activity.crop_image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.AbstractActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropImageActivity extends AbstractActivity {

    public static final String CROP_IMAGE_POSITION_KEY = "CROP_IMAGE_POSITION_KEY";

    @BindView(R.id.crop_image)
    CropImageView cropImageView;

    @BindView(R.id.btn_reset)
    Button reset;

    private CropImageViewModel viewModel;

    private TextView tvApply;

    /**
     * onCreate reads this position through getExtras(), so launch the screen through this helper
     * so that the extra is present.
     */
    public static void startActivity(Context context, int position) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra(CROP_IMAGE_POSITION_KEY, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        ButterKnife.bind(this);

        // Must run before the image observer is registered, because that observer's completion
        // listener enables tvApply, which is assigned here.
        initAb();

        viewModel = ViewModelProviders.of(this).get(CropImageViewModel.class);
        viewModel.fetchImageByPosition(getIntent().getExtras().getInt(CROP_IMAGE_POSITION_KEY));

        cropImageView.setOnSetCropOverlayMovedListener(rect -> reset.setEnabled(true));

        viewModel.getImage().observe(this, file -> {
            // The FileProvider authority is the package name, so a provider with exactly that
            // authority must be declared for getUriForFile to succeed.
            cropImageView.setImageUriAsync(FileProvider.getUriForFile(CropImageActivity.this, getPackageName(), file));
            // Apply is enabled only after the image has finished loading, so getCroppedImage
            // always has an image to cut from.
            cropImageView.setOnSetImageUriCompleteListener((view, uri, error) -> tvApply.setEnabled(true));
        });

        // applyCrop posts true here only after the cropped bitmap has been handed to the model, so
        // the screen closes with the crop already stored.
        viewModel.getCropImageSet().observe(this, set -> {
            if (set) {
                finish();
            }
        });

    }

    @OnClick(R.id.btn_reset)
    public void onReset() {
        reset.setEnabled(false);
        cropImageView.resetCropRect();
    }

    public void initAb() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.ab_back_title_list_images);
            TextView back = ab.getCustomView().findViewById(R.id.cancel);
            back.setOnClickListener(view -> finish());
            ((TextView) ab.getCustomView().findViewById(R.id.title)).setText(getString(R.string.crop_images_title));

            tvApply = ab.getCustomView().findViewById(R.id.save);
            tvApply.setEnabled(false);
            tvApply.setOnClickListener(view -> applyCrop());
        }
    }

    private void applyCrop() {
        viewModel.applyCrop(cropImageView.getCroppedImage());
    }

}
