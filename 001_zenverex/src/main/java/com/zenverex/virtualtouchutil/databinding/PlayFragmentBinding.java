/*
 * Binds a play screen layout to a PlayViewModel and three list adapters, turning the view model's
 * observable fields into text, images, visibility and click handlers. Setters and
 * observable-change callbacks only set bits in dirtyFlags and ask for a rebind. executeBindings
 * later takes and clears those bits under the lock, re-reads only the fields whose bits are set,
 * and writes only the views those fields feed. Bit 0x80000 from invalidateAll forces every block,
 * and bit 0x4000 (a new or wholly changed view model) re-reads every view model field. Clicks on
 * ten fixed views reach onItemClick by number and are forwarded to whichever view model is current
 * at click time.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zenverex.gameworld.ui.home.PlayViewModel;
import com.zenverex.virtualtouchutil.R;
import com.zenverex.virtualtouchutil.listener.ViewClickListener;

/**
 * Fills the view and variable fields declared by FragmentHomePlayBinding (primaryButton,
 * playViewModel and the rest), and implements ClickCallback so that the numbered click listeners
 * created in the constructor report back to onItemClick.
 */
public class PlayFragmentBinding extends FragmentHomePlayBinding implements ViewClickListener.ClickCallback {

    /**
     * No included layouts, so mapBindings resolves only views of this layout.
     */
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 36 to 56 of the bindings array, so views that take no expression can
     * still be handed to the base class. Slots 0 to 35 hold the views that expressions or clicks
     * touch.
     */
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.wrap_search_x, 36);
        sViewsWithIds.put(R.id.tv_searchx_text, 37);
        sViewsWithIds.put(R.id.view_device_bg, 38);
        sViewsWithIds.put(R.id.tv_connect_device_type, 39);
        sViewsWithIds.put(R.id.tv_connect_device_name, 40);
        sViewsWithIds.put(R.id.tv_connect_battery_title, 41);
        sViewsWithIds.put(R.id.iv_connect_battery_view, 42);
        sViewsWithIds.put(R.id.tv_connect_version_title, 43);
        sViewsWithIds.put(R.id.tv_fw_title, 44);
        sViewsWithIds.put(R.id.tv_fw_sub, 45);
        sViewsWithIds.put(R.id.line_fw, 46);
        sViewsWithIds.put(R.id.tv_usb_title, 47);
        sViewsWithIds.put(R.id.tv_usb_sub, 48);
        sViewsWithIds.put(R.id.line_usb, 49);
        sViewsWithIds.put(R.id.line_inject, 50);
        sViewsWithIds.put(R.id.ll_firmware, 51);
        sViewsWithIds.put(R.id.tv_device_name, 52);
        sViewsWithIds.put(R.id.tv_device_type, 53);
        sViewsWithIds.put(R.id.iv_device_logo, 54);
        sViewsWithIds.put(R.id.progress_bar, 55);
        sViewsWithIds.put(R.id.tv_connect, 56);
    }

    /**
     * Pending-work bits, touched only under synchronized(this). Bits 0x1 to 0x8000 follow the
     * observable ids 0 to 15 (bit = 1 << id, so id 14 gives 0x4000). Bits 0x10000, 0x20000 and
     * 0x40000 are the three adapter variables, and 0x80000 is a full rebind.
     */
    private long dirtyFlags;
    @androidx.annotation.NonNull
    private final androidx.core.widget.NestedScrollView scrollContainer;
    @androidx.annotation.NonNull
    private final com.facebook.drawee.view.SimpleDraweeView avatarImage2;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout injectContainer;
    @androidx.annotation.NonNull
    private final android.widget.FrameLayout connectPanel;
    @androidx.annotation.NonNull
    private final android.widget.TextView connectText;
    @androidx.annotation.NonNull
    private final android.widget.ImageView settingsIcon;
    /**
     * One listener per click number, created once in the constructor and attached to its view only
     * on a full rebind. Each one carries the number that onItemClick switches on.
     */
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback9;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback2;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback1;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback7;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback10;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback8;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback5;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback6;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback3;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback4;

    /**
     * mapBindings walks the root view and returns an array of 57 views, one for each slot 0 to 56.
     */
    public PlayFragmentBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 57, sIncludes, sViewsWithIds));
    }
    /**
     * The 16 passed up matches the observable ids 0 to 15 handled in onFieldChange. Each slot is
     * cast to the type of the base-class field it fills, so if a layout holds a different view
     * type at a slot, the cast fails here with ClassCastException.
     */
    private PlayFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 16
            , (com.zenverex.gwlibrary.view.RoundButton) bindings[5]
            , (com.zenverex.gwlibrary.view.RoundButton) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[34]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[33]
            , (android.widget.TextView) bindings[8]
            , (com.zenverex.ota.views.BatteryView) bindings[42]
            , (android.widget.TextView) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[54]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.view.View) bindings[46]
            , (android.view.View) bindings[50]
            , (android.view.View) bindings[49]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.ProgressBar) bindings[55]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[28]
            , (androidx.recyclerview.widget.RecyclerView) bindings[27]
            , (androidx.recyclerview.widget.RecyclerView) bindings[25]
            , (com.zenverex.gameworld.view.SearchX) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[53]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[30]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[47]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[38]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[31]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[32]
            , (android.widget.RelativeLayout) bindings[36]
            );
        // The all-ones value is short-lived: invalidateAll at the end of the constructor assigns
        // 0x80000 in its place before any bind runs.
        this.dirtyFlags = -1L;
        // Tags are cleared once each view has been found, so they no longer hold the markers that
        // were used to locate it.
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.topCard.setTag(null);
        this.avatarImage.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.bottomCard.setTag(null);
        this.iconImage.setTag(null);
        this.leftImage.setTag(null);
        this.rightImage.setTag(null);
        this.headerLayout.setTag(null);
        this.contentLayout.setTag(null);
        this.footerLayout.setTag(null);
        this.rightPanel.setTag(null);
        // Views that are bound only here are cast from their slots and untagged in the same way as
        // the base-class views.
        this.scrollContainer = (androidx.core.widget.NestedScrollView) bindings[0];
        this.scrollContainer.setTag(null);
        this.avatarImage2 = (com.facebook.drawee.view.SimpleDraweeView) bindings[11];
        this.avatarImage2.setTag(null);
        this.injectContainer = (android.widget.LinearLayout) bindings[12];
        this.injectContainer.setTag(null);
        this.connectPanel = (android.widget.FrameLayout) bindings[29];
        this.connectPanel.setTag(null);
        this.connectText = (android.widget.TextView) bindings[35];
        this.connectText.setTag(null);
        this.settingsIcon = (android.widget.ImageView) bindings[7];
        this.settingsIcon.setTag(null);
        this.nameText.setTag(null);
        this.priceText.setTag(null);
        this.countText.setTag(null);
        this.timeText.setTag(null);
        this.topList.setTag(null);
        this.middleList.setTag(null);
        this.bottomList.setTag(null);
        this.searchView.setTag(null);
        this.statusText.setTag(null);
        this.actionText.setTag(null);
        this.remarkText.setTag(null);
        this.linkText.setTag(null);
        this.captionText.setTag(null);
        this.sideLayout.setTag(null);
        this.bottomLayout.setTag(null);
        this.overlayLayout.setTag(null);
        // Stores this binding on the root view so the binding can be looked up from that view
        // later.
        setRootTag(root);
        // Each listener is built with its number. Which view receives which number is decided in
        // executeBindings on a full rebind.
        this.mCallback9 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 9);
        this.mCallback2 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 2);
        this.mCallback1 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 1);
        this.mCallback7 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 7);
        this.mCallback10 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 10);
        this.mCallback8 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 8);
        this.mCallback5 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 5);
        this.mCallback6 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 6);
        this.mCallback3 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 3);
        this.mCallback4 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 4);
        // Schedules the first pass. It must come after the listeners exist, because that first
        // pass attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x80000L;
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
        if (11 == variableId) {
            setPlayActionHandler((com.zenverex.gameworld.ui.home.play.GameAdapter) variable);
        }
        else if (9 == variableId) {
            setPlayCallbacks((com.zenverex.gameworld.ui.home.play.GameConfigAdapter) variable);
        }
        else if (12 == variableId) {
            setPlayStateHolder((com.zenverex.gameworld.ui.home.play.FirmwareAdapter) variable);
        }
        else if (2 == variableId) {
            setPlayViewModel((com.zenverex.gameworld.ui.home.PlayViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPlayActionHandler(@androidx.annotation.Nullable com.zenverex.gameworld.ui.home.play.GameAdapter PlayActionHandler) {
        this.playActionHandler = PlayActionHandler;
        synchronized(this) {
            dirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setPlayCallbacks(@androidx.annotation.Nullable com.zenverex.gameworld.ui.home.play.GameConfigAdapter PlayCallbacks) {
        this.playCallbacks = PlayCallbacks;
        synchronized(this) {
            dirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setPlayStateHolder(@androidx.annotation.Nullable com.zenverex.gameworld.ui.home.play.FirmwareAdapter PlayStateHolder) {
        this.playStateHolder = PlayStateHolder;
        synchronized(this) {
            dirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setPlayViewModel(@androidx.annotation.Nullable com.zenverex.gameworld.ui.home.PlayViewModel PlayViewModel) {
        updateRegistration(14, PlayViewModel);
        this.playViewModel = PlayViewModel;
        synchronized(this) {
            dirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onStatusVisibleChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onDeviceNameChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onPrimaryToggleChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onDeviceOnlineChanged((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onDeviceTypeChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onVersionTextChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onConnectionModeChanged((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 7 :
                return onProgressChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onConnectLabelChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onInjectActiveChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 10 :
                return onFirmwareFlagChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 11 :
                return onUsbFlagChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 12 :
                return onAdapterFlagChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 13 :
                return onSearchFlagChanged((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 14 :
                return onViewModelChanged((com.zenverex.gameworld.ui.home.PlayViewModel) object, fieldId);
            case 15 :
                return onListFlagChanged((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only to fieldId 0, the id an observable reports when its whole value changes, and
     * sets bit 0x1. Any other property id returns false and leaves dirtyFlags alone. The same
     * pattern holds for every handler below, each with its own bit.
     */
    private boolean onStatusVisibleChanged(androidx.databinding.ObservableBoolean StatusVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 is for batteryText, which becomes the text of titleText.
     */
    private boolean onDeviceNameChanged(androidx.databinding.ObservableField<java.lang.String> DeviceName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 is for scanning, which decides injectContainer only while pageState is 3.
     */
    private boolean onPrimaryToggleChanged(androidx.databinding.ObservableBoolean PrimaryToggle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 is for updateAvailable, which sets the visibility of bottomCard.
     */
    private boolean onDeviceOnlineChanged(androidx.databinding.ObservableField<java.lang.Boolean> DeviceOnline, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 is for firmwareVersion, which becomes the text of subtitleText.
     */
    private boolean onDeviceTypeChanged(androidx.databinding.ObservableField<java.lang.String> DeviceType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 is for versionText, which is used as the image URL of both image views.
     */
    private boolean onVersionTextChanged(androidx.databinding.ObservableField<java.lang.String> VersionText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 is for g4ProType, which is read only when pageState is 3 and scanning is false.
     */
    private boolean onConnectionModeChanged(androidx.databinding.ObservableField<java.lang.Integer> ConnectionMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 is for pageState, which feeds searchView, sideLayout, bottomLayout, injectContainer
     * and rightPanel.
     */
    private boolean onProgressChanged(androidx.databinding.ObservableInt Progress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 is for deviceNameText, which becomes the text of linkText.
     */
    private boolean onConnectLabelChanged(androidx.databinding.ObservableField<java.lang.String> ConnectLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 is for showUsbTips, which sets the visibility of footerLayout.
     */
    private boolean onInjectActiveChanged(androidx.databinding.ObservableBoolean InjectActive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 is for gTouchSupported, which decides rightPanel only while pageState is 3.
     */
    private boolean onFirmwareFlagChanged(androidx.databinding.ObservableBoolean FirmwareFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 is for showFwTips, which sets the visibility of headerLayout.
     */
    private boolean onUsbFlagChanged(androidx.databinding.ObservableBoolean UsbFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 is for injectHelpBusy, which swaps priceText and countText and picks the text of
     * remarkText.
     */
    private boolean onAdapterFlagChanged(androidx.databinding.ObservableBoolean AdapterFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000 is for connectFailed, which sets the visibility of connectPanel.
     */
    private boolean onSearchFlagChanged(androidx.databinding.ObservableField<java.lang.Boolean> SearchFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Shares bit 0x4000 with setPlayViewModel, so a whole-object change on the view model re-reads
     * every field in the same way as replacing the view model does.
     */
    private boolean onViewModelChanged(com.zenverex.gameworld.ui.home.PlayViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8000 is for showHelpTips, which sets the visibility of contentLayout.
     */
    private boolean onListFlagChanged(androidx.databinding.ObservableBoolean ListFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copies and clears the field under the lock. A change that arrives during the pass sets
        // fresh bits on the field and brings on a later pass instead of being lost. Bits added to
        // the local copy below never reach the field.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // The variables are read once into locals, so the whole pass works from one set of
        // objects.
        com.zenverex.gameworld.ui.home.play.GameAdapter playActionHandler = this.playActionHandler;
        com.zenverex.gameworld.ui.home.play.GameConfigAdapter playCallbacks = this.playCallbacks;
        com.zenverex.gameworld.ui.home.play.FirmwareAdapter playStateHolder = this.playStateHolder;
        PlayViewModel playViewModel = this.playViewModel;
        String viewModelDeviceName;
        ViewModelClickListener viewModelOnClick;
        int deviceOnlineVisibility;
        String viewModelDeviceType;
        String viewModelImageUrl;
        boolean stateNotReady;
        int statusVisibility;
        int notReadyVisibility;
        int readyVisibility;
        String viewModelConnectLabel;
        int footerVisibility;
        int usbVisibility;
        String injectStatusString;
        int contentVisibility;
        int connectPanelVisibility;
        int injectActiveVisibility;
        int injectInactiveVisibility;
        int viewModelConnectState;
        // 0x8ffff covers the full-rebind bit and every observable bit. When only adapter bits are
        // set, the pass skips every view model read.
        if ((dirtyFlags & 0x8ffffL) != 0L) {
            // Each block tests its own field bit together with 0x4000 (view model replaced) and
            // 0x80000 (full rebind). For example, 0x84001 = 0x80000 | 0x4000 | 0x1, so
            // isBluetoothOn is re-read when it fires, when a new view model is set, or after
            // invalidateAll.
            if ((dirtyFlags & 0x84001L) != 0L) {
                // A null view model gives a null field, which counts as false, so captionText
                // becomes GONE. updateRegistration(0, ...) hooks the field so that its changes
                // come back through onFieldChange with id 0.
                ObservableBoolean viewModelStatusVisible = playViewModel != null ? playViewModel.isBluetoothOn : null;
                updateRegistration(0, viewModelStatusVisible);
                boolean statusVisibleValue = viewModelStatusVisible != null && viewModelStatusVisible.get();
                // Records which branch was taken as a high bit in the local copy only.
                dirtyFlags |= statusVisibleValue ? 549755813888L : 274877906944L;
                statusVisibility = statusVisibleValue ? View.VISIBLE : View.GONE;
            } else {
                statusVisibility = 0;
            }
            if ((dirtyFlags & 0x84002L) != 0L) {
                // A missing field or a null value sets titleText to null.
                ObservableField<String> viewModelDeviceNameField = playViewModel != null ? playViewModel.batteryText : null;
                updateRegistration(1, viewModelDeviceNameField);
                viewModelDeviceName = viewModelDeviceNameField != null ? viewModelDeviceNameField.get() : null;
            } else {
                viewModelDeviceName = null;
            }
            // Builds the shared click handler only when the view model bit or the full bit is set
            // and a view model exists. Otherwise it is null, and the eight views lose their click
            // handlers.
            if ((dirtyFlags & 0x84000L) != 0L && playViewModel != null) {
                // One instance is kept across passes, and setValue points it at the current view
                // model.
                ViewModelClickListener listener = this.viewModelListener;
                if (listener == null) {
                    listener = new ViewModelClickListener();
                    this.viewModelListener = listener;
                }
                viewModelOnClick = listener.setValue(playViewModel);
            } else {
                viewModelOnClick = null;
            }
            if ((dirtyFlags & 0x84008L) != 0L) {
                // safeUnbox turns a null Boolean into false, so a missing updateAvailable hides
                // bottomCard.
                ObservableField<Boolean> viewModelDeviceOnline = playViewModel != null ? playViewModel.updateAvailable : null;
                updateRegistration(3, viewModelDeviceOnline);
                boolean deviceOnlineValue = ViewDataBinding.safeUnbox(viewModelDeviceOnline != null ? viewModelDeviceOnline.get() : null);
                dirtyFlags |= deviceOnlineValue ? 137438953472L : 68719476736L;
                deviceOnlineVisibility = deviceOnlineValue ? View.VISIBLE : View.GONE;
            } else {
                deviceOnlineVisibility = 0;
            }
            if ((dirtyFlags & 0x84010L) != 0L) {
                // firmwareVersion feeds subtitleText.
                ObservableField<String> viewModelDeviceTypeField = playViewModel != null ? playViewModel.firmwareVersion : null;
                updateRegistration(4, viewModelDeviceTypeField);
                viewModelDeviceType = viewModelDeviceTypeField != null ? viewModelDeviceTypeField.get() : null;
            } else {
                viewModelDeviceType = null;
            }
            if ((dirtyFlags & 0x84020L) != 0L) {
                // versionText, or null, goes to both image views.
                ObservableField<String> viewModelImageUrlField = playViewModel != null ? playViewModel.versionText : null;
                updateRegistration(5, viewModelImageUrlField);
                viewModelImageUrl = viewModelImageUrlField != null ? viewModelImageUrlField.get() : null;
            } else {
                viewModelImageUrl = null;
            }
            // The connect state feeds four outputs, so it is re-read on any of their triggers.
            // 0x844c4 joins its own bit 0x80 with scanning 0x4, g4ProType 0x40 and
            // gTouchSupported 0x400.
            if ((dirtyFlags & 0x844c4L) != 0L) {
                ObservableInt viewModelConnectStateField = playViewModel != null ? playViewModel.pageState : null;
                updateRegistration(7, viewModelConnectStateField);
                // A missing pageState reads as 0. Any value other than 3 sets stateNotReady, so 3
                // gives false and 0 or 1 gives true.
                viewModelConnectState = viewModelConnectStateField != null ? viewModelConnectStateField.get() : 0;
                stateNotReady = viewModelConnectState != 3;
                // In the local copy, 0x400000 marks pageState 3, the case where scanning still has
                // to be read.
                if ((dirtyFlags & 0x840c4L) != 0L) {
                    dirtyFlags |= stateNotReady ? 0x800000L : 0x400000L;
                }
                // 0x10000000000 marks pageState 3 for the right panel, the case where
                // gTouchSupported still has to be read.
                if ((dirtyFlags & 0x84480L) != 0L) {
                    dirtyFlags |= stateNotReady ? 0x20000000000L : 0x10000000000L;
                }
                if ((dirtyFlags & 0x84080L) != 0L) {
                    dirtyFlags |= stateNotReady ? 9007199254740992L : 4503599627370496L;
                }
                long stateDirty = dirtyFlags & 0x84080L;
                // Example: pageState 3 gives bottomLayout GONE and sideLayout VISIBLE. pageState 1
                // gives bottomLayout VISIBLE and sideLayout GONE.
                notReadyVisibility = stateDirty != 0L && !stateNotReady ? View.GONE : View.VISIBLE;
                if (stateDirty != 0L) {
                    boolean stateReady = viewModelConnectState == 3;
                    dirtyFlags |= stateReady ? 134217728L : 67108864L;
                    readyVisibility = stateReady ? View.VISIBLE : View.GONE;
                } else {
                    readyVisibility = 0;
                }
            } else {
                // Placeholders only. The writes that use these values test masks that include the
                // bits this branch lacks.
                viewModelConnectState = 0;
                readyVisibility = 0;
                notReadyVisibility = 0;
                stateNotReady = false;
            }
            if ((dirtyFlags & 0x84100L) != 0L) {
                // deviceNameText feeds linkText.
                ObservableField<String> viewModelConnectLabelField = playViewModel != null ? playViewModel.deviceNameText : null;
                updateRegistration(8, viewModelConnectLabelField);
                viewModelConnectLabel = viewModelConnectLabelField != null ? viewModelConnectLabelField.get() : null;
            } else {
                viewModelConnectLabel = null;
            }
            if ((dirtyFlags & 0x84200L) != 0L) {
                // showUsbTips decides footerLayout: VISIBLE when true, GONE when false or missing.
                ObservableBoolean viewModelFooterVisible = playViewModel != null ? playViewModel.showUsbTips : null;
                updateRegistration(9, viewModelFooterVisible);
                boolean footerVisibleValue = viewModelFooterVisible != null && viewModelFooterVisible.get();
                dirtyFlags |= footerVisibleValue ? 140737488355328L : 70368744177664L;
                footerVisibility = footerVisibleValue ? View.VISIBLE : View.GONE;
            } else {
                footerVisibility = 0;
            }
            if ((dirtyFlags & 0x84800L) != 0L) {
                // showFwTips decides headerLayout in the same way.
                ObservableBoolean viewModelUsbVisible = playViewModel != null ? playViewModel.showFwTips : null;
                updateRegistration(11, viewModelUsbVisible);
                boolean usbVisibleValue = viewModelUsbVisible != null && viewModelUsbVisible.get();
                dirtyFlags |= usbVisibleValue ? 2097152L : 1048576L;
                usbVisibility = usbVisibleValue ? View.VISIBLE : View.GONE;
            } else {
                usbVisibility = 0;
            }
            if ((dirtyFlags & 0x85000L) != 0L) {
                // While injectHelpBusy is true countText is VISIBLE, and otherwise priceText is.
                // The hidden one becomes INVISIBLE rather than GONE, so it keeps its space in the
                // layout.
                ObservableBoolean viewModelInjectActive = playViewModel != null ? playViewModel.injectHelpBusy : null;
                updateRegistration(12, viewModelInjectActive);
                boolean injectActiveValue = viewModelInjectActive != null && viewModelInjectActive.get();
                dirtyFlags |= injectActiveValue ? 8796093022208L : 4398046511104L;
                injectActiveVisibility = injectActiveValue ? View.VISIBLE : View.INVISIBLE;
                boolean injectNotActive = !injectActiveValue;
                if (injectNotActive) {
                    dirtyFlags |= 0x800000000L | 2251799813685248L;
                } else {
                    dirtyFlags |= 0x400000000L | 1125899906842624L;
                }
                injectInactiveVisibility = injectNotActive ? View.VISIBLE : View.INVISIBLE;
                if (injectNotActive) {
                    // The string comes from the resources of remarkText, the same view it is later
                    // set on.
                    injectStatusString = remarkText.getResources().getString(R.string.tv_inject_not_active);
                } else {
                    injectStatusString = remarkText.getResources().getString(R.string.tv_inject_active_ok);
                }
            } else {
                injectStatusString = null;
                injectActiveVisibility = 0;
                injectInactiveVisibility = 0;
            }
            if ((dirtyFlags & 0x86000L) != 0L) {
                // connectFailed is unboxed with safeUnbox, so null hides connectPanel.
                ObservableField<Boolean> viewModelConnectPanelVisible = playViewModel != null ? playViewModel.connectFailed : null;
                updateRegistration(13, viewModelConnectPanelVisible);
                boolean connectPanelVisibleValue = ViewDataBinding.safeUnbox(viewModelConnectPanelVisible != null ? viewModelConnectPanelVisible.get() : null);
                dirtyFlags |= connectPanelVisibleValue ? 33554432L : 16777216L;
                connectPanelVisibility = connectPanelVisibleValue ? View.VISIBLE : View.GONE;
            } else {
                connectPanelVisibility = 0;
            }
            if ((dirtyFlags & 0x8c000L) != 0L) {
                // showHelpTips decides contentLayout: VISIBLE when true, GONE when false or
                // missing.
                ObservableBoolean viewModelContentVisible = playViewModel != null ? playViewModel.showHelpTips : null;
                updateRegistration(15, viewModelContentVisible);
                boolean contentVisibleValue = viewModelContentVisible != null && viewModelContentVisible.get();
                dirtyFlags |= contentVisibleValue ? 35184372088832L : 17592186044416L;
                contentVisibility = contentVisibleValue ? View.VISIBLE : View.GONE;
            } else {
                contentVisibility = 0;
            }
        } else {
            // No view model input is pending, so nothing is read. None of these defaults reaches a
            // view, because each view write here is guarded by a mask drawn from 0x8ffff.
            viewModelDeviceType = null;
            viewModelImageUrl = null;
            viewModelDeviceName = null;
            viewModelOnClick = null;
            injectStatusString = null;
            viewModelConnectLabel = null;
            viewModelConnectState = 0;
            usbVisibility = 0;
            contentVisibility = 0;
            connectPanelVisibility = 0;
            injectInactiveVisibility = 0;
            injectActiveVisibility = 0;
            deviceOnlineVisibility = 0;
            footerVisibility = 0;
            stateNotReady = false;
            readyVisibility = 0;
            notReadyVisibility = 0;
            statusVisibility = 0;
        }
        boolean primaryToggleValue;
        // The scanning flag is read only when pageState was 3 (bit 0x400000). Any other state decides
        // the result without it.
        if ((dirtyFlags & 0x400000L) != 0L) {
            // scanning is registered only on passes that read it. While pageState is not 3 its
            // listener stays as it was, and its value does not count.
            ObservableBoolean viewModelPrimaryToggle = playViewModel != null ? playViewModel.scanning : null;
            updateRegistration(2, viewModelPrimaryToggle);
            primaryToggleValue = viewModelPrimaryToggle != null && viewModelPrimaryToggle.get();
        } else {
            primaryToggleValue = false;
        }
        boolean firmwareFlagValue;
        // The G-Touch flag is read only when pageState was 3 (bit 0x10000000000). Any other
        // state hides the panel regardless of it.
        if ((dirtyFlags & 0x10000000000L) != 0L) {
            // gTouchSupported is likewise read and registered only when pageState is 3.
            ObservableBoolean viewModelFirmwareFlag = playViewModel != null ? playViewModel.gTouchSupported : null;
            updateRegistration(10, viewModelFirmwareFlag);
            firmwareFlagValue = viewModelFirmwareFlag != null && viewModelFirmwareFlag.get();
        } else {
            firmwareFlagValue = false;
        }
        // Folds the state in first: any pageState other than 3 forces the result to true, and
        // otherwise scanning decides it. A false result sets bit 0x40000000, which gates the
        // g4ProType read just below.
        if ((dirtyFlags & 0x840c4L) != 0L) {
            if (stateNotReady) {
                primaryToggleValue = true;
            }
            dirtyFlags |= primaryToggleValue ? 2147483648L : 1073741824L;
        } else {
            primaryToggleValue = false;
        }
        // Same folding for the right panel. A false result, meaning pageState 3 with
        // gTouchSupported false, sets bit 0x100000000, which is tested next.
        if ((dirtyFlags & 0x84480L) != 0L) {
            if (stateNotReady) {
                firmwareFlagValue = true;
            }
            dirtyFlags |= firmwareFlagValue ? 8589934592L : 4294967296L;
        } else {
            firmwareFlagValue = false;
        }
        // Tests the bit set just above, so this must stay after that step.
        boolean stateIsOne = (dirtyFlags & 0x100000000L) != 0L && viewModelConnectState == 1;
        boolean connectionModeIsTwo;
        if ((dirtyFlags & 0x40000000L) != 0L) {
            // A null or missing g4ProType unboxes to 0, which is not 2.
            ObservableField<Integer> viewModelConnectionMode = playViewModel != null ? playViewModel.g4ProType : null;
            updateRegistration(6, viewModelConnectionMode);
            connectionModeIsTwo = ViewDataBinding.safeUnbox(viewModelConnectionMode != null ? viewModelConnectionMode.get() : null) == 2;
        } else {
            connectionModeIsTwo = false;
        }
        int injectContainerVisibility;
        // The inject container is VISIBLE only when pageState is 3, scanning is false and
        // g4ProType is not 2. Any one of those switches it to GONE. Each later test is read
        // only if the earlier ones came out false, so a field that can no longer change the result
        // is neither read nor observed in that pass.
        if ((dirtyFlags & 0x840c4L) != 0L) {
            if (primaryToggleValue) {
                connectionModeIsTwo = true;
            }
            // Example: pageState 3, scanning false and g4ProType 1 give false, so the container is
            // VISIBLE. With g4ProType 2 it is GONE.
            dirtyFlags |= connectionModeIsTwo ? 562949953421312L : 281474976710656L;
            injectContainerVisibility = connectionModeIsTwo ? View.GONE : View.VISIBLE;
        } else {
            injectContainerVisibility = 0;
        }
        int rightPanelVisibility;
        // The right panel is VISIBLE only when pageState is 3 and gTouchSupported is false. In
        // every other case it is GONE.
        if ((dirtyFlags & 0x84480L) != 0L) {
            // Example: pageState 2 makes stateNotReady true, which gives GONE. pageState 3 with
            // gTouchSupported true also gives GONE.
            if (firmwareFlagValue) {
                stateIsOne = true;
            }
            dirtyFlags |= stateIsOne ? 536870912L : 268435456L;
            rightPanelVisibility = stateIsOne ? View.GONE : View.VISIBLE;
        } else {
            rightPanelVisibility = 0;
        }
        // The numbered listeners are final, so they are attached only on a full rebind. Mapping:
        // statusText 1, primaryButton 2, secondaryButton 3, settingsIcon 4, bottomCard 5,
        // avatarImage2 6, overlayLayout 7, avatarImage 8, topCard 9, connectText 10.
        if ((dirtyFlags & 0x80000L) != 0L) {
            this.primaryButton.setOnClickListener(mCallback2);
            this.secondaryButton.setOnClickListener(mCallback3);
            this.topCard.setOnClickListener(mCallback9);
            this.avatarImage.setOnClickListener(mCallback8);
            this.bottomCard.setOnClickListener(mCallback5);
            this.avatarImage2.setOnClickListener(mCallback6);
            this.connectText.setOnClickListener(mCallback10);
            this.settingsIcon.setOnClickListener(mCallback4);
            this.statusText.setOnClickListener(mCallback1);
            this.overlayLayout.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x84020L) != 0L) {
            // Both image views get the same versionText value, and null is passed through as it
            // is.
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setImageUrl(this.avatarImage, viewModelImageUrl);
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setImageUrl(this.avatarImage2, viewModelImageUrl);
        }
        if ((dirtyFlags & 0x84002L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, viewModelDeviceName);
        }
        if ((dirtyFlags & 0x84010L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleText, viewModelDeviceType);
        }
        if ((dirtyFlags & 0x84008L) != 0L) {
            this.bottomCard.setVisibility(deviceOnlineVisibility);
        }
        // All eight views share one handler, which forwards to onViewClick on the view model. A
        // null view model clears the handler on each of them.
        if ((dirtyFlags & 0x84000L) != 0L) {
            this.iconImage.setOnClickListener(viewModelOnClick);
            this.leftImage.setOnClickListener(viewModelOnClick);
            this.rightImage.setOnClickListener(viewModelOnClick);
            this.nameText.setOnClickListener(viewModelOnClick);
            this.priceText.setOnClickListener(viewModelOnClick);
            this.countText.setOnClickListener(viewModelOnClick);
            this.timeText.setOnClickListener(viewModelOnClick);
            this.actionText.setOnClickListener(viewModelOnClick);
        }
        if ((dirtyFlags & 0x84800L) != 0L) {
            this.headerLayout.setVisibility(usbVisibility);
        }
        if ((dirtyFlags & 0x8c000L) != 0L) {
            this.contentLayout.setVisibility(contentVisibility);
        }
        if ((dirtyFlags & 0x84200L) != 0L) {
            this.footerLayout.setVisibility(footerVisibility);
        }
        if ((dirtyFlags & 0x84480L) != 0L) {
            this.rightPanel.setVisibility(rightPanelVisibility);
        }
        if ((dirtyFlags & 0x840c4L) != 0L) {
            this.injectContainer.setVisibility(injectContainerVisibility);
        }
        if ((dirtyFlags & 0x86000L) != 0L) {
            this.connectPanel.setVisibility(connectPanelVisibility);
        }
        if ((dirtyFlags & 0x85000L) != 0L) {
            // The two views are swapped by injectHelpBusy, and remarkText shows the matching
            // status string.
            this.priceText.setVisibility(injectInactiveVisibility);
            this.countText.setVisibility(injectActiveVisibility);
            TextViewBindingAdapter.setText(this.remarkText, injectStatusString);
        }
        // Each list is reconfigured only when its own adapter variable changes or on a full
        // rebind. topList gets playStateHolder with 3, middleList playCallbacks with 2, and
        // bottomList playActionHandler with 4, with no layout manager passed.
        if ((dirtyFlags & 0xc0000L) != 0L) {
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setRecyclerConfig(this.topList, playStateHolder, (androidx.recyclerview.widget.RecyclerView.LayoutManager) null, 3, false, false);
        }
        if ((dirtyFlags & 0xa0000L) != 0L) {
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setRecyclerConfig(this.middleList, playCallbacks, (androidx.recyclerview.widget.RecyclerView.LayoutManager) null, 2, false, false);
        }
        if ((dirtyFlags & 0x90000L) != 0L) {
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setRecyclerConfig(this.bottomList, playActionHandler, (androidx.recyclerview.widget.RecyclerView.LayoutManager) null, 4, false, false);
        }
        if ((dirtyFlags & 0x84080L) != 0L) {
            // searchView receives the raw pageState, including 0 when the field is missing.
            this.searchView.setConnectState(viewModelConnectState);
            this.sideLayout.setVisibility(readyVisibility);
            this.bottomLayout.setVisibility(notReadyVisibility);
        }
        if ((dirtyFlags & 0x84100L) != 0L) {
            TextViewBindingAdapter.setText(this.linkText, viewModelConnectLabel);
        }
        if ((dirtyFlags & 0x84001L) != 0L) {
            this.captionText.setVisibility(statusVisibility);
        }
    }

    // Listener Stub Implementations
    public static class ViewModelClickListener implements android.view.View.OnClickListener{
        /**
         * Not final. It is overwritten on each pass that rebuilds the shared handler.
         */
        private com.zenverex.gameworld.ui.home.PlayViewModel value;
        /**
         * Returns null for a null view model, so views get no handler at all rather than one that
         * would call through null in onClick.
         */
        public ViewModelClickListener setValue(com.zenverex.gameworld.ui.home.PlayViewModel viewModel) {
            this.value = viewModel;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onViewClick(arg0);
        }
    }
    /**
     * Created on the first pass that needs it and reused after that.
     */
    private ViewModelClickListener viewModelListener;

    /**
     * With no view model every click does nothing, and an id outside 1 to 10 also does nothing.
     * Ids 6 and 8 both lead to openMineActivity.
     */
    @Override
    public final void onItemClick(int id, android.view.View view) {
        boolean viewModelNotNull = false;
        // Read at click time, not at attach time, so a new view model receives clicks without the
        // listeners being attached again.
        com.zenverex.gameworld.ui.home.PlayViewModel viewModel = this.playViewModel;
        switch(id) {
            // Comes from topCard and starts connectDevice.
            case 9: {
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.connectDevice();
                }
                break;
            }
            // Comes from primaryButton.
            case 2: {
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.onPrimaryAction();
                }
                break;
            }
            // Comes from statusText and opens the help page.
            case 1: {
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.openHelpPage();
                }
                break;
            }
            // Comes from overlayLayout and opens the device list.
            case 7: {
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.openDeviceList();
                }
                break;
            }
            // Comes from connectText.
            case 10: {
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.openDevicesWeb();
                }
                break;
            }
            // Comes from avatarImage.
            case 8: {
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.openMineActivity();
                }
                break;
            }
            // Comes from bottomCard, the view whose visibility follows updateAvailable.
            case 5: {
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.openUpdateWebPage();
                }
                break;
            }
            // Comes from avatarImage2.
            case 6: {
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.openMineActivity();
                }
                break;
            }
            // Comes from secondaryButton.
            case 3: {
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.onSecondaryAction();
                }
                break;
            }
            // Comes from settingsIcon and calls disconnectDevice.
            case 4: {
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.disconnectDevice();
                }
                break;
            }
        }
    }
}
