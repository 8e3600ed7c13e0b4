/*
 * The screen shown after a conversion. It binds its views with ButterKnife, shows the app's
 * destination icon and mirrors the result file's name from CompleteViewModel. The save and open
 * buttons pass the activity to that view model.
 */
package com.alratia.converter_base.activity.complete;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.AbstractActivity;
import com.alratia.converter_base.dialog.RateBoxDialogFragment;

/**
 * Shows the converted file and lets the user save it to a provider or open it. The rate box
 * shows on the first completion only.
 */
public class CompleteActivity extends AbstractActivity {

    @BindView(R.id.fileName)
    TextView tvFileName;
    @BindView(R.id.documentIconTo)
    ImageView documentIcon;

    private CompleteViewModel viewModel;

    @OnClick(R.id.save)
    void save() {
        viewModel.onSave(this);
    }

    @OnClick(R.id.open)
    void open() {
        viewModel.onOpen(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);
        // Must come after setContentView, because binding looks up the views in the content that
        // was just set.
        ButterKnife.bind(this);

        documentIcon.setImageDrawable(getApp().getDestinationDocumentIcon());

        viewModel = ViewModelProviders.of(this).get(CompleteViewModel.class);
        // Observed with this activity as owner, so the name updates while the screen is active and
        // the observer is dropped when the screen is destroyed.
        viewModel.getResult().observe(this, file -> tvFileName.setText(file.getName()));

        // savedInstanceState is null only on first creation, so a recreated screen, for example
        // after a rotation, does not show the rate box again.
        if (savedInstanceState == null && !RateBoxDialogFragment.isRateDialogShowed(this)) {
            RateBoxDialogFragment.show(this, getSupportFragmentManager());
        }
    }
}
