package com.zenverex.virtualtouchutil1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.KeyEvent;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.sdk.bluetooth.ble.BluetoothLeService;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.input.WorkerManager;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.view.KeyboardView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class KeyboardEditActivityTest {

    private ServiceController<InjectService> inject;

    /** The injection service's app watch runs on a timer until the service is destroyed. */
    @After
    public void tearDown() {
        if (inject != null) {
            inject.destroy();
        }
    }

    /**
     * Job 11: the key-map edit screen binds the injection service; a pad key then picks its
     * button and opens the settings panel, and Back closes the panel.
     */
    @Test
    public void padKeyPicksItsButtonAndBackClosesThePanel() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, KeyboardEditService.class));
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BluetoothLeService.class));
        inject = Robolectric.buildService(InjectService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InjectService.class), inject.get().onBind(null));
        ConfigUtil.setGamePackage(app, "com.example.editor");
        ConfigUtil.addKeyButton(ButtonIds.BUTTON_B);
        ConfigUtil.setBtnX(ButtonIds.BUTTON_B, 60);
        ConfigUtil.setBtnY(ButtonIds.BUTTON_B, 40);

        ActivityController<KeyboardEditActivity> screen = Robolectric.buildActivity(KeyboardEditActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        KeyboardView keyboard = screen.get().findViewById(R.id.view_keyboard);

        WorkerManager.getInstance().dispatchKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B);
        assertTrue(keyboard.isPanelShowing());
        assertEquals(ButtonIds.BUTTON_B, keyboard.getSelected());

        screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(keyboard.isPanelShowing());
        screen.pause().stop().destroy();
    }
}
