/*
 * Browses the folders of a storage service, local storage by default, and lets the user pick a
 * file. onCreate reads the service id, label resource and add-image flag, builds the action bar
 * and the list, then creates the view model, subscribes to it and starts it. The view model drives
 * the screen through LiveData: folder contents rebuild the adapter, loading dims and disables the
 * list, service init shows logout, and the source-set or image-set flag moves on. Back presses,
 * logout, item taps and activity results are forwarded to the view model.
 */
package com.alratia.converter_base.activity.explorer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.AbstractActivity;
import com.alratia.filemanager.ServiceType;
import com.alratia.filemanager.chooser_data.CloudItem;

import java.util.List;

public class ExplorerActivity extends AbstractActivity {
    
    public static final String EXTRAS_SERVICE_ID = "serviceId";
    public static final String EXTRAS_SERVICE_LABEL_RES = "serviceLabelRes";
    public static final String EXTRAS_IS_ADD_IMAGE = "isAddImage";
    
    @BindView(R.id.listView) ListView listView;
    @BindView(R.id.tvEmptyLabel) TextView tvEmptyLabel;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    
    private int serviceId;
    private int serviceLabelRes;
    
    private TextView tvTitle;
    private TextView tvLogout;
    
    private ExplorerViewModel viewModel;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explorer);
        ButterKnife.bind(this);
        
        // A missing service id falls back to the local storage.
        serviceId = getIntent().getIntExtra(EXTRAS_SERVICE_ID, ServiceType.LOCAL);
        // -1 means no label, and initViews skips the header when the value is negative.
        serviceLabelRes = getIntent().getIntExtra(EXTRAS_SERVICE_LABEL_RES, -1);
        // Must precede subscribeOnViewModel, because the folder observer writes to tvTitle, which
        // initAb assigns.
        initAb();
        initViews();


        viewModel = ViewModelProviders.of(this).get(ExplorerViewModel.class);
        subscribeOnViewModel();
        viewModel.subscribeDialogs(this);
        viewModel.start(this, serviceId, getIntent().getBooleanExtra(EXTRAS_IS_ADD_IMAGE, false));
    }
    
    private void subscribeOnViewModel() {
        viewModel.getFolderItems().observe(this, folderItems -> {
            String folder = folderItems.getFolder();
            List<CloudItem> items = folderItems.getItems();
            boolean isEmptyDir = items.isEmpty();
            // An empty folder keeps the previous adapter, but the list is hidden and the empty
            // label shown instead.
            if (!isEmptyDir) {
                CloudItemAdapter adapter = new CloudItemAdapter(ExplorerActivity.this, items);
                listView.setAdapter(adapter);
            }
            
            listView.setVisibility(isEmptyDir ? View.GONE: View.VISIBLE);
            tvEmptyLabel.setVisibility(isEmptyDir ? View.VISIBLE: View.GONE);
           
            // An empty folder name, for example at the top level, falls back to the generic
            // choose-document title.
            tvTitle.setText(TextUtils.isEmpty(folder) ? getString(R.string.choose_document) : folder);
        });
        
        viewModel.getServiceInit().observe(this, isInit -> {
            tvLogout.setVisibility(isInit ? View.VISIBLE : View.INVISIBLE);
        });
        
        viewModel.getLoading().observe(this, isLoading -> {
            progressBar.setVisibility(isLoading ? View.VISIBLE: View.INVISIBLE);
            listView.setAlpha(isLoading ? 0.3f : 1);
            listView.setEnabled(!isLoading);
        });

        viewModel.getSourceSet().observe(this, isSet -> {
            if (isSet) {
                // Observers are removed before navigating, so that a later true value cannot start
                // the next screen a second time.
                viewModel.getSourceSet().removeObservers(this);
                startActivity(new Intent(ExplorerActivity.this, getApp().getActivityClassForSelectedFile()));
                finish();
            }
        });

        viewModel.getImageSet().observe(this, isSet -> {
            if (isSet) {
                viewModel.getImageSet().removeObservers(this);
                viewModel.startNextScreen(this);
            }
        });

    }


    public void initAb() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.ab_back_title_logout);
            TextView back = ab.getCustomView().findViewById(R.id.back);
            back.setOnClickListener(v -> viewModel.onBack());
            tvTitle = ab.getCustomView().findViewById(R.id.title);
            tvTitle.setText(getString(R.string.choose_document));
            tvLogout = ab.getCustomView().findViewById(R.id.logout);
            tvLogout.setVisibility(View.INVISIBLE);
            tvLogout.setOnClickListener(view -> logout());
        }
    }
    
    private void initViews() {
        // If the label cannot be resolved, the error is logged and headerLabel stays empty, so no
        // header is added.
        if (serviceLabelRes >= 0) {
            String headerLabel = "";
            try {
                headerLabel = getString(serviceLabelRes);
            } catch (Exception e) {
                BaseApp.logThrowable(TAG, e);
            }
            if (!headerLabel.isEmpty()) {
                View header = getLayoutInflater().inflate(R.layout.item_explorer_header, null);
                ((TextView) header.findViewById(R.id.textView)).setText(headerLabel.toUpperCase());
                // With a header, position 0 is the header, and listView.getAdapter() returns a
                // wrapping adapter whose getItem gives null there; the null check below relies on
                // that.
                listView.addHeaderView(header);
            }
        }
        
        listView.setOnItemClickListener((viewGroup, view, position, id) -> {
            CloudItem selectedItem = (CloudItem) listView.getAdapter().getItem(position);
            // Taps on greyed-out unsupported files and on the header are ignored.
            if (selectedItem != null && CloudItemAdapter.isFileAccepted(this, selectedItem)) {
                viewModel.onItemSelect(this, selectedItem);
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewModel.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onBackPressed() {
        // The default behaviour is not called, so the view model alone decides what a back press
        // does.
        viewModel.onBack();
    }
    
    private void logout() {
        tempDisable(tvLogout);
        viewModel.onLogout();
    }
    
    /**
     * Disables the view for 200 ms so that a quick double tap cannot trigger logout twice.
     */
    private void tempDisable(View view) {
        view.setEnabled(false);
        new Handler().postDelayed(() -> view.setEnabled(true), 200L);
    }    
}
