package com.zenverex.gwlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView that asks for the next page when the user scrolls to its end. Only one request runs
 * at a time: the next comes after onLoadComplete.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMore {
        void loadMore();
    }

    private OnLoadMore onLoadMore;
    private boolean enableLoadMore = true;
    private boolean loading = false;
    private int lastScrollRequestCount = -1;
    private final View footer;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        footer = bar;
        setOnScrollListener(this);
    }

    public void setLoadMoreListen(OnLoadMore listener) {
        this.onLoadMore = listener;
    }

    public void setEnableLoadMore(boolean enable) {
        this.enableLoadMore = enable;
        if (!enable) {
            onLoadComplete();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /** Called by the page when the requested data has arrived (or failed). */
    public void onLoadComplete() {
        loading = false;
        if (getFooterViewsCount() > 0) {
            removeFooterView(footer);
        }
    }

    /** Starts loading the next page if that is allowed now. */
    public void loadMoreIfAllowed() {
        if (!enableLoadMore || loading || onLoadMore == null) {
            return;
        }
        loading = true;
        if (getFooterViewsCount() == 0) {
            addFooterView(footer, null, false);
        }
        onLoadMore.loadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
                && getLastVisiblePosition() >= getAdapter().getCount() - 1) {
            loadMoreIfAllowed();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end of the list is in sight (on the first layout: the empty list), so the next page is asked for,
        // once for each item count.
        if (getAdapter() != null && !loading && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != lastScrollRequestCount) {
            lastScrollRequestCount = totalItemCount;
            post(this::loadMoreIfAllowed);
        }
    }
}
