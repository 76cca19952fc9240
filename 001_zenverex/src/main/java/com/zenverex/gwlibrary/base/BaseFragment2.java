package com.zenverex.gwlibrary.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment template: the view is inflated from getContentViewResID into rootView, and
 * onActivityCreated(savedInstanceState, rootView) runs once that view exists.
 */
public abstract class BaseFragment2 extends Fragment {

    protected View rootView;

    public abstract int getContentViewResID();

    public void onActivityCreated(@Nullable Bundle savedInstanceState, View rootView) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getContentViewResID(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onActivityCreated(savedInstanceState, view);
    }

    public View getRootView() {
        return rootView;
    }
}
