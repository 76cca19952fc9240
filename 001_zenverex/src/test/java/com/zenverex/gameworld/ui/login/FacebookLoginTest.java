package com.zenverex.gameworld.ui.login;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.zenverex.gameworld.activity.MyApplication;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.testutil.AccountSteps;
import com.zenverex.testutil.HostGraphConnection;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.xtouch.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Log in through Facebook; the Facebook SDK is the real one, its Graph API the stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGraphConnection.class)
public class FacebookLoginTest {

    @After
    public void tearDown() {
        AccessToken.setCurrentAccessToken(null);
        FacebookSdk.setFacebookDomain("facebook.com");
    }

    @Test
    public void facebookLoginBindsTheFacebookUserAndSignsIn() {
        Login2Activity activity = AccountSteps.openLogin(1);
        Application app = RuntimeEnvironment.getApplication();
        // A setting, not an edit of the code: the SDK's Graph requests go to graph.facebook.example (stubs/hosts).
        FacebookSdk.setFacebookDomain("facebook.example");

        AccountSteps.click(StoreSteps.byText(activity.getWindow().getDecorView(), activity.getString(R.string.acct_facebook)));
        ShadowActivity.IntentForResult login = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());

        // Facebook's login screen answers as it does for a user who signs in and grants what was asked.
        LoginClient.Request request = login.intent.getBundleExtra(LoginFragment.REQUEST_KEY)
                .getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken("fb-token-ada-0001", FacebookSdk.getApplicationId(), "1000001",
                request.getPermissions(), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        Intent answer = new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
        Shadows.shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, answer);
        await(activity::isFinishing);

        AccountData account = AccountData.getInstance(app);
        assertTrue(account.isLoggedIn());
        assertTrue(account.getUsername(), account.getUsername().startsWith("facebook_1000001"));
        assertEquals(1, MyApplication.getInstance().getDatabase().getTokenDao().loadAll().size());
    }
}
