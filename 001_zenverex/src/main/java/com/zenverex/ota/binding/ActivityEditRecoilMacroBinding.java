/*
 * Holds a typed reference to every view of the activity_edit_recoil_macro layout, plus one
 * bindable EditRecoilMacroViewModel. The views match the plain macro editor's and add a fire-key
 * row: a container, a divider view, a title and a TextView showing the key name. The static
 * inflate and bind methods give the layout resource to the data-binding library, which builds a
 * concrete subclass whose constructor fills each final field once. Callers then attach a model
 * through the abstract setViewModel. The fields never change after construction.
 */
package com.zenverex.ota.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxbox.EditRecoilMacroViewModel;
import com.zenverex.ota.configManager.vxboxSetting.ui.VXBoxKeyboardListenerView;

/**
 * Abstract so the concrete subclass supplies setViewModel and the rebinding logic; this type only
 * exposes the views and the factory methods.
 */
public abstract class ActivityEditRecoilMacroBinding extends ViewDataBinding {

    @NonNull
    public final EditText etSettingName;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivDel;

    @NonNull
    public final ImageView ivHelper;

    /**
     * The abort and activation keys use the app's VXBoxKeyboardListenerView type, so callers reach
     * its methods without casting.
     */
    @NonNull
    public final VXBoxKeyboardListenerView klvAbortKeyName;

    @NonNull
    public final VXBoxKeyboardListenerView klvActivationKeyName;

    @NonNull
    public final RadioButton rbAbortModeAbortAfterExecution;

    @NonNull
    public final RadioButton rbAbortModeImmediateAbort;

    @NonNull
    public final RadioButton rbTriggerClick;

    @NonNull
    public final RadioButton rbTriggerLock;

    @NonNull
    public final RadioButton rbTriggerPress;

    @NonNull
    public final RadioButton rbTriggerRelease;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RadioGroup rgAbortModeBtn;

    @NonNull
    public final RadioGroup rgTriggerBtn;

    @NonNull
    public final RelativeLayout rlAbortKeyTitle;

    @NonNull
    public final RelativeLayout rlActivationKeyTitle;

    @NonNull
    public final RelativeLayout rlAdsSettingTitle;

    /**
     * The fire-key fields (rlFireKeyTitle, tvFireKeyName, tvFireKeyTitle, viewFireKeyTitle) are
     * what set this binding apart from the plain macro editor.
     */
    @NonNull
    public final RelativeLayout rlFireKeyTitle;

    @NonNull
    public final RelativeLayout rlMacroScriptTitle;

    @NonNull
    public final RelativeLayout rlTitle;

    @NonNull
    public final RelativeLayout rlTriggerTitle;

    @NonNull
    public final TextView tvAbortKeyTitle;

    @NonNull
    public final TextView tvActivationKeyTitle;

    @NonNull
    public final TextView tvAdsSettingTitle;

    @NonNull
    public final TextView tvCancleEdit;

    /**
     * The fire key is shown in a plain TextView, not a key-capture view like the abort and
     * activation keys.
     */
    @NonNull
    public final TextView tvFireKeyName;

    @NonNull
    public final TextView tvFireKeyTitle;

    @NonNull
    public final TextView tvMacroScriptTitle;

    @NonNull
    public final TextView tvSaveEdit;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvTriggerTitle;

    @NonNull
    public final View viewAbortKeyTitle;

    @NonNull
    public final View viewActivationKeyTitle;

    @NonNull
    public final View viewAdsSettingTitle;

    @NonNull
    public final View viewFireKeyTitle;

    @NonNull
    public final View viewMacroScriptTitle;

    @NonNull
    public final View viewTriggerTitle;

    @Bindable
    protected EditRecoilMacroViewModel viewModel;

    /**
     * Receives views the subclass has already located, in the same order as the fields;
     * _localFieldCount is the number of observable fields the binding watches.
     */
    protected ActivityEditRecoilMacroBinding(Object _bindingComponent, View _root, int _localFieldCount,
        EditText etSettingName, ImageView ivBack, ImageView ivDel, ImageView ivHelper,
        VXBoxKeyboardListenerView klvAbortKeyName, VXBoxKeyboardListenerView klvActivationKeyName,
        RadioButton rbAbortModeAbortAfterExecution, RadioButton rbAbortModeImmediateAbort,
        RadioButton rbTriggerClick, RadioButton rbTriggerLock, RadioButton rbTriggerPress,
        RadioButton rbTriggerRelease, RecyclerView recyclerView, RadioGroup rgAbortModeBtn,
        RadioGroup rgTriggerBtn, RelativeLayout rlAbortKeyTitle, RelativeLayout rlActivationKeyTitle,
        RelativeLayout rlAdsSettingTitle, RelativeLayout rlFireKeyTitle,
        RelativeLayout rlMacroScriptTitle, RelativeLayout rlTitle, RelativeLayout rlTriggerTitle,
        TextView tvAbortKeyTitle, TextView tvActivationKeyTitle, TextView tvAdsSettingTitle,
        TextView tvCancleEdit, TextView tvFireKeyName, TextView tvFireKeyTitle,
        TextView tvMacroScriptTitle, TextView tvSaveEdit, TextView tvTitle,
        TextView tvTriggerTitle, View viewAbortKeyTitle, View viewActivationKeyTitle,
        View viewAdsSettingTitle, View viewFireKeyTitle, View viewMacroScriptTitle,
        View viewTriggerTitle) {
        // The super call must come first, so the fields are filled only after ViewDataBinding has
        // recorded the root view and component.
        super(_bindingComponent, _root, _localFieldCount);
        this.etSettingName = etSettingName;
        this.ivBack = ivBack;
        this.ivDel = ivDel;
        this.ivHelper = ivHelper;
        this.klvAbortKeyName = klvAbortKeyName;
        this.klvActivationKeyName = klvActivationKeyName;
        this.rbAbortModeAbortAfterExecution = rbAbortModeAbortAfterExecution;
        this.rbAbortModeImmediateAbort = rbAbortModeImmediateAbort;
        this.rbTriggerClick = rbTriggerClick;
        this.rbTriggerLock = rbTriggerLock;
        this.rbTriggerPress = rbTriggerPress;
        this.rbTriggerRelease = rbTriggerRelease;
        this.recyclerView = recyclerView;
        this.rgAbortModeBtn = rgAbortModeBtn;
        this.rgTriggerBtn = rgTriggerBtn;
        this.rlAbortKeyTitle = rlAbortKeyTitle;
        this.rlActivationKeyTitle = rlActivationKeyTitle;
        this.rlAdsSettingTitle = rlAdsSettingTitle;
        this.rlFireKeyTitle = rlFireKeyTitle;
        this.rlMacroScriptTitle = rlMacroScriptTitle;
        this.rlTitle = rlTitle;
        this.rlTriggerTitle = rlTriggerTitle;
        this.tvAbortKeyTitle = tvAbortKeyTitle;
        this.tvActivationKeyTitle = tvActivationKeyTitle;
        this.tvAdsSettingTitle = tvAdsSettingTitle;
        this.tvCancleEdit = tvCancleEdit;
        this.tvFireKeyName = tvFireKeyName;
        this.tvFireKeyTitle = tvFireKeyTitle;
        this.tvMacroScriptTitle = tvMacroScriptTitle;
        this.tvSaveEdit = tvSaveEdit;
        this.tvTitle = tvTitle;
        this.tvTriggerTitle = tvTriggerTitle;
        this.viewAbortKeyTitle = viewAbortKeyTitle;
        this.viewActivationKeyTitle = viewActivationKeyTitle;
        this.viewAdsSettingTitle = viewAdsSettingTitle;
        this.viewFireKeyTitle = viewFireKeyTitle;
        this.viewMacroScriptTitle = viewMacroScriptTitle;
        this.viewTriggerTitle = viewTriggerTitle;
    }

    /**
     * Abstract so the concrete binding decides which dirty bit to raise and when to schedule a
     * rebind after the model changes.
     */
    public abstract void setViewModel(@Nullable EditRecoilMacroViewModel viewModel);

    /**
     * Returns the last model given to setViewModel, or null if none has been set.
     */
    @Nullable
    public EditRecoilMacroViewModel getViewModel() { return viewModel;}

    @NonNull
    public static ActivityEditRecoilMacroBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent, which is null unless the app registered one with
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityEditRecoilMacroBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.activity_edit_recoil_macro and creates the binding
        // registered for that layout; the cast relies on that layout mapping to this type. With
        // attachToRoot false, root only supplies layout parameters.
        return (ActivityEditRecoilMacroBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_edit_recoil_macro, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityEditRecoilMacroBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component; the returned tree has no parent, so the caller
        // must attach binding.getRoot() itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityEditRecoilMacroBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent with attachToRoot false inflates the layout detached and without
        // parent-derived layout parameters.
        return (ActivityEditRecoilMacroBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_edit_recoil_macro, null, false, component);
    }

    public static ActivityEditRecoilMacroBinding bind(@NonNull View view) {
        // Wraps a view that was already inflated from activity_edit_recoil_macro instead of
        // inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityEditRecoilMacroBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind looks up the binding class for the layout id and builds it around
        // the given view.
        return (ActivityEditRecoilMacroBinding)bind(component, view, R.layout.activity_edit_recoil_macro);
    }
}
