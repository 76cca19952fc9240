package com.zenverex.gameworld.ui.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zenverex.gwlibrary.aop.ActivityAspectJ;
import com.zenverex.testutil.AccountSteps;
import com.zenverex.virtualtouchutil.databinding.FragHomeMineBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private FragHomeMineBinding openMine() {
        MineActivity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
        MineFragment fragment = (MineFragment) activity.getSupportFragmentManager().findFragmentByTag("MineFragment");
        return ReflectionHelpers.getField(fragment, "binding");
    }

    private String nextStarted() {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theAccountEntryAsksForALoginFirst() {
        AccountSteps.startApp();
        FragHomeMineBinding binding = openMine();
        binding.sdvAvatar.performClick();
        assertEquals(ActivityAspectJ.LOGIN_ACTIVITY, nextStarted());

        AccountSteps.signIn();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        binding = openMine();
        binding.sdvAvatar.performClick();
        assertEquals(AccountActivity.class.getName(), nextStarted());
    }
}
