/*
 * A plain ViewHolder subclass that gives the render adapter a single holder type for all its rows.
 */
package com.selvatix.hibeauty.widget.FooterOrHeaderAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of an AbstractRenderAdapter.
 */
public class AbstractViewHolder extends RecyclerView.ViewHolder {

    public AbstractViewHolder(View itemView) {
        super(itemView);
    }
}
