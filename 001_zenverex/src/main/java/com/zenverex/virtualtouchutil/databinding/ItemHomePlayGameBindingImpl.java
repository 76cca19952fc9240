/*
 * Copies the name and icon of an AppInfo into a title TextView and a SimpleDraweeView. setGameInfo
 * and invalidateAll set bits in dirtyFlags and ask for a rebind. executeBindings later takes those
 * bits under the object lock, clears them, and writes both views only when bit 0x1 (value changed)
 * or bit 0x2 (full refresh) is present. The root LinearLayout is captured but never written to.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.virtualtouchutil1.appconfig.AppInfo;

public class ItemHomePlayGameBindingImpl extends ItemHomePlayGameBinding  {

    /**
     * Both are null because every view in this layout is found through its binding tag, with no
     * included layouts and no id lookups.
     */
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bit 0x1 marks a new gameInfo and bit 0x2 marks a full refresh. Starting at -1 keeps
     * hasPendingBindings true until the constructor narrows the value to 0x2.
     */
    private long dirtyFlags = -1;
    @androidx.annotation.NonNull
    private final LinearLayout container;
    @androidx.annotation.NonNull
    private final SimpleDraweeView iconView;
    @androidx.annotation.NonNull
    private final TextView titleView;

    public ItemHomePlayGameBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings fills a three-slot array: slot 0 is the container, 1 the icon and 2 the
        // title, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemHomePlayGameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.container = (LinearLayout) bindings[0];
        // Each tag only served to locate its view in mapBindings, so it is reset once the view is
        // captured. setRootTag then records this binding on the root view.
        this.container.setTag(null);
        this.iconView = (SimpleDraweeView) bindings[1];
        this.iconView.setTag(null);
        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);
        setRootTag(root);
                // Forces a first full bind, so the views reflect a null gameInfo even if
                // setGameInfo is never called.
                invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This plain assignment drops any pending 0x1 bit, which is harmless because 0x2
                // alone already passes the 0x3 mask in executeBindings.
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
        // Only id 4 is accepted, which is the same id setGameInfo reports through
        // notifyPropertyChanged. A value of the wrong type throws ClassCastException. Any other id
        // returns false so the caller can tell the value was ignored.
        if (4 == variableId) {
            setGameInfo((AppInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGameInfo(@androidx.annotation.Nullable AppInfo GameInfo) {
        this.gameInfo = GameInfo;
        synchronized(this) {
            // The bit is set under the lock so a concurrent executeBindings, which swaps the flags
            // to zero, cannot lose it.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear happen in one locked step. A setter that runs while the views are
        // being written sets fresh bits and leads to another pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        AppInfo gameInfo = this.gameInfo;
        java.lang.String gameInfoName = null;
        Drawable gameInfoIcon = null;

        // Example: after setGameInfo alone the flags are 0x1, and 0x1 & 0x3 = 1, so both views are
        // rewritten.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null gameInfo leaves the name and icon null, so the image and text are cleared
                // rather than left stale.
                if (gameInfo != null) {
                    // read gameInfo.name
                    gameInfoName = gameInfo.getName();
                    // read gameInfo.icon
                    gameInfoIcon = gameInfo.getIcon();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.iconView, gameInfoIcon);
            TextViewBindingAdapter.setText(this.titleView, gameInfoName);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable child fields are tracked (the local field count is 0). Changes made inside
        // an AppInfo therefore never trigger a rebind; only setting a new value does.
        return false;
    }
}
