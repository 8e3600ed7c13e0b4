/*
 * Base holder for one thumbnail cell. It looks up the image, number, selection border and add and
 * delete views in the cell once. It keeps the adapter's select listener and registers itself as
 * the click listener of the whole cell, leaving onClick to subclasses.
 */
package com.alratia.converter_base.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alratia.converter_base.R;

/**
 * One thumbnail cell of R.layout.item_document; clicks on the cell go to onClick.
 */
public abstract class AbstractViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView imgView;
    public TextView tvNum;
    public View selectedBorder;
    public View btnAdd;
    public View btnDelete;

    /**
     * Null if the adapter had no listener set when this holder was created.
     */
    protected AbstractPagesAdapter.OnItemSelectListener itemSelectListener;

    public AbstractViewHolder(View itemView, AbstractPagesAdapter.OnItemSelectListener itemSelectListener) {
        super(itemView);
        imgView = itemView.findViewById(R.id.image);
        tvNum = itemView.findViewById(R.id.num);
        selectedBorder = itemView.findViewById(R.id.selectedBorder);
        btnAdd = itemView.findViewById(R.id.btnAdd);
        btnDelete = itemView.findViewById(R.id.btnDelete);
        this.itemSelectListener = itemSelectListener;
        itemView.setOnClickListener(this);
    }
}
