/*
 * Implements the firmware item binding, putting the bean's drawable into the image and its name
 * into the text view. The other items in this package pass a string to
 * BindingAdapters.setImageUrl, but here the picture is a Drawable set through
 * ImageViewBindingAdapter.setImageDrawable. setData and invalidateAll mark bits in mDirtyFlags and
 * request a rebind. executeBindings later clears the bits under the lock and refreshes both views
 * when either bit is set.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

public class ItemHomePlayFirmwareBindingImpl extends ItemHomePlayFirmwareBinding  {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // All three views are found by binding tags: the card at slot 0 is also the root, then the
        // image at 1 and the name at 2.
        sViewsWithIds = null;
    }
    // views
    @androidx.annotation.NonNull
    private final CardView cardView;
    @androidx.annotation.NonNull
    private final SimpleDraweeView image;
    @androidx.annotation.NonNull
    private final TextView name;

    public ItemHomePlayFirmwareBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemHomePlayFirmwareBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base class holds no views, so every reference is kept here as a private field.
        super(bindingComponent, root, 0
            );
        this.cardView = (CardView) bindings[0];
        // Each view's lookup tag is cleared once the view has been captured.
        this.cardView.setTag(null);
        this.image = (SimpleDraweeView) bindings[1];
        this.image.setTag(null);
        this.name = (TextView) bindings[2];
        this.name.setTag(null);
        setRootTag(root);
        // Forces the first pass, so the views are filled even before setData.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces the all-ones start value with just the all bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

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
        // Only id 4 is accepted and routed to setData; other ids return false.
        if (4 == variableId) {
            setData((com.zenverex.gameworld.entity.FirmwareBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@androidx.annotation.Nullable com.zenverex.gameworld.entity.FirmwareBean Data) {
        this.data = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners hear about id 4 before the rebind is scheduled.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock lets a setData made during the pass trigger
            // another one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenverex.gameworld.entity.FirmwareBean data = this.data;
        java.lang.String dataName = null;
        android.graphics.drawable.Drawable dataImgSrc = null;

        // Either bit is enough: 0x1 comes from setData and 0x2 from invalidateAll, and both lie
        // inside the mask 0x3.
        if ((dirtyFlags & 0x3L) != 0) {



                    // read data
                    if (data != null) {
                        // read data.name
                        dataName = data.getName();
                        // read data.imgSrc
                        dataImgSrc = data.getImgSrc();
                    }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // A null bean sends a null drawable and null text, which clears whatever the item
            // showed before.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.image, dataImgSrc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, dataName);
        }
    }

    /**
     * No observable fields exist, so this never asks for a rebind.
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
