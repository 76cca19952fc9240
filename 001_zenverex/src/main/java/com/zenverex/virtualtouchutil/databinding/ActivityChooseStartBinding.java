/*
 * Abstract binding for the activity_choose_start layout. It holds the layout's twelve views as
 * public final fields and a bindable ChooseViewModel presenter, whose setter a concrete subclass
 * must supply. The static inflate and bind methods build or attach the binding for that layout
 * through ViewDataBinding. The non-deprecated overloads pass DataBindingUtil's default component
 * to the deprecated ones that take it explicitly.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenverex.gameworld.ui.start.ChooseViewModel;
import com.zenverex.virtualtouchutil.R;

public abstract class ActivityChooseStartBinding extends ViewDataBinding {
    @androidx.databinding.Bindable
    protected ChooseViewModel mPresenter;

    @androidx.annotation.NonNull
    public final TextView textOne;
    @androidx.annotation.NonNull
    public final TextView textTwo;
    @androidx.annotation.NonNull
    public final TextView textThree;
    @androidx.annotation.NonNull
    public final CheckBox checkBox;
    @androidx.annotation.NonNull
    public final FrameLayout frameLayout;
    @androidx.annotation.NonNull
    public final RelativeLayout layoutOne;
    @androidx.annotation.NonNull
    public final RelativeLayout layoutTwo;
    @androidx.annotation.NonNull
    public final SwitchCompat switchView;
    @androidx.annotation.NonNull
    public final TextView textFour;
    @androidx.annotation.NonNull
    public final TextView textFive;
    @androidx.annotation.NonNull
    public final AppCompatTextView appCompatText;
    @androidx.annotation.NonNull
    public final LinearLayout linearContainer;

    /**
     * localFieldCount goes straight to ViewDataBinding, which sizes its observer slots from it.
     * The views are stored exactly as passed in, with no null checks.
     */
    protected ActivityChooseStartBinding(Object bindingComponent, View root, int localFieldCount, TextView textOne, TextView textTwo, TextView textThree, CheckBox checkBox, FrameLayout frameLayout, RelativeLayout layoutOne, RelativeLayout layoutTwo, SwitchCompat switchView, TextView textFour, TextView textFive, AppCompatTextView appCompatText, LinearLayout linearContainer) {
        super(bindingComponent, root, localFieldCount);
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.checkBox = checkBox;
        this.frameLayout = frameLayout;
        this.layoutOne = layoutOne;
        this.layoutTwo = layoutTwo;
        this.switchView = switchView;
        this.textFour = textFour;
        this.textFive = textFive;
        this.appCompatText = appCompatText;
        this.linearContainer = linearContainer;
    }
    public abstract void setPresenter(@androidx.annotation.Nullable ChooseViewModel presenter);
    /**
     * Returns whatever the subclass setter last stored, or null before any call.
     */
    @androidx.annotation.Nullable
    public ChooseViewModel getPresenter() {
        return mPresenter;
    }
    @androidx.annotation.NonNull
    public static ActivityChooseStartBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                                     @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @androidx.annotation.NonNull
    public static ActivityChooseStartBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                                     @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object bindingComponent) {
        // inflateInternal inflates R.layout.activity_choose_start into root, attaching it only
        // when attachToRoot is true, and returns its binding.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_choose_start, root, attachToRoot, bindingComponent);
    }
    @androidx.annotation.NonNull
    public static ActivityChooseStartBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @androidx.annotation.NonNull
    public static ActivityChooseStartBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object bindingComponent) {
        // With no parent, the view is inflated detached, and layout parameters that would come
        // from a parent are not resolved.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_choose_start, null, false, bindingComponent);
    }
    /**
     * Binds a view that has already been inflated, rather than inflating a new one.
     */
    public static ActivityChooseStartBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityChooseStartBinding bind(@androidx.annotation.NonNull View view,
                                                  @androidx.annotation.Nullable Object bindingComponent) {
        // The cast relies on the view having been inflated from activity_choose_start.
        return (ActivityChooseStartBinding)bind(bindingComponent, view, R.layout.activity_choose_start);
    }
}
