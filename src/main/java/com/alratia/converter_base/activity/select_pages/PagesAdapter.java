/*
 * Shows each page of a PDF as a numbered thumbnail in a RecyclerView grid and tracks which pages
 * the user has selected. The constructor opens the file read-only through a ParcelFileDescriptor
 * and a PdfRenderer. Binding queues each holder for rendering, and each render opens one page,
 * scales it to fill the item size, draws it onto a white bitmap and closes it. Selection is a list
 * of zero-based page indices changed by setAllSelected and by item taps. Changes reach the items
 * as PAYLOAD_SELECTION, so only their selected state is redrawn, and dispose releases the renderer
 * and the descriptor.
 */
package com.alratia.converter_base.activity.select_pages;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.alratia.converter_base.adapter.AbstractPagesAdapter;
import com.alratia.converter_base.adapter.AbstractViewHolder;
import com.bumptech.glide.RequestManager;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PagesAdapter extends AbstractPagesAdapter<PagesAdapter, PagesAdapter.ViewHolder> {
    private static final String TAG = "PagesAdapter";

    private File pdfFile;
    private ParcelFileDescriptor pdfDescriptor;
    private PdfRenderer pdfRenderer;
    /**
     * Holds the page being rendered, because PdfRenderer allows only one open page at a time; both
     * the end of a render and dispose close and clear it.
     */
    private PdfRenderer.Page page;
    /**
     * Zero-based page indices, kept in tap order until getSelection sorts them.
     */
    private List<Integer> selection = new ArrayList<>();

    public final static int PAYLOAD_SELECTION = 1;

    public PagesAdapter(RecyclerView recyclerView,
                        File pdfFile,
                        RequestManager glide) throws IOException {

        super(recyclerView, glide);

        this.pdfFile = pdfFile;

        openRenderer();
    }

    private void openRenderer() throws IOException {
        pdfDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
        if (pdfDescriptor != null) {
            try {
                pdfRenderer = new PdfRenderer(pdfDescriptor);
            } catch (IOException e) {
                // No adapter is made, so nothing else would close the descriptor.
                pdfDescriptor.close();
                throw e;
            }
        }
    }

    @Override
    protected ViewHolder getViewHolder(View v, OnItemSelectListener itemSelectListener) {
        return new ViewHolder(v, itemSelectListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Page numbers shown to the user start at 1.
        holder.tvNum.setText(String.valueOf(position + 1));

        // The thumbnail is not drawn here; the holder is queued with its position for rendering.
        renderQueue.add(new Pair<>(position, holder));
        renderNext();

        boolean isSelected = selection.contains(position);

        holder.itemView.setSelected(isSelected);

        holder.selectedBorder.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        holder.btnDelete.setVisibility(View.GONE);
    }

    @Override
    protected int getRenderedItemCount() {
        return pdfRenderer != null ? pdfRenderer.getPageCount() : 0;
    }

    @Override
    protected Observable<Bitmap> getRenderObservable(final Pair<Integer, ViewHolder> p) {
        return Observable.fromCallable(() -> {
            page = pdfRenderer.openPage(p.first);
            if (page == null) {
                throw new NullPointerException("openPage returned NULL, attempt to open page: " + p.first + " of " + pdfRenderer.getPageCount());
            }

            // Dividing by the smaller of the two ratios makes the bitmap cover the item in both
            // directions. E.g. a 612 x 792 page with a 100 x 150 item gives ratios 6.12 and 5.28,
            // scale 5.28, and a 115 x 150 bitmap.
            float scaleFactor = Math.min((float)page.getWidth() / itemWidth,
                                         (float)page.getHeight() / itemHeight);

            int destWidth = (int)(page.getWidth() / scaleFactor),
                destHeight = (int)(page.getHeight() / scaleFactor);

            Bitmap bitmap;
            try {
                bitmap = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                // Rewrapping the Error as a RuntimeException lets it travel through the observable
                // as an ordinary error.
                throw new RuntimeException(e.getMessage());
            }

            Canvas canvas = new Canvas(bitmap);
            // A new ARGB bitmap is transparent, so it is filled white before the page is drawn on
            // it.
            canvas.drawColor(Color.WHITE);

            Matrix m = new Matrix();
            m.setScale(1 / scaleFactor, 1 / scaleFactor);

            if (page != null) {
                page.render(bitmap, null, m, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            }
            return bitmap;

        }).doOnTerminate(() -> {
            // This runs on success and on error, so the page is closed before the next one can be
            // opened.
            if (page != null) {
                page.close();
                page = null;
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A bind without payloads is a full bind that includes a new render. With payloads, only
        // PAYLOAD_SELECTION is handled, and it refreshes the selected state without re-rendering.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (payloads.contains(PAYLOAD_SELECTION)) {

                boolean isSelected = selection.contains(position);

                holder.itemView.setSelected(isSelected);
                holder.selectedBorder.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void dispose() {
        isDisposing = true;
        compositeDisposable.dispose();
        // A fresh CompositeDisposable replaces the disposed one, because a disposed one would
        // dispose anything added to it later.
        compositeDisposable = new CompositeDisposable();

        recyclerView.removeOnScrollListener(scrollListener);
        // After this the adapter holds no RecyclerView or file and cannot be used again.
        recyclerView = null;
        pdfFile = null;
        glideRequestManager = null;
        if (pdfDescriptor != null) {
            try {
                pdfDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (page != null) {
            page.close();
            page = null;
        }
        if (pdfRenderer != null) {
            pdfRenderer.close();
        }
    }

    public List<Integer> getSelection() {
        Collections.sort(selection);
        return selection;
    }

    public boolean getAllSelected() {
        // True when the selection size equals the item count; after setAllSelected(false) it is
        // false whenever the file has pages.
        return selection.size() == getItemCount();
    }

    public PagesAdapter setAllSelected(boolean value) throws IOException {
        // The selection is cleared even when the renderer is missing and the method then throws.
        selection.clear();
        if (pdfRenderer == null) {
            throw new IOException("PdfRenderer is not initialized");
        }
        if (value) {
            // Adds every index from 0 to pageCount - 1, e.g. 0, 1, 2 for a three-page file.
            for (int i = 0, count = pdfRenderer.getPageCount(); i < count; i++)
                selection.add(i);
        }
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_SELECTION);
        return this;
    }

    public boolean getSelectedEmpty() {
        return selection.isEmpty();
    }

    public class ViewHolder extends AbstractViewHolder {

        public ViewHolder(View v, OnItemSelectListener itemSelectListener) {
            super(v, itemSelectListener);
        }

        @Override
        public void onClick(View view) {
            view.setSelected(!view.isSelected());
            boolean isSelected = view.isSelected();
            // position is a boxed Integer, so selection.remove removes that value rather than the
            // element at that index.
            Integer position = getAdapterPosition();

            // The view is toggled first, and then its index is added or removed to match; the
            // contains checks keep the list free of duplicates.
            if (isSelected && !selection.contains(position))
                selection.add(position);
            else if (selection.contains(position))
                selection.remove(position);

            // Every item is notified with the selection payload, and then the listener set by the
            // activity runs updateUI.
            notifyItemRangeChanged(0, getItemCount(), PAYLOAD_SELECTION);

            if (PagesAdapter.this.itemSelectListener != null) PagesAdapter.this.itemSelectListener.onSelect(position);
        }
    }
}
