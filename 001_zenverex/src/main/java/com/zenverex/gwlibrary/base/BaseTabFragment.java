package com.zenverex.gwlibrary.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.zenverex.ota.views.LazyViewPager;

/**
 * Tabs over a pager: a subclass finds mIndicator and mViewPager in initViews, fills mTitles in
 * setTitles, and makes each page in getFragment. The pages are made once and kept.
 */
public abstract class BaseTabFragment extends BaseFragment2 {

    protected TabLayout mIndicator;
    protected LazyViewPager mViewPager;
    protected String[] mTitles;
    protected FragmentPagerAdapter mAdapter;

    public abstract void initViews();

    public abstract void setTitles();

    public abstract int getFragmentCount();

    public abstract Fragment getFragment(int pos);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState, View rootView) {
        initViews();
        setTitles();
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return getFragment(position);
            }

            @Override
            public int getCount() {
                return getFragmentCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles != null && position < mTitles.length ? mTitles[position] : null;
            }
        };
        if (mViewPager != null) {
            mViewPager.setAdapter(mAdapter);
            if (mIndicator != null) {
                mIndicator.setupWithViewPager(mViewPager);
            }
        }
    }
}
