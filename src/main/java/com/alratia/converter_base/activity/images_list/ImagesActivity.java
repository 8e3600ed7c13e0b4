/*
 * Shows the images held by ConverterModel in a grid, opens one for cropping on tap and, when a
 * subclass enables it, lets the user add or delete images. Save hands the images to
 * ImagesViewModel, whose sourceSet and resultSet LiveData then drive the screen: starting the
 * activity class a subclass names, or finishing. Back and cancel clear the model's image list
 * before closing. getActivityClass and isAddImageEnabled are the hooks subclasses override,
 * returning null and false by default.
 */
package com.alratia.converter_base.activity.images_list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alratia.common_uses.Utils;
import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.AbstractActivity;
import com.alratia.converter_base.activity.crop_image.CropImageActivity;
import com.alratia.converter_base.activity.explorer.ExplorerActivity;
import com.alratia.converter_base.dialog.DialogFactory;
import com.alratia.converter_base.dialog.interactor.DialogInteractor;

import java.io.File;
import java.util.List;

public class ImagesActivity extends AbstractActivity {

    /**
     * Request code passed when launching the explorer to pick another image.
     */
    private final static int ADD_NEW_IMAGE_REQUEST_CODE = 1998;

    @BindView(R.id.pages)
    RecyclerView rvPages;

    private ImagesAdapter adapter;
    private TextView tvSave;

    protected ImagesViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_images);
        // Views are bound before any observer can call initAdapter, which sets the adapter on
        // rvPages.
        ButterKnife.bind(this);
        initAb();
        viewModel = ViewModelProviders.of(this).get(ImagesViewModel.class);
        subscribeOnViewModel();
        configPagesView();
    }

    public void initAb() {
        ActionBar ab = getSupportActionBar();
        if(ab != null) {
            // Replaces the default title with a custom view holding cancel, title and save;
            // without an action bar, tvSave stays null.
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.ab_back_title_list_images);
            TextView cancel = ab.getCustomView().findViewById(R.id.cancel);
            cancel.setOnClickListener(v -> cancel());
            ((TextView)ab.getCustomView().findViewById(R.id.title)).setText(getString(R.string.crop_images_title));
            tvSave = ab.getCustomView().findViewById(R.id.save);
            // tempDisable blocks a second tap for 200 ms so one press does not queue two saves.
            tvSave.setOnClickListener(v -> {
                tempDisable(v);
                save();
            });
        }
    }

    private void cancel() {
        onBackPressed();
    }

    protected void save() {
        viewModel.saveResult(this);
    }

    private void subscribeOnViewModel() {
        // Each new image list rebuilds the adapter rather than updating it, and save is disabled
        // for a null or empty list.
        viewModel.getImages().observe(this, images -> {
            initAdapter(images);
            updateUI(images == null || images.isEmpty());
        });
        viewModel.getSourceSet().observe(this, isSet -> {
            // Resetting the flag after starting the next screen keeps LiveData from redelivering
            // true and starting it again when this activity observes anew; cleanSourceSet posts
            // false, so the reset lands asynchronously.
            if (isSet && getActivityClass() != null) {
                startActivity(new Intent(this, getActivityClass()));
                viewModel.cleanSourceSet();
            }
        });
        viewModel.getResultSet().observe(this, isSet -> {
            if (isSet) {
                // Removes this activity's resultSet observers first, so only the first true is
                // acted on.
                viewModel.getResultSet().removeObservers(this);
                this.finish();
            }
        });
    }

    private void updateUI(boolean isEmpty) {
        tvSave.setEnabled(!isEmpty);
    }

    private void initAdapter(List<File> items) {
        adapter = new ImagesAdapter(rvPages, BaseApp.getComponent().getGlideRequestManager(), items)
                .setItemSelectListener(index -> {
                    CropImageActivity.startActivity(this, index);
                });
        // enableAddFunction runs before setAdapter, so the add placeholder and delete listener
        // exist before any ViewHolder is created.
        if (isAddImageEnabled()) {
            adapter.enableAddFunction(
                    v -> launchExplorer(),
                    index -> viewModel.deleteImage(index));
        }
        rvPages.setAdapter(adapter);
    }

    private void launchExplorer() {
        Intent intent = new Intent(this, ExplorerActivity.class);
        // Passes the service id the model currently uses, so the explorer browses that service.
        intent.putExtra(ExplorerActivity.EXTRAS_SERVICE_ID, viewModel.getServiceId());
        intent.putExtra(ExplorerActivity.EXTRAS_IS_ADD_IMAGE, true);
        startActivityForResult(intent, ADD_NEW_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onDialogEvent(DialogInteractor.Action action, String tag, Object data) {
        super.onDialogEvent(action, tag, data);
        switch (tag) {
            case DialogFactory.TAG_PAGES_RENDER_ERROR:
                finish();
                break;
        }
    }

    private void configPagesView() {
        int screenWidth = Utils.getDisplayWidth(this);
        int minSpaces = getResources().getDimensionPixelSize(R.dimen.document_item_minspace);
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.document_item_w);

        // Example: width 1080, minSpaces 16, itemWidth 300 gives (1080 - 16) / 316 = 3 columns, 4
        // gaps and realSpace (1080 - 900) / 4 = 45; both divisions round down.
        int numberOfColumns = (screenWidth - minSpaces) / (itemWidth + minSpaces);
        int spaceCount = numberOfColumns + 1;
        int realSpace = (screenWidth - itemWidth * numberOfColumns) / spaceCount;

        // Left padding is the computed gap and bottom padding the minimum gap; top and right are
        // zero.
        rvPages.setPadding(realSpace, 0, 0, minSpaces);
        rvPages.setLayoutManager(new GridLayoutManager(this, numberOfColumns));
    }

    private void tempDisable(View view) {
        view.setEnabled(false);
        // Handler() binds to the calling thread's looper, here the main thread, so re-enabling
        // runs on the UI thread.
        new Handler().postDelayed(() -> {
            view.setEnabled(true);
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter's Rx subscriptions and its RecyclerView and Glide references along
        // with the screen.
        if (rvPages.getAdapter() != null) {
            ((ImagesAdapter) rvPages.getAdapter()).dispose();
        }
    }

    @Override
    public void onBackPressed() {
        // The action bar cancel button also goes through here, so both paths clear the model's
        // images before closing.
        viewModel.cancel();
        finish();
    }

    protected Class getActivityClass() {
        return null;
    }

    protected boolean isAddImageEnabled() {
        return false;
    }
}
