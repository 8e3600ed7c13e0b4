/*
 * Base RecyclerView adapter for page thumbnail grids. Binding resets a cell and queues a pair of
 * its position and holder. renderNext takes one pair at a time and runs the subclass's render
 * Observable on the single scheduler thread. The bitmap is loaded into the cell on the main
 * thread, and then the next pair starts. A scroll listener prunes pairs whose holder has been
 * rebound, and isDisposing stops both new renders and the display of finished ones. Subclasses
 * supply the holders, item count, rendering and disposal.
 */
package com.alratia.converter_base.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.alratia.converter_base.R;
import com.bumptech.glide.RequestManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Grid of document thumbnails. Bound items wait in a render queue; one at a time is rendered off
 * the main thread by getRenderObservable and shown in its holder, if the holder still shows that
 * item.
 */
public abstract class AbstractPagesAdapter<A extends AbstractPagesAdapter<A, VH>, VH extends AbstractViewHolder>
        extends RecyclerView.Adapter<VH> {

    public interface OnItemSelectListener {
        void onSelect(int position);
    }

    protected RecyclerView recyclerView;
    protected RequestManager glideRequestManager;
    protected OnItemSelectListener itemSelectListener;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Added to in bind, pruned in onScrolled and polled from doFinally; all three run on the main
     * thread.
     */
    protected Queue<Pair<Integer, VH>> renderQueue = new LinkedList<>();
    /**
     * Once true, renderNext starts nothing new and finished bitmaps are not shown.
     */
    protected boolean isDisposing;
    protected int itemWidth;
    protected int itemHeight;
    /**
     * Set when a render starts and cleared in doFinally, so at most one render runs at a time.
     */
    private boolean isRendering;

    /**
     * Drops queued renders of holders that scrolling has bound to other items.
     */
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            Iterator<Pair<Integer, VH>> iterator = renderQueue.iterator();
            while (iterator.hasNext()) {
                Pair<Integer, VH> p = iterator.next();
                // A recycled holder reports its new position; for example, the pair (3, h) is
                // dropped once h shows item 12.
                if (p.second.getAdapterPosition() != p.first) {
                    iterator.remove();
                }
            }
        }
    };

    public AbstractPagesAdapter(RecyclerView recyclerView, RequestManager glideRequestManager) {
        this.recyclerView = recyclerView;
        this.glideRequestManager = glideRequestManager;
        // Cell size in pixels, read from dimension resources once per adapter.
        itemWidth = recyclerView.getResources().getDimensionPixelSize(R.dimen.document_item_w);
        itemHeight = recyclerView.getResources().getDimensionPixelSize(R.dimen.document_item_h);
        // Registered at construction, so pruning works from the first scroll.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @SuppressWarnings("unchecked")
    public A setItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
        // Returning A keeps chaining typed as the subclass; for example, new
        // X(...).setItemSelectListener(l) still yields an X.
        return (A) this;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document, parent, false);
        // The holder gets the listener set at this moment; a listener set later does not reach
        // holders that already exist.
        return getViewHolder(v, itemSelectListener);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Numbers start at one: position 0 shows "1".
        holder.tvNum.setText(String.valueOf(position + 1));
        holder.tvNum.setVisibility(View.VISIBLE);
        holder.btnAdd.setVisibility(View.GONE);
        // Clearing the image keeps a recycled cell from showing the previous item's thumbnail
        // until its own render arrives.
        holder.imgView.setImageDrawable(null);

        renderQueue.add(new Pair<>(position, holder));
        renderNext();
    }

    @Override
    public int getItemCount() {
        return getRenderedItemCount();
    }

    protected void renderNext() {
        // Returns while a render is running; doFinally calls back here, so queued pairs are
        // handled one by one in FIFO order.
        if (isRendering || isDisposing || renderQueue.isEmpty()) return;
        Pair<Integer, VH> p = renderQueue.poll();
        isRendering = true;
        // Schedulers.single() is one shared background thread, so renders also wait behind any
        // other work scheduled on it.
        compositeDisposable.add(getRenderObservable(p)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Runs after success, error or disposal, so one failed page does not stall the
                    // rest of the queue.
                    isRendering = false;
                    renderNext();
                })
                .subscribe(bitmap -> {
                    // Checks the position again because the holder may have been rebound while the
                    // bitmap was rendering; a stale bitmap is discarded.
                    if (!isDisposing && p.second.getAdapterPosition() == p.first) {
                        glideRequestManager.load(bitmap).into(p.second.imgView);
                    }
                }, Throwable::printStackTrace));
    }

    protected abstract VH getViewHolder(View v, OnItemSelectListener itemSelectListener);

    protected abstract int getRenderedItemCount();

    /**
     * Receives the whole pair, so the subclass knows which position p.first to render.
     */
    protected abstract Observable<Bitmap> getRenderObservable(Pair<Integer, VH> p);

    protected abstract void dispose();
}
