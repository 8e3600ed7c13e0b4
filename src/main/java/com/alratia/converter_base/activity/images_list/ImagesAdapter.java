/*
 * Grid adapter for the image files, rendering each as a bitmap through the base pages adapter's Rx
 * pipeline. files holds File entries and, once enableAddFunction runs, one trailing non-File
 * placeholder; binding and clicks treat that last position as the add button. The add and delete
 * callbacks live in adapter fields, and each ViewHolder reads the delete callback when built, so
 * holders made before enableAddFunction get no delete listener.
 */
package com.alratia.converter_base.activity.images_list;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.alratia.converter_base.adapter.AbstractPagesAdapter;
import com.alratia.converter_base.adapter.AbstractViewHolder;
import com.alratia.converter_base.utils.PictureUtils;
import com.bumptech.glide.RequestManager;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagesAdapter extends AbstractPagesAdapter<ImagesAdapter, ImagesAdapter.ViewHolder> {

    /**
     * Object rather than File so the add placeholder (Boolean true) can sit after the files; the
     * constructor copies the caller's list, so adding the placeholder leaves that list untouched.
     */
    private List<Object> files;

    private boolean isAddFunctionEnabled;
    private View.OnClickListener addBtnClickListener;
    private OnItemSelectListener deleteBtnClickListener;

    public ImagesAdapter(RecyclerView recyclerView, RequestManager glideRequestManager, List<File> files) {
        super(recyclerView, glideRequestManager);
        this.files = new ArrayList<>(files);
    }

    @Override
    public void onBindViewHolder(@NonNull ImagesAdapter.ViewHolder holder, int position) {
        // A File renders normally and shows delete only when add is enabled; the placeholder hides
        // the page number and delete button, shows add, and clears any image left from a recycled
        // holder.
        if (files.get(position) instanceof File) {
            super.onBindViewHolder(holder, position);
            if (isAddFunctionEnabled) {
                holder.btnDelete.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvNum.setVisibility(View.GONE);
            holder.btnAdd.setVisibility(View.VISIBLE);
            holder.btnDelete.setVisibility(View.GONE);
            holder.imgView.setImageDrawable(null);
        }
    }

    @Override
    protected ViewHolder getViewHolder(View v, OnItemSelectListener itemSelectListener) {
        return new ViewHolder(v, itemSelectListener);
    }

    @Override
    protected int getRenderedItemCount() {
        // Counts the placeholder too, so 3 images with add enabled give 4.
        return files != null && !files.isEmpty() ? files.size() : 0;
    }

    @Override
    protected Observable<Bitmap> getRenderObservable(Pair<Integer, ViewHolder> p) {
        // The cast needs p.first to index a File rather than the placeholder.
        return Observable.fromCallable(() -> {
            Bitmap bm = null;
            try {
                bm = PictureUtils.getBitmapFromFile(p.second.imgView.getContext(), ((File) files.get(p.first)).getPath());
            } catch (Exception e) {
                e.printStackTrace();
                // Passed on as the render's error, instead of a null bitmap that RxJava refuses.
                throw e;
            }
            return bm;
        });
    }

    @Override
    protected void dispose() {
        // Disposing the composite cancels pending renders; a fresh one replaces it because a
        // disposed CompositeDisposable disposes anything added later at once.
        isDisposing = true;
        compositeDisposable.dispose();
        compositeDisposable = new CompositeDisposable();
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView = null;
        glideRequestManager = null;
    }

    public ImagesAdapter enableAddFunction(View.OnClickListener addListener, OnItemSelectListener deleteListener) {
        isAddFunctionEnabled = true;
        addBtnClickListener = addListener;
        deleteBtnClickListener = deleteListener;
        // trailing placeholder item for the "add" button
        files.add(true);
        // A full refresh makes the grid show the new last item.
        notifyDataSetChanged();
        return this;
    }

    private boolean isLastPosition(int position) {
        // With 3 files plus the placeholder, size is 4 and only position 3 counts as last.
        return position == files.size() - 1;
    }

    public boolean isAddBtnClick(int position) {
        return isAddFunctionEnabled && isLastPosition(position);
    }

    public class ViewHolder extends AbstractViewHolder {

        public ViewHolder(View itemView, OnItemSelectListener itemSelectListener) {
            super(itemView, itemSelectListener);
            // Checked once per holder; getAdapterPosition at click time gives the item's current
            // index even after deletions shift the list.
            if (deleteBtnClickListener != null) {
                this.btnDelete.setOnClickListener(view -> {
                    deleteBtnClickListener.onSelect(getAdapterPosition());
                });
            }
        }

        @Override
        public void onClick(View v) {
            final int itemPosition = getAdapterPosition();
            // With add enabled the last position runs the add listener; any other position, or
            // every position when add is off, goes to the base item select listener.
            if (addBtnClickListener != null && isAddBtnClick(itemPosition)) {
                addBtnClickListener.onClick(v);
            } else if (ImagesAdapter.this.itemSelectListener != null) {
                ImagesAdapter.this.itemSelectListener.onSelect(itemPosition);
            }
        }
    }
}
