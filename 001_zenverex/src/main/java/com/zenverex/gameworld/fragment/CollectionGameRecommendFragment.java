/*
 * Shows a paged list of games from the game-list service's getFavoriteGames call, under a rotating
 * banner header built from the application's cached recommend-top promotions. onActivityCreated
 * wires the swipe-refresh, load-more and retry callbacks, and each of them leads to loadData,
 * which requests the current page with the stored user id and token. Each request captures
 * loadGeneration, so results that arrive after a swipe refresh are dropped. The page number moves
 * forward only when a full page arrives. Lifecycle callbacks and CodeHolder events from EventBus
 * pause or resume the downloads keyed by this fragment's hashCode, and stop or start the banner
 * rotation.
 */
package com.zenverex.gameworld.fragment;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.zenverex.gameworld.activity.CollectionlistActivity;
import com.zenverex.gameworld.activity.MyApplication;
import com.zenverex.gameworld.account.GameListService;
import com.zenverex.gameworld.account.AppStoreServiceImpl;
import com.zenverex.gameworld.adapter.GameItemAdapter;
import com.zenverex.gameworld.device.CodeHolder;
import com.zenverex.gameworld.downloads.DownloadManager2;
import com.zenverex.gameworld.request.GeneralizeNavigator;
import com.zenverex.gameworld.entity.BaseInfo;
import com.zenverex.gameworld.entity.GameItem;
import com.zenverex.gameworld.entity.GameListResult;
import com.zenverex.gameworld.entity.Generalize;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.callback.ResultCallback;
import com.zenverex.gwlibrary.utils.StringUtils;
import com.zenverex.gwlibrary.view.LoadMoreListView;
import com.zenverex.gwlibrary.view.RefreshLayout;
import com.zenverex.gwlibrary.view.convenientbanner.ConvenientBanner;
import com.zenverex.gwlibrary.view.convenientbanner.holder.CBViewHolderCreator;
import com.zenverex.gwlibrary.view.convenientbanner.holder.Holder;
import com.zenverex.gwlibrary.view.convenientbanner.listener.OnItemClickListener;
import com.zenverex.sdk.bluetooth.util.DeviceRegistry;
import com.zenverex.xtouch.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CollectionGameRecommendFragment extends MainPageBaseFragment implements OnItemClickListener {

    GameListService infoSource;
    private AccountData mAccountData;
    private List<Generalize> banners = new ArrayList<>();

    private RefreshLayout mRefreshLayout;
    private List<GameItem> gameItems;
    private GameItemAdapter adapter;

    //banner视图
    private ConvenientBanner convenientBanner;

    //分页
    private int page = 1;
    /**
     * Incremented only on swipe refresh. Each loadData call takes a snapshot of it, so callbacks
     * from requests sent before a refresh return early without touching the list or the refresh
     * indicators.
     */
    private int loadGeneration;

    /**
     * Set through setPageObserver. onResume resumes downloads only when it is non-null and reports
     * index 0.
     */
    private PageObserver mPageObserver;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public int getContentViewResID() {
        return R.layout.common_list_layout;
    }

    @Override
    public void onItemClick(int position) {
        // Out-of-range clicks are ignored rather than throwing: with 3 banners, any position of 3
        // or more returns here, as does every click when the list is empty.
        if (banners.size() <= 0) {
            return;
        }

        if (position > (banners.size() - 1)) {
            return;
        }

        Generalize data = banners.get(position);

        GeneralizeNavigator.navigate(getActivity(), data);
    }

    // banner视图类
    public class BannerImageHolderView implements Holder<Generalize> {
        private SimpleDraweeView imageView;

        @Override
        public View createView(Context context) {
            LayoutInflater inflater = LayoutInflater.from(context);
            imageView = (SimpleDraweeView) inflater.inflate(R.layout.banner_image, null, false);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Generalize data) {
            // Of all the listener callbacks, only onFinalImageSet does any work. The others are
            // empty.
            AbstractDraweeController imageController = Fresco.newDraweeControllerBuilder().setUri(Uri.parse("" + data.getIcon())).setControllerListener(new ControllerListener<ImageInfo>() {
                @Override
                public void onSubmit(String id, Object callerContext) {

                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    int height = imageInfo.getHeight();
                    int width = imageInfo.getWidth();
                    int winWidth = imageView.getResources().getDisplayMetrics().widthPixels;

                    // 按照比例设置view高度
                    float prop = (float) winWidth / (float) width;
                    // Scales the banner height so the image fills the screen width at its own
                    // aspect ratio: a 720x300 image on a 1080-pixel-wide screen gives prop 1.5 and
                    // a height of 450.
                    int realHeight = (int) (prop * (float) height);
                    // The height is set only while the banner has no positive height yet, so the
                    // first image to load fixes it and later images of other ratios do not resize
                    // it.
                    if (convenientBanner.getHeight() <= 0) {
                        ViewGroup.LayoutParams params = convenientBanner.getLayoutParams();
                        params.height = realHeight;
                        convenientBanner.setLayoutParams(params);
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {

                }

                @Override
                public void onRelease(String id) {

                }
            }).build();
            imageView.setController(imageController);
        }
    }

    /**
     * Registers with EventBus first, then builds the list, adapter and banner header. gameItems
     * must exist before the adapter is created, because the adapter is handed that list reference
     * and the refresh code later edits it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState, View view) {

        // 注册事件处理器
        EventBus.getDefault().register(this);

        gameItems = new ArrayList<>();

        mRefreshLayout = view.findViewById(R.id.mRefreshLayout);

        mRefreshLayout.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {

            @Override
            public void loadMore() {
                loadData();
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            /**
             * Called when a swipe gesture triggers a refresh.
             */
            @Override
            public void onRefresh() {
                // Bumping the generation before clearing makes any in-flight request's callbacks
                // stale, so an older page cannot be appended to the freshly cleared list.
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
            public void onClick(View view) {
                // Retry restarts from page 1 but keeps the current generation and the current
                // load-more setting.
                gameItems.clear();
                page = 1;
                loadData();
            }
        });


        adapter = new GameItemAdapter(gameItems, getActivity(), this);

        // loadData needs infoSource, mAccountData and mRefreshLayout, which are set in this
        // method, so fillData must not run before this method.
        infoSource = AppStoreServiceImpl.getInstance(getActivity());

        MyApplication baseApplication = (MyApplication) getActivity().getApplication();
        BaseInfo baseInfo = baseApplication.getBaseInfo();

        // Banners come only from the application's cached BaseInfo. If that is null or its
        // recommend-top list is empty, banners stays empty and the header is hidden.
        if (baseInfo != null) {
            List<Generalize> topgeneralize = baseInfo.getRecommendtop();
            if (topgeneralize != null && topgeneralize.size() > 0) {
                banners.addAll(topgeneralize);
            }
        }

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View headerView = layoutInflater.inflate(R.layout.item_banner, null);

        // The banner is given the banners list itself, with a new BannerImageHolderView per page
        // and two indicator images for normal and focused pages.
        convenientBanner = headerView.findViewById(R.id.convenientBanner);

        // 设置banner页面
        convenientBanner.setPages(new CBViewHolderCreator<BannerImageHolderView>() {
            @Override
            public BannerImageHolderView createHolder() {
                return new BannerImageHolderView();
            }
        }, banners).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
        convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        convenientBanner.setOnItemClickListener(this);

        // The banner header is hidden (GONE) when there are no banners.
        convenientBanner.setVisibility(banners.size() > 0 ? View.VISIBLE : View.GONE);

        mRefreshLayout.addHeaderView(headerView);

        mRefreshLayout.setAdapter(adapter);

        // The account data instance is fetched once and kept. loadData reads the user id and token
        // from it on every request.
        if (mAccountData == null) {
            mAccountData = AccountData.getInstance(getActivity());
        }

    }

    /**
     * Restarts loading at the given page after clearing the list. It neither notifies the adapter
     * nor changes loadGeneration.
     */
    public void fillData(int page) {
        gameItems.clear();

        this.page = page;

        loadData();
    }

    private void loadData(){
        final int generation = loadGeneration;
        // No request is sent until DeviceRegistry.phoneLabel holds text. In that case neither
        // callback runs.
        if (StringUtils.isEmpty(DeviceRegistry.phoneLabel) || DeviceRegistry.phoneLabel.length() < 1) {
            return;
        }

        infoSource.getFavoriteGames(page, mAccountData.getUserId(), mAccountData.getToken(), new ResultCallback<GameListResult>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (generation != loadGeneration) {
                    return;
                }
                mRefreshLayout.onLoadComplete();

                mRefreshLayout.refreshComplete();

                // The retry view appears only when the list is empty, so a failed load-more keeps
                // the rows already shown.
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

                if (getActivity() == null) return;

                if (response == null) return;

                // A status of -9 ends handling after the indicators are cleared and leaves the
                // list unchanged.
                if (response.getStatus() == -9) {
                    return;
                }

                List<GameItem> gameItemList = response.getGamelist();

                // A null game list turns load-more off and shows the activity's no-data view even
                // if earlier pages were loaded.
                if (gameItemList == null) {
                    mRefreshLayout.setEnableLoadMore(false);
                    ((CollectionlistActivity) getActivity()).setNoDataVisible(true);
                    return;
                }

                if (gameItemList.size() > 0) {
                    // Page 1 replaces the list, so a response to a refresh or to fillData(1) does
                    // not duplicate rows already present.
                    if (page == 1) {
                        gameItems.clear();
                    }

                    gameItems.addAll(gameItemList);

                    adapter.notifyDataSetChanged();

                    // A page with fewer than 12 items is taken as the last one and turns load-more
                    // off. A full page advances page, so the next load-more asks for the following
                    // page. For example, 12 items on page 1 moves page to 2, and then 5 items on
                    // page 2 stops further loading with page left at 2.
                    if (gameItemList.size() < 12) {
                        mRefreshLayout.setEnableLoadMore(false);
                    } else {
                        page++;
                    }

                    ((CollectionlistActivity) getActivity()).setNoDataVisible(false);
                } else {
                    mRefreshLayout.setEnableLoadMore(false);

                    // An empty page shows the no-data view only if nothing was loaded before;
                    // otherwise the existing rows stay.
                    if (gameItems.size() == 0) {
                        ((CollectionlistActivity) getActivity()).setNoDataVisible(true);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Download tasks are keyed by this fragment's hashCode, so pause, resume and cancel act
        // only on the tasks registered under that key.
        DownloadManager2.getInstance().pauseTask(this.hashCode());
        convenientBanner.stopTurning();
        super.onPause();
    }

    @Override
    public void onResume() {

        // Downloads resume only while the observer reports index 0. Without an observer they stay
        // paused after onPause.
        if (mPageObserver != null && mPageObserver.getCurrentIndex() == 0) {
            DownloadManager2.getInstance().resumeTask(this.hashCode());
        }

        // While resumed, the banner turns pages every 3000 milliseconds. onPause stops it.
        convenientBanner.startTurning(3000);

        super.onResume();
    }

    @Subscribe
    public void onEvent(CodeHolder code) {
        // Any nonzero code pauses the downloads and the banner. Zero resumes both, and unlike
        // onResume it does not check the page observer's index.
        if (code.getCode() != 0) {
            DownloadManager2.getInstance().pauseTask(this.hashCode());
            convenientBanner.stopTurning();
        } else {
            DownloadManager2.getInstance().resumeTask(this.hashCode());
            convenientBanner.startTurning(3000);
        }
    }

    @Override
    public void onDestroy() {
        // 取消事件处理器的注册
        EventBus.getDefault().unregister(this);
        // Unregistering first stops events from arriving during teardown. The tasks under this key
        // are then cancelled rather than paused.
        DownloadManager2.getInstance().cancelTask(this.hashCode());
        super.onDestroy();
    }

    @Override
    public void setPageObserver(PageObserver observer) {
        this.mPageObserver = observer;
    }

}
