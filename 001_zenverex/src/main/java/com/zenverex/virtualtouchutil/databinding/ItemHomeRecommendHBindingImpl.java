/*
 * Shows a GameItem as a row. Its gamename goes into a TextView, and its icon string is handed to
 * BindingAdapters.setImageUrl along with the public icon view. setGameItem and invalidateAll set
 * bits in dirtyFlags and request a rebind. executeBindings then takes and clears the bits under
 * the object lock and updates both views when bit 0x1 (new item) or bit 0x2 (full refresh) is set.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gameworld.entity.GameItem;
import com.zenverex.gwlibrary.databinding.adapter.BindingAdapters;

public class ItemHomeRecommendHBindingImpl extends ItemHomeRecommendHBinding  {

    /**
     * Null because all three views are found through binding tags, with no includes and no id
     * lookups.
     */
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bit 0x1 is a new gameItem and bit 0x2 a full refresh. The starting value -1 keeps pending
     * bindings reported until the constructor sets 0x2.
     */
    private long dirtyFlags = -1;
    @androidx.annotation.NonNull
    private final LinearLayout container;
    @androidx.annotation.NonNull
    private final TextView titleView;

    public ItemHomeRecommendHBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Three slots are mapped: 0 is the container, 1 the icon and 2 the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemHomeRecommendHBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The icon goes up to the superclass, which stores it in the public field.
        super(bindingComponent, root, 0
            , (SimpleDraweeView) bindings[1]
            );
        // this.icon is usable here because the super constructor has already assigned it.
        this.icon.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);
        setRootTag(root);
                // An initial full pass clears the title and passes a null URL before any item is
                // set.
                invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough because 0x2 by itself satisfies the 0x3 mask.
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
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 4, the one setGameItem reports, is handled. A wrong type throws
        // ClassCastException, and other ids return false.
        if (4 == variableId) {
            setGameItem((GameItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGameItem(@androidx.annotation.Nullable GameItem gameItem) {
    this.gameItem = gameItem;
    synchronized(this) {
            // Guarded by the same lock as the swap in executeBindings so this bit is never lost.
            dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(4);
        super.requestRebind();
}

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are captured and zeroed together. Changes made during the view updates set
            // new bits and lead to a fresh pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        GameItem gameItem = this.gameItem;
        java.lang.String gameItemGamename = null;
        java.lang.String gameItemIcon = null;

        // Example: after setGameItem the flags are 0x1, and 0x1 & 0x3 = 1, so the item is read.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null item, both the name and the icon string stay null and are passed on
                // as null.
                if (gameItem != null) {
                    // read gameItem.gamename
                    gameItemGamename = gameItem.getGamename();
                    // read gameItem.icon
                    gameItemIcon = gameItem.getIcon();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            BindingAdapters.setImageUrl(this.icon, gameItemIcon);
            this.titleView.setText(gameItemGamename);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so changes inside a GameItem
        // need setGameItem or invalidateAll to appear.
        return false;
    }
}
