/*
 * Hosts a two-tab pager whose titles and page fragments both depend on AppUtils.isOtherGamesMode.
 * The first tab is always GameRecommendFragment, and the second is OtherGamesFragment in that mode
 * or GamesFragment otherwise. Each selected page index is posted on the default EventBus as a
 * CodeHolder. Pages that extend MainPageBaseFragment get this fragment as their observer, through
 * which they can read the current index.
 */
package com.zenverex.gameworld.fragment;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenverex.gameworld.device.CodeHolder;
import com.zenverex.gwlibrary.base.BaseTabFragment;
import com.zenverex.gwlibrary.utils.AppUtils;
import com.zenverex.ota.views.LazyViewPager;
import com.zenverex.xtouch.R;

import org.greenrobot.eventbus.EventBus;

public class MainHomeFragment
        extends BaseTabFragment implements
        ViewPager.OnPageChangeListener, MainPageBaseFragment.PageObserver {

    @Override
    public int getContentViewResID() {
        return R.layout.fragment_main_home;
    }

    @Override
    public void initViews() {
        mIndicator = (TabLayout) rootView.findViewById(R.id.id_stickynavlayout_indicator);
        mViewPager = (LazyViewPager) rootView.findViewById(R.id.id_stickynavlayout_viewpager);
        // The pager is registered as a page-change listener here and unregistered in onDestroy.
        mViewPager.setLazyItemOffset(3);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void setTitles() {
        if (AppUtils.isOtherGamesMode(getActivity())) {
            mTitles = new String[]{getString(R.string.main_tab_recommended), getString(R.string.main_tab_other)};
        }else{
            mTitles = new String[]{getString(R.string.find),getString(R.string.dlist)};
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mViewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public int getFragmentCount() {
        // Depends on setTitles having run first, and it yields two pages in either mode.
        return mTitles.length;
    }

    @Override
    public Fragment getFragment(int pos) {

        // Any position other than 0 or 1 leaves this null, and the method returns null.
        Fragment fragment = null;

        if (AppUtils.isOtherGamesMode(getActivity())) {
            switch (pos) {
                case 0:
                    fragment = new GameRecommendFragment();
                    break;
                case 1:
                    fragment = new OtherGamesFragment();
                    break;
            }
        } else {
            switch (pos) {
                case 0:
                    fragment = new GameRecommendFragment();
                    break;
                case 1:
                    fragment = new GamesFragment();
                    break;
            }
        }

        // Only pages that extend MainPageBaseFragment receive this fragment as their PageObserver.
        if (fragment != null && fragment instanceof MainPageBaseFragment)
            ((MainPageBaseFragment) fragment).setPageObserver(this);
        return fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every subscriber on the default bus gets the new index, including OtherGamesFragment's
        // onEvent.
        EventBus.getDefault().post(new CodeHolder(position));
    }

    @Override
    public int getCurrentIndex() {
        // Pages read this value through the PageObserver interface.
        return mViewPager.getCurrentItem();
    }
}
