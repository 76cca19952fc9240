/*
 * Shows a paged list of games fetched with GameListService.getCategoryGames, always passing 2 as
 * its second argument. Each successful page is appended to one list that is shared with
 * GameItemAdapter. A page with fewer than 12 items, or an empty or null list, turns load-more off,
 * while a full page advances the page number. Pull-to-refresh increments loadGeneration so that
 * callbacks from older requests are dropped. The fragment stays registered on the default EventBus
 * for CodeHolder events from onActivityCreated until onDestroy.
 */
package com.zenverex.gameworld.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zenverex.gameworld.account.AppStoreServiceImpl;
import com.zenverex.gameworld.account.GameListService;
import com.zenverex.gameworld.adapter.GameItemAdapter;
import com.zenverex.gameworld.device.CodeHolder;
import com.zenverex.gameworld.entity.GameItem;
import com.zenverex.gameworld.entity.GameListResult;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.view.LoadMoreListView;
import com.zenverex.gwlibrary.view.RefreshLayout;
import com.zenverex.xtouch.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OtherGamesFragment extends MainPageBaseFragment {

    /**
     * Obtained from AppStoreServiceImpl in onActivityCreated.
     */
    GameListService infoSource;

    /**
     * The next page to request, starting at 1, which advances only after a full page arrives.
     */
    int page = 1;
    /**
     * Compared with a copy captured by each request, and incremented only in onRefresh.
     */
    private int loadGeneration;
    private GameItemAdapter adapter;
    private List<GameItem> gameItems;

    private PageObserver mPageObserver;

    private RefreshLayout mRefreshLayout;

    @Override
    public int getContentViewResID() {
        return R.layout.common_list_layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState, View v) {
        infoSource = AppStoreServiceImpl.getInstance(getActivity());
        gameItems = new ArrayList<>();
        EventBus.getDefault().register(this);

        mRefreshLayout = (RefreshLayout) v.findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                loadData();
            }
        });
        // Refresh clears the items and restarts at page 1. It also re-enables load-more, which a
        // short page had turned off. The cleared list is redrawn at once, and responses to
        // requests started before the refresh are ignored.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGeneration++;
                gameItems.clear();
                adapter.notifyDataSetChanged();
                mRefreshLayout.setEnableLoadMore(true);
                page = 1;
                loadData();
            }
        });
        mRefreshLayout.setRetryClickListener(new RefreshLayout.RetryClickListener() {
            @Override
            public void onClick(View v) {
                // Reached from the retry view, which onError shows only when the adapter is empty,
                // so the load starts again from page 1.
                gameItems.clear();
                page = 1;
                loadData();
            }
        });

        // The adapter receives the same gameItems list, so clear and addAll here change what it
        // shows after a notify.
        adapter = new GameItemAdapter(gameItems, getActivity(), this);
        mRefreshLayout.setAdapter(adapter);
    }

    private void loadData() {
        // Captured per request. For example, if a refresh happens during a page-3 request,
        // loadGeneration moves from 0 to 1, so that request's callback sees 0 != 1 and returns
        // without touching the list.
        final int generation = loadGeneration;
        infoSource.getCategoryGames(page, 2, new JsonCallback<GameListResult>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (generation != loadGeneration) {
                    return;
                }
                mRefreshLayout.onLoadComplete();
                mRefreshLayout.refreshComplete();
                // The retry view appears only when nothing is shown, so an error on a later page
                // keeps the existing items visible.
                if (adapter.getCount() < 1) {
                    mRefreshLayout.showRetryView();
                }
            }

            @Override
            public void onResponse(GameListResult response, int id) {
                if (generation != loadGeneration) {
                    return;
                }
                mRefreshLayout.onLoadComplete();
                mRefreshLayout.refreshComplete();
                mRefreshLayout.hideRetryView();
                // A null response still clears the loading indicators but leaves load-more and the
                // page number as they were.
                if (response != null) {
                    List<GameItem> items = response.getGamelist();

                    if (items != null) {
                        if (items.size() > 0) {
                            gameItems.addAll(items);
                            adapter.notifyDataSetChanged();
                            // Twelve items count as a full page. For example, 12 items move page
                            // from 1 to 2, while 7 items are appended, load-more is disabled and
                            // page stays put.
                            if (items.size() < 12) {
                                mRefreshLayout.setEnableLoadMore(false);
                            } else {
                                page += 1;
                            }
                        } else {
                            mRefreshLayout.setEnableLoadMore(false);
                        }
                    } else {
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears Fresco's in-memory image caches as the fragment is destroyed.
        Fresco.getImagePipeline().clearMemoryCaches();
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(CodeHolder codeHolder) {
        codeHolder.getCode();
    }

    @Override
    public void setPageObserver(PageObserver mPageObserver) {
        // Set by the host pager when it creates this page.
        this.mPageObserver = mPageObserver;
    }
}
