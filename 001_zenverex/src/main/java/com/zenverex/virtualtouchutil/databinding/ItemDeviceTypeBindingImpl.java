/*
 * Implements the device-type item binding: it keeps the bound DataBean and copies its image URL,
 * upper-cased name and prefix into the item's views. setData and invalidateAll only set bits in
 * mDirtyFlags and request a rebind. Later, executeBindings takes and clears those bits under the
 * object lock and, when either bit is set, reads the bean and pushes the values into the views.
 * The constructor first locates the five views and clears their lookup tags, then calls
 * invalidateAll so the first pass always runs.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.virtualtouchutil.R;

public class ItemDeviceTypeBindingImpl extends ItemDeviceTypeBinding  {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the card view is located by its view id rather than by a binding tag; it goes to
        // slot 4 of the bindings array, after the root at 0 and the three bound views at 1 to 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cardview, 4);
    }
    // views
    @androidx.annotation.NonNull
    private final ConstraintLayout rootLayout;

    public ItemDeviceTypeBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings walks the root's hierarchy and fills a five-slot array with the tagged views
        // and the card view found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemDeviceTypeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CardView) bindings[4]
            , (SimpleDraweeView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        // Tags that identified the bound views are cleared once the views are held; the card view
        // is left alone because it was found by id.
        this.deviceImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.deviceName.setTag(null);
        this.devicePrefix.setTag(null);
        // Records this binding on the root view so that a later bind on the same view finds it.
        setRootTag(root);
        // Sets the full-invalidation bit, so the first executeBindings fills every view even if
        // setData is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs: 0x2 alone marks everything stale and also replaces
                // the all-ones value the field initializer set before this constructor body ran.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Reports true between a setData or invalidateAll and the next executeBindings, because that
     * pass resets the flags to zero.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the only variable id this binding accepts; any other id leaves the binding
        // unchanged and returns false, so callers can tell the variable was not applied.
        if (4 == variableId) {
            setData((com.zenverex.gameworld.entity.DeviceListBean.DataBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@androidx.annotation.Nullable com.zenverex.gameworld.entity.DeviceListBean.DataBean Data) {
        this.data = Data;
        synchronized(this) {
            // Bit 0x1 records that the item changed; requestRebind then schedules executeBindings
            // instead of updating views at once, so repeated setData calls before that pass runs
            // are handled by one pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and reset under the lock, so a setData that arrives while views are
        // being written sets a fresh bit and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenverex.gameworld.entity.DeviceListBean.DataBean data = this.data;
        java.lang.String dataDeviceNameJavaLangStringToUpperCase = null;
        java.lang.String dataDevicePrex = null;
        java.lang.String dataDeviceName = null;
        java.lang.String dataDeviceImg = null;

        // 0x3 tests both the data bit and the all bit: flags are 0x2 after construction and
        // include 0x1 after setData, and either makes flags & 0x3 non-zero.
        if ((dirtyFlags & 0x3L) != 0) {



                    // read data
                    if (data != null) {
                        // read data.device_prex
                        dataDevicePrex = data.getDevice_prex();
                        // read data.device_name
                        dataDeviceName = data.getDevice_name();
                        // read data.device_img
                        dataDeviceImg = data.getDevice_img();
                    }


                    // read (data.device_name).toUpperCase()
                    dataDeviceNameJavaLangStringToUpperCase = (dataDeviceName) != null ? (dataDeviceName).toUpperCase() : null;
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // A null bean leaves all three values null, and those nulls still go to the adapters,
            // so the item does not keep its previous image or text. The name is upper-cased with
            // the default locale, so "pad" is shown as "PAD".
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setImageUrl(this.deviceImage, dataDeviceImg);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceName, dataDeviceNameJavaLangStringToUpperCase);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.devicePrefix, dataDevicePrex);
        }
    }

    /**
     * No observable fields are registered (field count 0), so no field change ever asks for a
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): variable._all
    flag mapping end*/
}
