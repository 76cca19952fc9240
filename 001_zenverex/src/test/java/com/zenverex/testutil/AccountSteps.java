package com.zenverex.testutil;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.zenverex.gameworld.ui.login.Login2Activity;
import com.zenverex.gameworld.ui.login.LoginViewModel;
import com.zenverex.stubserver.StubServer;
import com.zenverex.virtualtouchutil1.ipc.BinderPoolService;
import com.zenverex.virtualtouchutil1.ipc.ServiceConnector;
import com.zenverex.virtualtouchutil.databinding.ActivityLogin2Binding;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import java.util.function.BooleanSupplier;

/** Steps the account tests share: open the login screen, sign in the stand-in server's user, wait for replies. */
public final class AccountSteps {
    /** The user of stubs/server/accounts.json. */
    public static final String USER = "player1";
    public static final String PASSWORD = "Passw0rd";
    /** player1's phone number: the login takes it as well as the name (which another test may change). */
    public static final String PHONE = "13800138000";

    private AccountSteps() {
    }

    /** Runs the main looper (replies of the stub server arrive from OkHttp's threads) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * The stub servers, the app's SDKs started (the app starts them on a thread of its own: first it binds its
     * binder pool, then it starts the Facebook SDK).
     */
    public static void startApp() {
        StubServer.start();
        long end = System.currentTimeMillis() + 15000;
        while (!FacebookSdk.isInitialized() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public static Login2Activity openLogin(int page) {
        startApp();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, Login2Activity.class).putExtra(Login2Activity.EXTRA_PAGE, page);
        return Robolectric.buildActivity(Login2Activity.class, intent).setup().get();
    }

    public static ActivityLogin2Binding binding(Login2Activity activity) {
        return ReflectionHelpers.getField(activity, "binding");
    }

    public static LoginViewModel viewModel(Login2Activity activity) {
        return ReflectionHelpers.getField(activity, "presenter");
    }

    /** Signs in with user name and password as a person does on the login page. */
    public static Login2Activity signIn(String user, String password) {
        Login2Activity activity = openLogin(1);
        ActivityLogin2Binding b = binding(activity);
        b.usernameEditText.setText(user);
        b.nicknameEditText.setText(password);
        b.titleTextView.performClick();
        return activity;
    }

    public static void signIn() {
        Login2Activity activity = signIn(PHONE, PASSWORD);
        await(activity::isFinishing);
    }

    /** Signs in through the QQ stand-in: a new account of its own for each test, which a test may change freely. */
    public static void signInWithQq() {
        Login2Activity activity = openLogin(1);
        click(StoreSteps.byText(activity.getWindow().getDecorView(),
                activity.getString(com.zenverex.xtouch.R.string.acct_qq)));
        await(activity::isFinishing);
    }

    /** A click, and the main looper run as the frames after it do. */
    public static void click(android.view.View view) {
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast with this text (the screens show the server's messages as toasts). */
    public static void awaitToast(String text) {
        await(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
