package com.zenverex.virtualtouchutil1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.injecthelper.InjectHelperStandIn;
import com.zenverex.sdk.bluetooth.ble.BluetoothLeService;
import com.zenverex.sdk.bluetooth.util.InputDispatcher;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.EventInjectUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class InjectServiceTest {

    /**
     * Job 2: a button placed for the game and saved through ConfigUtil; once injection is open,
     * a pad key press reaches the injection helper as a touch at that button's place, and the
     * release lifts it.
     */
    @Test
    public void padKeyTouchesAtTheSavedButton() throws Exception {
        InjectHelperStandIn helper = InjectHelperStandIn.start();
        helper.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, KeyboardEditService.class));
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BluetoothLeService.class));

        ConfigUtil.setGamePackage(app, "com.example.shooter");
        ConfigUtil.detectScreenSize(app);
        ConfigUtil.reloadConfig(app);
        ConfigUtil.addKeyButton(ButtonIds.BUTTON_A);
        ConfigUtil.setBtnRowX2(ButtonIds.BUTTON_A, 240);
        ConfigUtil.setBtnRowY(ButtonIds.BUTTON_A, 180);
        ConfigUtil.saveConfig(app);
        ConfigUtil.reloadConfig(app);

        ServiceController<InjectService> controller = Robolectric.buildService(InjectService.class,
                new Intent(app, InjectService.class).setAction(InjectService.ACTION_OPEN_INJECTION));
        controller.create().startCommand(0, 1);
        EventInjectUtil.init(app);

        InputDispatcher.notifyKeyDown(0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        String at = ButtonIds.BUTTON_A.getIndex() + ",240,180";
        assertEquals("TOUCH_DOWN:" + at, helper.await("TOUCH_DOWN:", 5000));
        InputDispatcher.notifyKeyUp(0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
        assertEquals("TOUCH_UP:" + at, helper.await("TOUCH_UP:", 5000));

        controller.destroy();
    }
}
