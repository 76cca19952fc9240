/*
 * Base for pager pages that are handed a PageObserver, through which they can read the host
 * pager's current index.
 */
package com.zenverex.gameworld.fragment;

import com.zenverex.gwlibrary.base.BaseFragment2;

public abstract class MainPageBaseFragment extends BaseFragment2 {

    public interface PageObserver {
        public int getCurrentIndex();
    }

    public abstract void setPageObserver(PageObserver observer);

}
