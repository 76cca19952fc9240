package com.zenverex.virtualtouchutil1.cloudconfig;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of prebuilt page views. It attaches itself to the pager and is also the
 * pager's page-change listener, forwarding events to an optional PageChangeListener.
 */
public class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener  {

    private List<View> views;

    private List<String> titles = new ArrayList<String>();

    private ViewPager viewPager;
    private int currentPage=0;

    /**
     * The pager asks getCount as soon as the adapter is set, so views must be non-null. With this
     * constructor titles stays empty.
     */
    public ViewPagerAdapter(ViewPager viewPager, List<View> views) {
        this.views = views;
        this.viewPager=viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    public ViewPagerAdapter(ViewPager viewPager, List<View> views, List<String> listTitle) {
        this.titles = listTitle;
        this.views = views;
        this.viewPager=viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    /**
     * Inserts into the caller's list itself and returns that same list. The pager only shows the
     * new page after notifyDataSetChanged, which is not called here.
     */
    public List<View> addPage(int index,View view){
        views.add(index,view);
        return views;
    }

    @Override
    public int getCount() {
        return views.size();
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
        // page inserted by addPage lands at its new index.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the View itself, because instantiateItem returns it.
        return view == object;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
     ((ViewPager) view).removeView((View) object);
    }

    @Override
    public @Nullable
    CharSequence getPageTitle(int position) {
        // Throws if titles has no entry for position, for example after the two-argument
        // constructor.
        return titles.get(position);
    }

    public void setTitles(List<String> listTitle){
        titles = listTitle;
    }

    @Override
    public Object instantiateItem(View view, int position) {
        ((ViewPager) view).addView(views.get(position), 0);
        return views.get(position);
    }


    public int getCurrentPage() {
        return currentPage;
    }

    public PageChangeListener getPageChangeListener() {
        return pageChangeListener;
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    private PageChangeListener pageChangeListener;


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(pageChangeListener!=null){pageChangeListener.onPageScrolled(position,positionOffset,positionOffsetPixels);}
    }

    @Override
    public void onPageSelected(int position) {
        // Updated before forwarding, so getCurrentPage already returns the new page inside the
        // listener.
        currentPage = position;
        if(pageChangeListener!=null){pageChangeListener.onPageSelected(position);}
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if(pageChangeListener!=null){pageChangeListener.onPageScrollStateChanged(state);}
    }
    /**
     * No-op base class. Subclasses override only the callbacks they need.
     */
    static class PageChangeListener{
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageSelected(int position) {

        }

        public void onPageScrollStateChanged(int state) {

        }
    }

}
