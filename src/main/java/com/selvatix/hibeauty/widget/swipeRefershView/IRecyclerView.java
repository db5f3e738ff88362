/*
 * Wraps the caller's adapter in WrapperAdapter, which adds one footer row holding the shared
 * LoadMoreFooterView after the caller's rows. Load more goes through fireLoadMore() when scrolling
 * comes to rest with the footer row on screen or when the footer's retry is used, and runs only
 * while enabled and with a listener set. Refresh is detected in dispatchTouchEvent: a down and an
 * up both at the top of the list and far enough apart call setRefreshing(true), which calls
 * onRefresh once until setRefreshing(false) ends the refresh. Touch events always continue to
 * RecyclerView, so normal scrolling still works.
 */
package com.selvatix.hibeauty.widget.swipeRefershView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvatix.hibeauty.widget.LoadMoreFooterView;

import java.util.List;

/**
 * A RecyclerView with a load-more footer as its last row and a swipe-down refresh at the top.
 * The refresh has no visible header; setRefreshing(true) starts it and calls OnRefreshListener.
 */
public class IRecyclerView extends RecyclerView {

    // pull distance at the top that starts a refresh
    private static final int PULL_DISTANCE_DP = 64;

    /**
     * One footer view for the whole life of this view; WrapperAdapter moves it into whichever
     * holder shows the footer row.
     */
    private LoadMoreFooterView loadMoreFooterView;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Keeps a second onRefresh call from happening while a refresh runs; only setRefreshing(false)
     * clears it.
     */
    private boolean refreshing;
    private boolean loadMoreEnabled = true;

    /**
     * Captured at ACTION_DOWN and read at the ACTION_UP of the same gesture.
     */
    private float downY;
    private boolean downAtTop;

    public IRecyclerView(Context context) {
        // The shorter constructors chain to the three-argument one, so the footer and the scroll
        // listener are set up whichever is used.
        this(context, null);
    }

    public IRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadMoreFooterView = new LoadMoreFooterView(context);
        loadMoreFooterView.setOnRetryListener(new LoadMoreFooterView.OnRetryListener() {
            @Override
            public void onRetry(LoadMoreFooterView view) {
                // A retry goes through the same enabled and listener checks as the scroll trigger.
                fireLoadMore();
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked only when scrolling comes to rest, not on every scroll step, but it can
                // fire again on each later stop with the footer still visible, including while a
                // load is running.
                if (newState == SCROLL_STATE_IDLE && isFooterShown()) {
                    fireLoadMore();
                }
            }
        });
    }

    /** Shows the adapter's rows followed by the load-more footer. */
    public void setIAdapter(Adapter adapter) {
        // Each call makes a new wrapper and registers another observer on the given adapter.
        setAdapter(new WrapperAdapter(adapter, loadMoreFooterView));
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /** true starts a refresh (calls onRefresh once), false ends it. */
    public void setRefreshing(boolean refreshing) {
        // true while already refreshing does nothing; false always clears the flag, even when no
        // refresh was running.
        if (refreshing && !this.refreshing) {
            this.refreshing = true;
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        } else if (!refreshing) {
            this.refreshing = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Watched in dispatchTouchEvent so the gesture is seen even when a row consumes the touch;
        // only the first down, the final up and cancel are looked at.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // canScrollVertically(-1) false means the list cannot move further up, so it is
                // showing its top.
                downAtTop = !canScrollVertically(-1);
                break;
            case MotionEvent.ACTION_UP:
                // a swipe down that began and ended at the top refreshes
                float pull = ev.getY() - downY;
                // Worked threshold: at density 2 the minimum is 128 px; a down at y 100 and an up
                // at y 300 give a pull of 200, which refreshes if the list was at its top at both
                // moments.
                float min = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (downAtTop && !canScrollVertically(-1) && pull > min) {
                    setRefreshing(true);
                }
                downAtTop = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                downAtTop = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isFooterShown() {
        Adapter adapter = getAdapter();
        // getChildAt gives null when no rows are laid out, so the answer is false. With no rows of
        // its own the adapter still has the footer at position 0, so coming to rest with only the
        // footer shown asks for more.
        View last = getChildAt(getChildCount() - 1);
        return adapter != null && last != null && getChildAdapterPosition(last) == adapter.getItemCount() - 1;
    }

    private void fireLoadMore() {
        if (loadMoreEnabled && onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    /**
     * The caller's adapter plus one footer row at the end.
     */
    private static class WrapperAdapter extends Adapter<ViewHolder> {
        /**
         * The wrapped adapter must not use Integer.MIN_VALUE as a view type, or its rows of that
         * type would be built and bound as the footer.
         */
        private static final int TYPE_FOOTER = Integer.MIN_VALUE;

        private final Adapter<ViewHolder> adapter;
        private final LoadMoreFooterView footer;

        /**
         * The raw adapter is kept as Adapter<ViewHolder> so the holders it created can be handed
         * back to it.
         */
        @SuppressWarnings("unchecked")
        WrapperAdapter(Adapter adapter, LoadMoreFooterView footer) {
            this.adapter = adapter;
            this.footer = footer;
            // changes of the wrapped adapter are passed on at the same positions
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // Forwarding at unchanged positions is correct because the footer sits after
                    // all wrapped rows.
                    notifyItemMoved(fromPosition, toPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra row for the footer, even when the wrapped adapter is empty.
            return adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The footer's position equals the wrapped count, so every wrapped position maps to
            // itself.
            return position == adapter.getItemCount() ? TYPE_FOOTER : adapter.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            // The footer holder starts as an empty full-width FrameLayout; the footer view itself
            // is put in at bind time.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new ViewHolder(container) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (getItemViewType(position) != TYPE_FOOTER) {
                adapter.onBindViewHolder(holder, position);
                return;
            }
            // the single footer view moves into whichever holder shows it
            if (footer.getParent() != holder.itemView) {
                // A view can have only one parent and addView throws otherwise, so the footer is
                // taken out of an older holder first.
                if (footer.getParent() != null) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                ((ViewGroup) holder.itemView).addView(footer, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            // The footer row ignores payloads and always gets a full bind.
            if (getItemViewType(position) != TYPE_FOOTER) {
                adapter.onBindViewHolder(holder, position, payloads);
            } else {
                onBindViewHolder(holder, position);
            }
        }
    }
}
