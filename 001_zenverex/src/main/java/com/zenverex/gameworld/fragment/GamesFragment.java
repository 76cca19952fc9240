/*
 * Shows a paged list of games from category 3 of `GameListService`. The first three games of the
 * first page fill a horizontal ranking header, and the rest go to the main list below it.
 * `loadData` is triggered by load-more, pull-to-refresh and retry, and advances `page` when a full
 * page of 12 arrives. A `loadGeneration` counter lets responses that were requested before a
 * refresh be dropped. Download tasks keyed by this fragment's `hashCode()` are paused, resumed or
 * cancelled with the lifecycle, with `CodeHolder` events, and with whether page index 1 is
 * showing.
 */
package com.zenverex.gameworld.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenverex.gameworld.account.AppStoreServiceImpl;
import com.zenverex.gameworld.account.GameListService;
import com.zenverex.gameworld.adapter.GameItemAdapter;
import com.zenverex.gameworld.adapter.RankTopAdapter;
import com.zenverex.gameworld.device.CodeHolder;
import com.zenverex.gameworld.downloads.DownloadManager2;
import com.zenverex.gameworld.entity.GameItem;
import com.zenverex.gameworld.entity.GameListResult;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.DensityUtils;
import com.zenverex.gwlibrary.view.LoadMoreListView;
import com.zenverex.gwlibrary.view.RefreshLayout;
import com.zenverex.xtouch.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GamesFragment extends MainPageBaseFragment {
    private RefreshLayout mRefreshLayout;
    private GameItemAdapter adapter;
    private List<GameItem> gameItems;
    private List<GameItem> rankTopItems;
    int page = 1;
    /**
     * Incremented on each pull-to-refresh; a response whose captured value no longer matches is
     * discarded in `loadData`.
     */
    private int loadGeneration;
    private RecyclerView mRecyclerView;
    private RankTopAdapter topAdapter;
    GameListService infoSource;
    private PageObserver mPageObserver;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState, View rootView) {

        gameItems = new ArrayList<>();
        rankTopItems = new ArrayList<>();
        infoSource = AppStoreServiceImpl.getInstance(getActivity());
        EventBus.getDefault().register(this);
        mRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.mRefreshLayout);
        // Each load-more request fetches the current `page`; `page` is only advanced after a full
        // page arrives.
        mRefreshLayout.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                loadData();
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Bumped before clearing, so a request still in flight from before the refresh
                // cannot append stale items to the emptied lists.
                loadGeneration++;
                gameItems.clear();
                rankTopItems.clear();
                adapter.notifyDataSetChanged();
                topAdapter.notifyDataSetChanged();
                mRefreshLayout.setEnableLoadMore(true);
                page = 1;
                loadData();
            }
        });
        mRefreshLayout.setRetryClickListener(new RefreshLayout.RetryClickListener() {
            @Override
            public void onClick(View v) {
                // Retry empties only `gameItems` and does not touch `loadGeneration` or the
                // ranking items. If the header already has items, the next response therefore goes
                // wholly into the list.
                gameItems.clear();
                page = 1;
                loadData();
            }
        });
        adapter = new GameItemAdapter(gameItems, getActivity(), this);
        topAdapter = new RankTopAdapter(getActivity(), rankTopItems, this);
        View itemHeader = LayoutInflater.from(getActivity()).inflate(R.layout.item_rank, null, false);
        initHeader(itemHeader);
        mRefreshLayout.addHeaderView(itemHeader);
        mRefreshLayout.setAdapter(adapter);
        // Downloads for this fragment start paused; they resume only through `onResume` on page
        // index 1 or through event code 1.
        DownloadManager2.getInstance().pauseTask(hashCode());
    }

    private void loadData() {
        // Captured per request so both callbacks can tell whether a refresh happened while the
        // request was in flight.
        final int generation = loadGeneration;
        infoSource.getCategoryGames(page, 3, new JsonCallback<GameListResult>() {
            @Override
            public void onError(Call call, Exception exception, int i) {
                // A stale error is ignored, so it cannot end the indicators or show retry over the
                // current load.
                if (generation != loadGeneration) {
                    return;
                }
                mRefreshLayout.onLoadComplete();
                mRefreshLayout.refreshComplete();
                if(adapter.getCount()<1){
                    mRefreshLayout.showRetryView();
                }
            }

            @Override
            public void onResponse(GameListResult response, int i) {
                if (generation != loadGeneration) {
                    return;
                }
                mRefreshLayout.onLoadComplete();
                mRefreshLayout.refreshComplete();
                mRefreshLayout.hideRetryView();
                if (response == null) {

                } else {
                    List<GameItem> data = response.getGamelist();


                    if (data != null) {
                        if (data.size() > 0) {
                            // Only the first response after the ranking items are emptied fills
                            // the header. For example, 12 games give 3 to the header and 9 to the
                            // list, while 2 games give 2 to the header and none to the list.
                            if (rankTopItems.size() > 0) {
                                gameItems.addAll(data);
                            } else {
                                // the first three games go to the ranking header
                                int topCount = Math.min(3, data.size());
                                gameItems.addAll(data.subList(topCount, data.size()));
                                rankTopItems.addAll(data.subList(0, topCount));
                                topAdapter.notifyDataSetChanged();
                            }
                            // A page shorter than 12 is taken as the last page and stops
                            // load-more. A full page of 12 advances `page`, so the next load-more
                            // asks for page 2, then 3, and so on.
                            if (data.size() < 12) {
                                mRefreshLayout.setEnableLoadMore(false);
                            } else {
                                page += 1;
                            }
                            adapter.notifyDataSetChanged();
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

    private void initHeader(View headerView) {
        mRecyclerView = (RecyclerView) headerView.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Puts 60 dp on both sides of the item at layout position 1, the middle one when
                // the header holds its three ranking games.
                if (parent.getChildLayoutPosition(view) == 1) {
                    outRect.left = DensityUtils.dpToPx(getActivity(), 60);
                    outRect.right = DensityUtils.dpToPx(getActivity(), 60);
                }
            }
        });
        mRecyclerView.setAdapter(topAdapter);
    }

    @Override
    public void onPause() {
        // Leaving the screen always pauses this fragment's downloads, whichever page is current.
        DownloadManager2.getInstance().pauseTask(hashCode());
        super.onPause();
    }

    @Override
    public void onResume() {
        // page index 1 is this games page
        if(mPageObserver!=null && mPageObserver.getCurrentIndex()==1)
        DownloadManager2.getInstance().resumeTask(hashCode());
        super.onResume();
    }

    @Subscribe
    public void onEvent(CodeHolder holder) {
        // Event code 1 resumes this fragment's downloads and every other code pauses them.
        switch (holder.getCode()) {
            case 1:
                DownloadManager2.getInstance().resumeTask(hashCode());
                break;
            default:
                DownloadManager2.getInstance().pauseTask(hashCode());
                break;
        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels rather than pauses, ending this fragment's download tasks when it is destroyed.
        DownloadManager2.getInstance().cancelTask(hashCode());
        super.onDestroy();
    }

    @Override
    public int getContentViewResID() {
        return R.layout.common_list_layout;
    }

    @Override
    public void setPageObserver(PageObserver observer) {
        this.mPageObserver = observer;
    }
}
