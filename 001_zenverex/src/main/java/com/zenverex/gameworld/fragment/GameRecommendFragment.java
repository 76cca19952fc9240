/*
 * Builds a recommendations page from the `BaseInfo` cached on the application object: an
 * auto-scrolling image banner followed by one horizontal game row per non-empty classification,
 * all added as header views of a `RefreshLayout`. `loadinitData` does the building and runs once
 * at creation. When the retry view is tapped, `getBaseInfo` fetches fresh config, stores it on the
 * application and calls `loadinitData` again. The `banners` list is shared with the
 * `ConvenientBanner`, which reads it for paging, clicks and image loading. The banner's
 * auto-scroll starts and stops with the fragment lifecycle and with `CodeHolder` events received
 * over EventBus.
 */
package com.zenverex.gameworld.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.gameworld.account.AppStoreServiceImpl;
import com.zenverex.gameworld.account.GameListService;
import com.zenverex.gameworld.adapter.GameItemAdapter;
import com.zenverex.gameworld.adapter.HomeGameAdapter;
import com.zenverex.gameworld.activity.MyApplication;
import com.zenverex.gameworld.activity.TagGamelistActivity;
import com.zenverex.gameworld.device.CodeHolder;
import com.zenverex.gameworld.entity.BaseInfo;
import com.zenverex.gameworld.entity.GameItem;
import com.zenverex.gameworld.entity.GameListResult;
import com.zenverex.gameworld.entity.Generalize;
import com.zenverex.gameworld.entity.HomeGameList;
import com.zenverex.gameworld.request.GeneralizeNavigator;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.DensityUtils;
import com.zenverex.gwlibrary.view.RefreshLayout;
import com.zenverex.gwlibrary.view.convenientbanner.ConvenientBanner;
import com.zenverex.gwlibrary.view.convenientbanner.holder.CBViewHolderCreator;
import com.zenverex.gwlibrary.view.convenientbanner.holder.Holder;
import com.zenverex.gwlibrary.view.convenientbanner.listener.OnItemClickListener;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.xtouch.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GameRecommendFragment extends MainPageBaseFragment implements OnItemClickListener {
    private RefreshLayout mRefreshLayout;
    private GameItemAdapter adapter;
    private List<GameItem> gameItems;
    /**
     * Passed by reference to the banner in `setPages`, so it is cleared and refilled in place
     * rather than replaced; `onItemClick` indexes the same list.
     */
    private List<Generalize> banners = new ArrayList<>();
    private List<View> mGroupList = new ArrayList<>();
    private ConvenientBanner convenientBanner;
    private View mBannerHeader;
    /**
     * Guards against adding the banner header to the `RefreshLayout` a second time when
     * `loadinitData` runs again after a retry.
     */
    private boolean mBannerHeaderAdded;
    private PageObserver mPageObserver;

    private int page = 1;
    private ArrayList<HomeGameAdapter> adapterList = new ArrayList<>();
    GameListService infoSource;

    @Override
    public void onItemClick(int position) {
        // Ignores clicks when there are no banners or the reported position falls past the end of
        // the list, so `banners.get` never goes out of range.
        if (banners.size() <= 0) {
            return;
        }
        if (position > banners.size() - 1) {
            return;
        }
        Generalize data = banners.get(position);
        GeneralizeNavigator.navigate(getActivity(), data);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState, View rootView) {
        // Registers for `CodeHolder` events handled in `onEvent`; the matching unregister is in
        // `onDestroy`.
        EventBus.getDefault().register(this);
        gameItems = new ArrayList<>();
        mRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.mRefreshLayout);
        // Pull-to-refresh here only empties `gameItems`, resets `page` to 1 and ends the loading
        // and refresh indicators; it sends no request.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                gameItems.clear();
                page = 1;
                mRefreshLayout.onLoadComplete();
                mRefreshLayout.refreshComplete();
            }
        });
        // Retry re-fetches the whole config through `getBaseInfo`, which rebuilds the headers
        // through `loadinitData` on success.
        mRefreshLayout.setRetryClickListener(new RefreshLayout.RetryClickListener() {
            @Override
            public void onClick(View v) {
                gameItems.clear();
                page = 1;
                getBaseInfo();
            }
        });
        // The page content is the header views, so load-more paging is switched off from the
        // start.
        mRefreshLayout.setEnableLoadMore(false);
        adapter = new GameItemAdapter(gameItems, getActivity(), this);
		infoSource = AppStoreServiceImpl.getInstance(getActivity());
        loadinitData();
    }

    private void loadinitData() {
        // Without cached `BaseInfo` the method skips all building and falls to the final branch,
        // which shows the retry view.
        BaseInfo baseInfo = ((MyApplication) getActivity().getApplication()).getBaseInfo();
        if (baseInfo != null) {

            List<Generalize> topBanners = baseInfo.getRecommendtop();
            // Cleared before refilling, so banners from an earlier `BaseInfo` do not remain when
            // the new top list is null or empty.
            banners.clear();
            if (topBanners != null && topBanners.size() > 0) {
                // Banners replace the existing list.
                banners.addAll(topBanners);
            }
            // The header is inflated only once and reused on later calls, so the same
            // `ConvenientBanner` instance is reconfigured rather than a new one created.
            if (mBannerHeader == null) {
                mBannerHeader = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null, false);
            }
            View groupItemView = mBannerHeader;
            convenientBanner = (ConvenientBanner) groupItemView.findViewById(R.id.convenientBanner);
            // Each page gets a fresh `BannerImageHolderView`, which loads the `Generalize` icon
            // for its position; the two indicator drawables are the unselected and selected dots.
            convenientBanner.setPages(
                    new CBViewHolderCreator<BannerImageHolderView>() {
                        @Override
                        public BannerImageHolderView createHolder() {
                            return new BannerImageHolderView();
                        }
                    }, banners)
                    .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                    //设置指示器的方向
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
            ;
            convenientBanner.setOnItemClickListener(this);
            // The banner header is attached once, only when at least one banner exists.
            if (banners.size() > 0 && !mBannerHeaderAdded) {
                mRefreshLayout.addHeaderView(groupItemView);
                mBannerHeaderAdded = true;
            }
            mRefreshLayout.setAdapter(adapter);

            // A null or empty classification list leaves the page without rows, and the else
            // branch shows the retry view instead.
            if (baseInfo.getClassification() != null && baseInfo.getClassification().size() > 0) {
                mGroupList.clear();

                adapterList.clear();
                // Counts only rows actually built, since empty rows are skipped. For example,
                // classifications with 3, 0 and 5 apps give adapter tags ending in 0 and 1.
                int position = 0;
                for (final HomeGameList homeGameList : baseInfo.getClassification()) {
                    // Classifications with no apps produce no row at all, not even a title.
                    if (homeGameList.getApplist().size() == 0) {
                        continue;
                    }
                    RelativeLayout myGridViewWrap = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.homepage_mygridview, null);
                    RecyclerView myGridView = (RecyclerView) myGridViewWrap.findViewById(R.id.home_gridview_special);
                    myGridView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    // Adds a 14 dp left gap before every item except the first, so the row starts
                    // flush and spacing appears only between items.
                    myGridView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            if (parent.getChildPosition(view) == 0) {

                            } else {
                                outRect.left = DensityUtils.dpToPx(getActivity(), 14);
                            }
                        }
                    });
                    // On finger lift an analytics event `ADmove` is logged with the row title
                    // under key `Which`.
                    myGridView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_UP:
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("Which", homeGameList.getTitle());
                                    MobclickAgent.onEvent(getActivity(), "ADmove", map);
                                    break;
                            }
                            // Returning false leaves the touch unconsumed, so the RecyclerView
                            // still scrolls normally.
                            return false;
                        }
                    });
                    TextView title = (TextView) myGridViewWrap.findViewById(R.id.title);
                    TextView subTitle = (TextView) myGridViewWrap.findViewById(R.id.sub_title);
                    TextView more = (TextView) myGridViewWrap.findViewById(R.id.more);
                    more.setTag(homeGameList);
                    // Opens `TagGamelistActivity` for this classification, passing its title as
                    // `tagname` and its params as `tabKey`.
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), TagGamelistActivity.class);
                            intent.putExtra("tagname", homeGameList.getTitle());
                            intent.putExtra("tabKey", homeGameList.getParams());
                            getActivity().startActivity(intent);
                        }
                    });
                    title.setText(homeGameList.getTitle());
                    subTitle.setText(homeGameList.getSubtitle());
                    // Each row gets its own adapter, tagged with a suffix from the running row
                    // index, and the adapter is also kept in `adapterList`.
                    HomeGameAdapter adapter = new HomeGameAdapter(homeGameList.getApplist(), getActivity(), "MainHomeGameAdapter" + position);
                    adapterList.add(adapter);
                    myGridView.setAdapter(adapter);
                    mGroupList.add(myGridViewWrap);
                    position++;
                }
                // At least one classification was present, so any earlier retry view from a failed
                // load is hidden.
                mRefreshLayout.hideRetryView();
            } else {
                // Clearing here means the header loop below adds nothing when there are no
                // classifications.
                mGroupList.clear();
                mRefreshLayout.showRetryView();
            }
            // Rows are added after the banner header, so they appear below it in the order their
            // classifications were listed.
            if (mGroupList != null) {
                for (View v : mGroupList) {
                    mRefreshLayout.addHeaderView(v);
                }
            }
        } else {
            // Ends both loading indicators before showing the retry view, so the spinner does not
            // keep running over it.
            mRefreshLayout.onLoadComplete();
            mRefreshLayout.refreshComplete();
            mRefreshLayout.showRetryView();
        }
    }

    private void getBaseInfo() {
        // On failure, the method ends the indicators and shows retry again, so the user can keep
        // retrying.
        infoSource.getAppConfig(new JsonCallback<BaseInfo>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.log("jdoe", "exception" + e.getMessage());
                mRefreshLayout.onLoadComplete();
                mRefreshLayout.refreshComplete();
                mRefreshLayout.showRetryView();
            }

            @Override
            public void onResponse(BaseInfo response, int id) {
                Logger.log("jdoe", "BaseInfo" + response.getMsg());
                ((MyApplication) FacebookSdk.getApplicationContext()).setBaseInfo(response);
                // Stores the package list in `ConfigUtil` before the page is rebuilt from the same
                // response.
                ConfigUtil.setGamePackages(response.getPackagelist());
                // Runs after the response is stored on the application, because `loadinitData`
                // reads `BaseInfo` from there, not from this callback.
                loadinitData();
            }
        });
    }


    private void loadData() {
        infoSource.getCategoryGames(page, 0, new JsonCallback<GameListResult>() {
            @Override
            public void onError(Call call, Exception exception, int i) {
                mRefreshLayout.onLoadComplete();
                mRefreshLayout.refreshComplete();
                if (adapter.getCount() < 1) {
                    mRefreshLayout.showRetryView();
                }
            }

            @Override
            public void onResponse(GameListResult response, int i) {
                mRefreshLayout.onLoadComplete();
                mRefreshLayout.refreshComplete();
                mRefreshLayout.hideRetryView();
                if (response == null) {

                } else {
                    List<GameItem> data = response.getGamelist();
                    if (data != null) {
                        if (data.size() > 0) {
                            gameItems.addAll(data);
                            adapter.notifyDataSetChanged();
                            if (data.size() < 12) {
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
    public int getContentViewResID() {
        return R.layout.game_recommend_list_layout;
    }

    @Override
    public void onPause() {
        if (convenientBanner != null) {
            convenientBanner.stopTurning();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (convenientBanner != null) {
            // Auto-scroll is only started when the banner has been built; the interval is 3000 ms
            // per page.
            convenientBanner.startTurning(3000);
        }
        super.onResume();
    }

    @Subscribe
    public void onEvent(CodeHolder holder) {
        if (convenientBanner == null) {
            return;
        }
        switch (holder.getCode()) {
            case 0:
                convenientBanner.startTurning(3000);
                break;
            default:
                convenientBanner.stopTurning();
                break;
        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops Fresco's in-memory image caches when the fragment is destroyed.
        Fresco.getImagePipeline().clearMemoryCaches();
        super.onDestroy();
    }

    @Override
    public void setPageObserver(PageObserver observer) {
        this.mPageObserver = observer;
    }

    /**
     * Banner page holder: `createView` inflates the page and keeps its `SimpleDraweeView`;
     * `UpdateUI` then loads the banner icon into it.
     */
    public class BannerImageHolderView implements Holder<Generalize> {
        private SimpleDraweeView imageView;

        @Override
        public View createView(Context context) {
            // The inflated layout root is the drawee view itself, so the cast on the next line
            // relies on `banner_image` having that view as its root.
            View view = LayoutInflater.from(context).inflate(R.layout.banner_image, null, false);
            imageView = (SimpleDraweeView) view;
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, Generalize data) {

            // The listener below only uses `onFinalImageSet`, to size the banner from the loaded
            // image; the other callbacks are empty.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("" + data.getIcon()))
                    .setControllerListener(new ControllerListener<ImageInfo>() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {

                        }

                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            //获取图片的宽度、高度
                            int height = imageInfo.getHeight();
                            int width = imageInfo.getWidth();
                            //获取屏幕的宽度
                            DisplayMetrics dm = imageView.getResources().getDisplayMetrics();
                            // Scales the image to the full screen width while keeping its aspect
                            // ratio. For example, a 750×300 image on a 1080 px wide screen gives a
                            // ratio of 1.44 and a height of 432 px.
                            float wRatio = (float) dm.widthPixels / width;
                            int wHeight = (int) (wRatio * height);
                            // The height is set only while the banner has no measured height yet,
                            // so in practice the first image to finish sizes the banner and later
                            // images do not resize it.
                            if (convenientBanner.getHeight() <= 0) {
                                ViewGroup.LayoutParams lp = convenientBanner.getLayoutParams();
                                lp.height = wHeight;
                                convenientBanner.setLayoutParams(lp);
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
                    })
                    .build();
            imageView.setController(controller);
        }
    }
}
