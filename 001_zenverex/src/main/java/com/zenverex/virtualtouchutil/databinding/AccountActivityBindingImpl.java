/*
 * Binds an edit-password style layout to an EditPswViewModel in both directions. Observable string
 * fields of the view model fill three EditTexts, and text typed into those views is written back
 * through inverse listeners. Each observable is registered under a local field ID; a change sets
 * one bit in dirtyFlags and requests a rebind. executeBindings later reads and clears those bits
 * under a lock and refreshes only the views whose mask overlaps them. Bit 0x20, set by
 * invalidateAll from the constructor, forces a full pass that also installs the click and
 * text-watcher listeners, and two click listeners route through onItemClick to the view model's
 * submit or goBack.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zenverex.gameworld.ui.account.EditPswViewModel;
import com.zenverex.gwlibrary.databinding.adapter.BindingAdapters;
import com.zenverex.virtualtouchutil.R;
import com.zenverex.virtualtouchutil.listener.ViewClickListener;

/**
 * Implements the abstract EditPswBinding for one layout and also acts as the ClickCallback that
 * the two ViewClickListener instances are built with.
 */
public class AccountActivityBindingImpl extends EditPswBinding implements ViewClickListener.ClickCallback {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists views that have an android:id but no binding expression; mapBindings stores them at
     * the given slots, so toolbar lands at index 6 and tv_title at index 7 of the bindings array.
     */
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.tv_title, 7);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout containerLayout;
    @androidx.annotation.NonNull
    private final android.widget.EditText firstEditText;
    @androidx.annotation.NonNull
    private final android.widget.EditText secondEditText;
    // listeners
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener backClickListener;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener submitClickListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener firstFieldListener = new androidx.databinding.InverseBindingListener() {
        // Runs after passwordInput's text changes and copies that text into
        // viewModel.confirmPassword; if the view model or the field is null, the edit is dropped
        // and nothing is stored.
        @Override
        public void onChange() {
            // Inverse of viewModel.confirmPassword.get()
            //         is viewModel.confirmPassword.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(passwordInput);
            // viewModel.confirmPassword
            androidx.databinding.ObservableField<java.lang.String> viewModelConfirmPassword = null;
            // viewModel
            EditPswViewModel viewModel = AccountActivityBindingImpl.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelConfirmPassword = viewModel.confirmPassword;

                boolean viewModelConfirmPasswordJavaLangObjectNull = false;
                viewModelConfirmPasswordJavaLangObjectNull = (viewModelConfirmPassword) != (null);
                if (viewModelConfirmPasswordJavaLangObjectNull) {




                    // Setting the field notifies its observers, which sets dirty bit 0x2 and
                    // schedules a rebind; TextViewBindingAdapter.setText leaves a view alone when
                    // its text already matches, so that rebind does not feed back into this
                    // listener.
                    viewModelConfirmPassword.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern as firstFieldListener, but it reads firstEditText and writes viewModel.account.
     */
    private androidx.databinding.InverseBindingListener secondFieldListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.account.get()
            //         is viewModel.account.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(firstEditText);
            // viewModel.account
            androidx.databinding.ObservableField<java.lang.String> viewModelAccount = null;
            // viewModel
            EditPswViewModel viewModel = AccountActivityBindingImpl.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelAccount = viewModel.account;

                boolean viewModelAccountJavaLangObjectNull = false;
                viewModelAccountJavaLangObjectNull = (viewModelAccount) != (null);
                if (viewModelAccountJavaLangObjectNull) {




                    viewModelAccount.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Reads secondEditText and writes viewModel.password, skipping the write when the view model
     * or the field is null.
     */
    private androidx.databinding.InverseBindingListener thirdFieldListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.password.get()
            //         is viewModel.password.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(secondEditText);
            // viewModel.password
            androidx.databinding.ObservableField<java.lang.String> viewModelPassword = null;
            // viewModel
            EditPswViewModel viewModel = AccountActivityBindingImpl.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelPassword = viewModel.password;

                boolean viewModelPasswordJavaLangObjectNull = false;
                viewModelPasswordJavaLangObjectNull = (viewModelPassword) != (null);
                if (viewModelPasswordJavaLangObjectNull) {




                    viewModelPassword.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private long dirtyFlags = -1L;
    /**
     * mapBindings walks the root and collects 8 views into an array, and the private constructor
     * relies on the indices in that array.
     */
    public AccountActivityBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private AccountActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 5 as the number of local observable slots, matching IDs 0 to 4 used by
        // updateRegistration and onFieldChange; the casts assume the layout puts the matching view
        // types at indices 1 and 4 through 7.
        super(bindingComponent, root, 5
                , (android.widget.TextView) bindings[5], (android.widget.ImageView) bindings[1], (android.widget.EditText) bindings[4], (androidx.appcompat.widget.Toolbar) bindings[6]
                , (android.widget.TextView) bindings[7]);
        // Clears the binding-marker tags that mapBindings read, now that each view is held in a
        // field.
        this.confirmButton.setTag(null);
        this.clearButton.setTag(null);
        this.passwordInput.setTag(null);
        this.containerLayout = (android.widget.LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.firstEditText = (android.widget.EditText) bindings[2];
        this.firstEditText.setTag(null);
        this.secondEditText = (android.widget.EditText) bindings[3];
        this.secondEditText.setTag(null);
        // Attaches this binding to the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // listeners
        backClickListener = new ViewClickListener(this, 2);
        // Flags 1 and 2 select the branch in onItemClick: flag 1 calls submit and flag 2 calls
        // goBack.
        submitClickListener = new ViewClickListener(this, 1);
        // Replaces the initial -1 in dirtyFlags with 0x20 and schedules the first full pass, which
        // installs every listener and reads every field.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs because 0x20 is part of every mask that executeBindings
            // checks, so the other bits add nothing once it is set.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the one from invalidateAll, means a pass is still owed.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable ID 2 is the only one this layout accepts; any other ID returns false so the caller
     * knows the variable was not applied.
     */
    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the id of the viewModel variable
        if (2 == variableId) {
            setViewModel((EditPswViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable EditPswViewModel ViewModel) {
        // Registers the view model itself under local ID 3, so its own property notifications
        // reach onChangeAccount and set bit 0x8; passing null drops the earlier registration.
        updateRegistration(3, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is part of every per-field mask, so a new view model makes the next pass
            // re-read and re-register all four of its observables.
            dirtyFlags |= 0x8L;
        }
        // Tells observers of this binding that the viewModel variable, ID 2, has changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Maps local IDs to dirty bits: 0 to 0x1, 1 to 0x2, 2 to 0x4, 3 to 0x8 and 4 to 0x10, while
     * 0x20 comes only from invalidateAll. The slot contents are fixed by executeBindings, not by
     * the handler names: ID 0 holds account, 1 confirmPassword, 2 password, 3 the view model and 4
     * status. Returning true tells the runtime a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFirstField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeSecondField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeThirdField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeAccount((EditPswViewModel) object, fieldId);
            case 4 :
                return onChangeStatus((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFirstField(androidx.databinding.ObservableField<java.lang.String> ViewModelConfirmPassword, int fieldId) {
        // Only fieldId 0, meaning the whole observable changed, marks the binding dirty; other
        // property IDs are ignored and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSecondField(androidx.databinding.ObservableField<java.lang.String> ViewModelAccount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeThirdField(androidx.databinding.ObservableField<java.lang.String> ViewModelPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles a change notification on the view model object itself by marking bit 0x8, so every
     * field is re-read on the next pass.
     */
    private boolean onChangeAccount(EditPswViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatus(androidx.databinding.ObservableInt viewModelStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and zeroes the flags inside the lock, so a change arriving during this pass sets
        // fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // viewModel
        EditPswViewModel viewModel = this.viewModel;
        // viewModel.account.get()
        java.lang.String viewModelAccountGet = null;
        // viewModel.confirmPassword.get()
        java.lang.String viewModelConfirmPasswordGet = null;
        // viewModel.password.get()
        java.lang.String viewModelPasswordGet = null;
        // viewModel.status.get() == 1
        boolean viewModelStatusGetInt1 = false;

        // 0x3f covers all six bits, and each inner mask combines one field bit with 0x8 (new view
        // model) and 0x20 (full refresh). For example, a change to account sets 0x1, so only the
        // 0x29 block runs and only firstEditText is rewritten.
        if ((dirtyFlags & 0x3fL) != 0) {

            if ((dirtyFlags & 0x29L) != 0) {
                // viewModel.account
                ObservableField<java.lang.String> viewModelAccount = null;
                if (viewModel != null) {
                    viewModelAccount = viewModel.account;
                }
                // Re-registering on each pass moves the listener from an old observable to the
                // current one, or clears it when the view model or the field is null.
                updateRegistration(0, viewModelAccount);
                if (viewModelAccount != null) {
                    viewModelAccountGet = viewModelAccount.get();
                }
            }

            if ((dirtyFlags & 0x2aL) != 0) {
                // viewModel.confirmPassword
                ObservableField<java.lang.String> viewModelConfirmPassword = null;
                if (viewModel != null) {
                    viewModelConfirmPassword = viewModel.confirmPassword;
                }
                updateRegistration(1, viewModelConfirmPassword);
                if (viewModelConfirmPassword != null) {
                    viewModelConfirmPasswordGet = viewModelConfirmPassword.get();
                }
            }

            if ((dirtyFlags & 0x2cL) != 0) {
                // viewModel.password
                ObservableField<java.lang.String> viewModelPassword = null;
                if (viewModel != null) {
                    viewModelPassword = viewModel.password;
                }
                updateRegistration(2, viewModelPassword);
                if (viewModelPassword != null) {
                    viewModelPasswordGet = viewModelPassword.get();
                }
            }

            if ((dirtyFlags & 0x38L) != 0) {
                // viewModel.status
                ObservableInt viewModelStatus = null;
                if (viewModel != null) {
                    viewModelStatus = viewModel.status;
                }
                updateRegistration(4, viewModelStatus);
                // viewModel.status.get()
                int viewModelStatusGet = 0;
                if (viewModelStatus != null) {
                    viewModelStatusGet = viewModelStatus.get();
                }
                // Any status other than 1, including the default 0 used when the view model or the
                // field is null, yields false.
                viewModelStatusGetInt1 = (viewModelStatusGet) == (1);
            }
        }
        // batch finished

        if ((dirtyFlags & 0x20L) != 0) {
            // Listeners are installed only during a full refresh; confirmButton gets the flag-2
            // listener (goBack) and clearButton gets the flag-1 listener (submit).
            this.confirmButton.setOnClickListener(backClickListener);
            this.clearButton.setOnClickListener(submitClickListener);
            // Each text watcher pairs a view with its inverse listener: passwordInput with
            // confirmPassword, firstEditText with account, and secondEditText with password.
            TextViewBindingAdapter.setTextWatcher(this.passwordInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, firstFieldListener);
            TextViewBindingAdapter.setTextWatcher(this.firstEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, secondFieldListener);
            TextViewBindingAdapter.setTextWatcher(this.secondEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, thirdFieldListener);
        }
        // Each setText runs only when its mask overlaps the snapshot, and it receives null when
        // the view model or its field is null.
        if ((dirtyFlags & 0x2aL) != 0) {
            TextViewBindingAdapter.setText(this.passwordInput, viewModelConfirmPasswordGet);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            TextViewBindingAdapter.setText(this.firstEditText, viewModelAccountGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // Status and account both affect firstEditText, but through different adapters, so its
            // visibility and its text are refreshed independently.
            BindingAdapters.setVisible(this.firstEditText, viewModelStatusGetInt1);
        }
        if ((dirtyFlags & 0x2cL) != 0) {
            TextViewBindingAdapter.setText(this.secondEditText, viewModelPasswordGet);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int flag,android.view.View callbackArg_0) {
        // The flags match those given to the two ViewClickListener instances in the constructor;
        // an unknown flag matches no case and does nothing.
        switch(flag) {
            case 1 : {
                // viewModel
                EditPswViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // A click while no view model is set is ignored.
                    viewModel.submit();
                }
                break;
            }
            case 2 : {
                // viewModel
                EditPswViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.goBack();
                }
                break;
            }
        }
    }
}
