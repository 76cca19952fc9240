package com.zenverex.gwlibrary.databinding;

import android.content.Context;

/**
 * Hosts the views that controlled by presenter.
 */
public interface ViewHost<T> {
    void setPresenter(T presenter);

    /**
     * May be null, since BaseFragment2 returns getActivity(), which is null while detached.
     */
    Context getHostContext();
}
