/*
 * Fills a CardView item from a GameConfigBean, writing its image into a SimpleDraweeView and its
 * name and subtitle into two TextViews. setGameConfig and invalidateAll set bits in dirtyFlags and
 * request a rebind. executeBindings takes and clears those bits under the object lock and rewrites
 * all three views whenever bit 0x1 (new value) or bit 0x2 (full refresh) is present. The CardView
 * root is captured only so its binding tag can be cleared.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gameworld.entity.GameConfigBean;

public class ItemHomePlayGameConfigBindingImpl extends ItemHomePlayGameConfigBinding  {

    /**
     * Null because each view is located by its binding tag, with no included layouts and no id
     * lookups.
     */
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bit 0x1 means gameConfig changed and bit 0x2 means a full refresh. The initial -1 makes
     * hasPendingBindings report true until the constructor sets 0x2.
     */
    private long dirtyFlags = -1;
    @androidx.annotation.NonNull
    private final CardView container;
    @androidx.annotation.NonNull
    private final SimpleDraweeView iconView;
    @androidx.annotation.NonNull
    private final TextView titleView;
    @androidx.annotation.NonNull
    private final TextView subtitleView;

    public ItemHomePlayGameConfigBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
    // Four slots are mapped: 0 is the card, 1 the image, 2 the title and 3 the subtitle, in the
    // order the private constructor casts them.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
}
    private ItemHomePlayGameConfigBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
        this.container = (CardView) bindings[0];
    // Each tag was needed only to find its view, so it is reset after capture. setRootTag then
    // attaches this binding to the root.
    this.container.setTag(null);
    this.iconView = (SimpleDraweeView) bindings[1];
    this.iconView.setTag(null);
    this.titleView = (TextView) bindings[2];
    this.titleView.setTag(null);
    this.subtitleView = (TextView) bindings[3];
    this.subtitleView.setTag(null);
        setRootTag(root);
                // Guarantees an initial pass that clears all three views even before any
                // GameConfigBean is supplied.
                invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the flags. A pending 0x1 is not needed because 0x2
                // alone passes the 0x3 mask.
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
        // Accepts only id 4, the id setGameConfig reports to notifyPropertyChanged. A
        // non-GameConfigBean value throws ClassCastException, and other ids return false.
        if (4 == variableId) {
            setGameConfig((GameConfigBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGameConfig(@androidx.annotation.Nullable GameConfigBean gameConfig) {
    this.gameConfig = gameConfig;
    synchronized(this) {
            // Locked so that a concurrent swap-to-zero in executeBindings cannot discard this bit.
            dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(4);
        super.requestRebind();
}

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing in one locked step means a setter called during the view writes
            // sets new bits and causes another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        GameConfigBean gameConfig = this.gameConfig;
        java.lang.String gameConfigName = null;
        java.lang.String gameConfigSubTitle = null;
        Drawable gameConfigImgSrc = null;

        // Example: invalidateAll leaves 0x2, and 0x2 & 0x3 = 2, so the bean is read and every view
        // rewritten.
        if ((dirtyFlags & 0x3L) != 0) {

                // When gameConfig is null, all three values stay null and the image, title and
                // subtitle are cleared.
                if (gameConfig != null) {
                    // read gameConfig.name
                    gameConfigName = gameConfig.getName();
                    // read gameConfig.subTitle
                    gameConfigSubTitle = gameConfig.getSubTitle();
                    // read gameConfig.imgSrc
                    gameConfigImgSrc = gameConfig.getImgSrc();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.iconView, gameConfigImgSrc);
            TextViewBindingAdapter.setText(this.titleView, gameConfigName);
            TextViewBindingAdapter.setText(this.subtitleView, gameConfigSubTitle);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched (local field count 0), so edits inside a GameConfigBean
        // show up only after setGameConfig or invalidateAll.
        return false;
    }
}
