package com.zenverex.gameworld.ui.login;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenverex.gameworld.activity.MyApplication;
import com.zenverex.gameworld.db.entity.Token;
import com.zenverex.gameworld.entity.BaseInfo;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.utils.AppActions;
import com.zenverex.stubserver.AccountServer;
import com.zenverex.testutil.AccountSteps;
import com.zenverex.testutil.StartRunner;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.virtualtouchutil.databinding.ActivityLogin2Binding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginViewModelTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseInfo config = new BaseInfo();
        config.setSms(0); // codes come from the client API, not from the SMS SDK
        MyApplication.getInstance().setBaseInfo(config);
    }

    @Test
    public void passwordLoginKeepsTokenAndUserAndTellsTheApp() {
        Login2Activity activity = AccountSteps.signIn(AccountSteps.PHONE, AccountSteps.PASSWORD);
        await(activity::isFinishing);

        AccountData account = AccountData.getInstance(app);
        assertTrue(account.isLoggedIn());
        assertEquals(AccountSteps.PHONE, account.getMobile());
        List<Token> tokens = MyApplication.getInstance().getDatabase().getTokenDao().loadAll();
        assertEquals(1, tokens.size());
        assertEquals(account.getSession(), tokens.get(0).getSession());
        boolean told = false;
        for (Intent i : Shadows.shadowOf(app).getBroadcastIntents()) {
            told |= AppActions.BroadcastActions.ACTION_LOGIN_SUCCESS.equals(i.getAction());
        }
        assertTrue(told);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Login2Activity activity = AccountSteps.signIn(AccountSteps.USER, "Wrong1234");
        AccountSteps.awaitToast("Wrong user name or password");

        assertFalse(activity.isFinishing());
        assertFalse(AccountData.getInstance(app).isLoggedIn());
    }

    @Test
    public void registerWithTextedCode() {
        String phone = "137" + String.valueOf(System.nanoTime()).substring(0, 8);
        Login2Activity activity = AccountSteps.openLogin(1);
        ActivityLogin2Binding b = AccountSteps.binding(activity);
        LoginViewModel viewModel = AccountSteps.viewModel(activity);
        b.forgotTextView.performClick(); // "Register"
        assertEquals(2, viewModel.pageState.get());

        b.codeEditText.setText(phone);
        b.agreementTextView.performClick(); // "Get code"
        await(() -> AccountServer.lastMessageTo(phone) != null);
        b.passwordEditText.setText("000000".equals(AccountServer.lastMessageTo(phone)) ? "111111" : "000000");
        b.titleTextView.performClick();
        AccountSteps.awaitToast("Wrong or expired verification code");

        b.passwordEditText.setText(AccountServer.lastMessageTo(phone));
        b.titleTextView.performClick();
        await(() -> viewModel.pageState.get() == 3);
        b.phoneEditText.setText("u" + phone);
        b.captchaEditText.setText("Secret123");
        b.titleTextView.performClick();
        await(activity::isFinishing);

        assertEquals("u" + phone, AccountData.getInstance(app).getUsername());
        assertEquals(phone, AccountData.getInstance(app).getMobile());
    }

    @Test
    public void whereTheAppConfigSaysSoTheSmsSdkSendsTheCodeAfterConsent() {
        BaseInfo config = new BaseInfo();
        config.setSms(1);
        MyApplication.getInstance().setBaseInfo(config);
        String phone = "136" + String.valueOf(System.nanoTime()).substring(0, 8);
        Login2Activity activity = AccountSteps.openLogin(1);
        ActivityLogin2Binding b = AccountSteps.binding(activity);
        b.forgotTextView.performClick(); // "Register"
        b.codeEditText.setText(phone);
        b.agreementTextView.performClick(); // "Get code": first the SMS SDK's consent dialog

        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> AccountServer.lastMessageTo(phone) != null);
    }

    @Test
    public void resetPasswordByCodeThenSignInWithTheNewOne() {
        resetPassword(AccountSteps.PHONE, "Renewed12");
        Login2Activity again = AccountSteps.signIn(AccountSteps.PHONE, "Renewed12");
        await(again::isFinishing);
        assertTrue(AccountData.getInstance(app).isLoggedIn());

        resetPassword(AccountSteps.PHONE, AccountSteps.PASSWORD); // the other tests sign in with it
    }

    @Test
    public void aResetWithoutANewPasswordKeepsTheOldOne() {
        Login2Activity activity = AccountSteps.openLogin(1);
        ActivityLogin2Binding b = AccountSteps.binding(activity);
        LoginViewModel viewModel = AccountSteps.viewModel(activity);
        AccountSteps.click(StoreSteps.byText(activity.getWindow().getDecorView(),
                activity.getString(com.zenverex.xtouch.R.string.forget_pw)));
        String before = AccountServer.lastMessageTo(AccountSteps.PHONE);
        b.codeEditText.setText(AccountSteps.PHONE);
        b.agreementTextView.performClick();
        await(() -> AccountServer.lastMessageTo(AccountSteps.PHONE) != null && !AccountServer.lastMessageTo(AccountSteps.PHONE).equals(before));
        AccountSteps.awaitToast(activity.getString(com.zenverex.xtouch.R.string.verification_code_send_success));
        b.passwordEditText.setText(AccountServer.lastMessageTo(AccountSteps.PHONE));
        b.titleTextView.performClick(); // "Finish" with the new password left empty
        AccountSteps.awaitToast(activity.getString(com.zenverex.xtouch.R.string.register_password_null));
        assertEquals(4, viewModel.pageState.get());

        Login2Activity again = AccountSteps.signIn(AccountSteps.PHONE, AccountSteps.PASSWORD);
        await(again::isFinishing);
    }

    private void resetPassword(String phone, String newPassword) {
        Login2Activity activity = AccountSteps.openLogin(1);
        ActivityLogin2Binding b = AccountSteps.binding(activity);
        LoginViewModel viewModel = AccountSteps.viewModel(activity);
        AccountSteps.click(StoreSteps.byText(activity.getWindow().getDecorView(),
                activity.getString(com.zenverex.xtouch.R.string.forget_pw)));
        assertEquals(4, viewModel.pageState.get());
        String before = AccountServer.lastMessageTo(phone);
        b.codeEditText.setText(phone);
        b.agreementTextView.performClick();
        await(() -> AccountServer.lastMessageTo(phone) != null && !AccountServer.lastMessageTo(phone).equals(before));
        b.passwordEditText.setText(AccountServer.lastMessageTo(phone));
        b.captchaEditText.setText(newPassword);
        b.titleTextView.performClick();
        await(() -> viewModel.pageState.get() == 1);
    }

    /** WeChat (the SDK stand-in) answers the app's wxapi.WXEntryActivity, which signs in on the open login screen. */
    @Test
    public void weChatLoginSignsInTheUserWeChatNames() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(app.getPackageManager()).installPackage(weChat);
        Login2Activity activity = AccountSteps.openLogin(1);
        WXAPIFactory.userAgrees(app, false); // first the WeChat user refuses: WeChat's answer has no message
        assertEquals("snsapi_userinfo", tapWeChat(activity).getStringExtra("_wxapi_sendauth_req_scope"));
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        WXAPIFactory.userAgrees(app, true);
        tapWeChat(activity);
        await(activity::isFinishing);
        String openId = WXAPIFactory.localOpenId(app);
        assertEquals("wechat_" + openId.substring(0, 8).toLowerCase(), AccountData.getInstance(app).getUsername());
    }

    /** WeChat's answer delivered again (its screen restored): the code is spent, and WeChat's refusal is shown. */
    @Test
    public void aWeChatCodeTakenTwiceShowsWeChatsRefusal() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(app.getPackageManager()).installPackage(weChat);
        WXAPIFactory.userAgrees(app, true);
        Login2Activity activity = AccountSteps.openLogin(1);
        AccountSteps.click(activity.findViewById(com.zenverex.xtouch.R.id.acct_wechat_login));
        Intent answer = Shadows.shadowOf(app).getNextStartedActivity();
        new StartRunner().start(answer);
        await(activity::isFinishing);

        new StartRunner().start(answer);
        AccountSteps.awaitToast("invalid code");
    }

    /** Taps the WeChat button and starts the screen WeChat's answer names; returns the request to WeChat. */
    private Intent tapWeChat(Login2Activity activity) throws Exception {
        AccountSteps.click(activity.findViewById(com.zenverex.xtouch.R.id.acct_wechat_login));
        Intent answer = Shadows.shadowOf(app).getNextStartedActivity(); // the latest first
        assertTrue(app.getPackageManager().getActivityInfo(answer.getComponent(), 0).exported); // WeChat is another app
        new StartRunner().start(answer);
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void qqLoginBindsTheQqAccountAndSignsIn() {
        AccountSteps.signInWithQq(); // the login page's QQ button

        AccountData account = AccountData.getInstance(app);
        assertTrue(account.isLoggedIn());
        assertTrue(account.getUsername().startsWith("qq_"));
        assertEquals(1, MyApplication.getInstance().getDatabase().getTokenDao().loadAll().size());
    }
}
