/*
 * Keeps the account screen's views in step with an AccountViewModel and sends their clicks back to
 * it. Setting the view model, or a change in one of its five observable fields, sets bits in
 * mDirtyFlags and requests a rebind. executeBindings then takes a snapshot of those bits and
 * re-reads only the affected fields. It also re-registers observers on them and pushes the values
 * into the views. Click listeners are created once in the constructor, each with its own id, and
 * are attached on a full rebind; onItemClick routes each id to the matching view model method.
 * Every read and write of mDirtyFlags inside its methods happens under a lock on the binding.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.zenverex.virtualtouchutil.R;

/**
 * Concrete binding for the account layout. The views handed to super and the account field come
 * from ActivityAccountBinding; views that only this class touches are kept as private fields
 * below.
 */
public class AccountInfoBinding extends ActivityAccountBinding implements com.zenverex.virtualtouchutil.listener.ViewClickListener.ClickCallback {

    /**
     * There are no included layouts, so mapBindings has no nested bindings to build.
     */
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Places views found by id in slots 9 to 14 of the bindings array, after the tagged views in
     * slots 0 to 8.
     */
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 9);
        sViewsWithIds.put(R.id.tv_title, 10);
        sViewsWithIds.put(R.id.et_nick_name, 11);
        sViewsWithIds.put(R.id.wrap_set_username, 12);
        sViewsWithIds.put(R.id.wrap_binding_phone, 13);
        sViewsWithIds.put(R.id.wrap_set_psw, 14);
    }

    // views
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout linearLayout;
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout relativeLayout;
    @androidx.annotation.NonNull
    private final android.widget.TextView nickNameView;
    @androidx.annotation.NonNull
    private final android.widget.TextView phoneView;
    @androidx.annotation.NonNull
    private final android.widget.TextView pswView;
    // click listeners
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback2;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback4;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback5;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback3;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback1;

    // bits 0-4: nickName, phone, avatar, pswSet, phoneHint; bit 5: account;
    // bit 6: rebind everything; bits 7/8: pswSet false/true
    private long mDirtyFlags = -1L;
    /**
     * mapBindings walks root and fills a 15-slot array with the views found by binding tag or by
     * the ids in sViewsWithIds; the private constructor then unpacks that array.
     */
    public AccountInfoBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private AccountInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 6 as the local field count, giving one observer slot per watched object: 0 to 4
        // for view model fields and 5 for the view model itself, matching the cases in
        // onFieldChange.
        super(bindingComponent, root, 6
                , (android.widget.TextView) bindings[8]
                , (android.widget.ImageView) bindings[1]
                , (com.zenverex.gwlibrary.view.XEditText) bindings[11]
                , (com.facebook.drawee.view.SimpleDraweeView) bindings[3]
                , (androidx.appcompat.widget.Toolbar) bindings[9]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[10]
                , (android.widget.RelativeLayout) bindings[13]
                , (android.widget.RelativeLayout) bindings[14]
                , (android.widget.RelativeLayout) bindings[12]
        );
        // Clears the tag that mapBindings used to find this view, so the view's tag slot is free
        // again.
        this.tvNickname.setTag(null);
        this.ivAvatar.setTag(null);
        this.ivBanner.setTag(null);
        this.linearLayout = (android.widget.LinearLayout) bindings[0];
        this.linearLayout.setTag(null);
        this.relativeLayout = (android.widget.RelativeLayout) bindings[2];
        this.relativeLayout.setTag(null);
        this.nickNameView = (android.widget.TextView) bindings[5];
        this.nickNameView.setTag(null);
        this.phoneView = (android.widget.TextView) bindings[6];
        this.phoneView.setTag(null);
        this.pswView = (android.widget.TextView) bindings[7];
        this.pswView.setTag(null);
        this.tvPhone.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // lite listeners
        this.mCallback2 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 2);
        this.mCallback4 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 4);
        this.mCallback5 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 5);
        this.mCallback3 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 3);
        this.mCallback1 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 1);
        // Marks everything dirty, so the first executeBindings sets all texts, the image and the
        // click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, replacing the initial -1. Bit 0x40 alone is enough, because
            // every mask in executeBindings includes it, so the whole binding reruns.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from any change until executeBindings clears the flags.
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
        // Only variable id 2 is handled. Any other id returns false, so the caller learns this
        // binding has no such variable.
        if (2 == variableId) {
            setAccount((com.zenverex.gameworld.ui.account.AccountViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAccount(@androidx.annotation.Nullable com.zenverex.gameworld.ui.account.AccountViewModel Account) {
        // Moves observer slot 5 onto the new view model before storing it, so changes the view
        // model itself signals reach onChangeViewModel.
        updateRegistration(5, Account);
        this.account = Account;
        synchronized(this) {
            // Bit 0x20 is part of every field mask in executeBindings, so a new view model causes
            // all five fields to be re-read and re-registered.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, so each cast must match what was
        // registered there. Returning true tells the framework a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeNickName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangePhone((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeAvatar((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangePswSet((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangePassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModel((com.zenverex.gameworld.ui.account.AccountViewModel) object, fieldId);
        }
        // An unknown slot reports no change and triggers no rebind.
        return false;
    }
    private boolean onChangeNickName(androidx.databinding.ObservableField<java.lang.String> NickName, int fieldId) {
        // Only fieldId 0, the id an ObservableField sends when its whole value changes, marks
        // nickName dirty; other ids are ignored. The handlers below follow the same rule.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePhone(androidx.databinding.ObservableField<java.lang.String> Phone, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAvatar(androidx.databinding.ObservableField<java.lang.String> Avatar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePswSet(androidx.databinding.ObservableBoolean PswSet, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 is filled by executeBindings with viewModel.phoneHint, so this sets bit 0x10 when
     * that hint changes.
     */
    private boolean onChangePassword(androidx.databinding.ObservableField<java.lang.String> password, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Reached through slot 5 when the view model notifies with fieldId 0. It sets the same 0x20
     * bit as setAccount, so every field is re-read.
     */
    private boolean onChangeViewModel(com.zenverex.gameworld.ui.account.AccountViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String viewModelNickNameGet = null;
        java.lang.String viewModelPhoneGet = null;
        java.lang.String viewModelPswSetBooleanTrueViewPswStringR1ViewPswStringR2 = null;
        com.zenverex.gameworld.ui.account.AccountViewModel viewModel = null;
        androidx.databinding.ObservableBoolean viewModelPswSet = null;
        java.lang.String viewModelPhoneHintGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelAvatar = null;
        java.lang.String viewModelAvatarGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelPhone = null;
        boolean viewModelPswSetBooleanTrue = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelNickName = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelPhoneHint = null;
        // Copies and clears the flags in one locked step. A change that arrives while the views
        // are updated then sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ;
        // The view model is read once. Every field read below tolerates it being null and leaves
        // its value null or false.
        viewModel = this.account;

        // 0x7f covers bits 0 to 6, so any field change, a new view model or a full rebind enters
        // this block.
        if ((dirtyFlags & 0x7fL) != 0) {
            

                // 0x61 combines nickName (0x1), the view model (0x20) and a full rebind (0x40).
                // For example, setAccount sets 0x20, and 0x20 & 0x61 = 0x20, so this block runs.
                if ((dirtyFlags & 0x61L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.nickName
                            viewModelNickName = viewModel.nickName;
                        }
                        // Points slot 0 at the current nickName field even when that is null, so
                        // the field of a replaced view model stops marking this binding dirty.
                        updateRegistration(0, viewModelNickName);


                        if (viewModelNickName != null) {
                            // read viewModel.nickName.get()
                            viewModelNickNameGet = viewModelNickName.get();
                        }
                }
                if ((dirtyFlags & 0x62L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.phone
                            viewModelPhone = viewModel.phone;
                        }
                        updateRegistration(1, viewModelPhone);


                        if (viewModelPhone != null) {
                            // read viewModel.phone.get()
                            viewModelPhoneGet = viewModelPhone.get();
                        }
                }
                if ((dirtyFlags & 0x64L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.avatar
                            viewModelAvatar = viewModel.avatar;
                        }
                        updateRegistration(2, viewModelAvatar);


                        if (viewModelAvatar != null) {
                            // read viewModel.avatar.get()
                            viewModelAvatarGet = viewModelAvatar.get();
                        }
                }
                if ((dirtyFlags & 0x68L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.pswSet
                            viewModelPswSet = viewModel.pswSet;
                        }
                        updateRegistration(3, viewModelPswSet);


                        if (viewModelPswSet != null) {
                            // read viewModel.pswSet.get()
                            viewModelPswSetBooleanTrue = viewModelPswSet.get();
                        }
                    if((dirtyFlags & 0x68L) != 0) {
                        if(viewModelPswSetBooleanTrue) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }

                        // Picks the text from pswView's resources: R.string.nothing when pswSet is
                        // true, otherwise R.string.psw_had. A null view model or null pswSet
                        // leaves the boolean false, which yields psw_had.
                        viewModelPswSetBooleanTrueViewPswStringR1ViewPswStringR2 = viewModelPswSetBooleanTrue ? pswView.getResources().getString(R.string.nothing) : pswView.getResources().getString(R.string.psw_had);
                }
                // 0x70 pairs slot 4's bit 0x10 with the view model and full-rebind bits. The value
                // read here is phoneHint, which is later shown in tvPhone.
                if ((dirtyFlags & 0x70L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.phoneHint
                            viewModelPhoneHint = viewModel.phoneHint;
                        }
                        updateRegistration(4, viewModelPhoneHint);


                        if (viewModelPhoneHint != null) {
                            // read viewModel.phoneHint.get()
                            viewModelPhoneHintGet = viewModelPhoneHint.get();
                        }
                }
        }
        // Listeners are set only when bit 0x40 is present, that is after invalidateAll. Field
        // changes alone never touch them.
        if ((dirtyFlags & 0x40L) != 0) {

            this.tvNickname.setOnClickListener(this.mCallback5);
            this.ivAvatar.setOnClickListener(this.mCallback1);
            this.ivBanner.setOnClickListener(this.mCallback3);
            this.relativeLayout.setOnClickListener(this.mCallback2);
            this.tvPhone.setOnClickListener(this.mCallback4);
        }
        // Each view update uses the same mask as the block that read its value, so a view is
        // rewritten only when its source may have changed. Here the avatar URL, possibly null,
        // goes to ivBanner.
        if ((dirtyFlags & 0x64L) != 0) {

            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setImageUrl(this.ivBanner, viewModelAvatarGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nickNameView, viewModelNickNameGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneView, viewModelPhoneGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pswView, viewModelPswSetBooleanTrueViewPswStringR1ViewPswStringR2);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // tvPhone shows the phone hint, while phoneView above shows the phone itself.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPhone, viewModelPhoneHintGet);
        }
    }
    // click callbacks, dispatched by listener id
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // account != null
        boolean accountJavaLangObjectNull = false;
        // account
        com.zenverex.gameworld.ui.account.AccountViewModel account = null;
        // sourceId is the id given to each ViewClickListener in the constructor: 1 avatar, 2
        // relativeLayout, 3 banner, 4 tvPhone, 5 tvNickname. Any other id does nothing.
        switch(sourceId) {
            case 5: {
                // account
                account = this.account;
                // account != null
                accountJavaLangObjectNull = (account) != (null);
                // Each case reads account at click time. A click before a view model is set, or
                // after it is set to null, is ignored.
                if (accountJavaLangObjectNull) {




                    account.onNickNameClick();
                }
                break;
            }
            case 4: {
                // account
                account = this.account;
                // account != null
                accountJavaLangObjectNull = (account) != (null);
                if (accountJavaLangObjectNull) {




                    account.onPhoneClick();
                }
                break;
            }
            case 3: {
                // account
                account = this.account;
                // account != null
                accountJavaLangObjectNull = (account) != (null);
                if (accountJavaLangObjectNull) {




                    account.onBannerClick();
                }
                break;
            }
            case 2: {
                // account
                account = this.account;
                // account != null
                accountJavaLangObjectNull = (account) != (null);
                if (accountJavaLangObjectNull) {




                    account.onRootClick();
                }
                break;
            }
            case 1: {
                // account
                account = this.account;
                // account != null
                accountJavaLangObjectNull = (account) != (null);
                if (accountJavaLangObjectNull) {




                    account.onAvatarClick();
                }
                break;
            }
        }
    }
}
