package com.alratia.converter_base.activity;

import android.Manifest;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.dialog.interactor.DialogInteractor;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of every screen: receives the events of its dialogs and asks for storage access. The
 * request codes match the @AfterPermissionGranted methods of the screens, which EasyPermissions
 * calls again once the request is granted.
 */
public abstract class AbstractActivity extends AppCompatActivity {
    protected static final int RC_READ_STORAGE = 1000;
    protected static final int RC_WRITE_STORAGE = 1001;

    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProviders.of(this).get(DialogInteractor.class).getEvent().observe(this,
                event -> onDialogEvent(event.getAction(), event.getDialogTag(), event.getPayload()));
    }

    /**
     * Called for each event a dialog of this screen issues; tag is the dialog's fragment tag.
     */
    protected void onDialogEvent(DialogInteractor.Action action, String tag, Object payload) {
    }

    public BaseApp getApp() {
        return (BaseApp) getApplication();
    }

    protected boolean hasReadStoragePermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected void requestReadStoragePermission() {
        EasyPermissions.requestPermissions(this, getString(R.string.storage_permission_rationale),
                RC_READ_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected boolean hasWriteStoragePermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected void requestWriteStoragePermission() {
        EasyPermissions.requestPermissions(this, getString(R.string.storage_permission_rationale),
                RC_WRITE_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
