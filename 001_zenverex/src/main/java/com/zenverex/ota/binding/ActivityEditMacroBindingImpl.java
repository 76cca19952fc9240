/*
 * Concrete binding for activity_edit_macro. The constructor maps the inflated tree into a 35-slot
 * array, passes the slots to the abstract parent as typed fields and creates two click listeners.
 * A dirty-flag long records what must be refreshed: invalidateAll and setViewModel set bits and
 * request a rebind, and executeBindings later reads and clears them under the instance lock. Only
 * the back and helper icons are wired. Their clicks arrive in onItemClick and go to the view model
 * as read at click time, so swapping models needs no view update.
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
import com.zenverex.ota.configManager.vxbox.EditMacroViewModel;
import com.zenverex.ota.configManager.vxboxSetting.ui.VXBoxKeyboardListenerView;

public class ActivityEditMacroBindingImpl extends ActivityEditMacroBinding implements ItemClickListener.ItemClickCallback {

    /**
     * The layout includes no sub-layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each view id to its slot in the bindings array; for example R.id.et_setting_name goes
     * to slot 9, which the constructor casts to EditText for etSettingName. Slots 0 to 2 are
     * absent because the root, ivBack and ivHelper are located through their binding tags instead.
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
        sViewsWithIds.put(R.id.rl_trigger_title, 14);
        sViewsWithIds.put(R.id.view_trigger_title, 15);
        sViewsWithIds.put(R.id.tv_trigger_title, 16);
        sViewsWithIds.put(R.id.rg_trigger_btn, 17);
        sViewsWithIds.put(R.id.rb_trigger_press, 18);
        sViewsWithIds.put(R.id.rb_trigger_release, 19);
        sViewsWithIds.put(R.id.rb_trigger_click, 20);
        sViewsWithIds.put(R.id.rb_trigger_lock, 21);
        sViewsWithIds.put(R.id.rl_abort_key_title, 22);
        sViewsWithIds.put(R.id.view_abort_key_title, 23);
        sViewsWithIds.put(R.id.tv_abort_key_title, 24);
        sViewsWithIds.put(R.id.klv_abort_key_name, 25);
        sViewsWithIds.put(R.id.rl_macro_script_title, 26);
        sViewsWithIds.put(R.id.view_macro_script_title, 27);
        sViewsWithIds.put(R.id.tv_macro_script_title, 28);
        sViewsWithIds.put(R.id.rg_abort_mode_btn, 29);
        sViewsWithIds.put(R.id.rb_abort_mode_immediate_abort, 30);
        sViewsWithIds.put(R.id.rb_abort_mode_abort_after_execution, 31);
        sViewsWithIds.put(R.id.recyclerView, 32);
        sViewsWithIds.put(R.id.tv_cancle_edit, 33);
        // The id tv_save_eidt fills slot 34, which becomes the tvSaveEdit field.
        sViewsWithIds.put(R.id.tv_save_eidt, 34);
    }

    /**
     * Bit 0x1 marks a new view model and bit 0x2 marks a full invalidation; -1 sets every bit
     * until the constructor's invalidateAll narrows it to 2.
     */
    private long mDirtyFlags = -1;

    /**
     * Top-level LinearLayout of the layout, taken from slot 0 so its tag can be cleared.
     */
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Each listener is made once in the constructor, so every rebind attaches the same instance
     * again.
     */
    @Nullable
    private final View.OnClickListener mHelperClickListener;

    @Nullable
    private final View.OnClickListener mBackClickListener;

    public ActivityEditMacroBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 35 is one more than the highest slot in sViewsWithIds (34), so every mapped view has a
        // place in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }

    private ActivityEditMacroBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (EditText) bindings[9]
            , (ImageView) bindings[1]
            , (ImageView) bindings[5]
            , (ImageView) bindings[2]
            , (VXBoxKeyboardListenerView) bindings[25]
            , (VXBoxKeyboardListenerView) bindings[13]
            , (RadioButton) bindings[31]
            , (RadioButton) bindings[30]
            , (RadioButton) bindings[20]
            , (RadioButton) bindings[21]
            , (RadioButton) bindings[18]
            , (RadioButton) bindings[19]
            , (RecyclerView) bindings[32]
            , (RadioGroup) bindings[29]
            , (RadioGroup) bindings[17]
            , (RelativeLayout) bindings[22]
            , (RelativeLayout) bindings[10]
            , (RelativeLayout) bindings[6]
            , (RelativeLayout) bindings[26]
            , (RelativeLayout) bindings[3]
            , (RelativeLayout) bindings[14]
            , (TextView) bindings[24]
            , (TextView) bindings[12]
            , (TextView) bindings[8]
            , (TextView) bindings[33]
            , (TextView) bindings[28]
            , (TextView) bindings[34]
            , (TextView) bindings[4]
            , (TextView) bindings[16]
            , (View) bindings[23]
            , (View) bindings[11]
            , (View) bindings[7]
            , (View) bindings[27]
            , (View) bindings[15]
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
        // Only BR.viewModel is known; any other id returns false so the caller can tell the
        // variable does not belong to this layout. A value of the wrong type throws
        // ClassCastException at the cast.
        if (BR.viewModel == variableId) {
            setViewModel((EditMacroViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable EditMacroViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Sets bit 0x1 only. Example: after the first pass has cleared the flags to 0, a new
            // model makes them 1; executeBindings then finds bit 0x2 clear and touches no view,
            // because the listeners read this.viewModel when clicked.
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
            // Flags are copied and reset inside the lock, so a change made while views are being
            // updated sets new bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EditMacroViewModel viewModel = this.viewModel;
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
        // sourceId 2 is the helper icon and 1 the back icon, matching the ids given in the
        // constructor; any other id does nothing.
        switch(sourceId) {
            case 2: {
                // Reading the field once into a local means the null check and the call use the
                // same object even if setViewModel runs in between; with no model the click is
                // ignored.
                EditMacroViewModel viewModel = this.viewModel;
                // viewModel != null
                viewModelNotNull = viewModel != null;




                if (viewModelNotNull) {


                    viewModel.onHelperClick();
                }
                break;
            }
            case 1: {
                // A back click with no view model set is likewise dropped.
                EditMacroViewModel viewModel = this.viewModel;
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
     * The binding watches no observable fields (the parent got a local field count of 0), so no
     * field change ever requests a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        return false;
    }
}
