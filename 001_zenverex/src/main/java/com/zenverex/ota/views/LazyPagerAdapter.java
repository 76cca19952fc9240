/*
 * Pager adapter base that gets each page in two steps: createItem makes the item, and resolveItem
 * supplies it once the pager marks that page primary. lazyItems holds the items that have been
 * made but not yet resolved, keyed by position.
 */
package com.zenverex.ota.views;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.zenverex.ota.sdk.Logger;

public abstract class LazyPagerAdapter<T> extends PagerAdapter {
    private static final String TAG = "LazyPagerAdapter";

    protected SparseArray<T> lazyItems = new SparseArray<T>();

    protected T primaryItem;

    protected abstract T createItem(ViewGroup container, int position);

    protected abstract T resolveItem(ViewGroup container, int position);

    public boolean hasLazyItem(int position) {
        return this.lazyItems.get(position) != null;
    }

    public T getPrimaryItem() {
        return primaryItem;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Logger.e(TAG, "setPrimaryItem becalled position is " + position);
        primaryItem = resolveItem(container, position);
    }
}
