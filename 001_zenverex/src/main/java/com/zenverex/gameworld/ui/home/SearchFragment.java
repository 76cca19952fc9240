/*
 * Builds the home search tab: a top ad banner and two swipeable pages, one listing recommended
 * game groups and one listing categories and tags. Each onStart inflates the two pages, creates
 * their adapters and then fills them, in that order, because the loaders write into those adapters
 * and bindings. Recommendations come from the BaseInfo cached on the application; when that is
 * missing or has no classification, it is fetched, cached and the load is retried. Categories and
 * tags are fetched independently, banner taps are debounced for one second through a Handler, and
 * pull-to-refresh always refetches BaseInfo.
 */
package com.zenverex.gameworld.ui.home;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.FacebookSdk;
import com.google.android.material.appbar.AppBarLayout;
import com.zenverex.gameworld.account.AppStoreServiceImpl;
import com.zenverex.gameworld.account.GameListService;
import com.zenverex.gameworld.activity.MyApplication;
import com.zenverex.gameworld.entity.BaseInfo;
import com.zenverex.gameworld.entity.CateGoryList;
import com.zenverex.gameworld.entity.Generalize;
import com.zenverex.gameworld.entity.HomeGameList;
import com.zenverex.gameworld.entity.TagListResponse;
import com.zenverex.gameworld.request.GeneralizeNavigator;
import com.zenverex.gameworld.ui.home.recommend.BannerHolder;
import com.zenverex.gameworld.ui.home.recommend.CategoryAdapter;
import com.zenverex.gameworld.ui.home.recommend.RecommendListAdapter;
import com.zenverex.gameworld.ui.home.recommend.TagAdapter;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.databinding.BaseFragment2;
import com.zenverex.gwlibrary.view.convenientbanner.ConvenientBanner;
import com.zenverex.gwlibrary.view.convenientbanner.holder.CBViewHolderCreator;
import com.zenverex.gwlibrary.view.convenientbanner.listener.OnItemClickListener;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil.databinding.FragmentHomeSearchBinding;
import com.zenverex.virtualtouchutil.databinding.ViewHomeClazzBinding;
import com.zenverex.virtualtouchutil.databinding.ViewHomeRecommendBinding;
import com.zenverex.virtualtouchutil1.cloudconfig.ViewPagerAdapter;
import com.zenverex.xtouch.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

public class SearchFragment extends BaseFragment2<SearchViewModel, FragmentHomeSearchBinding> implements
        SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    /**
     * The two view pager pages, inflated in setupTabs. The recommend page owns the swipe-refresh
     * spinner, which every BaseInfo path turns off.
     */
    private ViewHomeRecommendBinding recommendBinding;
    private ViewHomeClazzBinding clazzBinding;

    private RecommendListAdapter recommendAdapter;
    private CategoryAdapter clazzAdapter;
    private TagAdapter tagAdapter;
    /**
     * Set in onStart before any fetch runs; every network load goes through it.
     */
    private GameListService repository;

    /**
     * Banner entries shared by the banner pages and onItemClick, which indexes into this list. The
     * list is cleared at the start of each recommendation load.
     */
    private List<Generalize> generalizes = new ArrayList<>();
    /**
     * False for one second after a banner tap; the handler sets it back to true.
     */
    private boolean canClick = true;

    @Override
    public void setPresenter(SearchViewModel presenter) {
        if (presenter == null) {
            this.presenter = new SearchViewModel();
            // A null presenter is replaced by a new SearchViewModel and the method recurses once,
            // so the non-null path always runs.
            setPresenter(this.presenter);
            return;
        }
        // HomeActivity hands the presenter in before the view exists; onCreateView binds it then.
        this.presenter = presenter;
        if (binding == null) {
            return;
        }
        binding.setSearchModel(presenter);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Must be assigned before the three fetches below, which all call it.
        repository = AppStoreServiceImpl.getInstance(getActivity());

        // Order matters: setupTabs creates the bindings that setupAdapters binds to, and the
        // loaders that follow write into those adapters.
        setupTabs();

        setupAdapters();

        loadRecommendations();

        fetchCategories();

        fetchTags();

    }

    /**
     * Shared with the offset listener, so each expand or collapse starts its animation only once
     * until the state flips.
     */
    private int lastAppBarState = -1; // -1 = unknown, 0 = expanded, 1 = collapsed

    private void setupAppBarListener() {
        // Animates the search box width when the app bar reaches a fully expanded or fully
        // collapsed position; offsets in between change nothing.
        binding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            int lastOffset = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {


                // The listener can report the same offset repeatedly, so repeated values are
                // dropped.
                if (lastOffset == verticalOffset) {
                    return;
                }
                lastOffset = verticalOffset;
                // When the bar is fully expanded, the box shrinks through a half, a third, a
                // quarter, a fifth and a sixth of the bar width over 500 ms. For a 1080 px bar
                // that is 540, 360, 270, 216, 180.
                if (verticalOffset == 0 && lastAppBarState != 0) {
                    lastAppBarState = 0;
                    int wholeWidth = appBarLayout.getWidth();
                    ValueAnimator animator = ValueAnimator.ofInt(wholeWidth / 2, wholeWidth / 3, wholeWidth /4, wholeWidth / 5, wholeWidth / 6)
                            .setDuration(500);
                    animator.addUpdateListener(animation -> onOpenUpdate(wholeWidth, animation));
                    animator.start();
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() && lastAppBarState != 1) {
                    // When the bar is fully collapsed, meaning the offset has reached the total
                    // scroll range, the box grows from a fifth back to the full width. For a 1080
                    // px bar that is 216, 270, 360, 540, 1080.
                    lastAppBarState = 1;
                    int wholeWidth = appBarLayout.getWidth();
                    ValueAnimator animator = ValueAnimator.ofInt(wholeWidth / 5, wholeWidth / 4, wholeWidth / 3, wholeWidth / 2, wholeWidth)
                            .setDuration(500);
                    animator.addUpdateListener(animation -> onCloseUpdate(wholeWidth, animation));
                    animator.start();
                }
            }

            private void onOpenUpdate(int wholeWidth, ValueAnimator animation) {
                int width = (int) animation.getAnimatedValue();

                binding.frameLayoutContainer.getLayoutParams().width = width;
                binding.frameLayoutContainer.requestLayout();
                // Every width in the shrinking animation is below the bar width, so the label
                // changes on the first frame.
                if (width < wholeWidth) {
                    binding.searchText.setText(R.string.search);
                }
            }

            private void onCloseUpdate(int wholeWidth, ValueAnimator animation) {
                int width = (int) animation.getAnimatedValue();

                binding.frameLayoutContainer.getLayoutParams().width = width;
                binding.frameLayoutContainer.requestLayout();
                // Only the final frame equals the full width, so the prompt text appears once the
                // box has finished growing.
                if (width >= wholeWidth) {
                    binding.searchText.setText(R.string.pls_input_2);
                }
            }


        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // 开启轮播
        binding.convenientBanner.startTurning(3000);
    }

    @Override
    public void onPause() {
        super.onPause();

        // 暂停轮播
        binding.convenientBanner.stopTurning();
    }

    private void loadRecommendations() {
        try {
            // Cleared first so that the retry after fetchBaseInfo does not add the banners twice.
            generalizes.clear();

            BaseInfo baseInfo = ((MyApplication) getActivity().getApplication())
                    .getBaseInfo();
            // Cached info without a classification list counts as missing, because setupBanner
            // iterates that list.
            if (baseInfo == null
                    || baseInfo.getClassification() == null
                    || baseInfo.getClassification().isEmpty()) {

                // Returns at once. The callback calls this method again after a non-empty
                // classification has been cached.
                fetchBaseInfo();

            } else {
                // The banners come from the recommendtop list; a null or empty list leaves the
                // banner hidden.
                List<Generalize> topBanners = baseInfo.getRecommendtop();
                if (topBanners != null && topBanners.size() > 0) {
                    generalizes.addAll(topBanners);
                }

                setupBanner();
            }
        } catch (Exception exception) {
            // Any exception here is only logged, and the banner and list keep their previous
            // content.
            exception.printStackTrace();
        }
    }

    private void fetchBaseInfo() {
        // Always goes to the network, even when info is cached; it serves both the first load and
        // pull-to-refresh.
        repository.getAppStatus(new JsonCallback<BaseInfo>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only the spinner is stopped; the banner and list keep their previous content.
                recommendBinding.swipeRefresh.setRefreshing(false);
            }

            // The response is cached on the application, reached through FacebookSdk's application
            // context, and its package list is passed to ConfigUtil before any check. This way the
            // retry reads this same object instead of fetching again.
            @Override
            public void onResponse(BaseInfo response, int id) {
                ((MyApplication) FacebookSdk.getApplicationContext())
                        .setBaseInfo(response);
                ConfigUtil.setGamePackages(response
                        .getPackagelist());

                // An empty classification ends the load with only the spinner stopped, since
                // loadRecommendations would just fetch again.
                if (response.getClassification() == null
                        || response.getClassification().isEmpty()) {
                    recommendBinding.swipeRefresh.setRefreshing(false);
                    return;
                }

                loadRecommendations();

            }
        });
    }

    private void fetchCategories() {
        repository.getCategories(new JsonCallback<CateGoryList>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(CateGoryList response, int id) {
                // Acts only on status 1 and replaces the items rather than appending; errors and
                // other statuses leave the list unchanged.
                if (response.getStatus() == 1) {
                    clazzAdapter.getItems().clear();
                    clazzAdapter.getItems().addAll(response.getCategorylist());
                }
            }
        });
    }

    private void fetchTags() {
        repository.getTags(new JsonCallback<TagListResponse>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(TagListResponse response, int id) {
                // Follows the same replace-on-status-1 rule as categories, with the list trimmed
                // by pickRandomTags.
                if (response.getStatus() == 1) {
                    tagAdapter.getItems().clear();
                    tagAdapter.getItems().addAll(pickRandomTags(response.getTaglist()));
                }
            }
        });
    }

    /**
     * Returns the given list itself when it has fewer than 10 entries. Otherwise it returns 10
     * distinct entries from a shuffled copy; for example, 25 tags yield a different random 10 on
     * each call.
     */
    private List<TagListResponse.TaglistBean> pickRandomTags(List<TagListResponse.TaglistBean> taglist) {
        if (taglist.size() < 10) {
            return taglist;
        }
        List<TagListResponse.TaglistBean> items = new ArrayList<>(10);
        Random random = new Random();
        // Shuffling a copy leaves the response list in its original order.
        List<TagListResponse.TaglistBean> shuffled = new ArrayList<>(taglist);
        Collections.shuffle(shuffled, random);
        for (int i = 0; i < 10; i ++) {
            items.add(shuffled.get(i));
        }
        return items;
    }

    private void setupBanner() {

        // This method runs only once data is in hand, so the refresh spinner stops here.
        recommendBinding.swipeRefresh.setRefreshing(false);

        // 初始化广告
        binding.convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerHolder(binding.convenientBanner);
            }
        }, this.generalizes)

                //设置指示器的方向
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator,
                        R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        // Taps are handled by this fragment's onItemClick, which receives positions in
        // generalizes.
        binding.convenientBanner.setOnItemClickListener(this);

        // 没有广告，滚动条隐藏
        if (generalizes.isEmpty()) {
            binding.convenientBanner.setVisibility(View.GONE);
        } else {
            binding.convenientBanner.setVisibility(View.VISIBLE);
        }


        // Both callers reach this point only after checking that the cached classification is
        // non-empty, so the loop has a list to walk.
        BaseInfo baseinfo = ((MyApplication) getActivity()
                .getApplication()).getBaseInfo();
        recommendAdapter.getItems().clear();
        for (HomeGameList homeGameList : baseinfo.getClassification()) {
            // Groups with a null or empty app list are skipped, so the recommend page shows only
            // groups that have apps.
            if (homeGameList.getApplist() != null && !homeGameList.getApplist().isEmpty()) {
                recommendAdapter.getItems().add(homeGameList);
            }
        }
    }

    private void setupTabs() {

        // Both pages are inflated without a parent and passed to ViewPagerAdapter in the same
        // order as the titles below.
        recommendBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.view_home_recommend, null, false);
        clazzBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.view_home_clazz, null, false);

        List<View> views = new ArrayList<>(2);
        views.add(recommendBinding.getRoot());
        views.add(clazzBinding.getRoot());

        List<String> tabsTitle = new ArrayList<>();
        tabsTitle.add(getResources().getText(R.string.recommend).toString());
        tabsTitle.add(getResources().getText(R.string.game_clazz).toString());

        new ViewPagerAdapter(binding.homeViewPager, views,
                tabsTitle);
        // The tabs take their labels and selection from the pager.
        binding.homeTabLayout.setupWithViewPager(binding.homeViewPager);

        // Pull-to-refresh on the recommend page calls this fragment's onRefresh.
        recommendBinding.swipeRefresh.setOnRefreshListener(this);

        // Tapping the category page title fetches the tags again, which shows a new random set of
        // ten when there are ten or more.
        clazzBinding.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchTags();
            }
        });
    }

    private void setupAdapters() {

        // Binds to the page bindings from setupTabs, so this must run after it.
        recommendAdapter = new RecommendListAdapter(getActivity());

        recommendBinding.setItem(recommendAdapter);

        clazzAdapter = new CategoryAdapter(getActivity());
        clazzBinding.setClazzHandler(clazzAdapter);


        tagAdapter = new TagAdapter(getActivity());
        clazzBinding.setClazzModel(tagAdapter);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            canClick = true;
            super.handleMessage(msg);
        }

    };

    @Override
    public void onItemClick(int position) {
        // Ignores taps when there are no banners or when the position is past the end of the list.
        if (this.generalizes.size() <= 0) {
            return;
        }
        if (position > this.generalizes.size() - 1) {
            return;
        }
        if (!canClick) {
            return;
        }
        // Blocks further taps until the message posted 1000 ms later clears the flag. For example,
        // a second tap 0.5 s after the first is dropped.
        canClick = false;
        handler.sendEmptyMessageDelayed(1, 1000);
        Generalize generalize = this.generalizes.get(position);
        GeneralizeNavigator.navigate(getActivity(), generalize);
    }

    @Override
    public void onRefresh() {
        // Refresh skips the cache and refetches BaseInfo, which then reloads the banners and the
        // recommend list.
        fetchBaseInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_home_search;
    }
}
