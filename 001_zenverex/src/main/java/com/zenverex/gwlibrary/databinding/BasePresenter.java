/*
 * Presenter base that holds its view host only through a weak reference and gets its Context from
 * that host; the four lifecycle callbacks are empty for subclasses to override.
 */
package com.zenverex.gwlibrary.databinding;

import android.content.Context;

import androidx.databinding.BaseObservable;

import com.zenverex.gwlibrary.aop.ContextAble;

import java.lang.ref.WeakReference;

public class BasePresenter extends BaseObservable implements ContextAble, Presenter {
    public WeakReference<ViewHost> viewRef;

    @Override
    public void attachView(ViewHost view) {
        // A weak reference, so the presenter by itself does not keep a destroyed activity or
        // fragment in memory.
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public Context getContext() {
        // Null when no view was attached or the host has been garbage collected.
        if (viewRef != null && viewRef.get() != null) {
            return viewRef.get().getHostContext();
        }

        return null;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }
}
