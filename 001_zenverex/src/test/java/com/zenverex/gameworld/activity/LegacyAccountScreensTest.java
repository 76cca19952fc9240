package com.zenverex.gameworld.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenverex.gameworld.ui.login.Login2Activity;
import com.zenverex.xtouch.R;

import com.zenverex.testutil.AccountSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LegacyAccountScreensTest {
    @Test
    public void loginActivityForwardsToTheNewLoginScreen() {
        AccountSteps.startApp();
        LoginActivity legacy = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Intent next = Shadows.shadowOf(legacy).getNextStartedActivity();
        assertEquals(Login2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(Login2Activity.EXTRA_PAGE, 0));
        assertTrue(legacy.isFinishing());
    }

    @Test
    public void registerAndFindPasswordScreensOpen() {
        AccountSteps.startApp();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertNotNull(register.findViewById(R.id.sendcode));
        FindPWActivity findPassword = Robolectric.buildActivity(FindPWActivity.class).setup().get();
        assertNotNull(findPassword.findViewById(R.id.complete));
    }
}
