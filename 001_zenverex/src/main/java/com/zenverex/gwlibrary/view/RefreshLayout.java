package com.zenverex.gwlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenverex.gwlibrary.R;

/**
 * A list page: pull down to refresh, scroll to the end to load more, and a "tap to retry" view
 * that replaces the list when loading failed.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface RetryClickListener {
        void onClick(View view);
    }

    private final LoadMoreListView listView;
    private final TextView retryView;
    private RetryClickListener retryClickListener;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout content = new FrameLayout(context);
        listView = new LoadMoreListView(context);
        content.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        retryView = new TextView(context);
        retryView.setText(R.string.gw_retry_tip);
        retryView.setGravity(Gravity.CENTER);
        retryView.setVisibility(GONE);
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryClickListener != null) {
                    retryClickListener.onClick(v);
                }
            }
        });
        content.addView(retryView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean canChildScrollUp() {
        if (listView.getVisibility() == VISIBLE) {
            return listView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    public LoadMoreListView getListView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void addHeaderView(View view) {
        listView.addHeaderView(view);
    }

    public void setLoadMoreListen(LoadMoreListView.OnLoadMore listener) {
        listView.setLoadMoreListen(listener);
    }

    public void setEnableLoadMore(boolean enable) {
        listView.setEnableLoadMore(enable);
    }

    /** The requested page has arrived (or failed). */
    public void onLoadComplete() {
        listView.onLoadComplete();
    }

    /** Ends the pull-down refresh spinner. */
    public void refreshComplete() {
        setRefreshing(false);
    }

    public void setRetryClickListener(RetryClickListener listener) {
        this.retryClickListener = listener;
    }

    public void showRetryView() {
        retryView.setVisibility(VISIBLE);
        listView.setVisibility(GONE);
    }

    public void hideRetryView() {
        retryView.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
    }

    public boolean isRetryViewShown() {
        return retryView.getVisibility() == VISIBLE;
    }
}
