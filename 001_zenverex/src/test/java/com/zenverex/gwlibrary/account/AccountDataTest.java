package com.zenverex.gwlibrary.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenverex.gwlibrary.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class) // the rules here do not need the whole app's start
public class AccountDataTest {

    @Test
    public void aUserIsSignedInWhileAUidIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        AccountData account = AccountData.getInstance(context);
        account.clear();
        assertFalse(account.isLogin());

        account.setUid(42L);
        account.setSession("s-1");
        account.setNickName("nick");
        assertTrue(account.isLoggedIn());
        assertEquals(42L, AccountData.getAccount(context).getUserId());
        assertEquals("nick", account.getNickname());
        // what other processes read
        assertEquals(42L, context.getSharedPreferences("account", Context.MODE_MULTI_PROCESS).getLong("uid", 0));

        account.setUid(0L); // sign-out as the screens do it
        assertFalse(account.isLogin());
        assertEquals("", account.getSubtitle());
    }

    @Test
    public void aThirdPartyAccountHasNoPasswordUntilOneIsSet() {
        AccountData account = AccountData.getInstance(RuntimeEnvironment.getApplication());
        account.clear();
        account.setDefaultPassword(true);
        assertFalse(account.hasPassword());

        account.setPassword("secret");
        assertTrue(account.hasPassword());
    }
}
