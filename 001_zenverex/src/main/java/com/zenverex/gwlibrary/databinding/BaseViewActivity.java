/*
 * Base activity that creates its presenter, sets a data-binding content view, and ties the
 * presenter and a network listener to its own lifecycle. onCreate builds the presenter with
 * createPresenter unless one is already set, attaches the activity as its ViewHost and calls
 * presenter.onStart there. Presenter onStart/onStop therefore follow onCreate/onDestroy, not the
 * activity's onStart/onStop. Losing the network shows a toast; regaining it does nothing unless a
 * subclass overrides onNetworkAvailable.
 */
package com.zenverex.gwlibrary.databinding;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenverex.baselib.StatusBarTransparentActivity;
import com.zenverex.gwlibrary.R;
import com.zenverex.gwlibrary.utils.NetworkStateMonitor;
import com.zenverex.gwlibrary.utils.ToastUtils;

public abstract class BaseViewActivity<T extends Presenter, B extends ViewDataBinding> extends StatusBarTransparentActivity implements ViewHost<T>, NetworkStateMonitor.Listener {
    protected B binding;
    protected T presenter;
    NetworkStateMonitor networkMonitor; //网络状态监听

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter must not return null: the lines below and every lifecycle method use
        // presenter without a null check.
        if (presenter == null) {
            presenter = createPresenter();
        }
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        setPresenter(presenter);
        presenter.attachView(this);
        presenter.onStart();

        //监听网络状态
        networkMonitor = new NetworkStateMonitor(this);
        // Registered here and unregistered in onDestroy, so the listener covers the whole activity
        // instance.
        networkMonitor.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消网络状态监听
        networkMonitor.unregister(this);
        presenter.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    protected abstract T createPresenter();

    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    public void onNetworkAvailable() {
        // 有网络，留给子类按需处理
    }

    @Override
    public void onNetworkUnavailable() {
        // 无网络
        ToastUtils.show(this, R.string.network_error);
    }
}
