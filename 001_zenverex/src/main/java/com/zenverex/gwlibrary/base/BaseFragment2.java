package com.zenverex.gwlibrary.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Fragment template: the view is inflated from getContentViewResID into rootView, its ButterKnife
 * views are bound, and onActivityCreated(savedInstanceState, rootView) runs once that view exists;
 * the view is kept for the fragment's life.
 */
public abstract class BaseFragment2 extends Fragment {

    protected View rootView;
    private boolean viewIsNew;

    public abstract int getContentViewResID();

    public void onActivityCreated(@Nullable Bundle savedInstanceState, View rootView) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Made, bound and set up once: a fragment that its tab host detaches and attaches again
        // gets the same view back (the subclasses register for events once, in onActivityCreated).
        if (rootView == null) {
            rootView = inflater.inflate(getContentViewResID(), container, false);
            ButterKnife.bind(this, rootView);
            viewIsNew = true;
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (viewIsNew) {
            viewIsNew = false;
            onActivityCreated(savedInstanceState, view);
        }
    }

    public View getRootView() {
        return rootView;
    }
}
