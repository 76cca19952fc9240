package com.zenverex.virtualtouchutil1.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.gwlibrary.utils.PreferenceHelper;
import com.zenverex.sdk.bluetooth.ble.BluetoothLeService;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.stubserver.StubServer;
import com.zenverex.virtualtouchutil.HandleSearchActivity;
import com.zenverex.virtualtouchutil1.AppConfig;
import com.zenverex.virtualtouchutil1.KeyboardEditService;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.core.KeyboardManager;
import com.zenverex.virtualtouchutil1.view.ArcMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ArcMenuUtilsTest {

    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ArcMenuLayout shownMenu(Application app) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof ArcMenuLayout) {
                return (ArcMenuLayout) v;
            }
        }
        return null;
    }

    /**
     * Job 5: the editor service puts up the arc menu; its items hide or show the key layout,
     * open handle search, open the key-map editor and show the tutorial page.
     */
    @Test
    public void arcMenuItemsRunTheirActions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BluetoothLeService.class));
        ConfigUtil.setGamePackage(app, "com.example.shooter");
        ServiceController<KeyboardEditService> service = Robolectric.buildService(KeyboardEditService.class,
                new Intent(app, KeyboardEditService.class).setAction("com.zenverex.eventmonitor.action.SHOW_FLOATINGWINDOW_STATE"));
        service.create().startCommand(0, 1);
        assertTrue(KeyboardManager.getInstance().getArcMenu() instanceof ArcMenuUtils);
        ArcMenuLayout menu = shownMenu(app);
        assertNotNull(menu);
        ShadowApplication apps = shadowOf(app);
        while (apps.getNextStartedService() != null) {
            // drop what the service start itself started
        }

        ((ViewGroup) menu).getChildAt(0).performClick();
        Intent keyState = apps.getNextStartedService();
        assertEquals("com.zenverex.eventmonitor.action.START_KEY_STATE", keyState.getAction());
        assertTrue(keyState.getBooleanExtra("state", false));

        ((ViewGroup) menu).getChildAt(1).performClick();
        assertEquals(HandleSearchActivity.class.getName(), apps.getNextStartedActivity().getComponent().getClassName());

        menu.expand();
        ((ViewGroup) menu).getChildAt(2).performClick();
        assertEquals("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW", apps.getNextStartedService().getAction());

        StubServer.start();
        menu.expand();
        ((ViewGroup) menu).getChildAt(3).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        com.tencent.smtt.sdk.WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.web_view);
        assertEquals("http://www.help-portal.example/help/tutorial.html", page.getUrl());
        service.destroy();
    }

    /** Job 9: the server's shoot limit of the game turns the recoil and macro modes off, or on. */
    @Test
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

        ConfigUtil.setGamePackage(app, "com.example.shooter");
        AppConfig.SettingDefaults.enabled = true;
        AppConfig.SettingDefaults.autoConnect = true;
        arcMenu.onLoginStatusChanged(true);
        idleUntil(() -> !AppConfig.SettingDefaults.autoConnect);
        assertFalse(AppConfig.SettingDefaults.enabled);
        assertFalse(AppConfig.SettingDefaults.autoConnect);
        assertEquals(1, AppConfig.SettingDefaults.retryCount);

        ArcMenuUtils other = new ArcMenuUtils(app, wm);
        ConfigUtil.setGamePackage(app, "com.example.racer");
        other.onLoginStatusChanged(true);
        idleUntil(() -> AppConfig.SettingDefaults.autoConnect);
        assertTrue(AppConfig.SettingDefaults.enabled);
        assertTrue(AppConfig.SettingDefaults.autoConnect);
    }
}
