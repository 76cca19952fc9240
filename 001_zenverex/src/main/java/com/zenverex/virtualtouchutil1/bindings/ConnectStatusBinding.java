/*
 * Binds a Bluetooth handle's connection state to a list row. Changes to enabled and handle set
 * bits in dirtyFlags and request a rebind. executeBindings snapshots and clears those bits, then
 * updates only the views whose bits are set. When enabled, the disconnect layout shows and the
 * status reads as connected in the active color. When not enabled, the first button shows instead
 * and the status reads as unconnected in the sub-text color. The handle's name is copied into the
 * name text.
 */
package com.zenverex.virtualtouchutil1.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zenverex.virtualtouchutil1.BindingIds;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.entity.BlueHandle;

public class ConnectStatusBinding extends ItemHandleSearchBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.test, 5);
        sViewsWithIds.put(R.id.disconnect, 6);
    }
    // views
    @NonNull
    private final TextView handleNameText;
    @NonNull
    private final TextView statusText;
    @NonNull
    private final LinearLayout disconnectLayout;
    @NonNull
    private final LinearLayout statusLayout;

    // bit flags of pending invalidations
    private long dirtyFlags = -1;

    public ConnectStatusBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots cover the five tagged views plus the two id-mapped ones.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ConnectStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.zenverex.gwlibrary.view.RoundButton) bindings[3]
                , (com.zenverex.gwlibrary.view.RoundButton) bindings[6]
                , (com.zenverex.gwlibrary.view.RoundButton) bindings[5]
        );
        // Clearing the tags removes the binding markers that mapBindings used to find these views.
        this.firstButton.setTag(null);
        this.statusLayout = (LinearLayout) bindings[0];
        this.statusLayout.setTag(null);
        this.handleNameText = (TextView) bindings[1];
        this.handleNameText.setTag(null);
        this.statusText = (TextView) bindings[2];
        this.statusText.setTag(null);
        this.disconnectLayout = (LinearLayout) bindings[4];
        this.disconnectLayout.setTag(null);
        setRootTag(root);
        // invalidateAll replaces the initial -1 with 0x4, so the first bind updates every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is in both masks used by executeBindings: 0x4 & 0x5 = 0x4 and 0x4 & 0x6
                // = 0x4, so both view groups are rebound.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter or invalidateAll until executeBindings clears the flags.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BindingIds.enabled == variableId) {
            setEnabled((Boolean) variable);
        }
        else if (BindingIds.handle == variableId) {
            setHandle((BlueHandle) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEnabled(@Nullable Boolean Enabled) {
        this.enabled = Enabled;
        synchronized(this) {
            // Bit 0x1 is only in mask 0x5, so changing enabled rebinds the status views, the first
            // button and the disconnect layout, but not the name.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.enabled);
        super.requestRebind();
    }
    @Override
    public void setHandle(@Nullable BlueHandle Handle) {
        this.handle = Handle;
        synchronized(this) {
            // Bit 0x2 is only in mask 0x6, so changing the handle rebinds only the name text.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingIds.handle);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock, so a setter called during binding marks
        // a fresh pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.Boolean eENABLED = enabled;
        java.lang.String eHANDLE_HANDLENAME = null;
        com.zenverex.virtualtouchutil1.entity.BlueHandle eHANDLE = handle;
        int disconnectVisibility = 0;
        java.lang.String connStatusAndDiscStatus = null;
        int statusTextAndroidColorBR = 0;
        int firstButtonVisibility = 0;

        if ((dirtyFlags & 0x5L) != 0) {

            if((dirtyFlags & 0x5L) != 0) {
                // safeUnbox turns a null enabled into false, so an unset value shows the
                // unconnected state.
                if(safeUnbox(eENABLED)) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
            }

            disconnectVisibility = safeUnbox(eENABLED) ? View.VISIBLE : View.GONE;
            connStatusAndDiscStatus = safeUnbox(eENABLED) ? statusText.getResources().getString(R.string.connected) : statusText.getResources().getString(R.string.unconnect);
            firstButtonVisibility = safeUnbox(eENABLED) ? View.GONE : View.VISIBLE;
            statusTextAndroidColorBR = safeUnbox(eENABLED) ? getColorFromResource(statusText, R.color.color_ui35_active) : getColorFromResource(statusText, R.color.color_ui35_sub_text);
        }

        if ((dirtyFlags & 0x6L) != 0) {

                // A null handle leaves the name null, which clears the name text.
                if(eHANDLE != null) {
                    eHANDLE_HANDLENAME = eHANDLE.getHandlename();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

                this.firstButton.setVisibility(firstButtonVisibility);
            TextViewBindingAdapter.setText(this.statusText, connStatusAndDiscStatus);
            this.statusText.setTextColor(statusTextAndroidColorBR);
            this.disconnectLayout.setVisibility(disconnectVisibility);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.handleNameText, eHANDLE_HANDLENAME);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because this binding watches no observable fields.
        return false;
    }
}
