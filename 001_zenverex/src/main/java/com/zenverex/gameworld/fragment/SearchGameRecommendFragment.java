/*
 * Shows a paged list of game search results for a keyword, with an auto-scrolling banner of
 * recommended entries as the list header. onActivityCreated wires the refresh, load-more and retry
 * listeners to loadData, which fetches one page at a time and appends it to gameItems. The
 * loadGeneration counter is captured per request, so results arriving after a pull-to-refresh are
 * dropped. A download-manager task keyed by this fragment's hashCode, and the banner's
 * auto-turning, are paused and resumed by the lifecycle methods and by CodeHolder events from
 * EventBus; registration happens in onActivityCreated and is undone in onDestroy.
 */
package com.zenverex.gameworld.fragment;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.zenverex.gameworld.account.AppStoreServiceImpl;
import com.zenverex.gameworld.account.GameListService;
import com.zenverex.gameworld.activity.MyApplication;
import com.zenverex.gameworld.adapter.GameItemAdapter;
import com.zenverex.gameworld.device.CodeHolder;
import com.zenverex.gameworld.downloads.DownloadManager2;
import com.zenverex.gameworld.entity.BaseInfo;
import com.zenverex.gameworld.entity.GameItem;
import com.zenverex.gameworld.entity.GameListResult;
import com.zenverex.gameworld.entity.Generalize;
import com.zenverex.gameworld.request.GeneralizeNavigator;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.StringUtils;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.gwlibrary.view.LoadMoreListView;
import com.zenverex.gwlibrary.view.RefreshLayout;
import com.zenverex.gwlibrary.view.convenientbanner.ConvenientBanner;
import com.zenverex.gwlibrary.view.convenientbanner.holder.CBViewHolderCreator;
import com.zenverex.gwlibrary.view.convenientbanner.holder.Holder;
import com.zenverex.gwlibrary.view.convenientbanner.listener.OnItemClickListener;
import com.zenverex.xtouch.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchGameRecommendFragment extends MainPageBaseFragment implements OnItemClickListener {

    private RefreshLayout mRefreshLayout;

    private GameItemAdapter adapter;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list.
     */
    private List<GameItem> gameItems;

    /**
     * Filled once from the application's BaseInfo before the banner is built; onItemClick indexes
     * into it by banner position.
     */
    private List<Generalize> banners = new ArrayList<>();

    private ConvenientBanner convenientBanner;

    /**
     * Next page to request; it only advances after a full batch, so a short batch leaves it
     * pointing at the last page fetched.
     */
    private int page = 1;
    /**
     * Incremented on pull-to-refresh; each request remembers the value it started with and ignores
     * its callback if the counter has moved since.
     */
    private int loadGeneration;

    /**
     * Empty until set; loadData does nothing but stop the spinners while it is empty.
     */
    private String keyword= "";

    private TextView nodata_tv;

    private PageObserver mPageObserver;

    GameListService infoSource;

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        keyword = bundle.getString("search_content");
    }

    @Override
    public int getContentViewResID() {
        return R.layout.common_list_layout;
    }

    @Override
    public void onItemClick(int position) {
        // Both guards ignore clicks outside the list, e.g. with 3 banners a position of 3 or more
        // returns without navigating.
        if (banners.size() <= 0) return;
        if (position > banners.size() - 1) return;
        final Generalize generalize = banners.get(position);
        GeneralizeNavigator.navigate(getActivity(), generalize);
    }

    public class BannerImageHolderView implements Holder<Generalize> {
        private SimpleDraweeView imageView;

        @Override
        public View createView(Context context) {
            imageView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.banner_image, null, false);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Generalize data) {

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(data.getIcon() + "" )).setControllerListener(new ControllerListener<ImageInfo>() {

                @Override
                public void onSubmit(String id, Object callerContext) {

                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    // Scales the banner so the image fills the screen width while keeping its
                    // aspect ratio, e.g. a 750x300 image on a 1080-pixel-wide screen gives 1080 /
                    // 750 * 300 = 432 pixels of height.
                    int height = imageInfo.getHeight();
                    int width = imageInfo.getWidth();
                    DisplayMetrics dm = imageView.getResources().getDisplayMetrics();
                    int windowsWidth = dm.widthPixels;//手机屏幕的宽度
                    int showHeight = (int) (((float) windowsWidth / (float) width) * height);
                    // Only applied while the banner has no laid-out height yet, so the first image
                    // to finish loading decides the height and later pages do not resize it.
                    if (convenientBanner.getHeight() <= 0) {
                        ViewGroup.LayoutParams params = convenientBanner.getLayoutParams();
                        params.height = showHeight;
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
            imageView.setController(controller);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState, View rootView) {
        // Registered here and unregistered in onDestroy, so onEvent can fire for the whole life of
        // the view, even while paused.
        EventBus.getDefault().register(this);

        gameItems = new ArrayList<>();
        mRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.mRefreshLayout);
        nodata_tv = (TextView) rootView.findViewById(R.id.nodata_tv);

        // Load-more calls loadData with the current page, which onResponse has already advanced
        // after the previous full batch.
        mRefreshLayout.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                loadData();
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Bumping the generation before reloading makes any request still in flight
                // discard its result, so stale pages cannot be appended after the clear.
                loadGeneration++;
                gameItems.clear();
                adapter.notifyDataSetChanged();
                mRefreshLayout.setEnableLoadMore(true);
                page = 1;
                loadData();
            }
        });

        // Retry restarts from page 1 but leaves the generation as it is.
        mRefreshLayout.setRetryClickListener(new RefreshLayout.RetryClickListener() {
            @Override
            public void onClick(View v) {
                gameItems.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                loadData();
            }
        });


        // The listeners above only touch the adapter when they fire, which is after this
        // assignment.
        adapter = new GameItemAdapter(gameItems,getActivity(),this);


        infoSource = AppStoreServiceImpl.getInstance(getActivity());

        BaseInfo baseInfo = ((MyApplication) getActivity().getApplication()).getBaseInfo();
        if (baseInfo != null) {
            List<Generalize> topBanners = baseInfo.getRecommendtop();
            if (topBanners != null && topBanners.size() > 0) {
                banners.addAll(topBanners);
            }
        }

        View bannerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner,null,false);
        convenientBanner = (ConvenientBanner) bannerView.findViewById(R.id.convenientBanner);
        convenientBanner.setPages(new CBViewHolderCreator<BannerImageHolderView>() {
            @Override
            public BannerImageHolderView createHolder() {
                return new BannerImageHolderView();
            }
        }, banners).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        convenientBanner.setOnItemClickListener(this);
        // With no recommended entries the header view is still added but the banner inside it is
        // hidden.
        convenientBanner.setVisibility(banners.size() > 0 ? View.VISIBLE : View.GONE);
        mRefreshLayout.addHeaderView(bannerView);

        mRefreshLayout.setAdapter(adapter);

    }



    public void setQueryCondition(String text){
        keyword = text;

    }

    /**
     * Empties the list and loads the given page; callers normally pair it with setQueryCondition
     * so the new keyword is searched.
     */
    public void fillData(int page){
        gameItems.clear();
        adapter.notifyDataSetChanged();
        this.page=page;
        loadData();
    }


    private void loadData() {
        // Captured before the request so both callbacks can compare it with loadGeneration.
        final int generation = loadGeneration;


        // With no keyword no request is made, but the spinners are still stopped so a pull or
        // load-more does not hang.
        if(StringUtils.isEmpty(keyword) || keyword.length() < 1){
            mRefreshLayout.onLoadComplete();
            mRefreshLayout.refreshComplete();
            return;
        }else{
            nodata_tv.setVisibility(View.GONE);
        }
        infoSource.searchGames(keyword,page,0,new JsonCallback<GameListResult>(){

            @Override
            public void onError(Call call, Exception e, int i) {
                if (generation != loadGeneration) {
                    return;
                }
                mRefreshLayout.onLoadComplete();
                mRefreshLayout.refreshComplete();
                // The retry view only replaces an empty list; a failed load-more keeps the items
                // already shown.
                if (adapter.getCount() < 1) {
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
                // A null response only stops the spinners and hides the retry view; the list and
                // load-more state stay as they were.
                if(null != response){
                    List<GameItem> gameItemList = response.getGamelist();
                    if(null != gameItemList){
                        if (gameItemList.size() > 0) {
                            // Results for the first page replace whatever is in the list instead
                            // of being appended.
                            if (page == 1) {
                                gameItems.clear();
                            }

                            gameItems.addAll(gameItemList);
                            adapter.notifyDataSetChanged();
                            // A batch of fewer than 12 items is taken as the last page: load-more
                            // is switched off and page stays put; a full batch moves page on for
                            // the next load-more.
                            if(gameItemList.size() <12){
                                mRefreshLayout.setEnableLoadMore(false) ;
                            }else{
                                page++;
                            }
                            nodata_tv.setVisibility(View.GONE);

                        } else {
                            mRefreshLayout.setEnableLoadMore(false);
                            ToastUtils.show(getContext(), R.string.nofind_game_tips);
                            nodata_tv.setVisibility(View.VISIBLE);
                        }
                    }else{
                        mRefreshLayout.setEnableLoadMore(false);
                        ToastUtils.show(getContext(), R.string.nofind_game_tips);
                        nodata_tv.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

    }

    @Override
    public void onPause() {
        // The download task is keyed by this fragment's hashCode, the same key used in onResume,
        // onEvent and onDestroy.
        DownloadManager2.getInstance().pauseTask(Integer.valueOf(hashCode()));

        convenientBanner.stopTurning();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Downloads resume only when an observer is set and reports index 0; otherwise they stay
        // paused until an onEvent with code 0.
        if (mPageObserver != null && mPageObserver.getCurrentIndex() == 0) {
            DownloadManager2.getInstance().resumeTask(Integer.valueOf(hashCode()));
        }
        // Restarts the banner's automatic page turning with a 3000 ms interval.
        convenientBanner.startTurning(3000);
        super.onResume();
    }

    /**
     * 接收 CodeHolder 事件，非 0 时暂停下载监听和轮播，为 0 时恢复
     */
    @Subscribe
    public void onEvent(CodeHolder holder){
        // Unlike onResume, the resume branch here does not check the page observer's index.
        if (holder.getCode() != 0) {
            DownloadManager2.getInstance().pauseTask(Integer.valueOf(hashCode()));
            convenientBanner.stopTurning();
        } else {
            DownloadManager2.getInstance().resumeTask(Integer.valueOf(hashCode()));
            convenientBanner.startTurning(3000);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        DownloadManager2.getInstance().cancelTask(Integer.valueOf(hashCode()));
        // This clears the whole Fresco memory cache, not only the banner images loaded by this
        // fragment.
        Fresco.getImagePipeline().clearMemoryCaches();
        super.onDestroy();

    }

    @Override
    public void setPageObserver(PageObserver observer) {
        mPageObserver = observer;
    }
}
