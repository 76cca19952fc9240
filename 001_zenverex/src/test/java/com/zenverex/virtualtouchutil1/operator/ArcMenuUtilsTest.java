package com.zenverex.virtualtouchutil1.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.gwlibrary.utils.PreferenceHelper;
import com.zenverex.sdk.bluetooth.ble.BluetoothLeService;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.stubserver.StubServer;
import com.zenverex.testutil.MappingSteps;
import com.zenverex.testutil.StandInPad;
import com.zenverex.virtualtouchutil.HandleSearchActivity;
import com.zenverex.virtualtouchutil1.AppConfig;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.view.ArcMenuLayout;
import com.zenverex.virtualtouchutil1.view.FWMoveImageView;
import com.zenverex.virtualtouchutil1.view.KeyboardViewNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ArcMenuUtilsTest {

    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * When the watch opens injection on a rooted phone, the arc menu shows and folds into its float icon,
     * which stays; a tap opens the menu, whose items open handle search, open and close the key-map editor and show
     * the tutorial page.
     */
    @Test
    public void arcMenuShowsWhenInjectionOpensAndItsItemsRunTheirActions() throws Exception {
        ShadowSystemProperties.override("ro.secure", "0"); // a rooted build, as the phone tells it
        MappingSteps.openInjection();
        ArcMenuLayout menu = MappingSteps.window(ArcMenuLayout.class);
        FWMoveImageView icon = MappingSteps.window(FWMoveImageView.class);
        assertTrue("menu folded into its icon", StandInPad.waitFor(() -> menu.getVisibility() == View.GONE
                && icon.getVisibility() == View.VISIBLE, 6000));
        StandInPad.waitFor(() -> false, 1500);
        assertEquals("icon stays", View.VISIBLE, icon.getVisibility());
        icon.performClick();
        assertEquals("menu open", View.VISIBLE, menu.getVisibility());

        ((ViewGroup) menu).getChildAt(1).performClick();
        assertEquals(HandleSearchActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        MappingSteps.openEditor();
        MappingSteps.window(FWMoveImageView.class).performClick();
        ((ViewGroup) menu).getChildAt(2).performClick();
        assertTrue("editor closed", StandInPad.waitFor(() -> MappingSteps.window(KeyboardViewNew.class) == null, 5000));

        MappingSteps.window(FWMoveImageView.class).performClick();
        ((ViewGroup) menu).getChildAt(3).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        com.tencent.smtt.sdk.WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.web_view);
        assertEquals("http://www.help-portal.example/help/tutorial.html", page.getUrl());
        MappingSteps.end();
    }

    /** On a phone without root the arc menu and its icon stay hidden over the refresh timer's ticks. */
    @Test
    public void arcMenuStaysHiddenWithoutRoot() throws Exception {
        MappingSteps.openInjection();
        StandInPad.waitFor(() -> false, 1500);
        assertEquals(View.GONE, MappingSteps.window(ArcMenuLayout.class).getVisibility());
        assertEquals(View.GONE, MappingSteps.window(FWMoveImageView.class).getVisibility());
        MappingSteps.end();
    }

    /**
     * The server's shoot limit of the game turns the recoil and macro modes off, or on (on a plain
     * application: the app's start builds the editor, whose own request of the limits would race this one).
     */
    @Test
    @Config(application = BaseApplication.class)
    public void shootLimitTurnsRecoilAndMacroModes() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BluetoothLeService.class));
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The one-time start tip (which asks for the limit of all games) was shown before.
        PreferenceHelper settings = new PreferenceHelper(app);
        settings.setFileName(PreferenceHelper.DEFAULT_FILE);
        settings.put("start_tip_not_show", true);
        ArcMenuUtils arcMenu = new ArcMenuUtils(app, wm);

        ConfigUtil.setGamePackage(app, "com.example.racer");
        arcMenu.onLoginStatusChanged(true);
        idleUntil(() -> AppConfig.SettingDefaults.pressGunEnabled);
        assertTrue(AppConfig.SettingDefaults.pressGunEnabled);
        assertTrue(AppConfig.SettingDefaults.macroEnabled);

        ArcMenuUtils other = new ArcMenuUtils(app, wm);
        ConfigUtil.setGamePackage(app, "com.example.shooter");
        other.onLoginStatusChanged(true);
        idleUntil(() -> !AppConfig.SettingDefaults.macroEnabled);
        assertFalse(AppConfig.SettingDefaults.pressGunEnabled);
        assertFalse(AppConfig.SettingDefaults.macroEnabled);
        assertEquals(1, AppConfig.SettingDefaults.shootLimitType);
    }
}
