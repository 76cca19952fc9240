/*
 * Shows and edits the account for AccountActivity, reading the user from the AccountData singleton
 * and sending changes through AccountRepository. Each onResume refills the observable fields the
 * layout binds to and rebuilds the row click listeners, so changes made on the edit screens appear
 * on return. The account name is edited in place: onPhoneClick swaps tvPhone for etInput, the
 * keyboard's done action saves it, and onRootClick leaves edit mode. setBinding must be called
 * before onStart, which uses the binding.
 */
package com.zenverex.gameworld.ui.account;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.facebook.login.LoginManager;
import com.zenverex.gameworld.account.AccountRepository;
import com.zenverex.gameworld.activity.AccountSettingDialogActivity;
import com.zenverex.gameworld.entity.DefaultReturn;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.databinding.BasePresenter;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.virtualtouchutil.databinding.ActivityAccountBinding;
import com.zenverex.virtualtouchutil1.util.StringUtil;
import com.zenverex.xtouch.R;

import okhttp3.Call;

public class AccountViewModel extends BasePresenter {

    public ObservableField<String> nickName = new ObservableField<>();
    /**
     * Holds the account name, not a phone number: onResume fills it from getAccount, and
     * saveAccountName both edits and sends it.
     */
    public ObservableField<String> phoneHint = new ObservableField<>();
    public ObservableField<String> phone = new ObservableField<>();
    public ObservableBoolean pswSet = new ObservableBoolean();
    public ObservableField<String> avatar = new ObservableField<>();

    private AccountRepository repository;
    private AccountData userManager;
    private ActivityAccountBinding binding;

    public void setBinding(ActivityAccountBinding binding) {
        this.binding = binding;
    }

    @Override
    public void onStart() {
        super.onStart();
        userManager = AccountData.getInstance(getContext());
        repository = AccountRepository.getInstance(getContext());


        // Returning false leaves the done action unconsumed, so the editor's default handling
        // still runs after the save starts.
        binding.etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveAccountName();
                }
                return false;
            }
        });
    }


    public void onBannerClick() {
        Intent intent = new Intent(getContext(), AccountSettingDialogActivity.class);
        getContext().startActivity(intent);
    }

    private void saveAccountName() {
        // The typed text is copied into phoneHint before the check, so the field holds it even
        // when it is empty; an empty value shows a tip and sends nothing.
        phoneHint.set(binding.etInput.getText().toString());
        if (StringUtil.isEmpty(phoneHint.get())) {
            Toast.makeText(getContext(), getContext().getString(R.string.login_limit_tip_null), Toast.LENGTH_SHORT).show();
            return;
        }
        repository.modifyNickname(phoneHint.get(), userManager.getUserId(), userManager.getSession(), new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object response, int id) {
                handleResult(((DefaultReturn) response), id);
            }

            public void handleResult(DefaultReturn r, int id) {
                // Only status "1" counts as success: the label comes back, the input is disabled
                // and the value is stored as the account. Any other status shows the server
                // message and leaves edit mode open.
                if (!"1".equals(r.getStatus())) {
                    ToastUtils.show(getContext(), r.getMsg());
                } else {
                    binding.tvPhone.setVisibility(View.VISIBLE);
                    binding.etInput.setVisibility(View.INVISIBLE);
                    binding.etInput.setEnabled(false);
                    userManager.setAccount(phoneHint.get());
                }
            }
        });
    }

    @Override
    public void onResume() {
        // An empty account or nickname falls back to the nothing string, so the row shows a
        // placeholder rather than a blank value.
        phoneHint.set(userManager.getAccount().isEmpty() ? getContext().getString(R.string.nothing) : userManager.getAccount());
        nickName.set(userManager.getNickname().isEmpty() ? getContext().getString(R.string.nothing) : userManager.getNickname());
        // The placeholder is shown when no binding is recorded or when either phone or email is
        // null. Otherwise a non-empty phone wins; for example, phone "" with a non-null email
        // shows the email.
        if (userManager.isBindingPhoneEmpty()) {
            phone.set(getContext().getString(R.string.binding_phone_nothing));
        } else if (userManager.getPhone() == null || userManager.getEmail() == null) {
            phone.set(getContext().getString(R.string.binding_phone_nothing));
        } else {
            phone.set(((userManager.getPhone() != null) && !userManager.getPhone().isEmpty()) ? userManager.getPhone() : userManager.getEmail());
        }
        pswSet.set(userManager.hasPassword());
        avatar.set(userManager.getAvatar());

        bindClickListeners();
    }

    private void bindClickListeners() {
        if (userManager.canModifyNickname()) {
            binding.rlItemThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditNameActivity.start(getContext());
                }
            });
        } else {
            binding.rlItemThird.setOnClickListener(null);
        }

        binding.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditPhoneActivity.start(getContext());
            }
        });

        // Type 2 is passed when a password exists and 1 otherwise. EditPswActivity copies it into
        // EditPswViewModel.status, which sends setPassword for 2 and modifyPassword for any other
        // value.
        if (userManager.hasPassword()) {
            binding.rlItemFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditPswActivity.start(getContext(),2);
                }
            });
        } else {
            binding.rlItemFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditPswActivity.start(getContext(),1);
                }
            });
        }


    }

    /**
     * Clears the stored user data, finishes this screen through onAvatarClick, then calls logOut
     * on LoginManager.
     */
    public void onNickNameClick() {
        userManager.clear();
        onAvatarClick();
        LoginManager.getInstance().logOut();
    }

    public void onPhoneClick() {
        binding.tvPhone.setVisibility(View.INVISIBLE);
        binding.etInput.setVisibility(View.VISIBLE);
        binding.etInput.setEnabled(true);
        binding.etInput.setText(phoneHint.get());
    }

    /**
     * Finishes the hosting screen; viewRef must hold an AccountActivity or the cast fails.
     */
    public void onAvatarClick() {
        ((AccountActivity)viewRef.get()).finish();
    }

    /**
     * Leaves edit mode without saving; phoneHint is not updated, so any typed text is not stored.
     */
    public void onRootClick() {
        binding.etInput.setVisibility(View.INVISIBLE);
        binding.tvPhone.setVisibility(View.VISIBLE);
        binding.etInput.setEnabled(false);
    }
}
