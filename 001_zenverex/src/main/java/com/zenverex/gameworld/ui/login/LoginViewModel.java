/*
 * Runs a login screen bound to ActivityLogin2Binding. It handles password login, a two-step phone
 * registration, password reset by SMS or email, and sign-in through Facebook, QQ and WeChat. The
 * integer pageState picks the mode: 1 is password login, 2 is registration step one, 3 is
 * registration step two and 4 is reset. submit dispatches on pageState, and PageStateCallback
 * redraws the labels whenever it changes. loginBySms leaves phone and code in shared fields, and
 * registerAccount sends those values in step two, so the steps must run in that order. Password,
 * registration and open-platform logins replace the stored Token row and the AccountData profile,
 * then finish the Login2Activity held in viewRef.
 */
package com.zenverex.gameworld.ui.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import cn.smssdk.SMSSDK;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.mob.MobSDK;
import com.mob.tools.FakeActivity;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenverex.gameworld.account.AccountRepository;
import com.zenverex.gameworld.activity.MyApplication;
import com.zenverex.gameworld.activity.RegionPicker;
import com.zenverex.gameworld.activity.WebViewActivity;
import com.zenverex.gameworld.request.InputValidator;
import com.zenverex.gameworld.db.entity.Token;
import com.zenverex.gameworld.entity.AccountLogin;
import com.zenverex.gameworld.entity.AccountRegister;
import com.zenverex.gameworld.entity.DefaultReturn;
import com.zenverex.gameworld.entity.OpenPlatformLogin;
import com.zenverex.gameworld.entity.QQLoginToken;
import com.zenverex.gameworld.entity.QQLoginUserInfo;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.databinding.BasePresenter;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.AppActions;
import com.zenverex.gwlibrary.utils.SpUtils;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.ota.R;
import com.zenverex.sdk.account.NetUtil;
import com.zenverex.sdk.utils.JsonUtil;
import com.zenverex.virtualtouchutil.databinding.ActivityLogin2Binding;
import com.zenverex.virtualtouchutil1.util.SignatureTool;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class LoginViewModel extends BasePresenter {

    /**
     * Must be set through setBinding before onStart, because initFacebookLogin and most handlers
     * dereference it; PageStateCallback reads it directly from the same package.
     */
    ActivityLogin2Binding binding;
    /**
     * userApi and userStore both stay null until onStart fetches their shared instances, so no
     * request method may run before it.
     */
    private AccountRepository userApi;
    /**
     * Set by sendResetCode and sendRegisterCode and dismissed by their callbacks on both success
     * and failure.
     */
    private ProgressDialog progressDialog;
    private AccountData userStore;
    /**
     * Starts at 1, the password login page; submit and PageStateCallback act only on the values 1
     * to 4.
     */
    public ObservableInt pageState = new ObservableInt(1);

    //attributes:
    public ObservableField<String> account = new ObservableField<>("");
    public ObservableField<String> password = new ObservableField<>("");
    public ObservableBoolean signedIn = new ObservableBoolean(); //应用是否带有官方签名


    /**
     * Chosen in pickCountry and handed to the next RegionPicker through setCountryId.
     */
    private String countryId;


    // FACEBOOK
    CallbackManager callbackManager;

    // QQ登录
    private QQLoginToken qqToken;
    private QQLoginUserInfo qqUserInfo;
    /**
     * Static, so one Tencent instance is created lazily in loginWithQq and shared by every
     * instance; QqTokenListener reads it through the class.
     */
    static Tencent tencent;
    private UserInfo qqUserInfoClient;

    // 微信登录
    private IWXAPI wxApi;
    /** The login screen that asked WeChat last: WeChat's answer (xtouch.wxapi.WXEntryActivity) signs in there. */
    public static LoginViewModel wechatLogin;

    /**
     * Built during field initialisation with this instance. The same listener goes to
     * tencent.login and to both Tencent result hooks in handleActivityResult.
     */
    public IUiListener qqListener = new QqTokenListener(this);

    /**
     * Preference key that stores the user's acceptance of the SMS SDK privacy dialog; once it is
     * true, requestVerificationCode skips the dialog.
     */
    public static String MOB_TECH_KEY = "USE_MOBTECH";

    @Override
    public void onStart() {
        // Runs after setBinding, because initFacebookLogin registers on the bound button. The
        // pageState callback is added here, so page changes made before onStart do not redraw the
        // labels.
        super.onStart();
        userStore = AccountData.getInstance(getContext());
        userApi = AccountRepository.getInstance(getContext());
        pageState.addOnPropertyChangedCallback(new PageStateCallback(this));
        initFacebookLogin();

        // signedIn is recomputed on every onStart from SignatureTool's check of the app's own
        // package.
        if(SignatureTool.isZenverexSign(getContext(), getContext().getPackageName())) {
            signedIn.set(true);
        } else {
            signedIn.set(false);
        }
    }

    /**
     * Creates a new CallbackManager, and handleActivityResult forwards results into it. The bound
     * login button runs the Facebook flow, and triggerFacebookLogin just clicks it.
     */
    private void initFacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
        binding.loginButton.setPermissions("public_profile", "email", "user_birthday", "user_status");
        // Callback registration
        binding.loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            @Override
            public void onCancel() {
                ToastUtils.showRes(getContext(), R.string.login_cancle);
            }

            // Facebook errors are dropped without any message to the user.
            @Override
            public void onError(FacebookException exception) {
            }

            // Turns a Facebook login into an account login. An asynchronous Graph /me request asks
            // for the fields listed below, and only a response that carries a JSON body passes the
            // user id, access token and that body to loginWithOpenPlatform.
            public void handleLoginResult(final LoginResult loginResult) {
                Logger.info("fbLogin", "facebook登录成功");
                if (loginResult == null) {
                    return;
                }
                final GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                if (response == null) {
                                    Logger.info("fbLogin", "无法获取用户基本信息");
                                    return;
                                }
                                JSONObject userJson = response.getJSONObject();
                                if (userJson ==  null) {
                                    // A response with no JSON body is logged with the error type
                                    // and message it carries.
                                    Logger.info("fbLogin", "无法获取用户基本信息2" + response.getError().getErrorType() + "   " + response.getError().getErrorMessage());
                                    return;
                                }
                                loginWithOpenPlatform("facebook", loginResult.getAccessToken().getUserId(), loginResult.getAccessToken().getToken(), userJson.toString());
                            }
                        }
                );
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,link,email,first_name,last_name,gender,locale,timezone,updated_time,verified,picture");
                request.setParameters(parameters);
                request.executeAsync();
            }
        });
    }

    /**
     * Must be called from the activity's onActivityResult. Every result first goes to the Tencent
     * SDK and to the Facebook CallbackManager. The branches below then handle QQ's login request
     * code, and request code 1001, where result code 1 counts as a finished login: the success
     * broadcast is sent and the screen closes.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // pass these activity result to other modules
        Tencent.onActivityResultData(requestCode,resultCode,data,qqListener);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if(requestCode == Constants.REQUEST_API){
            if (resultCode == Constants.REQUEST_LOGIN) {
                Tencent.handleResultData(data, qqListener);
            }
        } else if(requestCode == 1001) {
            if(resultCode == 1) {
                sendBroadcastFromActivity(new Intent(AppActions.BroadcastActions.ACTION_LOGIN_SUCCESS));
                finishActivity();
            }
        }
    }

    public void setBinding(ActivityLogin2Binding binding) {
        this.binding = binding;
    }

    /**
     * Hides the keyboard, then runs the action for the current page: 1 password login, 2 SMS code
     * check, 3 account registration, 4 password reset. Any other value does nothing.
     */
    public void submit() {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(binding.titleTextView.getWindowToken(),
                    0);
        }
        if(pageState.get() == 1) {
            loginByPassword();
        } else if(pageState.get() == 2) {
            loginBySms();
        } else if(pageState.get() == 3) {
            registerAccount();
        } else if(pageState.get() == 4) {
            resetPassword();
        }
    }

    public void openPrivacyPolicy() {
        String url = getContext().getString(com.zenverex.xtouch.R.string.url_privacy);
        WebViewActivity.startWebView(getContext(), "", url);
    }

    private String phone;
    private String code;
    private int smsType;
    /**
     * On page 4, codeEditText holds the phone or email, passwordEditText the received code and
     * captchaEditText the new password. The new password is passed through NetUtil.md5 before
     * sending.
     */
    private void resetPassword() {
        // The single | runs both validators, so the field passes as either a valid mobile or a
        // valid email. The && chain then stops at the first check that fails.
        if(((InputValidator.validateMobile(getContext(), binding.codeEditText, "", false) |
                InputValidator.validateEmail(getContext(), binding.codeEditText, false))
                && InputValidator.validateSmsCode(getContext(), binding.passwordEditText)
                && InputValidator.validatePasswordStrength(getContext(), binding.captchaEditText))) {
            phone = binding.codeEditText.getText().toString().trim();
            code = binding.passwordEditText.getText().toString().trim();
            smsType = ((MyApplication) getContext().getApplicationContext()).getBaseInfo().getSms();
            String newPassword = "";
            // If hashing throws, the stack trace is printed and the request still goes out with
            // the empty string.
            try {
                newPassword = NetUtil.md5(binding.captchaEditText.getText().toString());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            userApi.resetPassword(phone, code, smsType, newPassword, new JsonCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    // On network failure only the countdown is cancelled, and the page stays on
                    // reset.
                    returnToLoginPage();
                }

                @Override
                public void onResponse(Object response, int id) {
                    handleResponse((DefaultReturn) response, id);
                }

                public void handleResponse(DefaultReturn result, int id) {
                    // Status "1" goes back to page 1, cancels the countdown and shows the success
                    // toast. The server message is toasted in every case, so a success shows two
                    // toasts.
                    if (result.getStatus().equals("1")) {
                        pageState.set(1);
                        returnToLoginPage();
                        ToastUtils.showRes(getContext(), com.zenverex.xtouch.R.string.repwd_success);
                    }
                    ToastUtils.showText(getContext(), result.getMsg());
                }

            });
        } else {
            return;
        }
    }


    /**
     * Country code sent with SMS code requests, code checks and registration; pickCountry replaces
     * it.
     */
    private String countryCode = "86";
    /**
     * Step two of registration. phoneEditText holds the new account name and captchaEditText its
     * password. phone and code are the values loginBySms stored in step one, so this relies on
     * step one having run first.
     */
    private void registerAccount() {
        if(InputValidator.validateAccount(getContext(), binding.phoneEditText)
                && InputValidator.validatePasswordStrength(getContext(), binding.captchaEditText)) {


            String passwordDigest = "";
            try {
                passwordDigest = NetUtil.md5(binding.captchaEditText.getText().toString());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            userApi.register(binding.phoneEditText.getText().toString(),
                    passwordDigest, phone, code,
                    ((MyApplication) getContext().getApplicationContext()).getBaseInfo().getSms(),
                    countryCode, new JsonCallback() {
                        @Override
                        public void onResponse(Object response, int id) {
                            handleResponse((AccountRegister) response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showRes(getContext(), com.zenverex.xtouch.R.string.status_network_error);
                        }

                        public void handleResponse(AccountRegister result, int id) {
                            // A null result does nothing. Status "1" replaces the token and
                            // profile and closes the screen; any other status shows the server
                            // message.
                            if (result != null) {
                                if (result.getStatus().equals("1")) {
                                    Token token = new Token();
                                    token.setSession(result.getSession());
                                    token.setToken(result.getToken());
                                    token.setOvertime(result.getOvertime());
                                    token.setTime(System.currentTimeMillis());
                                    // deleteAll before insert leaves a single Token row, the one
                                    // from this login.
                                    MyApplication.getInstance().getDatabase().getTokenDao().deleteAll();
                                    MyApplication.getInstance().getDatabase().getTokenDao().insert(token);

                                    userStore.setUsername(result.getUsername());
                                    userStore.setTicket(result.getTicket());
                                    userStore.setEmail(result.getEmail());
                                    userStore.setMobile(result.getMobile());
                                    // A uid that is not a decimal long throws
                                    // NumberFormatException here, before the remaining fields are
                                    // stored and before the screen closes.
                                    userStore.setUid(Long.parseLong(result.getUid()));
                                    userStore.setSession(result.getSession());
                                    userStore.setNickName(result.getNick_name());

                                    userStore.setNeedSetMobile(result.getNeed_set_mobile());
                                    userStore.setNeedSetUsername(result.getNeed_set_username());
                                    userStore.setNeedSetPassword(result.getNeed_set_password());

                                    finishActivity();
                                } else {
                                    ToastUtils.showText(getContext(), result.getMsg());
                                }
                            }

                        }
                    });
        } else {
            return;
        }
    }

    /**
     * Runs when the code button, agreementTextView, is tapped. It is disabled at once so a second
     * tap cannot send twice, and the paths that stop before sending enable it again. A valid
     * mobile with smsType 1 goes through the SMS SDK, and other smsType values go through the
     * server via sendRegisterCode. Text that is not a valid mobile but is a valid email requests a
     * reset mail instead.
     */
    public void requestVerificationCode() {
        binding.agreementTextView.setEnabled(false);
        phone = binding.codeEditText.getText().toString().trim();

        if(InputValidator.validateMobile(getContext(), binding.codeEditText, "", true)) {
            binding.agreementTextView.setText(com.zenverex.xtouch.R.string.sending);
            smsType = ((MyApplication) getContext().getApplicationContext()).getBaseInfo().getSms();
            boolean isMob = (smsType == 1);
            if(isMob) {
                // Consent is asked only once; the stored flag skips the dialog on later requests.
                if (SpUtils.getInstance().getBoolean(MOB_TECH_KEY)) {
                    sendSmsCode(binding.codeEditText.getText().toString().trim());
                } else {
                    // The button is restored before the dialog opens, so refusing leaves it
                    // usable.
                    binding.agreementTextView.setEnabled(true);
                    binding.agreementTextView.setText(com.zenverex.xtouch.R.string.get_verification_code);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    View dialogView = LayoutInflater.from(getContext()).inflate(com.zenverex.xtouch.R.layout.dialog_mob_privacy, null);
                    TextView tvMessage = (TextView) dialogView.findViewById(R.id.tv_message);
                    tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
                    tvMessage
                            .setText(Html
                                    .fromHtml(getContext().getString(com.zenverex.xtouch.R.string.use_mobtech_sdk)));
                    builder.setView(dialogView);
                    builder.setPositiveButton(getContext().getString(com.zenverex.xtouch.R.string.protocol_sure),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The grant result reaches MobSDK before the SDK sends
                                    // anything, and the stored flag stops the dialog from showing
                                    // again.
                                    MobSDK.submitPolicyGrantResult(true, null);
                                    SpUtils.getInstance().putBoolean(MOB_TECH_KEY, true);
                                    sendSmsCode(binding.codeEditText.getText().toString().trim());

                                }
                            });
                    builder.setNegativeButton(getContext().getString(com.zenverex.xtouch.R.string.refuse),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    MobSDK.submitPolicyGrantResult(false, null);
                                    // Refusing cancels any running countdown, and no code is sent.
                                    returnToLoginPage();
                                }
                            });
                    builder.show();
                }
            } else {
                sendRegisterCode();
            }
        } else if(InputValidator.validateEmail(getContext(), binding.codeEditText, true)) {
            sendResetCode();
        } else {
            binding.agreementTextView.setEnabled(true);
        }
    }

    /**
     * Asks the server to mail a code to the entered address with type "2". Status "1" starts the
     * countdown; otherwise the message is shown and the button is enabled again.
     */
    private void sendResetCode() {
        progressDialog = showLoadingDialog();
        phone = binding.codeEditText.getText().toString().trim();
        userApi.sendResetMail(phone, "2", new JsonCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((DefaultReturn) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.dismiss();
                binding.agreementTextView.setEnabled(true);
            }

            public void handleResponse(DefaultReturn result, int id) {
                progressDialog.dismiss();
                if (result.getStatus().equals("1")) {
                    goToNextStep();
                } else {
                    ToastUtils.showText(getContext(), result.getMsg());
                    binding.agreementTextView.setEnabled(true);
                }
            }

        });
    }

    /**
     * Indeterminate dialog with an empty title and the loading text, returned so the caller can
     * dismiss it.
     */
    private ProgressDialog showLoadingDialog() {
        return ProgressDialog.show(getContext(), "", getContext().getString(com.zenverex.xtouch.R.string.loading), true);
    }

    /**
     * Server-side SMS path, used when smsType is not 1; it requests a type 3 code for the entered
     * phone.
     */
    private void sendRegisterCode() {

        progressDialog = showLoadingDialog();
        phone = binding.codeEditText.getText().toString().trim();
        userApi.sendSmsCode(phone, 3, new JsonCallback() {

            @Override
            public void onResponse(Object response, int id) {
                handleResponse((DefaultReturn) response, id);
            }

            // Per-callback flag: once this callback has seen a success, a later onError on it
            // leaves the button's text and enabled state alone.
            private boolean codeSent;

            @Override
            public void onError(Call call, Exception e, int id) {
                if(!codeSent) {
                    binding.agreementTextView.setText(com.zenverex.xtouch.R.string.get_verification_code);
                    binding.agreementTextView.setEnabled(true);
                }
                ToastUtils.showRes(getContext(), com.zenverex.xtouch.R.string.status_network_error);
                progressDialog.dismiss();
            }

            public void handleResponse(DefaultReturn result, int id) {
                progressDialog.dismiss();
                // Null-safe status check: a null result or any status other than "1" restores the
                // button and shows the failure toast.
                if(result != null && "1".equals(result.getStatus())) {
                    codeSent = true;
                    goToNextStep();
                    ToastUtils.showRes(getContext(), com.zenverex.xtouch.R.string.verification_code_send_success);
                } else {
                    binding.agreementTextView.setText(com.zenverex.xtouch.R.string.get_verification_code);
                    binding.agreementTextView.setEnabled(true);
                    ToastUtils.showRes(getContext(), com.zenverex.xtouch.R.string.verification_code_send_fail);
                }
            }
        });
    }

    /**
     * Starts the activity's countdown and leaves pageState unchanged; viewRef must hold a
     * Login2Activity for the cast to succeed.
     */
    private void goToNextStep() {
        Login2Activity login2Activity = (Login2Activity)viewRef.get();
        login2Activity.startCountdown();
    }

    /**
     * Only cancels the countdown. pageState is left to the caller, which is why resetPassword sets
     * page 1 itself.
     */
    private void returnToLoginPage() {
        Login2Activity login2Activity = (Login2Activity)viewRef.get();
        login2Activity.cancelCountdown();
    }

    /**
     * The countdown starts before SMSSDK.getVerificationCode, without waiting for the SDK's
     * outcome. The parameter shadows the phone field, which is not updated here.
     */
    private void sendSmsCode(String phone) {
        goToNextStep();
        SMSSDK.getVerificationCode(countryCode, phone);
    }

    /**
     * Step one of registration on page 2. It checks the entered code with the server, and status
     * "1" moves to page 3, leaving phone and code in the fields for registerAccount. Unlike
     * resetPassword, the code is not trimmed.
     */
    private void loginBySms() {
        if(((InputValidator.validateMobile(getContext(), binding.codeEditText, "", false) |
                InputValidator.validateEmail(getContext(), binding.codeEditText, false))
                && InputValidator.validateSmsCode(getContext(), binding.passwordEditText))) {

            phone = binding.codeEditText.getText().toString().trim();
            code = binding.passwordEditText.getText().toString();
            // If the base info cannot be read, any exception abandons the check without a message.
            try {
                smsType = ((MyApplication) getContext().getApplicationContext()).getBaseInfo().getSms();
            } catch(Exception ex) {
                return;
            }
            userApi.checkSmsCode(phone, code, smsType, countryCode, new JsonCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    // A network failure cancels the countdown and stays on page 2.
                    returnToLoginPage();
                }

                @Override
                public void onResponse(Object response, int id) {
                    handleResponse((DefaultReturn) response, id);
                }

                public void handleResponse(DefaultReturn result, int id) {
                    if (result != null) {
                        if (result.getStatus().equals("1")) {
                            pageState.set(3);
                            returnToLoginPage();
                        } else {
                            ToastUtils.showText(getContext(), result.getMsg());
                        }
                    }
                }

            });
        } else {
            return;
        }
    }

    /**
     * Moves to page 2 unless the registration flow is already on page 2 or 3, so a repeat tap does
     * not drop step two.
     */
    public void startRegister() {
        if(pageState.get() != 2 && pageState.get() != 3) {
            pageState.set(2);
        }
        clearInputs();
    }

    private void clearInputs() {
        account.set("");
        password.set("");
        binding.captchaEditText.setText("");
        binding.passwordEditText.setText("");
        binding.usernameEditText.setText("");
        binding.phoneEditText.setText("");
    }

    /**
     * Only pages 2 and 3 go back to 1. From page 4 the page stays, but the inputs are still
     * cleared.
     */
    public void cancelRegister() {
        if(pageState.get() == 2 || pageState.get() == 3) {
            pageState.set(1);
        }
        clearInputs();
    }

    public void startForgotPassword() {
        pageState.set(4);
        clearInputs();
    }

    /**
     * Stores this instance in the static wechatLogin before anything else, even when WeChat turns
     * out to be missing. It then registers the app and sends an auth request for the
     * snsapi_userinfo scope; without WeChat installed, only a toast appears.
     */
    public void loginWithWechat() {
        wechatLogin = this;
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(getContext(), getContext().getResources().getString(com.zenverex.xtouch.R.string.install_wechat),
                    Toast.LENGTH_SHORT).show();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_state_login";
            wxApi.sendReq(req);
        }
    }

    /**
     * Called by QqTokenListener once the openid and token are set on tencent. Without a valid
     * session it does nothing. Otherwise it requests the QQ profile and logs in with provider
     * "qq", the openid, the access token and the raw profile JSON.
     */
    final void fetchQqUserInfo() {
        if (tencent != null && tencent.isSessionValid()) {
            final IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError uiError) {

                }

                @Override
                public void onComplete(Object response) {
                    qqUserInfo = JsonUtil.fromJson(response.toString(), QQLoginUserInfo.class);
                    // qqToken is assigned in QqLoginListener.onComplete only after onJsonResult
                    // returns, so this logs in only if that assignment has happened by the time
                    // the profile arrives.
                    if (qqToken != null && qqUserInfo != null && response.toString() != null) {
                        loginWithOpenPlatform("qq", qqToken.getOpenid(), qqToken.getAccess_token(), response.toString());
                    }
                }

                @Override
                public void onCancel() {

                }
            };
            qqUserInfoClient = new UserInfo(getContext(), tencent.getQQToken());
            qqUserInfoClient.getUserInfo(listener);

        }
    }

    /**
     * Shared by the Facebook and QQ paths, with an empty string as the second bindOpenPlatform
     * argument. Status "1" replaces the token row and profile, sends the success broadcast through
     * the context and closes the screen; otherwise the message is toasted.
     */
    public void loginWithOpenPlatform(String provider, String openid, String access_token, String userInfo) {

        userApi.bindOpenPlatform(provider,"", openid, access_token, userInfo, new JsonCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((OpenPlatformLogin) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showRes(getContext(), com.zenverex.xtouch.R.string.status_network_error);
            }

            public void handleResponse(OpenPlatformLogin result, int id) {
                if (result.getStatus().equals("1")) {
                    Token token = new Token();
                    token.setSession(result.getSession());
                    token.setToken(result.getToken());
                    token.setOvertime(result.getOvertime());
                    token.setTime(System.currentTimeMillis());
                    MyApplication.getInstance().getDatabase().getTokenDao().deleteAll();
                    MyApplication.getInstance().getDatabase().getTokenDao().insert(token);
                    userStore.setAvatar(result.getAvatar());
                    userStore.setBirthday(result.getBirthday());
                    userStore.setProhibited(result.isProhibited());
                    userStore.setEmail(result.getEmail());
                    userStore.setDefaultPassword(result.isDefaultpw());
                    userStore.setUsername(result.getUsername());
                    // Sex codes "0", "1" and "2" map to the stored strings; any other value leaves
                    // the stored sex unchanged.
                    if ("0".equals(result.getSex())) {
                        userStore.setSex("unknown");
                    } else if ("1".equals(result.getSex())) {
                        userStore.setSex("male");
                    } else if ("2".equals(result.getSex())) {
                        userStore.setSex("famale");
                    }
                    userStore.setMobile(result.getMobile());
                    userStore.setTicket(result.getTicket());
                    // A non-numeric uid throws here, after part of the profile is already stored.
                    userStore.setUid(Long.parseLong(result.getUid()));
                    userStore.setSession(result.getSession());
                    userStore.setNeedSetUsername(result.getNeed_set_username());

                    getContext().sendBroadcast(new Intent(AppActions.BroadcastActions.ACTION_LOGIN_SUCCESS));

                    finishActivity();
                } else {
                    Toast.makeText(getContext(), result.getMsg(),
                            Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Creates the shared Tencent instance on first use. A still-valid session is logged out first,
     * so every call goes through tencent.login with the "all" scope and qqListener receives a
     * fresh token.
     */
    public void loginWithQq() {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getContext());
        }
        Login2Activity login2Activity = (Login2Activity)viewRef.get();
        if (!tencent.isSessionValid()) {
            tencent.login(login2Activity, "all", qqListener);
        } else {
            tencent.logout(getContext());
            tencent.login(login2Activity, "all", qqListener);
        }
    }

    /**
     * Base of qqListener. A null response gets a failure toast and an empty JSON object stops
     * silently. A non-empty one goes to the onJsonResult hook, and only after that is it parsed
     * into qqToken.
     */
    class QqLoginListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (response == null) {
                Toast.makeText(
                        getContext(),
                        getContext().getResources()
                                .getString(com.zenverex.xtouch.R.string.binding_login_failed), Toast.LENGTH_SHORT).show();
                return;
            }

            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse != null && jsonResponse.length() == 0) {
                return;
            }
            onJsonResult(jsonResponse);

            Logger.error("chenggong", response + "");

            qqToken = JsonUtil.fromJson(response.toString(), QQLoginToken.class);
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(getContext(),
                    getContext().getResources().getString(com.zenverex.xtouch.R.string.binding_login_failed),
                    Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel() {
        }

        /**
         * Empty hook; QqTokenListener overrides it to set the token and start the profile request.
         */
        protected void onJsonResult(JSONObject jsonResponse) {
        }
    }

    /**
     * Starts the Facebook flow by clicking the bound login button, whose callback
     * initFacebookLogin registered.
     */
    public void triggerFacebookLogin() {
        binding.loginButton.callOnClick();
    }

    /**
     * Opens RegionPicker on the last chosen country and attaches the listener after showForResult.
     * Only results with page 1 are used.
     */
    public void pickCountry() {
        RegionPicker picker = new RegionPicker();
        picker.setCountryId(countryId);
        picker.showForResult(getContext(), null, new FakeActivity());
        picker.setOnRegionSelectListener(new RegionPicker.RegionSelectListener() {
            public void onRegionSelected(HashMap<String, Object> result) {
                if(result != null && ((int) result.get("page") == 1)) {
                    countryId = (String)result.get("id");
                    // Element 1 of the returned array becomes countryCode for later SMS and
                    // registration requests, and element 0 is shown in emailEditText. A null array
                    // changes nothing.
                    String[] country = SMSSDK.getCountry(countryId);
                    if (country != null) {
                        countryCode = country[1];
                        binding.emailEditText.setText(country[0]);
                    }
                }
            }
        });
    }

    /**
     * Sends the account and password observables, with the password passed through NetUtil.md5.
     * Status "1" saves the session, broadcasts success from the activity and closes the screen;
     * other statuses toast the server message.
     */
    private void loginByPassword() {
        if(InputValidator.validateAccount(getContext(), binding.usernameEditText)
                && InputValidator.validatePassword(getContext(), binding.nicknameEditText)) {

            String pwd = "";
            try {
                pwd = NetUtil.md5(password.get());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            userApi.login(account.get(), pwd, new JsonCallback() {
                @Override
                public void onResponse(Object response, int id) {
                    handleResponse((AccountLogin) response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // On network failure a short toast appears and titleTextView, which carries
                    // the submit label, is enabled again.
                    ToastUtils.showText(getContext(), "失败");
                    binding.titleTextView.setEnabled(true);
                }

                public void handleResponse(AccountLogin result, int id) {
                    if (result.status.equals("1")) {
                        saveAccountLogin(result);
                        sendBroadcastFromActivity(new Intent(AppActions.BroadcastActions.ACTION_LOGIN_SUCCESS));
                        finishActivity();
                    } else {
                        ToastUtils.showText(getContext(), result.msg);
                    }
                }

            });


        } else {
            return;
        }
    }

    /**
     * This helper and the broadcast helper below reach the activity through viewRef, which must
     * hold a Login2Activity.
     */
    private void finishActivity() {
        Login2Activity login2Activity = (Login2Activity)viewRef.get();
        login2Activity.finish();
    }

    private void sendBroadcastFromActivity(Intent intent) {
        Login2Activity login2Activity = (Login2Activity)viewRef.get();
        login2Activity.sendBroadcast(intent);
    }

    /**
     * Replaces the stored Token row, then copies the login result into AccountData. The ticket is
     * stored as both ticket and auth ticket, defaultPassword is forced to false, and sex follows
     * the same code mapping as loginWithOpenPlatform.
     */
    private void saveAccountLogin(AccountLogin result) {
        Token token = new Token();
        token.setSession(result.session);
        token.setToken(result.token);
        token.setOvertime(result.overtime);
        token.setTime(System.currentTimeMillis());
        MyApplication.getInstance().getDatabase().getTokenDao().deleteAll();
        MyApplication.getInstance().getDatabase().getTokenDao().insert(token);
        userStore.setUid(Long.valueOf(result.uid).longValue());
        userStore.setSession(result.session);
        userStore.setUsername(result.username);
        userStore.setTicket(result.ticket);
        userStore.setDefaultPassword(false);
        userStore.setBirthday(result.birthday);
        userStore.setMobile(result.mobile);
        userStore.setEmail(result.email);
        userStore.setProhibited(result.prohibited.booleanValue());
        userStore.setAuthTicket(result.ticket);
        userStore.setNickName(result.nick_name);
        userStore.setNeedSetMobile(result.need_set_mobile);
        userStore.setNeedSetUsername(result.need_set_username);
        userStore.setNeedSetPassword(result.need_set_password);
        if("0".equals(result.sex)) {
            userStore.setSex("unknown");
        } else if("1".equals(result.sex)) {
            userStore.setSex("male");
        } else if("2".equals(result.sex)) {
            userStore.setSex("famale");
        }
        userStore.setAvatar(result.avatar);
    }

}
