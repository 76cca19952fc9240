package com.zenverex.gameworld.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenverex.gameworld.ui.login.Login2Activity;
import com.zenverex.testutil.AccountSteps;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CollectionlistActivityTest {
    @Test
    public void signedOutTheFavouritesAskForLogin() {
        StoreSteps.startStore();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CollectionlistActivity.start(from);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        CollectionlistActivity list = Robolectric.buildActivity(CollectionlistActivity.class, intent).setup().get();

        View prompt = list.findViewById(R.id.nologinView);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.findViewById(R.id.action2).performClick();
        Intent login = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(Login2Activity.class.getName(), login.getComponent().getClassName());
        assertTrue(list.isFinishing());
        Login2Activity signIn = Robolectric.buildActivity(Login2Activity.class, login).setup().get();
        assertEquals(View.VISIBLE, AccountSteps.binding(signIn).usernameEditText.getVisibility()); // the sign-in page
    }
}
