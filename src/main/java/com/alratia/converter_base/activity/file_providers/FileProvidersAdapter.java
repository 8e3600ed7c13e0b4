/*
 * Shows each provider as an icon-and-label cell in a `RecyclerView`, in list order. A holder
 * copies the adapter's select listener when it is created, so a listener set later reaches only
 * holders created afterwards. A click on a cell reports the holder's adapter position to that
 * listener.
 */
package com.alratia.converter_base.activity.file_providers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.file_providers.entity.FileProvider;

import java.util.List;

public class FileProvidersAdapter extends RecyclerView.Adapter<FileProvidersAdapter.ViewHolder>{

    private OnItemSelectListener selectListener;
    /**
     * Used as given: the item count and cell contents follow whatever this list holds.
     */
    private List<FileProvider> providers;

    public FileProvidersAdapter(List<FileProvider> providers) {
        this.providers = providers;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_providers, parent, false);
        return new ViewHolder(view, selectListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Both resource ids come from the provider at this position; `setText` with an int treats
        // it as a string resource.
        FileProvider provider = providers.get(position);
        holder.ivIcon.setImageResource(provider.getIconRes());
        holder.tvLabel.setText(provider.getLabelRes());
    }

    @Override
    public int getItemCount() {
        return providers.size();
    }

    public void setOnItemSelectListener(OnItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.icon)
        ImageView ivIcon;
        @BindView(R.id.label)
        TextView tvLabel;

        private OnItemSelectListener selectListener;

        public ViewHolder(@NonNull View itemView, OnItemSelectListener selectListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            this.selectListener = selectListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (selectListener != null) {
                selectListener.onSelect(getAdapterPosition());
            }
        }
    }

    /**
     * Receives the clicked cell's adapter position, which the activity uses to index the provider
     * list.
     */
    public interface OnItemSelectListener {
        void onSelect(int position);
    }
}
