/*
 * Concrete binding for activity_edit_recoil_macro. The constructor maps the inflated tree into a
 * 39-slot array, passes the slots to the abstract parent as typed fields and creates two click
 * listeners. invalidateAll and setViewModel set bits in a dirty-flag long and request a rebind.
 * executeBindings then reads and clears those bits under the instance lock and attaches the
 * listeners when a full invalidation is pending. Back and helper clicks reach onItemClick, which
 * forwards them to the view model current at click time.
 */
package com.zenverex.ota.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.ota.BR;
import com.zenverex.ota.R;
import com.zenverex.ota.listener.ItemClickListener;
import com.zenverex.ota.configManager.vxbox.EditRecoilMacroViewModel;
import com.zenverex.ota.configManager.vxboxSetting.ui.VXBoxKeyboardListenerView;

public class ActivityEditRecoilMacroBindingImpl extends ActivityEditRecoilMacroBinding implements ItemClickListener.ItemClickCallback {

    /**
     * The layout includes no sub-layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each view id to its array slot; for example R.id.klv_abort_key_name goes to slot 29,
     * which the constructor casts to VXBoxKeyboardListenerView for klvAbortKeyName. The fire-key
     * views take slots 14 to 17, so every later view sits four slots higher than in the plain
     * macro binding. Slots 0 to 2 (root, ivBack, ivHelper) are located through their tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_title, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.iv_del, 5);
        sViewsWithIds.put(R.id.rl_ads_setting_title, 6);
        sViewsWithIds.put(R.id.view_ads_setting_title, 7);
        sViewsWithIds.put(R.id.tv_ads_setting_title, 8);
        sViewsWithIds.put(R.id.et_setting_name, 9);
        sViewsWithIds.put(R.id.rl_activation_key_title, 10);
        sViewsWithIds.put(R.id.view_activation_key_title, 11);
        sViewsWithIds.put(R.id.tv_activation_key_title, 12);
        sViewsWithIds.put(R.id.klv_activation_key_name, 13);
        sViewsWithIds.put(R.id.rl_fire_key_title, 14);
        sViewsWithIds.put(R.id.view_fire_key_title, 15);
        sViewsWithIds.put(R.id.tv_fire_key_title, 16);
        sViewsWithIds.put(R.id.tv_fire_key_name, 17);
        sViewsWithIds.put(R.id.rl_trigger_title, 18);
        sViewsWithIds.put(R.id.view_trigger_title, 19);
        sViewsWithIds.put(R.id.tv_trigger_title, 20);
        sViewsWithIds.put(R.id.rg_trigger_btn, 21);
        sViewsWithIds.put(R.id.rb_trigger_press, 22);
        sViewsWithIds.put(R.id.rb_trigger_release, 23);
        sViewsWithIds.put(R.id.rb_trigger_click, 24);
        sViewsWithIds.put(R.id.rb_trigger_lock, 25);
        sViewsWithIds.put(R.id.rl_abort_key_title, 26);
        sViewsWithIds.put(R.id.view_abort_key_title, 27);
        sViewsWithIds.put(R.id.tv_abort_key_title, 28);
        sViewsWithIds.put(R.id.klv_abort_key_name, 29);
        sViewsWithIds.put(R.id.rl_macro_script_title, 30);
        sViewsWithIds.put(R.id.view_macro_script_title, 31);
        sViewsWithIds.put(R.id.tv_macro_script_title, 32);
        sViewsWithIds.put(R.id.rg_abort_mode_btn, 33);
        sViewsWithIds.put(R.id.rb_abort_mode_immediate_abort, 34);
        sViewsWithIds.put(R.id.rb_abort_mode_abort_after_execution, 35);
        sViewsWithIds.put(R.id.recyclerView, 36);
        sViewsWithIds.put(R.id.tv_cancle_edit, 37);
        // The id tv_save_eidt fills slot 38, which becomes the tvSaveEdit field.
        sViewsWithIds.put(R.id.tv_save_eidt, 38);
    }

    /**
     * Bit 0x1 marks a new view model and bit 0x2 marks a full invalidation; -1 sets every bit
     * until the constructor's invalidateAll narrows it to 2.
     */
    private long mDirtyFlags = -1;

    /**
     * Top-level LinearLayout from slot 0, kept so its tag can be cleared.
     */
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Each listener is made once in the constructor, so every rebind attaches the same instance.
     */
    @Nullable
    private final View.OnClickListener mHelperClickListener;

    @Nullable
    private final View.OnClickListener mBackClickListener;

    public ActivityEditRecoilMacroBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 39 is one more than the highest slot in sViewsWithIds (38), so every mapped view fits in
        // the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }

    private ActivityEditRecoilMacroBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must follow the parent constructor exactly; a slot passed in the wrong
        // position fails its cast or binds the wrong view to a field.
        super(bindingComponent, root, 0
            , (EditText) bindings[9]
            , (ImageView) bindings[1]
            , (ImageView) bindings[5]
            , (ImageView) bindings[2]
            , (VXBoxKeyboardListenerView) bindings[29]
            , (VXBoxKeyboardListenerView) bindings[13]
            , (RadioButton) bindings[35]
            , (RadioButton) bindings[34]
            , (RadioButton) bindings[24]
            , (RadioButton) bindings[25]
            , (RadioButton) bindings[22]
            , (RadioButton) bindings[23]
            , (RecyclerView) bindings[36]
            , (RadioGroup) bindings[33]
            , (RadioGroup) bindings[21]
            , (RelativeLayout) bindings[26]
            , (RelativeLayout) bindings[10]
            , (RelativeLayout) bindings[6]
            , (RelativeLayout) bindings[14]
            , (RelativeLayout) bindings[30]
            , (RelativeLayout) bindings[3]
            , (RelativeLayout) bindings[18]
            , (TextView) bindings[28]
            , (TextView) bindings[12]
            , (TextView) bindings[8]
            , (TextView) bindings[37]
            , (TextView) bindings[17]
            , (TextView) bindings[16]
            , (TextView) bindings[32]
            , (TextView) bindings[38]
            , (TextView) bindings[4]
            , (TextView) bindings[20]
            , (View) bindings[27]
            , (View) bindings[11]
            , (View) bindings[7]
            , (View) bindings[15]
            , (View) bindings[31]
            , (View) bindings[19]
            );
        // These views carried tags used to find them during mapping; clearing the tags leaves them
        // free for other use.
        this.ivBack.setTag(null);
        this.ivHelper.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        // listeners
        mHelperClickListener = new ItemClickListener(this, 2);
        mBackClickListener = new ItemClickListener(this, 1);
        // Sets bit 0x2 so the first executeBindings attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites pending bits with 2; since executeBindings acts only on bit 0x2, dropping
            // bit 0x1 loses nothing.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including bit 0x1 alone, even though executeBindings
            // changes no view for it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; any other id returns false so callers know the variable
        // is not part of this layout. A value of the wrong type throws ClassCastException at the
        // cast.
        if (BR.viewModel == variableId) {
            setViewModel((EditRecoilMacroViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable EditRecoilMacroViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Sets bit 0x1 only. Example: with the flags at 0 after the first pass, a new model
            // makes them 1; executeBindings sees bit 0x2 clear and touches no view, since the
            // listeners read this.viewModel on each click.
            mDirtyFlags |= 1L;
        }
        // Tells observers of this binding that the viewModel property changed before the rebind is
        // scheduled.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and resetting inside the lock means bits set while views are being updated
            // survive for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EditRecoilMacroViewModel viewModel = this.viewModel;
        // Listeners are attached only on a full invalidation, which happens once from the
        // constructor unless invalidateAll is called again.
        if ((dirtyFlags & 0x2L) != 0) {

            this.ivBack.setOnClickListener(mBackClickListener);
            this.ivHelper.setOnClickListener(mHelperClickListener);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        boolean viewModelNotNull = false;
        // sourceId 2 is the helper icon and 1 the back icon, matching the constructor; other ids
        // are ignored.
        switch(sourceId) {
            case 2: {
                // Reading the field once into a local keeps the null check and the call on the
                // same object if setViewModel runs in between; without a model the helper click is
                // dropped.
                EditRecoilMacroViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = viewModel != null;




                if (viewModelNotNull) {


                    viewModel.onHelperClick();
                }
                break;
            }
            case 1: {
                // A back click with no view model set is likewise dropped.
                EditRecoilMacroViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = viewModel != null;




                if (viewModelNotNull) {


                    viewModel.onBackClick();
                }
                break;
            }
        }
    }

    /**
     * No observable fields are watched (local field count 0), so field changes never request a
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        return false;
    }
}
