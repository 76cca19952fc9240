/*
 * Pages a ViewPager with fragments' root views. The constructor installs this object as both the
 * pager's adapter and its page-change listener. instantiateItem attaches each fragment to the
 * FragmentManager on first use and puts its view into the pager, and that view also serves as the
 * page key. On page selection the previous fragment gets onPause and the new one gets onResume,
 * called directly, before the optional PageChangeListener is told.
 */
package com.zenverex.gameworld.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class FragmentPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{

    private List<Fragment> pages;
    private int currentPosition=0;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private PageChangeListener pageListener;

    public FragmentPageAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> pages){
        this.pages = pages;
        this.fragmentManager = fm;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    /**
     * Base class with empty hooks; a caller subclasses it, overrides what it needs, and the
     * adapter forwards each pager event to it when one is set.
     */
    static class PageChangeListener {
        public void onPageSelected2(int position) {

        }

        public void onPageScrolled2(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageScrollStateChanged2(int state) {

        }
    }

    /**
     * Inserts into the list without notifying the pager. The caller must call
     * notifyDataSetChanged, after which getItemPosition makes every page rebuild.
     */
    public List<Fragment> addFragment(int position , final Fragment fragment){
        pages.add(position , fragment);
        return pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches only the view. The fragment stays added, so instantiateItem can later reattach
        // its existing view.
        if (object!=null)
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Fragment fragment = pages.get(position);
        if (fragment ==null)return null;

        // A fragment is added once, without a container, tagged with its class's simple name.
        // executePendingTransactions runs the add immediately so that its view exists when it is
        // read below.
        if (!fragment.isAdded()){
            FragmentTransaction transcation = fragmentManager.beginTransaction();
            transcation.add(fragment,fragment.getClass().getSimpleName());
            transcation.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        // Skips views that already have a parent, because adding a child that has a parent throws.
        if (fragment.getView().getParent()==null){
            container.addView(fragment.getView());
        }
        return fragment.getView();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as changed, so notifyDataSetChanged makes the pager destroy and
        // re-instantiate all pages.
        return POSITION_NONE;
    }

    public int getCurrentPosition(){
        return currentPosition;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public PageChangeListener getPageListener() {
        return pageListener;
    }

    public void setPageListener(PageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener!=null) {
            pageListener.onPageScrolled2(position,positionOffset,positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // currentPosition starts at 0. For example, moving from page 0 to page 2 pauses page 0,
        // resumes page 2 if it is added, and then records 2.
        if (pages.get(currentPosition)!=null)
        pages.get(currentPosition).onPause();
        if (pages.get(position)!=null && pages.get(position).isAdded())
        pages.get(position).onResume();
        currentPosition = position;
        if (pageListener!=null)
            pageListener.onPageSelected2(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener!=null)
            pageListener.onPageScrollStateChanged2(state);
    }
}
