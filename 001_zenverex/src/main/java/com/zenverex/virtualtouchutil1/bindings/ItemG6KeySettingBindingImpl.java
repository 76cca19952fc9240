/*
 * Concrete binding for item_g6_key_setting that finds the row's views and stores keySetting, but
 * binds nothing to them. mapBindings fills five slots: the root LinearLayout in slot 0 and slots
 * 1..4 mapped from view ids. setKeySetting keeps the entity without setting a dirty bit or
 * requesting a rebind, and executeBindings only clears the flags.
 */
package com.zenverex.virtualtouchutil1.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenverex.virtualtouchutil1.BindingIds;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.entity.G6KeySettingEntity;

public class ItemG6KeySettingBindingImpl extends ItemG6KeySettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 3 is tv_add and slot 4 is iv_btn3, so the constructor's cast order differs from the
     * parent's field order.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_btn1, 1);
        sViewsWithIds.put(R.id.iv_btn2, 2);
        sViewsWithIds.put(R.id.tv_add, 3);
        sViewsWithIds.put(R.id.iv_btn3, 4);
    };
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public ItemG6KeySettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemG6KeySettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 becomes btn3Image and slot 3 becomes addText, matching the id map rather than the
        // layout order of the ids.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[4]
            , (TextView) bindings[3]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit; no code in this class sets any other bit.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BindingIds.keySetting is accepted; other ids return false and the value is dropped.
        if (BindingIds.keySetting == variableId) {
            setKeySetting((G6KeySettingEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setKeySetting(@Nullable G6KeySettingEntity keySetting) {
        // Storing the entity changes no view, because no flag is set and executeBindings reads no
        // entity field.
        this.keySetting = keySetting;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock, so hasPendingBindings turns false after a
            // rebind even though no view is touched.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long dirtyFlags = -1L;
}
