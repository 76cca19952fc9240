/*
 * ViewPager that asks a LazyPagerAdapter to build a neighbouring page only once a swipe has gone
 * past a set fraction of the page. It can also stretch the duration of animated page changes.
 * setAdapter keeps a typed reference when the adapter is a LazyPagerAdapter. onPageScrolled uses
 * that reference to call startUpdate, resolveItem and finishUpdate, in that order, for the page
 * coming into view.
 */
package com.zenverex.ota.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenverex.ota.R;
import com.zenverex.ota.sdk.Logger;

import java.lang.reflect.Field;

public class LazyViewPager extends ViewPager {

  private static final String TAG = "LazyViewPager";

  private static final float DEFAULT_OFFSET = 0.5f;
  /**
   * Fraction of a page that must be scrolled before the lazy page is resolved, in (0, 1].
   */
  private float lazyItemOffset = DEFAULT_OFFSET;
  private LazyPagerAdapter lazyAdapter;

  public LazyViewPager(Context context) {
    super(context);
  }

  public LazyViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LazyViewPager);
    // An attribute value outside (0, 1] is ignored by the setter, so the 0.5 default stays.
    setLazyItemOffset(typedArray.getFloat(R.styleable.LazyViewPager_init_lazy_item_offset,
      DEFAULT_OFFSET));
    typedArray.recycle();
  }

  public void setLazyItemOffset(float lazyItemOffset) {
    // values outside (0, 1] are ignored
    if (lazyItemOffset > 0 && lazyItemOffset <= 1.0f) {
      this.lazyItemOffset = lazyItemOffset;
    }
  }

  /**
   * Page changes made with setCurrentItem(item, true) take factor times as long as ViewPager's own.
   */
  public void setScrollDurationFactor(double factor) {
    try {
      // Reaches ViewPager's private scroller and interpolator by reflection. If either field is
      // missing, the error is logged and the pager keeps its own scroller. Reusing the same
      // interpolator changes only the timing.
      Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
      scrollerField.setAccessible(true);
      Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
      interpolatorField.setAccessible(true);
      scrollerField.set(this, new FactorScroller(getContext(),
        (Interpolator) interpolatorField.get(null), factor));
    } catch (NoSuchFieldException | IllegalAccessException e) {
      Logger.e(TAG, "setScrollDurationFactor " + e);
    }
  }

  private static class FactorScroller extends Scroller {
    private final double factor;

    FactorScroller(Context context, Interpolator interpolator, double factor) {
      super(context, interpolator);
      this.factor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
      // Example: a 600 ms scroll with factor 2 runs 1200 ms. The int cast truncates, and a factor
      // of 0 makes the move instant.
      super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
    }
  }

  @Override
  public void setAdapter(PagerAdapter adapter) {
    super.setAdapter(adapter);
    // instanceof is already false for null.
    lazyAdapter = adapter != null && adapter instanceof LazyPagerAdapter
      ?(LazyPagerAdapter) adapter:null;
  }

  @Override
  protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (lazyAdapter != null) {
      // Here the user is moving forward to position + 1 and the offset grows from 0 to 1. With the
      // 0.5 default, resolving begins at the halfway point. It repeats on every scroll callback
      // past that point for as long as hasLazyItem stays true.
      if (getCurrentItem() == position) {
        int lazyPosition = position + 1;
        if (positionOffset >= lazyItemOffset && lazyAdapter.hasLazyItem(lazyPosition)) {
          Logger.e(TAG, "onPageScrolled addLazyItem lazyPosition " + lazyPosition
            + " position is " + position);
          lazyAdapter.startUpdate(this);
          lazyAdapter.resolveItem(this, lazyPosition);
          lazyAdapter.finishUpdate(this);
        }
      } else if (getCurrentItem() > position) {
        if (1.0f-positionOffset >= lazyItemOffset && lazyAdapter.hasLazyItem(position)) {
          Logger.e(TAG, "onPageScrolled addLazyItem lazyPosition " + position
            + " position is " + position);
          lazyAdapter.startUpdate(this);
          lazyAdapter.resolveItem(this, position);
          lazyAdapter.finishUpdate(this);
        }
      }
    }
    // super runs after any lazy page has been resolved for this scroll step.
    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
  }

}
