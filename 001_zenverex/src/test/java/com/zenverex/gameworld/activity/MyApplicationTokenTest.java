package com.zenverex.gameworld.activity;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zenverex.gameworld.db.entity.Token;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.testutil.AccountSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTokenTest {
    @Test
    public void anExpiredSessionIsRenewedWithTheToken() {
        AccountSteps.signIn();
        MyApplication app = MyApplication.getInstance();
        Token token = app.getLocalToken();
        String oldSession = token.getSession();
        token.setTime(System.currentTimeMillis() - token.getOvertime() - 1000L); // past its lifetime
        app.getDatabase().getTokenDao().update(token);

        app.refreshTokenIfExpired();
        await(() -> !oldSession.equals(AccountData.getInstance(app).getSession()));

        Token renewed = app.getLocalToken();
        assertNotEquals(oldSession, renewed.getSession());
        assertEquals(AccountData.getInstance(app).getSession(), renewed.getSession());
    }
}
