/*
 * Runs a login screen that signs a user in with an account name and password, or through QQ,
 * Facebook or WeChat. The account path hashes the password with NetUtil.md5 and calls
 * AccountRepository.login. The QQ and Facebook paths first get a platform user id, token and
 * profile JSON, then pass them to loginOpenPlatform, which calls bindOpenPlatform. Both success
 * paths call deleteAll then insert on the token DAO, copy profile fields into AccountData,
 * broadcast ACTION_LOGIN and call finish. onCreate launches Login2Activity and finishes this
 * activity right away, and QQ and Facebook results come back through onActivityResult.
 */
package com.zenverex.gameworld.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenverex.gameworld.account.AccountRepository;
import com.zenverex.gameworld.db.entity.Token;
import com.zenverex.gameworld.entity.AccountLogin;
import com.zenverex.gameworld.entity.OpenPlatformLogin;
import com.zenverex.gameworld.entity.QQLoginToken;
import com.zenverex.gameworld.entity.QQLoginUserInfo;
import com.zenverex.gameworld.request.InputValidator;
import com.zenverex.gameworld.ui.login.Login2Activity;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.base.BaseActivity;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.utils.AppActions;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.sdk.account.NetUtil;
import com.zenverex.sdk.utils.JsonUtil;
import com.zenverex.gameworld.activity.MainActivity;
import com.zenverex.virtualtouchutil1.util.SignatureTool;
import com.zenverex.xtouch.R;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;

import org.json.JSONObject;

//登录界面
public class LoginActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the same instance, so
     * a newer LoginActivity is not cleared when an older one is destroyed.
     */
    public static LoginActivity instance;
    /**
     * Static, so initViews creates the QQ client at most once per process and later activity
     * instances reuse it and its session.
     */
    static Tencent tencent;
    AccountRepository accountService;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.bt_username_clear)
    Button btUsernameClear;
    @BindView(R.id.username)
    EditText username;
    @BindView(R.id.bt_username_warn)
    Button btUsernameWarn;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.bt_pwd_clear)
    Button btPwdClear;
    @BindView(R.id.bt_pwd_eye)
    Button btPwdEye;
    @BindView(R.id.login)
    RoundButton login;
    @BindView(R.id.register)
    Button register;
    @BindView(R.id.login_forget)
    Button loginForget;
    @BindView(R.id.skip)
    TextView skip;
    @BindView(R.id.username_layout)
    FrameLayout usernameLayout;
    @BindView(R.id.usercode_layout)
    FrameLayout usercodeLayout;
    @BindView(R.id.qq_iv)
    ImageView qqIv;
    @BindView(R.id.qq_tv)
    TextView qqTv;
    @BindView(R.id.weixin_iv)
    ImageView weixinIv;
    @BindView(R.id.weixin_tv)
    TextView weixinTv;
    @BindView(R.id.facebook_iv)
    ImageView facebookIv;
    @BindView(R.id.facebook_tv)
    TextView facebookTv;
    @BindView(R.id.username_line)
    View usernameLine;
    @BindView(R.id.password_line)
    View passwordLine;
    @BindView(R.id.net_qq_login_Layout)
    LinearLayout netQqLoginLayout;
    @BindView(R.id.net_weixin_login_Layout)
    LinearLayout netWeixinLoginLayout;
    @BindView(R.id.net_fackbook_login_Layout)
    LinearLayout netFackbookLoginLayout;
    /**
     * Request code for RegisterActivity; onActivityResult treats result code 1 for this request as
     * a completed login.
     */
    final int REQUEST_REGISTER = 1001;
    /**
     * Request code for FindPWActivity; onActivityResult takes no action of its own for this code
     * beyond passing it to the SDKs.
     */
    final int REQUEST_FIND_PW = 1010;
    @BindView(R.id.login_button)
    LoginButton fbLoginButton;
    /**
     * Created in initData and fed every result in onActivityResult; without that call the Facebook
     * callback registered in initData never fires.
     */
    CallbackManager callbackManager;
    private AccountData userPreferences; //存储账号信息类
    private IWXAPI wxApi;
    /**
     * Assigned in QqLoginListener.onComplete only after handleToken has started the user-info
     * request; the user-info callback calls loginOpenPlatform only if this field is already
     * non-null by then.
     */
    private QQLoginToken qqLoginToken;
    private QQLoginUserInfo qqLoginUserInfo;
    Context context;

    private UserInfo qqUserInfoClient;//qq用户信息类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The account starts Login2Activity with argument 1 and closes this one, so the rest of
        // this screen runs only for as long as the activity lives.
        super.onCreate(savedInstanceState);
        Login2Activity.launch(this, 1);
        // Goes through the overridden finish, which may also open MainActivity when the wizard
        // extra is set and AccountData reports a login.
        finish();
        context = this;
        instance = this;
        // Binds the @BindView fields and the @OnClick handler to the inflated layout; the fields
        // stay null until this runs.
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {

        accountService = AccountRepository.getInstance(this);
        // Kept once per instance; finish, saveAccountLogin and loginOpenPlatform all write to or
        // read this object.
        if (userPreferences == null)
            userPreferences = AccountData.getInstance(this);

        if (tencent == null) {
            // Only runs the first time, since the static field then stays set for later instances.
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }

        ActivityHelper.setup(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //登录界面横屏时隐藏第三方登录界面
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the whole third-party block, including Facebook, whatever the
            // signature check below decides.
            findViewById(R.id.wrap_login_3rd).setVisibility(View.GONE);
        }
        //判断签名是否为官方签名，是则显示第三方登录界面
        if (SignatureTool.isZenverexSign(this, getPackageName())) {
            //是官方签名
            netQqLoginLayout.setVisibility(View.VISIBLE);
            // Only QQ and WeChat follow the signature check; the Facebook layout keeps the
            // visibility it has in the layout.
            netWeixinLoginLayout.setVisibility(View.VISIBLE);
        } else {
            //不是官方签名,隐藏登录界面
            netQqLoginLayout.setVisibility(View.GONE);
            netWeixinLoginLayout.setVisibility(View.GONE);
        }
        //监听账号输入框
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty input only hides the clear button; a non-empty value also resets the
                // underline from the red 0xFFF74747 set by a failed validation back to grey and
                // hides the warning icon.
                if (editable.length() == 0) {
                    btUsernameClear.setVisibility(View.INVISIBLE);
                } else {
                    usernameLine.setBackgroundColor(0xFFE5E5E5);
                    btUsernameClear.setVisibility(View.VISIBLE);
                    btUsernameWarn.setVisibility(View.GONE);
                }
            }
        });
        //监听密码输入框
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Like the account field, but the eye button is shown once text is typed and is
                // not hidden again when the field is emptied.
                if (editable.length() == 0) {
                    btPwdClear.setVisibility(View.INVISIBLE);
                } else {
                    passwordLine.setBackgroundColor(0xFFE5E5E5);
                    btPwdEye.setVisibility(View.VISIBLE);
                    btPwdClear.setVisibility(View.VISIBLE);
                }
            }
        });
        //初始化FaceBook
        callbackManager = CallbackManager.Factory.create();
        // These permissions are requested when the Facebook LoginButton starts its flow.
        fbLoginButton.setReadPermissions("public_profile", "email", "user_birthday", "user_status");
        fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.info("fbLogin", "facebook登录成功");
                if (loginResult == null)
                    return;
                // A second async call fetches the user's profile with the access token from the
                // login result; nothing is sent to the server until it completes.
                GraphRequest graphRequest = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject jsonObject,
                                    GraphResponse response) {
                                if (response == null) {
                                    Logger.info("fbLogin", "无法获取用户基本信息");
                                    return;
                                }

                                // Reads the body from the GraphResponse rather than the jsonObject
                                // argument; a null body is logged with the error type and message
                                // and the login stops.
                                JSONObject json = response.getJSONObject();
                                if (json == null) {
                                    Logger.info("fbLogin", "无法获取用户基本信息2"
                                            + response.getError().getErrorType() + "   "
                                            + response.getError().getErrorMessage());
                                    return;
                                }
                                // Example: kind "facebook", the token's user id as oauthid, the
                                // token string, and the profile JSON text as userinfo.
                                loginOpenPlatform("facebook", loginResult.getAccessToken().getUserId(), loginResult.getAccessToken().getToken(), json.toString());
                            }
                        });
                Bundle parameters = new Bundle();
                // Limits the Graph response to these profile fields, which end up in the userinfo
                // string sent to the server.
                parameters.putString(
                        "fields",
                        "id,name,link,email,first_name,last_name,gender,locale,timezone,updated_time,verified,picture"
                );
                graphRequest.setParameters(parameters);
                graphRequest.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancel shows a toast, while onError below ends the flow silently.
                ToastUtils.show(context, com.zenverex.ota.R.string.login_cancle);
            }

            @Override
            public void onError(FacebookException e) {
            }
        });
        //设置跳过是否可见
        if (getIntent().getBooleanExtra("WIZARDLOGIN_STATE", false)) {
            skip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvents() {

    }

    //自定义QQ登录监听回调
    class QqLoginListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            if (o == null) {
                Toast.makeText(context, context.getResources().getString(R.string.binding_login_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject jsonResponse = (JSONObject) o;
            // An empty object carries no token, so neither handleToken nor the token field is
            // touched.
            if (jsonResponse != null && jsonResponse.length() == 0) {
                return;
            }
            handleToken((JSONObject) o);
            Logger.e("chenggong", "qq token received");
            qqLoginToken = JsonUtil.fromJson(o.toString(), QQLoginToken.class);
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(context, context.getResources().getString(R.string.binding_login_failed), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {

        }

        /**
         * Hook for subclasses; the base version does nothing with the token.
         */
        protected void handleToken(JSONObject values) {

        }
    }

    //QQ平台登录自定义QQ登录监听回调
    public IUiListener qqListener = new QqLoginListener() {
        @Override
        protected void handleToken(JSONObject values) {
            // Putting the openid and token on the shared client makes its getQQToken usable by
            // fetchQqUserInfo; expires_in is turned into a String because setAccessToken takes it
            // that way.
            QQLoginToken token = JsonUtil.fromJson(values.toString(), QQLoginToken.class);
            tencent.setOpenId(token.getOpenid());
            tencent.setAccessToken(token.getAccess_token(), token.getExpires_in() + "");
            fetchQqUserInfo();
        }

        @Override
        public void onError(UiError uiError) {
            // Shows the SDK's own error message instead of the generic failure text the base class
            // uses.
            Toast.makeText(context, uiError.errorMessage, Toast.LENGTH_SHORT).show();
        }
    };

    //设置layout布局id。
    @Override
    public int getLayoutId() {
        // The Facebook SDK is initialized here, before the returned layout that holds the Facebook
        // LoginButton is bound.
        FacebookSdk.sdkInitialize(getApplicationContext());
        return R.layout.activity_login_loyout;
    }

    /**
     * The single click handler for every bound view; each case id selects one action.
     */
    @OnClick({R.id.bt_username_clear, R.id.bt_pwd_clear, R.id.login, R.id.login_forget, R.id.register, R.id.back, R.id.bt_pwd_eye, R.id.net_qq_login_Layout, R.id.net_weixin_login_Layout, R.id.net_fackbook_login_Layout, R.id.skip})
    public void onClick(View view) {
        String psd;
        switch (view.getId()) {
            case R.id.login:
                // The account is checked first, and its failure also shows the warning icon; a
                // password failure only turns the password underline red.
                if (!InputValidator.validateAccount(this, username)) {
                    usernameLine.setBackgroundColor(0xFFF74747);
                    btUsernameWarn.setVisibility(View.VISIBLE);
                    return;
                }
                if (!InputValidator.validatePassword(this, password)) {
                    passwordLine.setBackgroundColor(0xFFF74747);
                    return;
                }
                //禁用登录按钮
                login.setEnabled(false);
                try {
                    // The NetUtil.md5 result is sent instead of the typed text; if hashing throws,
                    // an empty string is sent as the password.
                    psd = NetUtil.md5(password.getText().toString());
                } catch (NoSuchAlgorithmException e) {
                    psd = "";
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    psd = "";
                    e.printStackTrace();
                }
                accountService.login(username.getText().toString(), psd, new JsonCallback<AccountLogin>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(LoginActivity.this, "失败");
                        login.setEnabled(true);
                    }

                    @Override
                    public void onResponse(AccountLogin response, int id) {
                        login.setEnabled(true);

                        // Status "1" means success: the login is saved, ACTION_LOGIN is broadcast
                        // and the screen closes; any other status shows the server's msg text.
                        if (response.status.equals("1")) {
                            saveAccountLogin(response);
                            sendBroadcast(new Intent(AppActions.BroadcastActions.ACTION_LOGIN));
                            finish();
                        } else {
                            ToastUtils.show(context, response.msg);
                        }
                    }
                });
                break;
            case R.id.bt_username_clear:
                username.setText("");
                break;
            case R.id.bt_pwd_clear:
                password.setText("");
                break;
            case R.id.bt_pwd_eye:
                // The exact value TEXT|PASSWORD means the text is currently hidden, so a tap shows
                // it; any other input type is switched back to hidden.
                if (this.password.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                    btPwdEye.setBackgroundResource(R.mipmap.login_icon_password_hide);
                    //设置EditText文本为可见的
                    this.password.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    btPwdEye.setBackgroundResource(R.mipmap.login_icon_password_display);
                    //设置EditText文本为隐藏的
                    this.password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                password.setSelection(password.getText().toString().length());
                break;
            case R.id.qq_tv:
            case R.id.qq_iv:
            case R.id.net_qq_login_Layout:
                // A still-valid session is logged out first, so login always runs again and
                // qqListener receives a fresh token.
                if (!tencent.isSessionValid()) {
                    tencent.login(this, "all", qqListener);
                } else {
                    tencent.logout(this);
                    tencent.login(this, "all", qqListener);
                }
                break;
            case R.id.facebook_iv:
            case R.id.facebook_tv:
            case R.id.net_fackbook_login_Layout:
                // Hands off to the Facebook LoginButton's own flow; the result arrives through
                // callbackManager and the callback registered in initData.
                fbLoginButton.callOnClick();
                break;
            case R.id.weixin_tv:
            case R.id.weixin_iv:
            case R.id.net_weixin_login_Layout:
                // Only sends the WeChat auth request; no handling of its result appears in this
                // class.
                loginWithWechat();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.register:
                // Started for a result so that a registration returning code 1 counts as a login
                // in onActivityResult.
                startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
                break;
            case R.id.login_forget:
                startActivityForResult(new Intent(this, FindPWActivity.class), REQUEST_FIND_PW);
                break;
            case R.id.skip:
                // The finish override opens MainActivity only when AccountData reports a login;
                // the next line opens it in the wizard case whatever the login state.
                finish();
                if (getIntent().getBooleanExtra("WIZARDLOGIN_STATE", false))
                    startActivity(new Intent(this, MainActivity.class));
                break;
        }
    }

    @Override
    public void finish() {
        // Runs the normal finish first, then may open MainActivity for a wizard launch once a
        // login is recorded, so each successful login path that calls finish ends there.
        super.finish();
        if (getIntent().getBooleanExtra("WIZARDLOGIN_STATE", false) && userPreferences.isLogin())
            startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Only clears the static field if no newer instance has replaced it.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both the QQ SDK and, on the next line, the Facebook callback
        // manager, whichever flow it came from.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        //Facebook回调
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // A QQ API request that returns REQUEST_LOGIN is also passed to handleResultData with the
        // same listener.
        if (requestCode == Constants.REQUEST_API) {
            if (resultCode == Constants.REQUEST_LOGIN) {
                Tencent.handleResultData(data, qqListener);

            }
        } else if (requestCode == REQUEST_REGISTER && resultCode == 1) {
            // Registration returning 1 is handled like a completed login: broadcast, then finish.
            sendBroadcast(new Intent(AppActions.BroadcastActions.ACTION_LOGIN));
            finish();
        }
    }


    //查询qq资料
    final void fetchQqUserInfo() {
        // Needs the session set up by handleToken; without a valid session no user-info request is
        // made.
        if (tencent != null && tencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onComplete(final Object response) {

                    // The raw response text is parsed into qqLoginUserInfo; the same text, not the
                    // parsed object, is sent as userinfo.
                    qqLoginUserInfo = JsonUtil.fromJson(response.toString(), QQLoginUserInfo.class);

                    // Both the token and the parsed user info must exist, so the server call is
                    // skipped if onComplete has not stored qqLoginToken yet.
                    if (qqLoginToken != null && qqLoginUserInfo != null && response.toString() != null) {
                        loginOpenPlatform("qq", qqLoginToken.getOpenid(), qqLoginToken.getAccess_token(), response.toString());
                    }
                }

                @Override
                public void onCancel() {
                }
            };
            // Built from the client's QQToken, which carries the openid and access token set in
            // handleToken.
            qqUserInfoClient = new UserInfo(context, tencent.getQQToken());
            qqUserInfoClient.getUserInfo(listener);

        }
    }

    /**
     * 第三方QQ、Facebook登录界面调用登录接口
     */
    public void loginOpenPlatform(String kind, String oauthid, String token, String userinfo) {
        // Called with kind "qq" or "facebook" plus the platform user id, token and profile JSON;
        // the second argument is always an empty string here.
        accountService.getInstance(context).bindOpenPlatform(kind, "", oauthid, token,
                userinfo, new JsonCallback<OpenPlatformLogin>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, context.getResources().getString(R.string.binding_login_failed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(OpenPlatformLogin response, int id) {
                        // Status "1" means success; any other status shows the server's msg in a
                        // toast and stays on the screen.
                        if (response.getStatus().equals("1")) {
                            Token token = new Token();
                            token.setSession(response.getSession());
                            token.setToken(response.getToken());
                            token.setOvertime(response.getOvertime());
                            // Local time of this login, stored with the server's overtime value in
                            // the Token row.
                            token.setTime(System.currentTimeMillis());
                            ((MyApplication) getApplication()).getDatabase()
                                    .getTokenDao().deleteAll();
                            ((MyApplication) getApplication()).getDatabase()
                                    .getTokenDao().insert(token);
                            userPreferences.setAvatar(response.getAvatar());
                            userPreferences.setBirthday(response.getBirthday());
                            userPreferences.setProhibited(response.isProhibited());
                            userPreferences.setEmail(response.getEmail());
                            userPreferences.setDefaultPassword(response.isDefaultpw());
                            userPreferences.setUsername(response.getUsername());
                            // Sex codes map to stored strings: "0" to unknown, "1" to male, "2" to
                            // the famale string; any other code leaves the stored value unchanged.
                            if ("0".equals(response.getSex())) {
                                userPreferences.setSex("unknown");
                            } else if ("1".equals(response.getSex())) {
                                userPreferences.setSex("male");
                            } else if ("2".equals(response.getSex())) {
                                userPreferences.setSex("famale");
                            }
                            userPreferences.setMobile(response.getMobile());
                            userPreferences.setTicket(response.getTicket());
                            // The uid arrives as a String and is parsed to a long, so a
                            // non-numeric uid throws NumberFormatException at this point.
                            userPreferences.setUid(Long.parseLong(response.getUid()));
                            userPreferences.setSession(response.getSession());
                            // Sends the same broadcast as account login before closing.
                            context.sendBroadcast(new Intent(AppActions.BroadcastActions.ACTION_LOGIN));
                            finish();
                        } else {
                            Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Saves an account login in the same way as loginOpenPlatform, but it also sets the login
     * ticket, always marks the password as not default, and sets no email.
     */
    private void saveAccountLogin(AccountLogin login) {
        Token token = new Token();
        token.setSession(login.session);
        token.setToken(login.token);
        token.setOvertime(login.overtime);
        token.setTime(System.currentTimeMillis());
        ((MyApplication) getApplication()).getDatabase()
                .getTokenDao().deleteAll();
        ((MyApplication) getApplication()).getDatabase()
                .getTokenDao().insert(token);
        // The uid string is parsed to a long and throws if it is not numeric.
        userPreferences.setUid(Long.parseLong(login.uid));
        userPreferences.setSession(login.session);
        userPreferences.setUsername(login.username);
        userPreferences.setTicket(login.ticket);
        userPreferences.setDefaultPassword(false);
        userPreferences.setBirthday(login.birthday);
        userPreferences.setMobile(login.mobile);
        userPreferences.setProhibited(login.prohibited);
        userPreferences.setLoginTicket(login.ticket);
        // The same sex-code mapping as loginOpenPlatform; unknown codes keep the previous value.
        if ("0".equals(login.sex)) {
            userPreferences.setSex("unknown");
        } else if ("1".equals(login.sex)) {
            userPreferences.setSex("male");
        } else if ("2".equals(login.sex)) {
            userPreferences.setSex("famale");
        }
        userPreferences.setAvatar(login.avatar);
    }

    //使用微信登录
    public void loginWithWechat() {
        // A new WeChat API object is created and registered with the app id on each tap.
        wxApi = WXAPIFactory.createWXAPI(
                context, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // Without the WeChat app installed, a toast asks for installation and no request is sent.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, context.getResources().getString(R.string.install_wechat), Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            // Asks for the user-info scope; the state string is sent along with the request.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_state_login";
            wxApi.sendReq(req);
        }
    }
}
