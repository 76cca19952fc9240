package com.zenverex.gameworld.ui.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.databinding.DataBindingUtil;

import com.zenverex.gameworld.ui.home.HomeActivity;
import com.zenverex.gwlibrary.aop.ActivityAspectJ;
import com.zenverex.testutil.AccountSteps;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.virtualtouchutil.databinding.FragHomeMineBinding;
import com.zenverex.virtualtouchutil.databinding.FragmentHomePlayBinding;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /** The "mine" page as a person reaches it: the avatar on the home screen's play tab. */
    private FragHomeMineBinding openMine() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentHomePlayBinding play = DataBindingUtil.findBinding(StoreSteps.playTab(home).getView());
        play.avatarImage.performClick();
        Intent mine = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), mine.getComponent().getClassName());
        MineActivity activity = Robolectric.buildActivity(MineActivity.class, mine).setup().get();
        MineFragment fragment = (MineFragment) activity.getSupportFragmentManager().findFragmentByTag("MineFragment");
        return ReflectionHelpers.getField(fragment, "binding");
    }

    private String nextStarted() {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theAccountEntryAsksForALoginFirst() {
        StoreSteps.startStore();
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
