/*
 * Connects the views of a layout to a LoginViewModel. Four observable fields of the view model
 * feed text and visibility into the views, two edit fields write user input back, and ten click
 * listeners call view-model actions. A change notice arrives in onFieldChange, which sets one bit
 * in mDirtyFlags. executeBindings later takes and clears those bits and touches only the views
 * whose inputs changed. The integer pageState chooses which inputs and panels are shown, signedIn
 * drives two views, and account and password fill usernameEditText and nicknameEditText. Clicks go
 * through ViewClickListener objects, which call back onItemClick with the numeric source id they
 * were created with.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.zenverex.virtualtouchutil.listener.ViewClickListener;

public class LoginBinding extends ActivityLogin2Binding implements ViewClickListener.ClickCallback {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Indices 21 to 26 are views that have ids but no bindings, and the constructor passes
        // them straight to the superclass. Indices 0 to 20 are found by mapBindings, and the
        // constructor clears the tag of each of them.
        sViewsWithIds.put(com.zenverex.virtualtouchutil.R.id.black, 21);
        sViewsWithIds.put(com.zenverex.virtualtouchutil.R.id.logo, 22);
        sViewsWithIds.put(com.zenverex.virtualtouchutil.R.id.content, 23);
        sViewsWithIds.put(com.zenverex.virtualtouchutil.R.id.et_reg_code, 24);
        sViewsWithIds.put(com.zenverex.virtualtouchutil.R.id.wrap_3rd_login, 25);
        sViewsWithIds.put(com.zenverex.virtualtouchutil.R.id.login_button, 26);
    }
    // views
    @androidx.annotation.NonNull
    private final NestedScrollView scrollView;
    @androidx.annotation.NonNull
    private final FrameLayout contentFrame;
    @androidx.annotation.NonNull
    private final TextView forgotPasswordView;
    @androidx.annotation.NonNull
    private final TextView registerView;
    @androidx.annotation.NonNull
    private final RelativeLayout thirdPartyLayout;
    @androidx.annotation.NonNull
    private final TextView wechatLoginView;
    @androidx.annotation.NonNull
    private final TextView qqLoginView;
    @androidx.annotation.NonNull
    private final View divider1;
    @androidx.annotation.NonNull
    private final TextView agreementView;
    @androidx.annotation.NonNull
    private final View divider2;
    @androidx.annotation.NonNull
    private final FrameLayout guideFrame;
    /**
     * One listener for each source id from 1 to 10. Each forwards its click to onItemClick with
     * its own id, and executeBindings attaches them to their views on a full rebind.
     */
    @androidx.annotation.Nullable
    private final View.OnClickListener mCallback7;
    @androidx.annotation.Nullable
    private final View.OnClickListener mCallback2;
    @androidx.annotation.Nullable
    private final View.OnClickListener mCallback8;
    @androidx.annotation.Nullable
    private final View.OnClickListener mCallback5;
    @androidx.annotation.Nullable
    private final View.OnClickListener mCallback1;
    @androidx.annotation.Nullable
    private final View.OnClickListener mCallback9;
    @androidx.annotation.Nullable
    private final View.OnClickListener mCallback4;
    @androidx.annotation.Nullable
    private final View.OnClickListener mCallback10;
    @androidx.annotation.Nullable
    private final View.OnClickListener mCallback6;
    @androidx.annotation.Nullable
    private final View.OnClickListener mCallback3;
    /**
     * Two-way path for usernameEditText: after its text changes, the text is stored in
     * viewModel.account. If the view model or the account field is null, the edit stays only in
     * the view.
     */
    private androidx.databinding.InverseBindingListener usernameListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back into viewModel.account
            String value = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(usernameEditText);
            com.zenverex.gameworld.ui.login.LoginViewModel viewModel = LoginBinding.this.viewModel;
            if (viewModel != null) {
                androidx.databinding.ObservableField<java.lang.String> viewModelAccount = viewModel.account;
                if (viewModelAccount != null) {
                    viewModelAccount.set(value);
                }
            }
        }
    };
    /**
     * Works like usernameListener but reads nicknameEditText. Its write reaches
     * onChangeViewModelCode as bit 0x4, and executeBindings then copies the value back with
     * TextViewBindingAdapter.setText, which leaves the view alone when the text is already equal.
     */
    private androidx.databinding.InverseBindingListener codeListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back into viewModel.password
            String value = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(nicknameEditText);
            com.zenverex.gameworld.ui.login.LoginViewModel viewModel = LoginBinding.this.viewModel;
            if (viewModel != null) {
                androidx.databinding.ObservableField<java.lang.String> viewModelCode = viewModel.password;
                if (viewModelCode != null) {
                    viewModelCode.set(value);
                }
            }
        }
    };
    // dirty flag
    private long mDirtyFlags = -1;

    public LoginBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 27 entries cover indices 0 to 26.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }

    private LoginBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five observable slots, matching the cases of onFieldChange: 0 is account, 1 pageState, 2
        // password, 3 signedIn and 4 the view model itself.
        super(bindingComponent, root, 5
                , (android.widget.TextView) bindings[15]
                , (android.widget.ImageView) bindings[21]
                , (androidx.cardview.widget.CardView) bindings[23]
                , (com.zenverex.gwlibrary.view.XEditText) bindings[5]
                , (com.zenverex.gwlibrary.view.XEditText) bindings[24]
                , (com.zenverex.gwlibrary.view.XEditText) bindings[8]
                , (com.zenverex.gwlibrary.view.XEditText) bindings[12]
                , (com.zenverex.gwlibrary.view.XEditText) bindings[9]
                , (com.zenverex.gwlibrary.view.XEditText) bindings[13]
                , (com.facebook.login.widget.LoginButton) bindings[26]
                , (android.widget.TextView) bindings[1]
                , (android.widget.ImageView) bindings[22]
                , (com.zenverex.gwlibrary.view.XEditText) bindings[6]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[11]
                , (com.google.android.flexbox.FlexboxLayout) bindings[25]
        );
        this.titleTextView.setTag(null);
        this.usernameEditText.setTag(null);
        this.emailEditText.setTag(null);
        this.phoneEditText.setTag(null);
        this.codeEditText.setTag(null);
        this.captchaEditText.setTag(null);
        this.registerTextView.setTag(null);
        this.scrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.contentFrame = (android.widget.FrameLayout) bindings[10];
        this.contentFrame.setTag(null);
        this.forgotPasswordView = (android.widget.TextView) bindings[14];
        this.forgotPasswordView.setTag(null);
        this.registerView = (android.widget.TextView) bindings[16];
        this.registerView.setTag(null);
        this.thirdPartyLayout = (android.widget.RelativeLayout) bindings[17];
        this.thirdPartyLayout.setTag(null);
        this.wechatLoginView = (android.widget.TextView) bindings[18];
        this.wechatLoginView.setTag(null);
        this.qqLoginView = (android.widget.TextView) bindings[19];
        this.qqLoginView.setTag(null);
        this.divider1 = (android.view.View) bindings[2];
        this.divider1.setTag(null);
        this.agreementView = (android.widget.TextView) bindings[20];
        this.agreementView.setTag(null);
        this.divider2 = (android.view.View) bindings[4];
        this.divider2.setTag(null);
        this.guideFrame = (android.widget.FrameLayout) bindings[7];
        this.guideFrame.setTag(null);
        this.nicknameEditText.setTag(null);
        this.forgotTextView.setTag(null);
        this.agreementTextView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 7);
        // The second argument of each listener, including mCallback7 above, is the sourceId
        // that onItemClick switches on. Ids 1 to 10 must stay distinct.
        mCallback2 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 2);
        mCallback8 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 8);
        mCallback5 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 5);
        mCallback1 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 1);
        mCallback9 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 9);
        mCallback4 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 4);
        mCallback10 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 10);
        mCallback6 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 6);
        mCallback3 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 3);
        // Schedules the first pass. Listeners and text watchers are attached only in a pass that
        // sees bit 0x20.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x20 is part of every mask executeBindings tests, so one
            // full pass covers any field bits this discards.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        boolean variableSet = true;
        // Id 2 goes to setViewModel, the same id it passes to notifyPropertyChanged. Unknown ids
        // return false.
        if (2 == variableId) {
            setViewModel((com.zenverex.gameworld.ui.login.LoginViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable com.zenverex.gameworld.ui.login.LoginViewModel viewModel) {
        // Re-points slot 4 at the new view model. The four nested observables are re-registered in
        // executeBindings, because bit 0x10 is in each of their masks.
        updateRegistration(4, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The case numbers must match the updateRegistration calls: slots 0 to 3 are registered in
        // executeBindings and slot 4 in setViewModel. An unknown slot returns false.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelPhone((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1:
                return onChangeViewModelCount((androidx.databinding.ObservableInt) object, fieldId);
            case 2:
                return onChangeViewModelCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3:
                return onChangeViewModelFlag((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4:
                return onChangeViewModel((com.zenverex.gameworld.ui.login.LoginViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Each handler accepts only fieldId 0, the id these observables use when their value is set,
     * and turns it into one bit: account 0x1, pageState 0x2, password 0x4, signedIn 0x8, view
     * model 0x10. Returning true makes the library schedule a rebind.
     */
    private boolean onChangeViewModelPhone(androidx.databinding.ObservableField<java.lang.String> ViewModelPhone, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelCount(androidx.databinding.ObservableInt ViewModelCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelCode(androidx.databinding.ObservableField<java.lang.String> ViewModelCode, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelFlag(androidx.databinding.ObservableBoolean ViewModelFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModel(com.zenverex.gameworld.ui.login.LoginViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the bits and clears them under the lock, so bits set during this
        // pass start another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These starting values apply whenever the view model or a field is null: null text,
        // pageState 0 and signedIn false.
        boolean viewModelStep1 = false;
        com.zenverex.gameworld.ui.login.LoginViewModel viewModel = this.viewModel;
        java.lang.String viewModelPhone = null;
        java.lang.String viewModelPassword = null;
        int viewModelPageState = 0;
        boolean viewModelStep2 = false;
        boolean viewModelStep3 = false;
        boolean viewModelStep4 = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelPhone1 = null;
        boolean viewModelSignedIn = false;
        androidx.databinding.ObservableInt viewModelPageState1 = null;
        boolean viewModelPageStateField = false;
        boolean viewModelPageStateField1 = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelPassword1 = null;
        androidx.databinding.ObservableBoolean viewModelSignedIn1 = null;
        boolean viewModelPageStateField2 = false;
        boolean viewModelStep2Or3 = false;
        boolean viewModelStep2Or3Or4 = false;
        boolean viewModelStep2Or4 = false;
        boolean viewModelStep3Or4 = false;

        // 0x3f is the union of all six bits. Each inner mask is one field bit plus 0x10 and 0x20,
        // so a new view model or a full rebind re-reads every field.
        if ((dirtyFlags & 0x3fL) != 0) {


            // updateRegistration runs before the read, so slot 0 follows whichever account field
            // the current view model holds and releases the old one. With no view model, slot 0 is
            // left empty and the text stays null.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.account
                        viewModelPhone1 = viewModel.account;
                    }
                    updateRegistration(0, viewModelPhone1);

                if (viewModelPhone1 != null) {
                    // read viewModel.account.get()
                    viewModelPhone = viewModelPhone1.get();
                }
            }
            // If only pageState changed, dirtyFlags is 0x2: the masks 0x31, 0x34 and 0x38 miss it,
            // 0x32 matches, and only the visibility updates below run.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.pageState
                        viewModelPageState1 = viewModel.pageState;
                    }
                    updateRegistration(1, viewModelPageState1);


                // The flags derived below work out as follows. pageState 1 sets only step1.
                // pageState 2 sets step2, step2Or3, step2Or3Or4 and step2Or4. pageState 3 sets
                // step3, step2Or3, step2Or3Or4 and step3Or4. pageState 4 sets step4, step2Or3Or4,
                // step2Or4 and step3Or4. viewModelPageStateField2 is true for every value except 2
                // and 3, including the 0 used when pageState is null.
                if (viewModelPageState1 != null) {
                    // read viewModel.pageState.get()
                    viewModelPageState = viewModelPageState1.get();
                }


                    // read viewModel.pageState == 3
                    viewModelStep3 = (viewModelPageState) == (3);
                    // read viewModel.pageState != 3
                    viewModelPageStateField1 = (viewModelPageState) != (3);
                    // read viewModel.pageState == 4
                    viewModelStep4 = (viewModelPageState) == (4);
                    // read viewModel.pageState != 2
                    viewModelPageStateField = (viewModelPageState) != (2);
                    // read viewModel.pageState == 1
                    viewModelStep1 = (viewModelPageState) == (1);
                    // read viewModel.pageState == 2
                    viewModelStep2 = (viewModelPageState) == (2);


                    // read (viewModel.pageState != 2) && (viewModel.pageState != 3)
                    viewModelPageStateField2 = (viewModelPageStateField) & (viewModelPageStateField1);
                    // read (viewModel.pageState == 2) || (viewModel.pageState == 3)
                    viewModelStep2Or3 = (viewModelStep2) | (viewModelStep3);
                    // read ((viewModel.pageState == 2) || (viewModel.pageState == 3)) || (viewModel.pageState == 4)
                    viewModelStep2Or3Or4 = (viewModelStep2Or3) | (viewModelStep4);
                    // read (viewModel.pageState == 2) || (viewModel.pageState == 4)
                    viewModelStep2Or4 = (viewModelStep2) | (viewModelStep4);
                    // read (viewModel.pageState == 3) || (viewModel.pageState == 4)
                    viewModelStep3Or4 = (viewModelStep3) | (viewModelStep4);
            }
            // Same pattern for the password field on slot 2, entered on bits 0x4, 0x10 or 0x20.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.password
                        viewModelPassword1 = viewModel.password;
                    }
                    updateRegistration(2, viewModelPassword1);


                if (viewModelPassword1 != null) {
                    // read viewModel.password.get()
                    viewModelPassword = viewModelPassword1.get();
                }
            }
            // signedIn on slot 3, entered on bits 0x8, 0x10 or 0x20. A null field leaves the value
            // false.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.signedIn
                        viewModelSignedIn1 = viewModel.signedIn;
                    }
                    updateRegistration(3, viewModelSignedIn1);


                if (viewModelSignedIn1 != null) {
                    // read viewModel.signedIn.get()
                    viewModelSignedIn = viewModelSignedIn1.get();
                }
            }
        }
        // Attached only on a full rebind. The listeners read this.viewModel when they fire, so
        // they need no update when the view model changes.
        if ((dirtyFlags & 0x20L) != 0) {

            // Source ids by view: titleTextView 6, emailEditText 3, registerTextView 1,
            // forgotPasswordView 5, registerView 7, the views at indices 18 and 19 get 8 and 9,
            // agreementView 10, forgotTextView 2 and agreementTextView 4.
            this.titleTextView.setOnClickListener(this.mCallback6);
            // Only the inverse listener is passed, so this watcher reports edits to
            // usernameListener and nothing else.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.usernameEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, usernameListener);
            this.emailEditText.setOnClickListener(this.mCallback3);
            this.registerTextView.setOnClickListener(this.mCallback1);
            this.forgotPasswordView.setOnClickListener(this.mCallback5);
            this.registerView.setOnClickListener(this.mCallback7);
            this.wechatLoginView.setOnClickListener(this.mCallback8);
            this.qqLoginView.setOnClickListener(this.mCallback9);
            this.agreementView.setOnClickListener(this.mCallback10);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.nicknameEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, codeListener);
            this.forgotTextView.setOnClickListener(this.mCallback2);
            this.agreementTextView.setOnClickListener(this.mCallback4);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // A null view model or account passes null here, which empties the field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.usernameEditText, viewModelPhone);
        }
        // With pageState 2, setVisible gets true for codeEditText, contentFrame,
        // forgotPasswordView and guideFrame, and false for the username, phone, captcha and
        // nickname fields and for divider1. setGone gets true for registerView and
        // thirdPartyLayout and false for divider2. For a value outside 1 to 4, such as 0, every
        // setVisible call gets false except divider1's, and only divider2 gets setGone true.
        if ((dirtyFlags & 0x32L) != 0) {

            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setVisible(this.usernameEditText, viewModelStep1);
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setVisible(this.phoneEditText, viewModelStep3);
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setVisible(this.codeEditText, viewModelStep2Or4);
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setVisible(this.captchaEditText, viewModelStep3Or4);
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setVisible(this.contentFrame, viewModelStep2Or4);
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setVisible(this.forgotPasswordView, viewModelStep2Or3);
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setGone(this.registerView, viewModelStep2Or3Or4);
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setGone(this.thirdPartyLayout, viewModelStep2Or3Or4);
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setVisible(this.divider1, viewModelPageStateField2);
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setGone(this.divider2, viewModelPageStateField2);
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setVisible(this.guideFrame, viewModelStep2Or4);
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setVisible(this.nicknameEditText, viewModelStep1);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // Both views follow signedIn, which is false when the view model or the field is null.
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setVisible(this.wechatLoginView, viewModelSignedIn);
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setVisible(this.qqLoginView, viewModelSignedIn);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // The password text goes into nicknameEditText, closing the two-way loop with
            // codeListener.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nicknameEditText, viewModelPassword);
        }
    }

    @Override
    public final void onItemClick(int sourceId, android.view.View callbackArg0) {

        // Each case reads this.viewModel into a local once and does nothing when it is null. A
        // sourceId outside 1 to 10 matches no case and is ignored.
        switch (sourceId) {
            // Reached from registerTextView.
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.zenverex.gameworld.ui.login.LoginViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.cancelRegister();
                }
                break;
            }
            // Reached from forgotTextView.
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.zenverex.gameworld.ui.login.LoginViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.startRegister();
                }
                break;
            }
            // Reached from emailEditText.
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.zenverex.gameworld.ui.login.LoginViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.pickCountry();
                }
                break;
            }
            // Reached from agreementTextView.
            case 4: {
                // localize variables for thread safety
                // viewModel
                com.zenverex.gameworld.ui.login.LoginViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.requestVerificationCode();
                }
                break;
            }
            // Reached from forgotPasswordView.
            case 5: {
                // localize variables for thread safety
                // viewModel
                com.zenverex.gameworld.ui.login.LoginViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.openPrivacyPolicy();
                }
                break;
            }
            // Reached from titleTextView.
            case 6: {
                // localize variables for thread safety
                // viewModel
                com.zenverex.gameworld.ui.login.LoginViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.submit();
                }
                break;
            }
            // Reached from registerView.
            case 7: {
                // localize variables for thread safety
                // viewModel
                com.zenverex.gameworld.ui.login.LoginViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.startForgotPassword();
                }
                break;
            }
            // Reached from the view at index 18.
            case 8: {
                // localize variables for thread safety
                // viewModel
                com.zenverex.gameworld.ui.login.LoginViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.loginWithWechat();
                }
                break;
            }
            // Reached from the view at index 19.
            case 9: {
                // localize variables for thread safety
                // viewModel
                com.zenverex.gameworld.ui.login.LoginViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.loginWithQq();
                }
                break;
            }
            // Reached from agreementView.
            case 10: {
                // localize variables for thread safety
                // viewModel
                com.zenverex.gameworld.ui.login.LoginViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.triggerFacebookLogin();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.account
        flag 1 (0x2L): viewModel.pageState
        flag 2 (0x4L): viewModel.password
        flag 3 (0x8L): viewModel.signedIn
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
