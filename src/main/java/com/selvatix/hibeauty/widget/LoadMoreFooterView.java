/*
 * A footer that turns a Status value into visibility, a spinner and a message. setStatus is the
 * only place the state changes, and both the click listener and canLoadMore read it. GONE hides
 * the whole view. The two loading states show the spinner. A tap retries only in ERROR.
 */
package com.selvatix.hibeauty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvatix.hibeauty.R;

/**
 * Footer row of IRecyclerView: shows the load-more state as a text (and a spinner while loading).
 */
public class LoadMoreFooterView extends FrameLayout {

    public enum Status {
        GONE, LOADING, ERROR, THE_END, NODATALIST, LOADINGFIRST, NONETERROR, NOSEARCHDATALIST
    }

    public interface OnRetryListener {
        void onRetry(LoadMoreFooterView view);
    }

    private ProgressBar progressBar;
    private TextView statusText;
    /**
     * Set to GONE at the end of construction, so the click listener and canLoadMore never start
     * from null.
     */
    private Status status;
    private OnRetryListener onRetryListener;

    public LoadMoreFooterView(Context context) {
        // Both shorter constructors chain to the three-argument one, so inflation and the initial
        // state happen only once.
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true makes the layout's children part of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.view_load_more_footer, this, true);
        progressBar = (ProgressBar) findViewById(R.id.pb_load_more);
        statusText = (TextView) findViewById(R.id.tv_load_more);
        // a tap on the error row asks for the page again
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap in any other state does nothing, and the retry listener is optional.
                if (status == Status.ERROR && onRetryListener != null) {
                    onRetryListener.onRetry(LoadMoreFooterView.this);
                }
            }
        });
        setStatus(Status.GONE);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.onRetryListener = listener;
    }

    public void setStatus(Status status) {
        this.status = status;
        setVisibility(status == Status.GONE ? View.GONE : View.VISIBLE);
        // LOADING and LOADINGFIRST share the spinner and the text. They differ only in
        // canLoadMore, where LOADINGFIRST gives false.
        boolean loading = status == Status.LOADING || status == Status.LOADINGFIRST;
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        switch (status) {
            case LOADING:
            case LOADINGFIRST:
                statusText.setText("加载中...");
                break;
            case ERROR:
                statusText.setText("加载失败，点击重试");
                break;
            case THE_END:
                statusText.setText("没有更多了");
                break;
            case NODATALIST:
                statusText.setText("暂无数据");
                break;
            case NONETERROR:
                statusText.setText("网络异常");
                break;
            case NOSEARCHDATALIST:
                statusText.setText("没有搜索结果");
                break;
            // Reached only for GONE, where the view is hidden anyway.
            default:
                statusText.setText("");
                break;
        }
    }

    /** Scrolling to the end may load the next page only while loading or after an error. */
    public boolean canLoadMore() {
        // THE_END, NODATALIST, NONETERROR, NOSEARCHDATALIST, LOADINGFIRST and GONE all return
        // false.
        return status == Status.LOADING || status == Status.ERROR;
    }
}
