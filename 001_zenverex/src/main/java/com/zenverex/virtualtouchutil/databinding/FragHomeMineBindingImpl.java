/*
 * Binds an AccountViewModel2 to frag_home_mine: the subtitle becomes the avatar image, versionName
 * a formatted version text, and nickname a text, and eleven views route clicks to account methods.
 * The account and three of its ObservableField<String> fields occupy local slots 0 to 3, each
 * change setting one bit in mDirtyFlags, while 0x10 means full rebind. executeBindings takes and
 * clears the bits, re-reads and re-registers only fields whose masks match, then writes views.
 * Clicks reach onItemClick with each ViewClickListener's id and call the current account, or do
 * nothing when it is null.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gameworld.ui.account.AccountViewModel2;
import com.zenverex.gwlibrary.databinding.adapter.BindingAdapters;
import com.zenverex.virtualtouchutil.R;
import com.zenverex.virtualtouchutil.listener.ViewClickListener;

@SuppressWarnings("unchecked")
public class FragHomeMineBindingImpl extends FragHomeMineBinding implements ViewClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views listed here have ids but no binding expressions, so they take the last slots 13 to
        // 15; slots 0 to 12 hold the tagged views the constructor reads, 16 slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.f_title_bar, 13);
        sViewsWithIds.put(R.id.tv_title, 14);
        sViewsWithIds.put(R.id.wrap_user_info, 15);
    }
    /**
     * Bits: 0x1 subtitle, 0x2 versionName, 0x4 nickname, 0x8 account, 0x10 full rebind. The
     * initial -1 sets all of them until the constructor's invalidateAll overwrites it.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView10;
    @NonNull
    private final TextView mboundView11;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final ImageView mboundView4;
    @NonNull
    private final LinearLayout mboundView5;
    @NonNull
    private final LinearLayout mboundView6;
    @NonNull
    private final LinearLayout mboundView7;
    @NonNull
    private final LinearLayout mboundView8;
    @NonNull
    private final LinearLayout mboundView9;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public FragHomeMineBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragHomeMineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local fields are observed: slot 0 the subtitle field, 1 versionName, 2 nickname and
        // 3 the account, matching the cases in onFieldChange.
        super(bindingComponent, root, 4
            , (ImageView) bindings[1]
            , (FrameLayout) bindings[13]
            , (SimpleDraweeView) bindings[2]
            , (TextView) bindings[12]
            , (TextView) bindings[14]
            , (RelativeLayout) bindings[15]
            );
        // mapBindings has already used the tags to find the views, so each tag is cleared once the
        // view is stored.
        this.ivBack.setTag(null);
        this.sdvAvatar.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.tvNickname.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new ViewClickListener(this, 6);
        mCallback1 = new ViewClickListener(this, 1);
        mCallback3 = new ViewClickListener(this, 3);
        mCallback11 = new ViewClickListener(this, 11);
        mCallback9 = new ViewClickListener(this, 9);
        mCallback7 = new ViewClickListener(this, 7);
        mCallback4 = new ViewClickListener(this, 4);
        mCallback2 = new ViewClickListener(this, 2);
        mCallback10 = new ViewClickListener(this, 10);
        mCallback8 = new ViewClickListener(this, 8);
        mCallback5 = new ViewClickListener(this, 5);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the full-rebind bit is set, yet every mask in executeBindings includes
                // 0x10, so all views and all listeners are written on the next pass.
                mDirtyFlags = 0x10L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 2 is the account; any other id is refused with false.
        if (2 == variableId) {
            setAccount((com.zenverex.gameworld.ui.account.AccountViewModel2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAccount(@Nullable com.zenverex.gameworld.ui.account.AccountViewModel2 Account) {
        // Moves the slot 3 observer from the previous account to this one, so changes on the old
        // object no longer mark this binding dirty.
        updateRegistration(3, Account);
        this.mAccount = Account;
        synchronized(this) {
            // Bit 0x8 is in all three field masks, so a new account refreshes the avatar, version
            // and nickname, but it is not in the listener mask 0x10.
            mDirtyFlags |= 0x8L;
        }
        // Property id 2 is the same id that setVariable accepts for the account.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by the slot the changed object was registered in; the return value tells the
        // library whether a rebind is needed, and an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeAccountName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVersion((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeLoginText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeAccount((com.zenverex.gameworld.ui.account.AccountViewModel2) object, fieldId);
        }
        return false;
    }
    // fieldId 0 is the id for "all properties changed"
    private boolean onChangeAccountName(androidx.databinding.ObservableField<java.lang.String> AccountName, int fieldId) {
        // Handles slot 0, which executeBindings registers with account.subtitle rather than a name
        // field; it raises 0x1, the bit that drives the avatar image.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVersion(androidx.databinding.ObservableField<java.lang.String> Version, int fieldId) {
        // Slot 1 is versionName; bit 0x2 selects only the version text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginText(androidx.databinding.ObservableField<java.lang.String> LoginText, int fieldId) {
        // Slot 2 holds account.nickname; bit 0x4 selects only the text of mboundView3.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAccount(com.zenverex.gameworld.ui.account.AccountViewModel2 Account, int fieldId) {
        // A whole-object notification from the account raises 0x8, which re-reads all three fields
        // just as setAccount does.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen together, so a change flagged while the views are being
        // written stays set for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> loginText = null;
        androidx.databinding.ObservableField<java.lang.String> accountVersion = null;
        com.zenverex.gameworld.ui.account.AccountViewModel2 account = mAccount;
        androidx.databinding.ObservableField<java.lang.String> accountAvatarUrl = null;
        java.lang.String accountVersionGet = null;
        java.lang.String accountVersionGet1 = null;
        java.lang.String loginTextGet = null;
        java.lang.String accountAvatarUrlGet = null;

        // 0x1f is the union of all five bits, and each nested mask adds 0x8 and 0x10 to one field
        // bit. Example: a nickname change sets only 0x4, which matches 0x1c but not 0x19 or 0x1a
        // (0x4 & 0x19 = 0, 0x4 & 0x1a = 0), so only the nickname is read and written.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (account != null) {
                        // read account.subtitle
                        accountAvatarUrl = account.subtitle;
                    }
                    // Runs even when the account is null: registering null drops the observer on
                    // the previous subtitle field, and the avatar is then set from a null URL.
                    updateRegistration(0, accountAvatarUrl);


                    if (accountAvatarUrl != null) {
                        // read account.subtitle.get()
                        accountAvatarUrlGet = accountAvatarUrl.get();
                    }
            }


            if ((dirtyFlags & 0x1aL) != 0) {

                    if (account != null) {
                        // read account.versionName
                        accountVersion = account.versionName;
                    }
                    updateRegistration(1, accountVersion);


                    if (accountVersion != null) {
                        // read account.versionName.get()
                        accountVersionGet = accountVersion.get();
                    }


                    accountVersionGet1 = accountVersionGet;
                    // read @string/version_tv, account.versionName.get()
                    accountVersionGet1 = mboundView10.getResources().getString(R.string.version_tv, accountVersionGet1);
            }


            if ((dirtyFlags & 0x1cL) != 0) {

                    if (account != null) {
                        // read account.nickname
                        loginText = account.nickname;
                    }
                    // Re-registering on each matching pass keeps slot 2 on the nickname field of
                    // the current account, so after setAccount the new field is watched instead of
                    // the old one.
                    updateRegistration(2, loginText);


                    if (loginText != null) {
                        // read account.nickname.get()
                        loginTextGet = loginText.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x19L) != 0) {

            BindingAdapters.setImageUrl(this.sdvAvatar, accountAvatarUrlGet);
        }
        // Bit 0x10 is set only by invalidateAll and the initial value, so listeners are attached
        // on the first pass and after later invalidateAll calls, never by a field change.
        if ((dirtyFlags & 0x10L) != 0) {

            this.ivBack.setOnClickListener(mCallback1);
            this.sdvAvatar.setOnClickListener(mCallback2);
            // mboundView11 gets callback 10 and tvNickname gets callback 11, while mboundView10
            // receives only text and no listener.
            this.mboundView11.setOnClickListener(mCallback10);
            this.mboundView3.setOnClickListener(mCallback3);
            this.mboundView4.setOnClickListener(mCallback4);
            this.mboundView5.setOnClickListener(mCallback5);
            this.mboundView6.setOnClickListener(mCallback6);
            this.mboundView7.setOnClickListener(mCallback7);
            this.mboundView8.setOnClickListener(mCallback8);
            this.mboundView9.setOnClickListener(mCallback9);
            this.tvNickname.setOnClickListener(mCallback11);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // The version text goes to mboundView10 and the nickname to mboundView3; tvNickname
            // gets a listener but no text here.
            TextViewBindingAdapter.setText(this.mboundView10, accountVersionGet1);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            TextViewBindingAdapter.setText(this.mboundView3, loginTextGet);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // account
        AccountViewModel2 account = null;
        // account != null
        boolean accountNotNull = false;

        // mAccount is read into a local once per click, so the null check and the call use the
        // same object. Callbacks 2 and 3, on sdvAvatar and mboundView3, both call onLoginClick.
        switch(sourceId) {
            case 6: {
                account = mAccount;
                accountNotNull = (account) != (null);

                if (accountNotNull) {
                    // account.onMyShare()
                    account.onMyShare();
                }
                break;
            }
            // Callback 1 is the listener on ivBack.
            case 1: {
                account = mAccount;
                accountNotNull = (account) != (null);

                if (accountNotNull) {
                    // account.closeScreen()
                    account.closeScreen();
                }
                break;
            }
            case 3: {
                account = mAccount;
                accountNotNull = (account) != (null);

                if (accountNotNull) {
                    // account.onLoginClick()
                    account.onLoginClick();
                }
                break;
            }
            // Callback 11 is on tvNickname, so tapping the nickname view runs checkUpdate rather
            // than a login.
            case 11: {
                account = mAccount;
                accountNotNull = (account) != (null);

                if (accountNotNull) {
                    // account.checkUpdate()
                    account.checkUpdate();
                }
                break;
            }
            case 9: {
                account = mAccount;
                accountNotNull = (account) != (null);

                if (accountNotNull) {
                    // account.openCollectionList()
                    account.openCollectionList();
                }
                break;
            }
            case 7: {
                account = mAccount;
                accountNotNull = (account) != (null);

                if (accountNotNull) {
                    // account.openSettings()
                    account.openSettings();
                }
                break;
            }
            case 4: {
                account = mAccount;
                accountNotNull = (account) != (null);

                if (accountNotNull) {
                    // account.shareApp()
                    account.shareApp();
                }
                break;
            }
            case 2: {
                account = mAccount;
                accountNotNull = (account) != (null);

                if (accountNotNull) {
                    // account.onLoginClick()
                    account.onLoginClick();
                }
                break;
            }
            // Callback 10 is attached to mboundView11, not to mboundView10.
            case 10: {
                account = mAccount;
                accountNotNull = (account) != (null);

                if (accountNotNull) {
                    // account.openPrivacyPolicy()
                    account.openPrivacyPolicy();
                }
                break;
            }
            case 8: {
                account = mAccount;
                accountNotNull = (account) != (null);

                if (accountNotNull) {
                    // account.onFeedClick()
                    account.onFeedClick();
                }
                break;
            }
            case 5: {
                account = mAccount;
                accountNotNull = (account) != (null);

                if (accountNotNull) {
                    // account.openDownloads()
                    account.openDownloads();
                }
                break;
            }
        }
    }
}
