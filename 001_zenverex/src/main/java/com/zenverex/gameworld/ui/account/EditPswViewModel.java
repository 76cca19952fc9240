/*
 * Validates the password form of EditPswActivity and sends it through AccountRepository, then
 * stores the new session, password and token and closes the screen. status picks the request: 2
 * sends only the new password with setPassword. Any other value also requires the account field
 * and sends both through modifyPassword. Values are MD5-hashed by NetUtil before sending, and on
 * success the returned session is stored before saveToken reads it back.
 */
package com.zenverex.gameworld.ui.account;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.zenverex.gameworld.account.AccountRepository;
import com.zenverex.gameworld.activity.MyApplication;
import com.zenverex.gameworld.db.entity.Token;
import com.zenverex.gameworld.entity.DefReturnTokenSession;
import com.zenverex.gameworld.request.InputValidator;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.databinding.BasePresenter;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.sdk.account.NetUtil;
import com.zenverex.virtualtouchutil.databinding.EditPswBinding;
import com.zenverex.xtouch.R;

import okhttp3.Call;

public class EditPswViewModel extends BasePresenter{

    /**
     * Required only when status is not 2; it is hashed and sent as the second argument of
     * modifyPassword.
     */
    public ObservableField<String> account = new ObservableField<>();
    public ObservableField<String> password = new ObservableField<>();
    public ObservableField<String> confirmPassword = new ObservableField<>();
    /**
     * Starts at 1; EditPswActivity overwrites it from the type extra.
     */
    public ObservableInt status = new ObservableInt(1);

    private AccountRepository repository;
    private AccountData userManager;
    EditPswBinding binding;


    public void setBinding(EditPswBinding binding) {
        this.binding = binding;
    }


    @Override
    public void onStart() {
        repository = AccountRepository.getInstance(getContext());
        userManager = AccountData.getInstance(getContext());
    }

    public void goBack() {
        ((EditPswActivity)viewRef.get()).finish();
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to hide the
     * keyboard from.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void submit() {
        // getContext must return an Activity here, or the cast throws before the try block starts.
        hideKeyboard(((Activity)getContext()));
        try {
            // Status 2 checks only the two new-password fields; null and empty are both rejected
            // before the match and strength checks.
            if (status.get() == 2) {
                boolean empty = password.get() == null || confirmPassword.get() == null ||
                        password.get().isEmpty() || confirmPassword.get().isEmpty();
                if (empty) {
                    ToastUtils.show(getContext(), R.string.register_password_null);
                    return;
                }
                // Example: password "abc123" with confirmation "abc124" fails the match, shows the
                // not-same toast and sends nothing; strength is checked only once the two agree.
                boolean passwordsMatch = confirmPassword.get().equals(password.get());
                if (passwordsMatch) {
                    if (!InputValidator.validatePasswordStrength(getContext(), binding.passwordInput)) {
                        return;
                    }
                } else {
                    ToastUtils.show(getContext(),R.string.register_repassword_not_same);
                    return;
                }
                repository.setPassword(NetUtil.md5(password.get()), userManager.getUserId(), userManager.getSession(), new JsonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(getContext(),R.string.error);
                    }

                    @Override
                    public void onResponse(Object o, int id) {
                        handleResult(((DefReturnTokenSession)o),id);
                    }

                    public void handleResult(DefReturnTokenSession dt,int id){
                        if (dt.getStatus().equals("1")) {
                            // The session is stored before saveToken because saveToken copies it
                            // from AccountData into the token row.
                            userManager.setSession(dt.getSession());
                            userManager.setPassword(password.get());
                            saveToken(dt.getToken());
                            goBack();
                        } else {
                            ToastUtils.show(getContext(),dt.getMsg());
                        }
                    }
                });
            } else {
                // When status is not 2 the account field is required as well, under the same null
                // and empty rules.
                boolean empty = account.get() == null ||password.get() == null || confirmPassword.get() == null ||
                        account.get().isEmpty() || password.get().isEmpty() || confirmPassword.get().isEmpty();
                if (empty) {
                    ToastUtils.show(getContext(), R.string.register_password_null);
                    return;
                }
                boolean passwordsMatch = confirmPassword.get().equals(password.get());
                if (passwordsMatch) {
                    if (!InputValidator.validatePasswordStrength(getContext(), binding.passwordInput)) {
                        return;
                    }
                } else {
                    ToastUtils.show(getContext(),R.string.register_repassword_not_same);
                    return;
                }
                // Arguments are the hashed new password, the hashed account field, then the user
                // id and session.
                repository.modifyPassword(NetUtil.md5(password.get()),NetUtil.md5(account.get()),
                        userManager.getUserId(), userManager.getSession(), new JsonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(getContext(),R.string.error);
                    }

                    @Override
                    public void onResponse(Object o, int id) {
                        handleResult(((DefReturnTokenSession)o),id);
                    }

                    public void handleResult(DefReturnTokenSession dt,int id){
                        if (dt.getStatus().equals("1")) {
                            userManager.setSession(dt.getSession());
                            userManager.setPassword(password.get());
                            saveToken(dt.getToken());
                            goBack();
                        } else {
                            ToastUtils.show(getContext(),dt.getMsg());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getContext(),R.string.error);
        }
    }

    /**
     * Clears the token table and inserts one row with the current session, the given token, the
     * fixed value 604800000 as overtime and the current time; viewRef must hold an
     * EditPswActivity.
     */
    public void saveToken(String token) {
        Token t = new Token();
        t.setSession(userManager.getSession());
        t.setToken(token);
        t.setOvertime(604800000L);
        t.setTime(System.currentTimeMillis());
        EditPswActivity activity = ((EditPswActivity)viewRef.get());
        ((MyApplication)activity.getApplication()).getDatabase()
                .getTokenDao().deleteAll();
        ((MyApplication)activity.getApplication()).getDatabase()
                .getTokenDao().insert(t);
    }
}
