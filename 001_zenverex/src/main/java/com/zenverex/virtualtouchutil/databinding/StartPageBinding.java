/*
 * Binds the start screen to a ChooseViewModel held in mPresenter. Seven observable fields of that
 * model drive view visibilities, a button label and two checked states, while eight click
 * listeners and two inverse listeners send user actions back to it. setPresenter observes the
 * model in slot 7, and executeBindings observes each field it reads in slots 0 to 6; slot n maps
 * to dirty bit 1 << n, with 0x100 for a full refresh. Each update block runs when its own bit, the
 * model bit 0x80 or 0x100 is set, so replacing the model refreshes everything. The checkbox and
 * switch are two-way, paired with rememberChoice and enhanceChecked.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.zenverex.gameworld.ui.start.ChooseViewModel;
import com.zenverex.virtualtouchutil.R;
import com.zenverex.virtualtouchutil.listener.ViewClickListener;

public class StartPageBinding extends ActivityChooseStartBinding implements ViewClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // These ids have no binding expressions. The table puts them at indexes 15 and 16 of the
        // 17-slot array, which the constructor passes as the ninth and eleventh views.
        viewsWithIds.put(R.id.text0, 15);
        viewsWithIds.put(R.id.tv_download_version, 16);
    }
    // views
    @androidx.annotation.NonNull
    private final androidx.core.widget.NestedScrollView scrollView;
    @androidx.annotation.NonNull
    private final android.widget.TextView titleText;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout versionLayout;
    @androidx.annotation.NonNull
    private final android.widget.TextView downloadVersionText;
    @androidx.annotation.NonNull
    private final android.widget.TextView launchText;
    // listeners
    private androidx.databinding.InverseBindingListener firstCheckListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = checkBox.isChecked();
            ChooseViewModel mPresenter = StartPageBinding.this.mPresenter;
            boolean presenterNotNull = false;
            presenterNotNull = (mPresenter != null ? true : false);
            boolean fieldNotNull = false;
            androidx.databinding.ObservableBoolean rememberChoice = null;
            if (presenterNotNull) {
                rememberChoice = mPresenter.rememberChoice;
                fieldNotNull = (rememberChoice == null ? false : true);
            }
            if (fieldNotNull) {
                rememberChoice.set(checked);
            }
        }
    };
    /**
     * Same as firstCheckListener but for switchView and enhanceChecked. That field is observed in
     * slot 3, so the write comes back through the 0x188 block.
     */
    private androidx.databinding.InverseBindingListener secondCheckListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = switchView.isChecked();
            ChooseViewModel mPresenter = StartPageBinding.this.mPresenter;
            boolean presenterNotNull = false;
            presenterNotNull = (mPresenter != null ? true : false);
            boolean fieldNotNull = false;
            androidx.databinding.ObservableBoolean enhanceChecked = null;
            if (presenterNotNull) {
                enhanceChecked = mPresenter.enhanceChecked;
                fieldNotNull = (enhanceChecked == null ? false : true);
            }
            if (fieldNotNull) {
                enhanceChecked.set(checked);
            }
        }
    };
    /**
     * Bit layout as the code uses it: 0x1 gTouchSupported, 0x2 promptShown, 0x4 dialogType, 0x8
     * enhanceChecked, 0x10 busy, 0x20 injectActive, 0x40 rememberChoice, 0x80 presenter, 0x100
     * full refresh. The all-ones start value is replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public StartPageBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings collects 17 views, by binding tag or by the id table, into the array the
        // private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, includes, viewsWithIds));
    }
    private StartPageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of observable slots, matching slots 0 to 7 used by
        // updateRegistration below.
        super(bindingComponent, root, 8
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[5]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[10]
            , (androidx.appcompat.widget.SwitchCompat) bindings[3]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (android.widget.LinearLayout) bindings[2]
            );
        // Tags are cleared once the views are mapped, so the layout's binding markers don't remain
        // on them.
        this.textOne.setTag(null);
        this.textTwo.setTag(null);
        this.textThree.setTag(null);
        this.checkBox.setTag(null);
        this.scrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.titleText = (android.widget.TextView) bindings[11];
        this.titleText.setTag(null);
        this.versionLayout = (android.widget.LinearLayout) bindings[14];
        this.versionLayout.setTag(null);
        this.downloadVersionText = (android.widget.TextView) bindings[6];
        this.downloadVersionText.setTag(null);
        this.launchText = (android.widget.TextView) bindings[8];
        this.launchText.setTag(null);
        this.frameLayout.setTag(null);
        this.layoutOne.setTag(null);
        this.layoutTwo.setTag(null);
        this.switchView.setTag(null);
        this.textFive.setTag(null);
        this.linearContainer.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 8);
        mCallback3 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 3);
        mCallback1 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 1);
        mCallback4 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 4);
        mCallback2 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 2);
        mCallback5 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 5);
        mCallback7 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 7);
        mCallback6 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 6);
        // Sets 0x100 and schedules the first pass, which attaches every listener and fills every
        // bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 alone is enough, because every block mask below (0x181, 0x182, 0x184,
                // 0x188, 0x190, 0x1a0, 0x1c0 and 0x100) includes it.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including a queued full refresh, means some view still lags the model.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 belongs to this layout. Other ids return false, so a caller trying
        // several bindings can tell the value was not consumed.
        if (2 == variableId) {
            setPresenter((com.zenverex.gameworld.ui.start.ChooseViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPresenter(@androidx.annotation.Nullable com.zenverex.gameworld.ui.start.ChooseViewModel Presenter) {
        // Moves observation of slot 7 to the new presenter; null just drops it. With null, the
        // next pass reads every field as null and applies defaults: layoutOne, versionLayout,
        // titleText and linearContainer GONE, layoutTwo and textFive VISIBLE, both toggles
        // unchecked, dialog type 0, and the launch_inject2 label.
        updateRegistration(7, Presenter);
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        // Property id 2 is the same id setVariable accepts, so observers of this binding's
        // presenter property hear the change.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots map to fields by the updateRegistration calls in executeBindings: 0
        // gTouchSupported, 1 promptShown, 2 dialogType, 3 enhanceChecked, 4 busy, 5 injectActive,
        // 6 rememberChoice, 7 the presenter. A true return makes the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeChecked((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeLevel((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeRunning((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeInjected((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeStarted((androidx.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeViewModel((com.zenverex.gameworld.ui.start.ChooseViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEnabled(androidx.databinding.ObservableBoolean Enabled, int fieldId) {
        // Only fieldId 0, a whole-value change of the observable, marks the slot dirty. Other ids
        // return false and schedule nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeChecked(androidx.databinding.ObservableBoolean Checked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLevel(androidx.databinding.ObservableInt Level, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVisible(androidx.databinding.ObservableBoolean Visible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRunning(androidx.databinding.ObservableBoolean Running, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInjected(androidx.databinding.ObservableBoolean Injected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStarted(androidx.databinding.ObservableBoolean Started, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(com.zenverex.gameworld.ui.start.ChooseViewModel ViewModel, int fieldId) {
        // For the presenter, fieldId 0 means all its properties changed. A notification for a
        // single property is ignored here; the bound fields are observed in their own slots.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock: a change arriving mid-pass sets new bits and
        // schedules another pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChooseViewModel Presenter = mPresenter;
        int PresenterPromptShownGONEVISIBLE = 0;
        int PresenterDialogVersionTypeInt1 = 0;
        int PresenterDialogVersionTypeInt0 = 0;
        int PresenterBusyVISIBLEGONE = 0;
        int PresenterInjectActiveVISIBLEGONE = 0;
        java.lang.String PresenterInjectActiveInjectTextAndroidStringLaunchInjectInjectTextAndroidStringLaunchInject2 = null;
        int PresenterTouchVisibleViewManagerVISIBLEGONE = 0;
        int PresenterPromptShownVISIBLEGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxPresenterRememberChoice = false;
        int PresenterInjectActiveGONEVISIBLE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxPresenterEnhanceChecked = false;

        // 0x1ff is the union of bits 0x1 through 0x100, so field reads happen only when something
        // is dirty. With 0x100 alone, every inner block still runs.
        if ((dirtyFlags & 0x1ffL) != 0) {
            // Example: gTouchSupported changing sets 0x1, and 0x1 & 0x181 is nonzero. Only this
            // read block and the layoutOne update below run; every other mask ANDs with 0x1 to 0.
            if ((dirtyFlags & 0x181L) != 0) {
                ObservableBoolean PresenterTouchVisibleViewManager = null;
                if (Presenter != null) {
                    // read Presenter.gTouchSupported
                    PresenterTouchVisibleViewManager = Presenter.gTouchSupported;
                }
                // Registered even when the field is null, which drops observation of a previous
                // presenter's field.
                updateRegistration(0, PresenterTouchVisibleViewManager);

                boolean androidxDatabindingViewDataBindingSafeUnboxPresenterTouchVisibleViewManager = false;
                if (PresenterTouchVisibleViewManager != null) {
                    // read Presenter.gTouchSupported.get()
                    androidxDatabindingViewDataBindingSafeUnboxPresenterTouchVisibleViewManager = PresenterTouchVisibleViewManager.get();
                }
                if((dirtyFlags & 0x181L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxPresenterTouchVisibleViewManager) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // read Presenter.gTouchSupported.get() ? VISIBLE : GONE
                PresenterTouchVisibleViewManagerVISIBLEGONE = ((androidxDatabindingViewDataBindingSafeUnboxPresenterTouchVisibleViewManager) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x182L) != 0) {
                ObservableBoolean PresenterPromptShown = null;
                if (Presenter != null) {
                    // read Presenter.promptShown
                    PresenterPromptShown = Presenter.promptShown;
                }
                // promptShown feeds two opposite visibilities, so exactly one of layoutTwo and
                // linearContainer is shown.
                updateRegistration(1, PresenterPromptShown);

                boolean androidxDatabindingViewDataBindingSafeUnboxPresenterPromptShown = false;
                if (PresenterPromptShown != null) {
                    // read Presenter.promptShown.get()
                    androidxDatabindingViewDataBindingSafeUnboxPresenterPromptShown = PresenterPromptShown.get();
                }
                if((dirtyFlags & 0x182L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxPresenterPromptShown) {
                            dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x80000L;
                    }
                }
                // read Presenter.promptShown.get() ? VISIBLE : GONE
                PresenterPromptShownVISIBLEGONE = ((androidxDatabindingViewDataBindingSafeUnboxPresenterPromptShown) ? (View.VISIBLE) : (View.GONE));
                // read Presenter.promptShown.get() ? GONE : VISIBLE
                PresenterPromptShownGONEVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxPresenterPromptShown) ? (View.GONE) : (View.VISIBLE));
            }
            if ((dirtyFlags & 0x184L) != 0) {
                ObservableInt PresenterDialogType = null;
                if (Presenter != null) {
                    // read Presenter.dialogType
                    PresenterDialogType = Presenter.dialogType;
                }
                // Slot 2, bit 0x4. Example: dialogType 1 gives textThree GONE and
                // downloadVersionText VISIBLE, while 0 gives the reverse.
                updateRegistration(2, PresenterDialogType);

                // A missing field reads as 0, so textThree shows. Any value other than 0 or 1 hides
                // both textThree and downloadVersionText.
                int PresenterDialogVersionTypeInt = 0;
                if (PresenterDialogType != null) {
                    // read Presenter.dialogType.get()
                    PresenterDialogVersionTypeInt = PresenterDialogType.get();
                }

                // read Presenter.dialogType.get() == 0
                boolean androidxDatabindingViewDataBindingSafeUnboxPresenterDialogVersionTypeInt0 = (PresenterDialogVersionTypeInt) == (0);
                // read Presenter.dialogType.get() == 1
                boolean androidxDatabindingViewDataBindingSafeUnboxPresenterDialogVersionTypeInt1 = (PresenterDialogVersionTypeInt) == (1);
                if((dirtyFlags & 0x184L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxPresenterDialogVersionTypeInt0) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
                if((dirtyFlags & 0x184L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxPresenterDialogVersionTypeInt1) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
                // read Presenter.dialogType.get() == 1 ? VISIBLE : GONE
                PresenterDialogVersionTypeInt1 = ((androidxDatabindingViewDataBindingSafeUnboxPresenterDialogVersionTypeInt1) ? (View.VISIBLE) : (View.GONE));

                // read Presenter.dialogType.get() == 0 ? VISIBLE : GONE
                PresenterDialogVersionTypeInt0 = ((androidxDatabindingViewDataBindingSafeUnboxPresenterDialogVersionTypeInt0) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x188L) != 0) {
                ObservableBoolean PresenterEnhanceChecked = null;
                if (Presenter != null) {
                    // read Presenter.enhanceChecked
                    PresenterEnhanceChecked = Presenter.enhanceChecked;
                }
                // Slot 3, bit 0x8. The value read here sets switchView in the 0x188 apply step.
                updateRegistration(3, PresenterEnhanceChecked);

                // A null field keeps the default false, so the switch shows unchecked.
                if (PresenterEnhanceChecked != null) {
                    // read Presenter.enhanceChecked.get()
                    androidxDatabindingViewDataBindingSafeUnboxPresenterEnhanceChecked = PresenterEnhanceChecked.get();
                }
            }
            if ((dirtyFlags & 0x190L) != 0) {
                ObservableBoolean PresenterBusy = null;
                if (Presenter != null) {
                    // read Presenter.busy
                    PresenterBusy = Presenter.busy;
                }
                // Slot 4, bit 0x10. versionLayout is shown only while busy is true.
                updateRegistration(4, PresenterBusy);

                boolean androidxDatabindingViewDataBindingSafeUnboxPresenterBusy = false;
                if (PresenterBusy != null) {
                    // read Presenter.busy.get()
                    androidxDatabindingViewDataBindingSafeUnboxPresenterBusy = PresenterBusy.get();
                }
                if((dirtyFlags & 0x190L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxPresenterBusy) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                // read Presenter.busy.get() ? VISIBLE : GONE
                PresenterBusyVISIBLEGONE = ((androidxDatabindingViewDataBindingSafeUnboxPresenterBusy) ? (View.VISIBLE) : (View.GONE));
            }
            // injectActive picks the textTwo string and shows titleText, while textFive
            // gets the opposite visibility.
            if ((dirtyFlags & 0x1a0L) != 0) {
                ObservableBoolean PresenterInjectActive = null;
                if (Presenter != null) {
                    // read Presenter.injectActive
                    PresenterInjectActive = Presenter.injectActive;
                }
                // Slot 5, bit 0x20. One read feeds three views: textTwo's label and the
                // visibilities of titleText and textFive.
                updateRegistration(5, PresenterInjectActive);

                boolean androidxDatabindingViewDataBindingSafeUnboxPresenterInjectActive = false;
                if (PresenterInjectActive != null) {
                    // read Presenter.injectActive.get()
                    androidxDatabindingViewDataBindingSafeUnboxPresenterInjectActive = PresenterInjectActive.get();
                }
                if((dirtyFlags & 0x1a0L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxPresenterInjectActive) {
                            dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x20000L;
                    }
                }
                // read Presenter.injectActive.get() ? VISIBLE : GONE
                PresenterInjectActiveVISIBLEGONE = ((androidxDatabindingViewDataBindingSafeUnboxPresenterInjectActive) ? (View.VISIBLE) : (View.GONE));
                // read Presenter.injectActive.get() ? GONE : VISIBLE
                PresenterInjectActiveGONEVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxPresenterInjectActive) ? (View.GONE) : (View.VISIBLE));
                // read Presenter.injectActive.get() ? @string/launch_inject : @string/launch_inject2
                PresenterInjectActiveInjectTextAndroidStringLaunchInjectInjectTextAndroidStringLaunchInject2 = ((androidxDatabindingViewDataBindingSafeUnboxPresenterInjectActive) ? (textTwo.getResources().getString(R.string.launch_inject)) : (textTwo.getResources().getString(R.string.launch_inject2)));
            }
            if ((dirtyFlags & 0x1c0L) != 0) {
                ObservableBoolean PresenterRememberChoice = null;
                if (Presenter != null) {
                    // read Presenter.rememberChoice
                    PresenterRememberChoice = Presenter.rememberChoice;
                }
                // Slot 6, bit 0x40. Pairs with firstCheckListener, which writes the same field
                // from checkBox.
                updateRegistration(6, PresenterRememberChoice);

                if (PresenterRememberChoice != null) {
                    // read Presenter.rememberChoice.get()
                    androidxDatabindingViewDataBindingSafeUnboxPresenterRememberChoice = PresenterRememberChoice.get();
                }
            }
        }
        // The listeners never change, so they are attached only on a full refresh and not on each
        // field update.
        if ((dirtyFlags & 0x100L) != 0) {
            this.textOne.setOnClickListener(mCallback5);
            this.textTwo.setOnClickListener(mCallback7);
            this.textThree.setOnClickListener(mCallback2);
            // No plain check-change listener is passed. firstCheckListener is the inverse listener
            // that writes the box state back to the presenter.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkBox
                                    , (CompoundButton.OnCheckedChangeListener) null
                                    , firstCheckListener
            );
            this.titleText.setOnClickListener(mCallback6);
            this.versionLayout.setOnClickListener(mCallback8);
            this.downloadVersionText.setOnClickListener(mCallback3);
            this.launchText.setOnClickListener(mCallback4);
            this.frameLayout.setOnClickListener(mCallback1);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchView
                                    , (CompoundButton.OnCheckedChangeListener) null
                                    , secondCheckListener
            );
        }
        // Apply steps run after all reads. Each uses the same mask as its read block, so a view is
        // touched only when its source was re-read in this pass.
        if ((dirtyFlags & 0x1a0L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTwo, PresenterInjectActiveInjectTextAndroidStringLaunchInjectInjectTextAndroidStringLaunchInject2);
            this.titleText.setVisibility(PresenterInjectActiveVISIBLEGONE);
            this.textFive.setVisibility(PresenterInjectActiveGONEVISIBLE);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            this.textThree.setVisibility(PresenterDialogVersionTypeInt0);
            this.downloadVersionText.setVisibility(PresenterDialogVersionTypeInt1);
        }
        // setChecked leaves checkBox alone when it already matches, which ends the write-back
        // cycle with firstCheckListener.
        if ((dirtyFlags & 0x1c0L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, androidxDatabindingViewDataBindingSafeUnboxPresenterRememberChoice);
        }
        if ((dirtyFlags & 0x190L) != 0) {
            this.versionLayout.setVisibility(PresenterBusyVISIBLEGONE);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            this.layoutOne.setVisibility(PresenterTouchVisibleViewManagerVISIBLEGONE);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            // Shown when promptShown is false; linearContainer is shown when it is true.
            this.layoutTwo.setVisibility(PresenterPromptShownGONEVISIBLE);
            this.linearContainer.setVisibility(PresenterPromptShownVISIBLEGONE);
        }
        if ((dirtyFlags & 0x188L) != 0) {
            // As with checkBox, an unchanged state is not reapplied, so secondCheckListener's
            // write does not loop.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchView, androidxDatabindingViewDataBindingSafeUnboxPresenterEnhanceChecked);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int index, android.view.View variableFromBaseClassViewOnClick) {
        ChooseViewModel Presenter = null;

        // Index to view mapping: 1 frameLayout, 2 textThree, 3 downloadVersionText, 4
        // launchText, 5 textOne, 6 titleText, 7 textTwo, 8 versionLayout. A click while the
        // presenter is null does nothing. Indexes 3 and 5 both call onStartClicked, and 2 and 7
        // both call onInjectButtonClicked.
        switch (index) {
            case 1: {
                // mPresenter is read at click time in each case, so a click reaches whichever
                // presenter is current, even one set after the listeners were attached.
                Presenter = mPresenter;
                boolean callbackArg_0 = Presenter != null;
                if (callbackArg_0) {
                    Presenter.closeActivity();
                }
            break;
            }
            case 2: {
                Presenter = mPresenter;
                boolean callbackArg_0_2 = Presenter != null;
                if (callbackArg_0_2) {
                    Presenter.onInjectButtonClicked();
                }
            break;
            }
            case 3: {
                Presenter = mPresenter;
                boolean callbackArg_0_3 = Presenter != null;
                if (callbackArg_0_3) {
                    Presenter.onStartClicked();
                }
            break;
            }
            case 4: {
                Presenter = mPresenter;
                boolean callbackArg_0_4 = Presenter != null;
                if (callbackArg_0_4) {
                    Presenter.openUseGuide();
                }
            break;
            }
            case 5: {
                Presenter = mPresenter;
                boolean callbackArg_0_5 = Presenter != null;
                if (callbackArg_0_5) {
                    Presenter.onStartClicked();
                }
            break;
            }
            case 6: {
                Presenter = mPresenter;
                boolean callbackArg_0_6 = Presenter != null;
                if (callbackArg_0_6) {
                    Presenter.restartInject();
                }
            break;
            }
            case 7: {
                Presenter = mPresenter;
                boolean callbackArg_0_7 = Presenter != null;
                if (callbackArg_0_7) {
                    Presenter.onInjectButtonClicked();
                }
            break;
            }
            case 8: {
                Presenter = mPresenter;
                boolean callbackArg_0_8 = Presenter != null;
                if (callbackArg_0_8) {
                    Presenter.openOldVersionList();
                }
            break;
            }
        }
    }
    // Listeners
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback8;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback3;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback1;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback4;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback2;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback5;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback7;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback6;
}
