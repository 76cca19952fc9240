/*
 * Base fragment that inflates a data-binding layout and relays its lifecycle to an optional
 * presenter. onCreateView inflates the layout from getLayoutId, passes the current presenter
 * through setPresenter and attaches the fragment as its ViewHost. onStart, onResume, onPause and
 * onStop are then forwarded only while presenter is non-null. A presenter is attached only if the
 * field is set before onCreateView runs, since nothing here creates one.
 */
package com.zenverex.gwlibrary.databinding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment2<T extends Presenter, B extends ViewDataBinding> extends Fragment implements ViewHost<T> {
    protected B binding;
    protected T presenter;
    /**
     * Only stored and read through the two accessors below; no lifecycle method here updates it.
     */
    private boolean userVisible = false;//当前Fragment对应界面是否可见

    public boolean isUserVisible() {
        return userVisible;
    }

    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false, so the fragment manager adds the returned root to container,
        // not this call.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        setPresenter(presenter);
        // The null check lets fragments work without a presenter, and every lifecycle relay below
        // guards the same way.
        if (presenter != null) {
            presenter.attachView(this);
        }

        return binding.getRoot();
    }

    @Nullable
    @Override
    public Context getHostContext() {
        // Null before the fragment is attached to an activity and after it detaches.
        return getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment resumes the presenter and hiding it pauses it, so a presenter
        // can get several onResume/onPause pairs between one onStart and onStop.
        if (!hidden) {
            if (presenter != null) {
                presenter.onResume();
            }
        } else {
            if (presenter != null) {
                presenter.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }
}
