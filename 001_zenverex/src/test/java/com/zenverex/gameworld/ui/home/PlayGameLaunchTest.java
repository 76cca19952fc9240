package com.zenverex.gameworld.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.databinding.DataBindingUtil;

import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.testutil.DevicePad;
import com.zenverex.testutil.RealTimeConditionVariable;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.virtualtouchutil.databinding.FragmentHomePlayBinding;
import com.zenverex.virtualtouchutil1.appconfig.AppInfo;
import com.zenverex.virtualtouchutil1.ipc.ServiceConnector;
import com.zenverex.virtualtouchutil1.util.DatabaseUtil;
import com.zenverex.vtouch.interaction.IZenveRexInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeConditionVariable.class)
public class PlayGameLaunchTest {

    @After
    public void tearDown() {
        EventInjectUtil.setSendEnabled(false);
    }

    private static void installGame(Application app, String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Taps the game's tile in the play tab's list. */
    private static void tapGame(FragmentHomePlayBinding tab, String name) {
        for (int i = 0; i < tab.bottomList.getChildCount(); i++) {
            if (StoreSteps.byText(tab.bottomList.getChildAt(i), name) != null) {
                tab.bottomList.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not on the play tab");
    }

    private static Intent nextLaunchOf(Application app, String pkg) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && pkg.equals(started.getComponent().getPackageName())) {
                return started;
            }
        }
        return null;
    }

    /**
     * A game tapped on the play tab asks for the overlay permission first; with it and a
     * pad connected the game starts with key mapping; with injection running and the game's mode
     * 2 the server's shoot limit is asked first.
     */
    @Test
    public void gameStartsAfterPermissionPadAndShootLimit() throws Exception {
        StoreSteps.startStore();
        Application app = RuntimeEnvironment.getApplication();
        installGame(app, "com.example.racer");
        // The game was added to the play tab with the game picker, which stores it so.
        new DatabaseUtil(app).Insert(new AppInfo("com.example.racer", "com.example.racer.MainActivity", "Racer"));
        shadowOf(Looper.getMainLooper()).idle();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PlayFragment play = StoreSteps.playTab(home);
        shadowOf(Looper.getMainLooper()).idle();
        FragmentHomePlayBinding tab = DataBindingUtil.findBinding(play.getView());
        final PlayViewModel model = tab.getPlayViewModel();

        ShadowSettings.setCanDrawOverlays(false);
        tapGame(tab, "Racer");
        Intent permission = shadowOf(home).getNextStartedActivity();
        assertEquals("com.zenverex.gameworld.ui.start.FwPermissionActivity", permission.getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(true);
        DevicePad pad = new DevicePad("A4:C1:38:00:77:99", "Gamesir-G5_7799");
        pad.bleConnected();
        assertTrue("pad shown", DevicePad.waitFor(() -> model.pageState.get() == 3, 10000));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the set-up started
        }
        tapGame(tab, "Racer");
        assertTrue("game started", DevicePad.waitFor(() -> nextLaunchOf(app, "com.example.racer") != null, 15000));

        IZenveRexInterface inject = IZenveRexInterface.Stub.asInterface(ServiceConnector.getInstance(app).getBinder(2));
        EventInjectUtil.setSendEnabled(true);
        inject.setInjectMode("com.example.racer", 2);
        tapGame(tab, "Racer");
        assertNull("not before the server answered", nextLaunchOf(app, "com.example.racer"));
        assertTrue("started after the shoot limit", DevicePad.waitFor(() -> nextLaunchOf(app, "com.example.racer") != null, 20000));
    }
}
