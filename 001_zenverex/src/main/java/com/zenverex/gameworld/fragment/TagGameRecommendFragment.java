/*
 * Shows a paged list of games for either a tag (tagid with tagtype) or a recommendation tab
 * (tabKey), under an auto-turning banner header built from the application's BaseInfo recommendtop
 * list. The RefreshLayout's load-more, pull-to-refresh and retry handlers all go through loadData,
 * which asks the GameListService for the current page and appends the results to the list the
 * adapter shares. The page number advances only after a full page of 12 arrives, and a generation
 * counter lets a refresh discard callbacks from requests started before it. Lifecycle callbacks
 * and EventBus CodeHolder events pause, resume or cancel the download tasks keyed by this
 * fragment's hashCode and stop or start the banner's turning.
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
import com.zenverex.gameworld.account.AppStoreServiceImpl;
import com.zenverex.gameworld.account.GameListService;
import com.zenverex.gameworld.activity.MyApplication;
import com.zenverex.gameworld.activity.TagGamelistActivity;
import com.zenverex.gameworld.adapter.GameItemAdapter;
import com.zenverex.gameworld.device.CodeHolder;
import com.zenverex.gameworld.downloads.DownloadManager2;
import com.zenverex.gameworld.entity.BaseInfo;
import com.zenverex.gameworld.entity.GameItem;
import com.zenverex.gameworld.entity.GameListResult;
import com.zenverex.gameworld.entity.Generalize;
import com.zenverex.gameworld.request.GeneralizeNavigator;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.json.JsonCallback;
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

/**
 * Implements OnItemClickListener so the banner can report clicks back to this fragment by
 * position.
 */
public class TagGameRecommendFragment extends MainPageBaseFragment implements OnItemClickListener {
    private RefreshLayout mRefreshLayout;
    private GameItemAdapter adapter;
    /**
     * Created in onActivityCreated and handed to the adapter, so the adapter shows changes to this
     * list after notifyDataSetChanged.
     */
    private List<GameItem> gameItems;
    GameListService infoSource;
    private ConvenientBanner convenientBanner;
    /**
     * Filled once in onActivityCreated and given to the banner as its page list, so banner
     * positions index straight into it in onItemClick.
     */
    private List<Generalize> banners = new ArrayList<>();
    private PageObserver mPageObserver;
    private TagGamelistActivity.NodataVisibilityListener mnodataViewVisibilityListener;
    /**
     * Next page number to request, starting at 1; loadData's callbacks advance it only after a
     * full page arrives.
     */
    private int page=1;
    /**
     * Each loadData call captures this value; callbacks whose captured value no longer matches are
     * ignored. For example, a request starts with generation 0, the user pulls to refresh (now 1),
     * and the old response arriving later compares 0 to 1 and returns without touching the cleared
     * list.
     */
    private int loadGeneration;
    /**
     * -1 means no tag was given, which makes loadData use the tabKey recommendation request
     * instead.
     */
    private int tagid=-1;
    private String tagtype="";
    private String tabKey="";
    private AccountData mAccountData;


    public TagGameRecommendFragment() {
    }


    public void setNodataViewVisibilityListener(TagGamelistActivity.NodataVisibilityListener listener) {
        mnodataViewVisibilityListener=listener;
    }

    @Override
    public void setArguments(Bundle args) {
        // Bundle.getString returns null for a missing key, so tagtype and tabKey can end up null
        // here; loadData skips the request entirely when tabKey is null and no tag is set.
        tagid = args.getInt("tagid", -1);
        tagtype = args.getString("tagtype");
        tabKey=args.getString("tabKey");
        super.setArguments(args);
    }

    @Override
    public void onItemClick(int position) {
        // Ignores clicks when there are no banners or when the position is past the last index.
        if (banners.size()<=0){
            return;
        }
        if (position>banners.size()-1){
            return;
        }
        Generalize generalize = banners.get(position);
        GeneralizeNavigator.navigate(getActivity(),generalize);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState, View viewContent) {

        // Registration lets onEvent receive CodeHolder events; onDestroy unregisters.
        EventBus.getDefault().register(this);

        gameItems = new ArrayList<>();
        mRefreshLayout= (RefreshLayout) viewContent.findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {

            @Override
            public void loadMore() {
                loadData();
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The generation is bumped first so responses still in flight are dropped; then
                // the list is emptied, load-more is re-enabled because the end of an earlier list
                // may have turned it off, and paging restarts at 1.
                loadGeneration++;
                gameItems.clear();
                adapter.notifyDataSetChanged();
                mRefreshLayout.setEnableLoadMore(true);
                page=1;
                loadData();
            }
        });
        mRefreshLayout.setRetryClickListener(new RefreshLayout.RetryClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the list and page like a refresh, but leaves the generation and the
                // load-more setting as they are.
                gameItems.clear();
                adapter.notifyDataSetChanged();
                page=1;
                loadData();
            }
        });

        // The listeners above use adapter only when they run later, after this assignment.
        adapter = new GameItemAdapter(gameItems, getActivity(), this);
        infoSource = AppStoreServiceImpl.getInstance(getActivity());
        // Banners come from the application's BaseInfo; when it is null or its recommendtop list
        // is empty, the banner stays empty.
        MyApplication application = (MyApplication) getActivity().getApplication();
        BaseInfo baseInfo = application.getBaseInfo();
        if (baseInfo!=null){
            List<Generalize> recommendtop = baseInfo.getRecommendtop();
            if (recommendtop!=null&&recommendtop.size()>0){
                banners.addAll(recommendtop);
            }
        }
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null, false);
        convenientBanner =  header.findViewById(R.id.convenientBanner);
        // Each banner page gets its own BannerImageHolderView; the same banners list backs the
        // pages.
        convenientBanner.setPages(new CBViewHolderCreator<BannerImageHolderView>() {
            @Override
            public BannerImageHolderView createHolder() {
                return new BannerImageHolderView();
            }
        }, banners).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused });
        convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        convenientBanner.setOnItemClickListener(this);
        // The banner is hidden (GONE) when there are no banners.
        convenientBanner.setVisibility(banners.size() > 0 ? View.VISIBLE : View.GONE);
        mRefreshLayout.addHeaderView(header);
        mRefreshLayout.setAdapter(adapter);
        if (mAccountData == null) {
            mAccountData = AccountData.getInstance(getActivity());
        }
    }


    /**
     * Uses the argument as the page number to load; the list is cleared without notifying the
     * adapter, so the view updates only when the response calls notifyDataSetChanged. The
     * generation is left unchanged.
     */
    public void fillData(int id) {
        gameItems.clear();
        page = id;
        loadData();
    }



    private void loadData(){
        // Captured before the request so both callbacks can tell whether a refresh happened while
        // it was in flight.
        final int generation = loadGeneration;
        // A set tag selects searchGames; otherwise the tabKey recommendation request is used.
        if (tagid!=-1){
            infoSource.searchGames(page,tagid,tagtype, new JsonCallback<GameListResult>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    // Both the load-more and the refresh indicators are stopped; the retry view
                    // appears only when the list is empty, so a failed later page keeps the items
                    // already shown.
                    mRefreshLayout.onLoadComplete();
                    mRefreshLayout.refreshComplete();
                    if(adapter.getCount() < 1){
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
                    if (response!=null){
                        List<GameItem> gamelist = response.getGamelist();
                        if (gamelist!=null){
                            if (gamelist.size()>0){
                                // A first page replaces whatever is in the list instead of
                                // appending to it.
                                if (page==1){
                                    gameItems.clear();
                                }
                                gameItems.addAll(gamelist);
                                adapter.notifyDataSetChanged();
                                // Fewer than 12 items marks the last page. For example, page 2
                                // returning 12 items moves page to 3, while page 2 returning 7
                                // turns load-more off and leaves page at 2.
                                if (gamelist.size()<12){
                                    mRefreshLayout.setEnableLoadMore(false);
                                }else {
                                    page++;
                                }
                                // Tells the host activity to hide its no-data view now that items
                                // exist.
                                if (mnodataViewVisibilityListener != null) {
                                    mnodataViewVisibilityListener.onNodataVisibilityChanged(false);
                                }
                            }else {
                                // An empty page ends paging; only on page 1 does it mean there is
                                // nothing at all to show.
                                mRefreshLayout.setEnableLoadMore(false);
                                if (page==1){
                                    if (mnodataViewVisibilityListener != null) {
                                        mnodataViewVisibilityListener.onNodataVisibilityChanged(true);
                                    }
                                }else{
                                    mRefreshLayout.onLoadComplete();
                                }
                            }
                        }else{
                            // A null game list is handled the same way as an empty one.
                            mRefreshLayout.setEnableLoadMore(false);
                            if (page==1){
                                if (mnodataViewVisibilityListener != null) {
                                    mnodataViewVisibilityListener.onNodataVisibilityChanged(true);
                                }
                            }else{
                                mRefreshLayout.onLoadComplete();
                            }
                        }
                    }
                }
            });
        }else{
            if (tabKey!=null){
                // Mirrors the tag branch's callbacks, with the same stale check, 12-item page rule
                // and no-data handling.
                infoSource.getRecommendations(page, tabKey, new JsonCallback<GameListResult>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        mRefreshLayout.onLoadComplete();
                        mRefreshLayout.refreshComplete();
                        if(adapter.getCount() < 1){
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
                        if (response!=null){
                            List<GameItem> gamelist = response.getGamelist();
                            if (gamelist!=null){
                                if (gamelist.size()>0){
                                    if (page==1){
                                        gameItems.clear();
                                    }
                                    gameItems.addAll(gamelist);
                                    adapter.notifyDataSetChanged();
                                    if (gamelist.size()<12){
                                        mRefreshLayout.setEnableLoadMore(false);
                                    }else {
                                        page++;
                                    }
                                    if (mnodataViewVisibilityListener != null) {
                                        mnodataViewVisibilityListener.onNodataVisibilityChanged(false);
                                    }
                                }else {
                                    mRefreshLayout.setEnableLoadMore(false);
                                    if (page==1){
                                        if (mnodataViewVisibilityListener != null) {
                                            mnodataViewVisibilityListener.onNodataVisibilityChanged(true);
                                        }
                                    }else{
                                        mRefreshLayout.onLoadComplete();
                                    }
                                }
                            }else{
                                mRefreshLayout.setEnableLoadMore(false);
                                if (page==1){
                                    if (mnodataViewVisibilityListener != null) {
                                        mnodataViewVisibilityListener.onNodataVisibilityChanged(true);
                                    }
                                }else{
                                    mRefreshLayout.onLoadComplete();
                                }
                            }
                        }
                    }


                });
            }
        }
    }



    /**
     * Inner class so its image callback can reach convenientBanner; the banner calls createView to
     * build each page and UpdateUI to bind a Generalize to it.
     */
    public class BannerImageHolderView implements Holder<Generalize> {
        private SimpleDraweeView imageView;
        @Override
        public View createView(Context context) {
            // The banner_image layout's root view is the image itself
            imageView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.banner_image, null, false);
            return imageView;
        }
        @Override
        public void UpdateUI(Context context, int position, Generalize data) {
            // Concatenating with an empty string turns the icon value into a String before parsing
            // it as a Uri.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(""+data.getIcon()))
                    .setControllerListener(new ControllerListener<ImageInfo>() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {

                        }

                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                            // The banner height scales the image to the screen width while keeping
                            // its aspect ratio. For example, a 720x300 image on a 1080-pixel-wide
                            // screen gives 1080 / 720 * 300 = 450. The height is set only while
                            // the banner has no height yet, so the first image to finish loading
                            // decides it.
                            int height = imageInfo.getHeight();
                            int width = imageInfo.getWidth();
                            int bannerHeight;
                            int screenWidth = imageView.getResources().getDisplayMetrics().widthPixels;
                            float result = (float) screenWidth/ (float) width * height;
                            bannerHeight = (int) result;
                            if (convenientBanner.getHeight()<=0){
                                ViewGroup.LayoutParams layoutParams = convenientBanner.getLayoutParams();
                                layoutParams.height = bannerHeight;
                                convenientBanner.setLayoutParams(layoutParams);
                            }
                        }

                        @Override
                        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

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
                    })
                    .build();
            imageView.setController(controller);
        }
    }

    @Override
    public void onPause() {
        // Pauses this fragment's downloads and the banner's turning before the base class handles
        // the pause.
        DownloadManager2.getInstance().pauseTask(hashCode());
        convenientBanner.stopTurning();
        super.onPause();
    }
    @Override
    public void onResume() {
        // Downloads resume only when the page observer reports index 0; without an observer they
        // stay paused. The banner restarts turning every 3000 ms either way.
        if (mPageObserver != null) {
            if (mPageObserver.getCurrentIndex() == 0) {
                DownloadManager2.getInstance().resumeTask(hashCode());
            }
        }
        convenientBanner.startTurning(3000);
        super.onResume();
    }

    @Subscribe
    public void onEvent(CodeHolder codeHolder) {
        // Any nonzero code pauses this fragment's downloads and the banner; code 0 resumes both.
        if (codeHolder.getCode()!=0){
            DownloadManager2.getInstance().pauseTask(hashCode());
            convenientBanner.stopTurning();
        }else {
            DownloadManager2.getInstance().resumeTask(hashCode());
            convenientBanner.startTurning(3000);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus, cancels this fragment's download tasks, and clears Fresco's
        // in-memory image caches, which belong to the shared image pipeline rather than to this
        // fragment.
        EventBus.getDefault().unregister(this);
        DownloadManager2.getInstance().cancelTask(hashCode());
        Fresco.getImagePipeline().clearMemoryCaches();
        super.onDestroy();
    }

    @Override
    public void setPageObserver(PageObserver mPageObserver) {
        this.mPageObserver=mPageObserver;
    }

    @Override
    public int getContentViewResID() {
        return R.layout.common_list_layout;
    }
}
