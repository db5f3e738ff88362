package com.selvatix.hibeauty.widget.FooterOrHeaderAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items whose rows are made by renders in the subclass. The base makes no
 * rows itself: onCreateViewHolder returns null.
 */
public abstract class AbstractRenderAdapter extends RecyclerView.Adapter<AbstractViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public OnItemClickListener mOnItemClickListener;
    protected List<Object> mDataList = new ArrayList<>();

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public Object getItem(int position) {
        return mDataList.get(position);
    }
}
