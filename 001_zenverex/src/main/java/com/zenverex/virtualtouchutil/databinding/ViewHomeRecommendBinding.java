/*
 * Abstract binding for the view_home_recommend layout. It exposes its RecyclerView and
 * SwipeRefreshLayout and a bindable RecommendListAdapter item, whose setter a concrete subclass
 * must supply. The static inflate and bind methods create or attach the binding for that layout.
 * The non-deprecated overloads pass DataBindingUtil's default component on to the deprecated ones.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenverex.gameworld.ui.home.recommend.RecommendListAdapter;
import com.zenverex.virtualtouchutil.R;

public abstract class ViewHomeRecommendBinding extends ViewDataBinding {
    @androidx.databinding.Bindable
    protected RecommendListAdapter mItem;

    @androidx.annotation.NonNull
    public final RecyclerView recyclerView;
    @androidx.annotation.NonNull
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * localFieldCount is forwarded to ViewDataBinding to size its observer slots. Both views are
     * stored as passed in.
     */
    protected ViewHomeRecommendBinding(Object bindingComponent, View root, int localFieldCount, RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
    }
    /**
     * Implementations store the adapter that is later handed to the list during binding.
     */
    public abstract void setItem(@androidx.annotation.Nullable RecommendListAdapter item);
    @androidx.annotation.Nullable
    public RecommendListAdapter getItem() {
        return mItem;
    }
    /**
     * Inflates into root, attaching only when attachToRoot is true.
     */
    @androidx.annotation.NonNull
    public static ViewHomeRecommendBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                                   @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @androidx.annotation.NonNull
    public static ViewHomeRecommendBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                                   @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.view_home_recommend, root, attachToRoot, bindingComponent);
    }
    @androidx.annotation.NonNull
    public static ViewHomeRecommendBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @androidx.annotation.NonNull
    public static ViewHomeRecommendBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object bindingComponent) {
        // With a null parent and attach false, the layout is inflated as a detached view.
        return ViewDataBinding.inflateInternal(inflater, R.layout.view_home_recommend, null, false, bindingComponent);
    }
    public static ViewHomeRecommendBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ViewHomeRecommendBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object bindingComponent) {
        // Wraps an existing view; the cast relies on the view having been inflated from
        // view_home_recommend.
        return (ViewHomeRecommendBinding)bind(bindingComponent, view, R.layout.view_home_recommend);
    }
}
