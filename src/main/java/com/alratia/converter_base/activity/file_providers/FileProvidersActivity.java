/*
 * Shows a grid of storage providers. On selection, it either opens the explorer for that service
 * or asks the view model to save there, depending on the `EXTRAS_SAVE_TO_STORAGE` intent flag.
 * `onCreate` binds views, sets the title and label, obtains the view model and subscribes to its
 * provider list; in save mode it also shows the loading state. The selected service id and label
 * resource are kept in fields and in the saved state. `onResume` passes the mode and the current
 * service id to the view model. Actions needing storage permission re-run through EasyPermissions
 * once the permission is granted.
 */
package com.alratia.converter_base.activity.file_providers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alratia.common_uses.Utils;
import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.AbstractActivity;
import com.alratia.converter_base.activity.explorer.ExplorerActivity;
import com.alratia.converter_base.activity.file_providers.entity.FileProvider;
import com.alratia.converter_base.dialog.DialogFactory;
import com.alratia.filemanager.ServiceType;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class FileProvidersActivity extends AbstractActivity {

    private static final String KEY_SERVICE_ID = "serviceId";
    private static final String KEY_SERVICE_LABEL_RES = "serviceLabelRes";

    @BindView(R.id.contentLayout)
    ConstraintLayout contentLayout;
    @BindView(R.id.providers)
    RecyclerView rvProviders;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.choose_label)
    TextView tvChooseLabel;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.scrim)
    View scrim;

    private FileProvidersViewModel viewModel;
    public static final String EXTRAS_SAVE_TO_STORAGE = "downloadToStorage";
    protected boolean isSaveToStorage;
    /**
     * -1 means no provider has been selected yet. This value reaches the view model in `onResume`
     * until the user picks one.
     */
    private int serviceId = -1;
    private int serviceLabelRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_file);
        ButterKnife.bind(this);
        // Read before `initViews` and `subscribeOnViewModel`, because the title, the label and the
        // loading subscription all depend on it.
        isSaveToStorage = getIntent().getBooleanExtra(EXTRAS_SAVE_TO_STORAGE, false);

        initViews();

        viewModel = ViewModelProviders.of(this).get(FileProvidersViewModel.class);
        subscribeOnViewModel();
        viewModel.subscribeDialogs(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SERVICE_ID, serviceId);
        outState.putInt(KEY_SERVICE_LABEL_RES, serviceLabelRes);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to -1 (nothing selected) and to 0 for the label resource if the keys are
        // absent. `onResume` runs after this, so the restored id reaches the view model.
        serviceId = savedInstanceState.getInt(KEY_SERVICE_ID, -1);
        serviceLabelRes = savedInstanceState.getInt(KEY_SERVICE_LABEL_RES);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.onResume(this, isSaveToStorage, serviceId);
    }

    private void initViews() {
        tvTitle.setText(getApp().getFileProvidersTitle(isSaveToStorage));

        tvChooseLabel.setText((isSaveToStorage ? R.string.choose_provider_label_download : R.string.choose_provider_label));
    }

    private void subscribeOnViewModel() {
        // Each new provider list replaces the adapter and recomputes the column count. The click
        // listener reads from the same list the adapter shows, so a clicked position indexes the
        // right item.
        viewModel.getDataProviders().observe(this, providers -> {
            FileProvidersAdapter adapter = new FileProvidersAdapter(providers);
            rvProviders.setAdapter(adapter);
            configProvidersView(providers.size());

            adapter.setOnItemSelectListener(position -> {
                FileProvider item = providers.get(position);

                // Stored before the checks, so a selection rejected for network or Play services
                // still becomes the current id saved in the instance state.
                serviceId = item.getServiceId();
                serviceLabelRes = item.getLabelRes();

                // The local storage works without network, Google Drive needs Google Play services
                if (serviceId != ServiceType.LOCAL && !Utils.isNetworkAvailable(this)) {
                    DialogFactory.showErrorDialog(this, R.id.contentLayout, R.string.error_title,
                            R.string.connection_error, android.R.string.ok);
                } else if (serviceId == ServiceType.GOOGLE_DRIVE && !isGooglePlayServicesAvailable()) {
                    DialogFactory.showErrorDialog(this, R.id.contentLayout, R.string.error_title,
                            R.string.google_services_error, android.R.string.ok);
                } else if (isSaveToStorage) {
                    save();
                } else {
                    openChooseExplorer();
                }
            });
        });

        // Loading is observed only in save mode, the only flow here that starts work through the
        // view model.
        if (isSaveToStorage) {
            viewModel.getLoading().observe(this, isLoading -> {
                progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
                scrim.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            });
        }
    }

    private boolean isGooglePlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    /**
     * Columns are the display width divided by the item width plus both margins, capped at the
     * item count. Example: width 1080, item 300 and margin 20 give 1080 / 340 = 3 columns; with 2
     * providers the grid uses 2.
     */
    private void configProvidersView(int itemsCount) {
        int w = Utils.getDisplayWidth(this);
        int padding = getResources().getDimensionPixelSize(R.dimen.item_providers_margin);
        int columnCount = w / (getResources().getDimensionPixelSize(R.dimen.item_providers_w) + padding * 2);
        itemsCount = columnCount <= itemsCount ? columnCount : itemsCount;
        rvProviders.setLayoutManager(new GridLayoutManager(this, itemsCount));
    }

    /**
     * EasyPermissions calls this again once the request with RC_READ_STORAGE is granted, so it
     * checks the permission itself instead of assuming it.
     */
    @AfterPermissionGranted(RC_READ_STORAGE)
    private void openChooseExplorer() {
        if (hasReadStoragePermission()) {
            startActivity(new Intent(this, ExplorerActivity.class)
                    .putExtra(ExplorerActivity.EXTRAS_SERVICE_ID, serviceId)
                    .putExtra(ExplorerActivity.EXTRAS_SERVICE_LABEL_RES, serviceLabelRes));
        } else {
            requestReadStoragePermission();
        }
    }

    /**
     * Same pattern with RC_WRITE_STORAGE for write access.
     */
    @AfterPermissionGranted(RC_WRITE_STORAGE)
    private void save() {
        if (hasWriteStoragePermission()) {
            viewModel.onSave(this, serviceId);
        } else {
            requestWriteStoragePermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is also passed to the view model after the base class has handled it.
        viewModel.onActivityResult(requestCode, resultCode, data);
    }
}
