/*
 * Holds typed references to the views of the frag_home_guide layout, together with the
 * GuideViewModel bound to them. Static factories either inflate that layout or attach to a view
 * tree already inflated from it. Every factory ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.frag_home_guide, and the data binding library picks the
 * concrete object that is then cast to this type. Storing a view model is left to the abstract
 * setViewModel.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.tencent.smtt.sdk.WebView;
import com.zenverex.gameworld.ui.home.GuideViewModel;
import com.zenverex.virtualtouchutil.R;

public abstract class HomeGuideBinding extends ViewDataBinding {
    @androidx.databinding.Bindable
    protected GuideViewModel viewModel;

    // views
    @androidx.annotation.NonNull
    public final WebView webView;
    @androidx.annotation.NonNull
    public final ProgressBar progressBar;
    @androidx.annotation.NonNull
    public final TextView titleView;
    @androidx.annotation.NonNull
    public final TextView subtitleView;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * The caller hands in views it has already located. _localFieldCount is the number of
     * observable slots the subclass tracks, and it goes straight to ViewDataBinding. The view
     * fields are final, so they point at the same views for the binding's whole life.
     */
    protected HomeGuideBinding(java.lang.Object _bindingComponent, View _root, int _localFieldCount, WebView webView, ProgressBar progressBar, TextView titleView, TextView subtitleView, ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.webView = webView;
        this.progressBar = progressBar;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.rootLayout = rootLayout;
    }
    public abstract void setViewModel(@androidx.annotation.Nullable GuideViewModel viewModel);

    @androidx.annotation.Nullable
    public GuideViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Uses the default component from DataBindingUtil. As with LayoutInflater.inflate, root only
     * supplies layout parameters unless attachToRoot is true.
     */
    @androidx.annotation.NonNull
    public static HomeGuideBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static HomeGuideBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable java.lang.Object bindingComponent) {
        return ((HomeGuideBinding) (androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.frag_home_guide, root, attachToRoot, bindingComponent)));
    }

    /**
     * Inflates with a null parent and attachToRoot false, so the caller must add the returned root
     * view to a hierarchy itself.
     */
    @androidx.annotation.NonNull
    public static HomeGuideBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static HomeGuideBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable java.lang.Object bindingComponent) {
        return ((HomeGuideBinding) (androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.frag_home_guide, null, false, bindingComponent)));
    }

    /**
     * For a view tree that was already inflated from frag_home_guide. Unlike the inflate
     * overloads, its return value carries no non-null annotation.
     */
    public static HomeGuideBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HomeGuideBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable java.lang.Object bindingComponent) {
        return ((HomeGuideBinding) (androidx.databinding.ViewDataBinding.bind(bindingComponent, view, R.layout.frag_home_guide)));
    }
}
