package com.selvatix.hibeauty.widget.swipeRefershView;

/**
 * Called when IRecyclerView is scrolled to its footer with load-more enabled.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
