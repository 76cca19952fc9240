package com.zenverex.gwlibrary.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Makes a ViewPager's pages slide vertically: each page is moved back by its horizontal offset
 * and moved down by its position instead. (The pager's touch input stays horizontal.)
 */
public class VerticalViewPagerTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        page.setAlpha(1f);
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(page.getHeight() * position);
    }
}
