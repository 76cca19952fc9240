/*
 * Declares the typed binding for item_home_recommend_v. It holds three bindable values — a
 * HomeGameList, a RecommendGameAdapter named presenter, and a RecyclerView.LayoutManager. The
 * title, list and "more" views are exposed as public final fields, and subclasses pass them into
 * the constructor from their mapped view array. The static factories follow one path: overloads
 * without a component fetch DataBindingUtil's default and forward to the one that hands
 * R.layout.item_home_recommend_v to ViewDataBinding and casts the result.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gameworld.entity.HomeGameList;
import com.zenverex.gameworld.ui.home.recommend.RecommendGameAdapter;
import com.zenverex.virtualtouchutil.R;

public abstract class ItemHomeRecommendVBinding extends ViewDataBinding {
    /**
     * Last list given to setHomeGameList, read on rebind. It may be null.
     */
    @Bindable
    protected HomeGameList homeGameList;
    /**
     * Adapter given to setPresenter. The subclass passes it to the list setup on rebind.
     */
    @Bindable
    protected RecommendGameAdapter presenter;
    /**
     * Layout manager given to setLayoutManager, used together with presenter when the list is
     * configured.
     */
    @Bindable
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Public so callers can reach the header text directly.
     */
    @androidx.annotation.NonNull
    public final TextView titleView;
    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    /**
     * Public so callers can attach handlers to it, for example a click listener.
     */
    @androidx.annotation.NonNull
    public final TextView moreView;

    /**
     * Subclasses must pass title, list and "more" views in this order. Each is stored before the
     * constructor returns.
     */
    protected ItemHomeRecommendVBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleView
        , androidx.recyclerview.widget.RecyclerView recyclerView, TextView moreView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
                this.titleView = titleView;
            this.recyclerView = recyclerView;
            this.moreView = moreView;
    }

    /**
     * Implementations store the manager, mark it dirty and request a rebind. Null is allowed.
     */
    public abstract void setLayoutManager(@androidx.annotation.Nullable RecyclerView.LayoutManager layoutManager);
    @androidx.annotation.Nullable
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Implementations store the list and schedule a title update. Null clears the title.
     */
    public abstract void setHomeGameList(@androidx.annotation.Nullable HomeGameList homeGameList);
    @androidx.annotation.Nullable
    public HomeGameList getHomeGameList() {
        return homeGameList;
    }

    /**
     * Implementations store the adapter and schedule the list to be configured again.
     */
    public abstract void setPresenter(@androidx.annotation.Nullable RecommendGameAdapter presenter);
    @androidx.annotation.Nullable
    public RecommendGameAdapter getPresenter() {
        return presenter;
    }

    /**
     * Root may be null. When attachToRoot is true the inflated view is added to root as well.
     */
    @androidx.annotation.NonNull
    public static ItemHomeRecommendVBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @androidx.annotation.NonNull
    public static ItemHomeRecommendVBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root,
                                                    boolean attachToRoot, @androidx.annotation.Nullable Object component) {
        // The cast holds because inflateInternal builds the binding registered for this layout id.
        return (ItemHomeRecommendVBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_home_recommend_v, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent and no attachment, using the default component.
     */
    @androidx.annotation.NonNull
    public static ItemHomeRecommendVBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @androidx.annotation.NonNull
    public static ItemHomeRecommendVBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object component) {
        return (ItemHomeRecommendVBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_home_recommend_v, null, false, component);
    }
    /**
     * The view must have been inflated from item_home_recommend_v, since the lookup below is keyed
     * by that layout id.
     */
    public static ItemHomeRecommendVBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemHomeRecommendVBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object component) {
        return (ItemHomeRecommendVBinding)bind(component, view, R.layout.item_home_recommend_v);
    }
}
