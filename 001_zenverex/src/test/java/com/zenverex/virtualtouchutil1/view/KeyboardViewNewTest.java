package com.zenverex.virtualtouchutil1.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.injecthelper.InjectHelperStandIn;
import com.zenverex.sdk.bluetooth.ble.BluetoothLeService;
import com.zenverex.sdk.bluetooth.util.InputDispatcher;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigHelper;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.sdk.util.FileHelper;
import com.zenverex.virtualtouchutil1.InjectService;
import com.zenverex.virtualtouchutil1.KeyboardEditService;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.core.KeyboardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class KeyboardViewNewTest {

    private static final String TOGGLE = "com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW";

    /**
     * Job 3: in the overlay editor the "add key" icon is dragged onto the screen, a pad key press
     * names it and its setting dialog sets its mode; closing the editor saves the key map, and
     * once injection is open that pad key reaches the injection helper as a touch at the
     * button's place.
     */
    @Test
    public void buttonAddedInTheEditorIsSavedAndTouchedByThePad() throws Exception {
        InjectHelperStandIn helper = InjectHelperStandIn.start();
        helper.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, KeyboardEditService.class));
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BluetoothLeService.class));
        String game = "com.example.editorgame";
        ConfigUtil.setGamePackage(app, game);
        ConfigUtil.detectScreenSize(app);
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(game)
                .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        assertTrue(FileHelper.isForegroundGame(app, game));

        ServiceController<KeyboardEditService> editor = Robolectric.buildService(KeyboardEditService.class,
                new Intent(app, KeyboardEditService.class).setAction(TOGGLE));
        editor.create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        KeyboardViewNew keyboard = (KeyboardViewNew) KeyboardManager.getInstance().getKeyboardView();

        long now = SystemClock.uptimeMillis();
        keyboard.kbAddView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        keyboard.onDrag(keyboard.mainFrame, drop(150, 200));
        editor.get().onStartCommand(new Intent(TOGGLE.replace("OPEN_CLOSE_KEYBOARD_EDITVIEW", "HID_KEYDOWN_DATA"))
                .putExtra("keycode", KeyEvent.KEYCODE_BUTTON_A), 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConfigUtil.hasKeyButton(ButtonIds.BUTTON_A));
        assertEquals(View.VISIBLE, keyboard.getVisibility());

        // Its setting dialog turns it to rapid fire.
        keyboard.onZoomStart(keyboard.btnViews[ButtonIds.BUTTON_A.getIndex()]);
        shadowOf(Looper.getMainLooper()).idle();
        BtnSettingDialogView settings = (BtnSettingDialogView) keyboard.btnDialogView;
        ListView modes = settings.findViewById(R.id.title_listview);
        int rapid = 0;
        while (!app.getString(R.string.dialog_item_hitclick_mode_txt).equals(modes.getAdapter().getItem(rapid))) {
            rapid++;
        }
        modes.performItemClick(null, rapid, rapid);
        settings.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ConfigUtil.getBtnM(ButtonIds.BUTTON_A));

        editor.get().onStartCommand(new Intent(TOGGLE), 0, 3);
        long end = System.currentTimeMillis() + 5000;
        while (ConfigUtil.isDirty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(null, KeyboardManager.getInstance().getKeyboardView());
        assertTrue(ConfigHelper.getConfigFile(app, false).exists());

        ConfigUtil.reloadConfig(app);
        assertEquals(4, ConfigUtil.getBtnM(ButtonIds.BUTTON_A));
        ServiceController<InjectService> inject = Robolectric.buildService(InjectService.class,
                new Intent(app, InjectService.class).setAction(InjectService.ACTION_OPEN_INJECTION));
        inject.create().startCommand(0, 1);
        EventInjectUtil.init(app);
        helper.clear();
        InputDispatcher.notifyKeyDown(0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        assertEquals("TOUCH_DOWN:" + ButtonIds.BUTTON_A.getIndex() + ",150,200", helper.await("TOUCH_DOWN:", 5000));

        inject.destroy();
        editor.destroy();
        FileHelper.isForegroundGame(app, "");
    }

    /** A drop at (x, y), as the system hands it to the editor's drag listener. */
    private static DragEvent drop(float x, float y) throws Exception {
        for (Method m : DragEvent.class.getDeclaredMethods()) {
            if (!m.getName().equals("obtain") || m.getParameterTypes().length < 4) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] args = new Object[types.length];
            int floats = 0;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == int.class) {
                    args[i] = i == 0 ? DragEvent.ACTION_DROP : 0;
                } else if (types[i] == float.class) {
                    args[i] = floats == 0 ? x : (floats == 1 ? y : 0f);
                    floats++;
                } else if (types[i] == boolean.class) {
                    args[i] = false;
                }
            }
            m.setAccessible(true);
            return (DragEvent) m.invoke(null, args);
        }
        throw new IllegalStateException("no DragEvent.obtain");
    }
}
