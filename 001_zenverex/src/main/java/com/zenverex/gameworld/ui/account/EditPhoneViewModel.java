/*
 * Drives EditPhoneActivity: it requests a verification code for the typed phone number or email,
 * then binds that contact to the user's account with the entered code. A valid phone number gets
 * its code from SMSSDK or from AccountRepository.sendSmsCode, chosen by the sms value in the
 * application's base info. An email gets its code from sendResetMail. The resend countdown lives
 * in the activity and is reached through viewRef. setBinding must run before any click handler,
 * since every handler reads the input views.
 */
package com.zenverex.gameworld.ui.account;

import androidx.databinding.ObservableField;

import cn.smssdk.SMSSDK;

import com.zenverex.gameworld.account.AccountRepository;
import com.zenverex.gameworld.activity.MyApplication;
import com.zenverex.gameworld.db.entity.Token;
import com.zenverex.gameworld.entity.DefReturnTokenSession;
import com.zenverex.gameworld.entity.DefaultReturn;
import com.zenverex.gameworld.request.InputValidator;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.databinding.BasePresenter;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.virtualtouchutil.databinding.EditPhoneBinding;
import com.zenverex.xtouch.R;

import okhttp3.Call;

public class EditPhoneViewModel extends BasePresenter {

    public ObservableField<String> phone = new ObservableField<>();
    public ObservableField<String> code = new ObservableField<>();
    private String phoneNumber;
    private String verificationCode;
    private AccountRepository repository;
    private AccountData userManager;
    private EditPhoneBinding binding;
    /**
     * The sms mode from base info: 1 selects SMSSDK, and any other value selects the server
     * request.
     */
    private int smsType;

    public void setBinding(EditPhoneBinding binding) {
        this.binding = binding;
    }

    @Override
    public void onStart() {
        repository = AccountRepository.getInstance(getContext());
        userManager = AccountData.getInstance(getContext());
    }

    /**
     * The button is disabled first so repeated taps do not send several requests; the failure
     * paths below turn it back on.
     */
    public void onLoginClick() {
        binding.loginButton.setEnabled(false);
        phoneNumber = binding.phoneInput.getText().toString().trim();

        if (InputValidator.validateMobile(getContext(),binding.phoneInput,"",true)) {
            binding.loginButton.setText(R.string.sending);
            smsType = ((MyApplication) getContext().getApplicationContext())
                    .getBaseInfo().getSms();
            // Example: sms 1 starts the countdown and calls SMSSDK at once without waiting for a
            // result. Any other value asks the server and starts the countdown only after status
            // "1".
            boolean smsEnable = smsType == 1 ? true : false;
            if (smsEnable) {
                sendSmsCode(binding.phoneInput.getText().toString().trim());
            } else {
                requestCode();
            }
        } else if (InputValidator.validateEmail(getContext(), binding.phoneInput, true)) {
            requestBindingCode();
        } else {
            binding.loginButton.setEnabled(true);
        }
    }

    private void sendSmsCode(String phone) {
        startCountdown();
        SMSSDK.getVerificationCode("86", phone);
    }

    private void requestCode() {
        phoneNumber = binding.phoneInput.getText().toString().trim();
        repository.sendSmsCode(phoneNumber, 3, new JsonCallback() {
            // Set after a successful response so that a later onError on this same request does
            // not re-enable the button while the countdown runs.
            private boolean codeSent;

            @Override
            public void onError(Call call, Exception e, int id) {
                if (!codeSent) {
                    binding.loginButton.setText(R.string.get_verification_code);
                    binding.loginButton.setEnabled(true);
                }
                ToastUtils.show(getContext(),R.string.status_network_error);
            }

            @Override
            public void onResponse(Object o, int id) {
                handleResult((DefaultReturn)o,id);
            }

            public void handleResult(DefaultReturn dr,int id){
                if (dr != null && "1".equals(dr.getStatus())) {
                    codeSent = true;
                    startCountdown();
                    ToastUtils.show(getContext(),R.string.verification_code_send_success);
                } else {
                    binding.loginButton.setText(R.string.get_verification_code);
                    binding.loginButton.setEnabled(true);
                    ToastUtils.show(getContext(),R.string.verification_code_send_fail);
                }
            }
        });
    }

    private void requestBindingCode() {
        phoneNumber = binding.phoneInput.getText().toString().trim();
        // Email path: on status "1" the countdown disables the button; on failure or a network
        // error the button is re-enabled and a message is shown.
        repository.sendResetMail(phoneNumber, "2", new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                binding.loginButton.setEnabled(true);
                ToastUtils.show(getContext(),R.string.status_network_error);
            }

            @Override
            public void onResponse(Object o, int id) {
                handleResult((DefaultReturn)o,id);
            }
            public void handleResult(DefaultReturn dr,int id){
                if (dr.getStatus().equals("1")) {
                    startCountdown();
                } else {
                    binding.loginButton.setEnabled(true);
                    ToastUtils.show(getContext(),dr.getMsg());
                }
            }
        });
    }

    /**
     * Delegates to the activity, which owns the countdown thread; viewRef must hold an
     * EditPhoneActivity.
     */
    private void startCountdown() {
        ((EditPhoneActivity)viewRef.get()).startCountdown();
    }

    public void onConfirmClick() {
        boolean mobileValid = InputValidator.validateMobile(getContext(), binding.phoneInput, "", false);
        boolean emailValid = InputValidator.validateEmail(getContext(), binding.phoneInput,false);
        // The single | evaluates both validators even when the first passes. The request goes out
        // only if one of them passes and the code is valid.
        if (!((mobileValid | emailValid) && InputValidator.validateSmsCode(getContext(), binding.codeInput))) {
            return;
        }
        phoneNumber = binding.phoneInput.getText().toString().trim();
        verificationCode = binding.codeInput.getText().toString();

        // Any exception while reading the sms mode ends the method silently, before any request is
        // sent.
        try {
            smsType = ((MyApplication) getContext().getApplicationContext())
                    .getBaseInfo().getSms();
        } catch (Exception e) {
            return;
        }
        //绑定手机号
        repository.bindMobile(phoneNumber, userManager.getUserId(), userManager.getSession(), verificationCode, new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(getContext(),R.string.status_network_error);
            }

            @Override
            public void onResponse(Object o, int id) {
                handleResult((DefReturnTokenSession)o,id);
            }
            public void handleResult(DefReturnTokenSession dt,int id){
                // Status "1" closes the screen, then saves the phone field's value and a bind
                // status of "0" in AccountData. "-1" shows the server message, and any other
                // status is ignored.
                if (dt.getStatus().equals("1")) {
                    onClearClick();
                    userManager.setPhone(phone.get());
                    userManager.setBindStatus("0");
                } else if (dt.getStatus().equals("-1")){
                    ToastUtils.show(getContext(),dt.getMsg());
                }
            }
        });
    }

    public void onClearClick() {
            ((EditPhoneActivity)viewRef.get()).finish();
    }

    /**
     * Replaces the stored tokens with one row holding the current session, the given token, the
     * fixed value 604800000 as overtime and the current time. deleteAll runs before insert so the
     * new row survives.
     */
    public void saveToken(String token) {
        Token t = new Token();
        t.setSession(userManager.getSession());
        t.setToken(token);
        t.setOvertime(604800000L);
        t.setTime(System.currentTimeMillis());
        EditPhoneActivity activity = ((EditPhoneActivity)viewRef.get());
        ((MyApplication)activity.getApplication()).getDatabase()
                .getTokenDao().deleteAll();
        ((MyApplication)activity.getApplication()).getDatabase()
                .getTokenDao().insert(t);
    }
}
