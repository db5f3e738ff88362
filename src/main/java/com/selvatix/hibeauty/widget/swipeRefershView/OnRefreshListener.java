package com.selvatix.hibeauty.widget.swipeRefershView;

/**
 * Called when IRecyclerView starts refreshing.
 */
public interface OnRefreshListener {
    void onRefresh();
}
