/*
 * Lets the user pick which pages of a PDF to convert. When the view model's source file arrives,
 * it becomes a PagesAdapter that renders page thumbnails into a grid with every page selected.
 * Select-all, unselect-all and item taps change the adapter's selection, and each change re-runs
 * updateUI to refresh the buttons. The convert action in the custom action bar checks the network,
 * asks the view model to prepare, and opens ConvertionActivity with the chosen page indices.
 * Render failures show an error dialog whose closing ends the activity, and the adapter is
 * disposed in onDestroy.
 */
package com.alratia.converter_base.activity.select_pages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alratia.common_uses.Utils;
import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.R2;
import com.alratia.converter_base.activity.AbstractActivity;
import com.alratia.converter_base.activity.convertion.ConvertionActivity;
import com.alratia.converter_base.dialog.DialogFactory;
import com.alratia.converter_base.dialog.interactor.DialogInteractor;

import java.io.IOException;
import java.util.ArrayList;

public class PagesActivity extends AbstractActivity {
    @BindView(R2.id.pages)
    RecyclerView rvPages;
    @BindView(R2.id.btnSelectAll)
    Button btnSelectAll;
    @BindView(R2.id.btnUnselectAll)
    Button btnUnselectAll;

    /**
     * Set only by initAb from the custom action bar view; updateUI reads it, so initAb has to run
     * before any updateUI call.
     */
    private TextView tvConvert;

    private PagesViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pages);
        ButterKnife.bind(this);

        initAb();

        viewModel = ViewModelProviders.of(this).get(PagesViewModel.class);

        subscribeOnViewModel();

        configPagesView();

        // This first updateUI runs before any adapter exists, so both select buttons and convert
        // start disabled until the source file arrives.
        updateUI();
    }

    public void initAb() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.ab_back_title_convert);
            TextView tvBack = ab.getCustomView().findViewById(R.id.back);
            tvBack.setOnClickListener(v -> finish());

            TextView tvTitle = ab.getCustomView().findViewById(R.id.title);
            tvTitle.setText(getString(R.string.select_pages_title));

            tvConvert = ab.getCustomView().findViewById(R.id.convert);
            tvConvert.setOnClickListener(v -> convert());
        }
    }

    private void subscribeOnViewModel() {
        // Each emitted file builds a fresh adapter that opens the PDF, starts with every page
        // selected and calls updateUI after each tap; a failure to open the PDF goes to the error
        // dialog.
        viewModel.getSource().observe(this, f -> {
            try {
                PagesAdapter adapter = new PagesAdapter(rvPages, f, BaseApp.getComponent().getGlideRequestManager());
                adapter.setAllSelected(true)
                        .setItemSelectListener(position -> updateUI());
                rvPages.setAdapter(adapter);

                updateUI();
            } catch (IOException e) {
                // The dialog is skipped when the activity is already closing. Otherwise the
                // message is extended for the log, e.g. "x" becomes "x File /path/doc.pdf exists:
                // false".
                if (isFinishing()) {
                    return;
                }
                handleRendererOpenError(new IOException(
                        e.getMessage() + String.format(" File %s exists: %b", f != null ? f.toString() : "NULL",
                                f != null && f.exists())
                ));
            }
        });
    }

    @Override
    protected void onDialogEvent(DialogInteractor.Action action, String tag, Object data) {
        super.onDialogEvent(action, tag, data);

        // Any event from the render-error dialog closes the screen, because there is no page list
        // to work with.
        if (tag.equals(DialogFactory.TAG_PAGES_RENDER_ERROR)) {
            finish();
        }
    }

    @OnClick(R2.id.btnSelectAll)
    void selectAll() {
        try {
            // Selecting or clearing all pages also refreshes the selected state of every item
            // through the payload path; updateUI then swaps which of the two buttons is shown.
            getPagesAdapter().setAllSelected(true);
        } catch (IOException e) {
            handleRendererOpenError(e);
        }
        updateUI();
    }

    @OnClick(R2.id.btnUnselectAll)
    void unselectAll() {
        try {
            getPagesAdapter().setAllSelected(false);
        } catch (IOException e) {
            handleRendererOpenError(e);
        }
        updateUI();
    }

    private void handleRendererOpenError(IOException e) {
        BaseApp.logThrowable(TAG, e);

        DialogFactory.showErrorDialog(PagesActivity.this,
                R.id.contentLayout,
                R.string.error_title, R.string.error_something_wrong,
                android.R.string.ok,
                DialogFactory.TAG_PAGES_RENDER_ERROR);
    }

    private PagesAdapter getPagesAdapter() {
        return (PagesAdapter) rvPages.getAdapter();
    }

    private void updateUI() {
        updateUIEnabled();
        updateUIVisible();
    }

    private void updateUIEnabled() {
        PagesAdapter pagesAdapter = getPagesAdapter();
        // Before an adapter exists both buttons are disabled; convert additionally needs at least
        // one selected page.
        btnSelectAll.setEnabled(pagesAdapter != null);
        btnUnselectAll.setEnabled(pagesAdapter != null);
        tvConvert.setEnabled(pagesAdapter != null && !pagesAdapter.getSelectedEmpty());
    }

    private void updateUIVisible() {
        PagesAdapter pagesAdapter = getPagesAdapter();
        if (pagesAdapter != null) {
            boolean allSelected = pagesAdapter.getAllSelected();
            // Only one of the two buttons is visible: Unselect All when every page is selected,
            // Select All otherwise.
            btnSelectAll.setVisibility(allSelected ? View.GONE : View.VISIBLE);
            btnUnselectAll.setVisibility(allSelected ? View.VISIBLE : View.GONE);
        }
    }

    private void configPagesView() {
        // Fit as many columns as possible with the minimum spacing, then spread the leftover width evenly
        int dispWidth = Utils.getDisplayWidth(this),
           minSpace = getResources().getDimensionPixelSize(R.dimen.document_item_minspace),
           itemWidth = getResources().getDimensionPixelSize(R.dimen.document_item_w),
           count = (dispWidth - minSpace) / (itemWidth + minSpace),
           leftSpace = (dispWidth - itemWidth * count) / (count + 1);

        // E.g. display 1080, minSpace 16, itemWidth 300: count = 1064 / 316 = 3 and leftSpace =
        // (1080 - 900) / 4 = 45, so 45 px goes on the left and each of the three columns is (1080
        // - 45) / 3 = 345 px wide. The display must fit one item and two gaps, or count is 0.
        rvPages.setPadding(leftSpace, 0, 0, minSpace);
        rvPages.setLayoutManager(new GridLayoutManager(this, count));
    }

    private void convert() {
        if (!Utils.isNetworkAvailable(this)) {
            DialogFactory.showErrorDialog(this,
                    R.id.contentLayout,
                    R.string.error_title, R.string.connection_error,
                    android.R.string.ok);
            return;
        }

        // Disabling convert briefly keeps a quick second tap from starting a second conversion.
        tempDisable(tvConvert);
        viewModel.onConvert();
        openConvertation();
    }

    private void openConvertation() {
        Intent i = new Intent(this, ConvertionActivity.class);
        // With no selection extra, all pages are converted. Otherwise the indices are sent sorted,
        // and the cast holds because the adapter keeps its selection in an ArrayList.
        if (!getPagesAdapter().getAllSelected()) {
            i.putIntegerArrayListExtra(ConvertionActivity.EXTRAS_SELECTION,
                    (ArrayList<Integer>) getPagesAdapter().getSelection());
        }
        startActivity(i);
    }

    private void tempDisable(View v) {
        v.setEnabled(false);
        // The view is re-enabled 200 ms later through a Handler on the current thread's looper.
        new Handler().postDelayed(() -> v.setEnabled(true), 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the PDF renderer, the file descriptor and the pending renders held by the
        // adapter.
        if (getPagesAdapter() != null)
            getPagesAdapter().dispose();
    }
}
