/*
 * Feeds fragment pages to a ViewPager and keeps each page's fragment in the FragmentManager under
 * a tag built from the container id and getPageId, so a page that leaves the window is detached
 * and later re-attached instead of rebuilt. Pages whose fragment implements LazyItem are created
 * in instantiateItem but held in lazyItems. They join the FragmentManager only when the pager
 * makes them primary, through setPrimaryItem, resolveItem and addLazyItem. All changes go into one
 * shared pending transaction, which finishUpdate commits and runs at once before refreshing
 * currentFragment. As a page-change listener it also saves the page being left before it tracks
 * the new one.
 */
package com.zenverex.ota.views;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.zenverex.ota.configManager.ui.BaseFragment;
import com.zenverex.ota.configManager.vxSetting.ui.VXMainboardSettingFragment;
import com.zenverex.ota.configManager.vxSetting.ui.VXSonboardSettingFragment;
import com.zenverex.ota.configManager.vxboxSetting.ui.VXBoxSubConfigSettingFragment;
import com.zenverex.ota.sdk.Logger;

import java.util.HashMap;

/**
 * PagerAdapter大量Fragment循环切换优化
 */
public abstract class LazyFragmentPagerAdapter2 extends LazyPagerAdapter implements ViewPager.OnPageChangeListener {

    private static final String TAG = "LazyFragmentPagerAdapter";
    private static final boolean DEBUG = false;

    private final FragmentManager fragmentManager;
    /**
     * Shared pending transaction. Whichever of instantiateItem, destroyItem, addLazyItem or
     * removeFragments runs first opens it, and finishUpdate or removeFragments commits it and
     * resets it to null.
     */
    private FragmentTransaction currentTransaction = null;
    /**
     * Position of the last selected page, starting at the first page; onPageSelected uses it to
     * save the page being left.
     */
    private int currentItem = 0;
    /**
     * Maps each position to its fragment tag; instantiateItem fills it and destroyItem clears it,
     * so only pages the pager currently holds are found here.
     */
    private HashMap<Integer, String> fragmentTags = new HashMap<Integer, String>();
    /**
     * Fragment last looked up or added for the primary page, which can be null; updateCurrentView,
     * addLazyItem, finishUpdate and the save methods share it.
     */
    private Fragment currentFragment;
    private int selectedPosition;

    public LazyFragmentPagerAdapter2(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * Returns the id of the page at the specified position.
     *
     * @param position
     */
    public abstract int getPageId(int position);

    /**
     * Returns the bare position, while fragment tags are built from getPageId instead.
     */
    public long getItemId(int position) {
        return position;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Removes the fragment of every page that is already in the FragmentManager and commits at
     * once. Fragments still held in lazyItems are not in the manager and are left alone, as is
     * fragmentTags.
     */
    public void removeFragments(ViewGroup container) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        for (int i = 0; i < getCount(); i++) {
            final long itemId = getPageId(i);
            final String name = makeFragmentTag(container.getId(), itemId);
            // Do we already have this fragment?
            Fragment fragment = fragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                currentTransaction.remove(fragment);
            }
        }
        // Allows the commit even after the host saved its state, in which case the change may be
        // lost when that state is restored.
        currentTransaction.commitAllowingStateLoss();
        currentTransaction = null;
        fragmentManager.executePendingTransactions();
    }

    @Override
    public Object resolveItem(ViewGroup container, int position) {
        // Reached from setPrimaryItem, so a held-back lazy page is added only when it becomes
        // primary.
        return addLazyItem(container, position);
    }

    /**
     * Re-attaches the fragment if the manager still holds one under this page's tag. Otherwise it
     * creates the fragment, holds a LazyItem back in lazyItems and adds any other fragment to the
     * pending transaction at once.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        final long itemId = getPageId(position);
        Logger.e(TAG, "instantiateItem be called position is " + position + "itemId is " + itemId);

        // Do we already have this fragment?
        String name = makeFragmentTag(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        // Recorded for held-back lazy pages too, so saveFragmentData can find the tag later.
        fragmentTags.put(position, name);
        if (fragment != null) {
            currentTransaction.attach(fragment);
            Logger.e(TAG, "attach fragment position is " + position + " tag is " + fragment.getTag());
        } else {
            fragment = (Fragment) createItem(container, position);
            if (fragment instanceof LazyItem) {
                lazyItems.put(position, fragment);
                Logger.e(TAG, "mLazyItems put fragment position is " + position + " tag is " + fragment.getTag());
            } else {
                currentTransaction.add(container.getId(), fragment, name);
                Logger.e(TAG, "add fragment position is " + position + " tag is " + fragment.getTag());
            }
        }
        // Pages other than the primary one start hidden from the options menu and marked not
        // visible to the user. primaryItem is whatever resolveItem last returned, and that is null
        // when no lazy item was held at that position.
        if (fragment != getPrimaryItem()) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        // The page id stored here lets destroyItem tell whether the page at this position has
        // since changed.
        return new ItemInfo(getPageId(position), fragment, position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        Logger.e(TAG, "getItemPosition be called");
        return POSITION_NONE;
    }

    /**
     * Looks up this position's fragment by tag, makes it currentFragment and asks it to refresh. A
     * page still held in lazyItems is not in the manager, so currentFragment becomes null and
     * nothing is refreshed.
     */
    public void updateCurrentView(ViewGroup container, int position) {
        final long itemId = getPageId(position);
        Logger.e(TAG, "updataPrimaryItem be called position is " + position);
        // Do we already have this fragment?
        String name = makeFragmentTag(container.getId(), itemId);
        currentFragment = fragmentManager.findFragmentByTag(name);

        // The three specific types are tested before BaseFragment, so a fragment matching one of
        // them gets that type's refresh and not upData.
        if (currentFragment != null) {
            if (currentFragment instanceof VXMainboardSettingFragment) {
                Logger.e(TAG, "updataPrimaryItem VXMainboardSettingFragment updateView");
                ((VXMainboardSettingFragment) currentFragment).updateView();
            } else if (currentFragment instanceof VXSonboardSettingFragment) {
                Logger.e(TAG, "updataPrimaryItem VXSonboardSettingFragment updateView");
                ((VXSonboardSettingFragment) currentFragment).updateView("LazyFragmentPagerAdapter.finishUpdate");
            } else if (currentFragment instanceof VXBoxSubConfigSettingFragment) {
                Logger.e(TAG, "updataPrimaryItem VXSonboardSettingFragment updateView");
                ((VXBoxSubConfigSettingFragment) currentFragment).updateView();
            } else if (currentFragment instanceof BaseFragment) {
                Logger.e(TAG, "updataPrimaryItem BaseFragment updateView");
                ((BaseFragment)currentFragment).upData();
            }
        }
    }

    /**
     * Tags use the page id saved in ItemInfo at instantiation. If the manager holds that fragment
     * and the position now maps to a different page id, the fragment is removed; if the id is
     * unchanged, the fragment is only detached and keeps its state for re-attachment. A fragment
     * that is not in the manager was still held back, so only its lazyItems entry is dropped.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ItemInfo itemInfo = (ItemInfo) object;
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        final long itemId = itemInfo.itemId;
        Logger.e(TAG, "destroyItem be called position is " + position + "itemId is " + itemId);
        String name = makeFragmentTag(container.getId(), itemId);
        fragmentTags.remove(position);
        if (fragmentManager.findFragmentByTag(name) != null) {
            if (getPageId(position) != itemInfo.itemId) {
                currentTransaction.remove(itemInfo.fragment);
                Logger.e(TAG, "destroyItem be called remove Fragment ");
            } else {
                currentTransaction.detach(itemInfo.fragment);
                Logger.e(TAG, "destroyItem be called detach Fragment ");
            }
        } else {
            lazyItems.remove(position);
            Logger.e(TAG, "mLazyItems remove " + position);
        }
    }

    /**
     * Adds the held-back fragment for this position to the pending transaction under its tag,
     * takes it out of lazyItems and makes it currentFragment, so it is added only once.
     * currentFragment is first set from the manager, so a page that was already added is still
     * tracked when this returns null because nothing was held.
     */
    public Fragment addLazyItem(ViewGroup container, int position) {
        Logger.e(TAG, "addLazyItem be called position is " + position);
        Fragment fragment = (Fragment) lazyItems.get(position);
        final long itemId = getPageId(position);
        String name = makeFragmentTag(container.getId(), itemId);
        currentFragment = fragmentManager.findFragmentByTag(name);
        if (fragment == null) return null;
        // Guards against adding a second fragment under the same tag.
        if (fragmentManager.findFragmentByTag(name) == null) {
            if (currentTransaction == null) {
                currentTransaction = fragmentManager.beginTransaction();
            }
            currentTransaction.add(container.getId(), fragment, name);
            Logger.e(TAG, "addLazyItem be called add fragment position is " + position + " mCurrentItem is BaseFragment " + (fragment instanceof BaseFragment));
            lazyItems.remove(position);
            currentFragment = fragment;
        }
        return fragment;
    }

    /**
     * Nothing to prepare here, because the transaction is opened on demand.
     */
    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        Logger.e(TAG, "finishUpdate be called");
        // Runs only if something was queued since the last commit, so currentFragment is refreshed
        // only after pages were added, attached, detached or removed.
        if (currentTransaction != null) {
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            // Runs the commit now, so the queued fragments are in place before currentFragment is
            // refreshed.
            fragmentManager.executePendingTransactions();
            Logger.e(TAG, "finishUpdate be called mCurTransaction.commitAllowingStateLoss ");
            if (currentFragment != null) {
                if (currentFragment instanceof VXMainboardSettingFragment) {
                    Logger.e(TAG, "finishUpdate VXMainboardSettingFragment updateView");
                    ((VXMainboardSettingFragment) currentFragment).updateView();
                } else if (currentFragment instanceof VXSonboardSettingFragment) {
                    Logger.e(TAG, "finishUpdate VXSonboardSettingFragment updateView");
                    ((VXSonboardSettingFragment) currentFragment).updateView("LazyFragmentPagerAdapter.finishUpdate");
                } else if (currentFragment instanceof VXBoxSubConfigSettingFragment) {
                    Logger.e(TAG, "finishUpdate VXSonboardSettingFragment updateView");
                    ((VXBoxSubConfigSettingFragment) currentFragment).updateView();
                } else if (currentFragment instanceof BaseFragment) {
                    Logger.e(TAG, "finishUpdate BaseFragment updateView");
                    ((BaseFragment)currentFragment).upData();
                }
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches a view only when that view is the root view of the fragment held in its
        // ItemInfo.
        return ((ItemInfo) object).fragment.getView() == view;
    }

    /**
     * Key object the pager holds for one page: the page id at creation, the fragment and the
     * position.
     */
    public class ItemInfo {

        ItemInfo(int id, Fragment fragment, int position) {
            this.itemId = id;
            this.fragment = fragment;
            this.position = position;
        }

        private int itemId;
        private Fragment fragment;
        private int position;
    }

    /**
     * For example, view id 5 and id 12 give android:switcher:5:12. Including the container id
     * keeps apart the tags of pagers with different container ids.
     */
    private static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Saves the page at currentItem, found through fragmentTags, when its fragment is one of the
     * three types that have saveData; other fragments are skipped.
     */
    private void saveFragmentData() {
        String name = fragmentTags.get(currentItem);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            if (fragment instanceof VXMainboardSettingFragment) {
                ((VXMainboardSettingFragment) fragment).saveData();
            } else if (fragment instanceof VXSonboardSettingFragment) {
                ((VXSonboardSettingFragment) fragment).saveData();
            } else if (fragment instanceof VXBoxSubConfigSettingFragment) {
                ((VXBoxSubConfigSettingFragment) fragment).saveData();
            }
        }
    }

    /**
     * Does the same save for currentFragment, which is the page last added or looked up as
     * primary.
     */
    public void saveCurrentData() {
        if (currentFragment != null) {
            if (currentFragment instanceof VXMainboardSettingFragment) {
                ((VXMainboardSettingFragment) currentFragment).saveData();
            } else if (currentFragment instanceof VXSonboardSettingFragment) {
                ((VXSonboardSettingFragment) currentFragment).saveData();
            } else if (currentFragment instanceof VXBoxSubConfigSettingFragment) {
                ((VXBoxSubConfigSettingFragment) currentFragment).saveData();
            }
        }
    }

    public void hintStorageLocation(boolean show) {
        // Acts only when the current fragment is a VXMainboardSettingFragment.
        if (currentFragment != null && currentFragment instanceof VXMainboardSettingFragment) {
            ((VXMainboardSettingFragment) currentFragment).hintSelecteStorageLocation(show);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
        Logger.e(TAG, "onPageSelected be called " + position);
        // saveFragmentData reads currentItem, which still holds the page being left, so it must
        // run before currentItem is updated. Moving from page 2 to page 3, for example, saves page
        // 2.
        saveFragmentData();
        currentItem = position;
    }

    /**
     * Marker interface: a fragment that implements it is held back in lazyItems until its page
     * becomes primary.
     */
    public interface LazyItem {
    }
}
