package com.zenverex.virtualtouchutil1.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.FileHelper;
import com.zenverex.virtualtouchutil1.KeyboardEditService;
import com.zenverex.virtualtouchutil1.listener.GamepadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class KeyInputHandlerTest {

    /**
     * Job 7: in the game, Select+Start toggles the key-map editor (the press that completes it is
     * taken from the game), and F12 toggles it too; outside the game the keys go on untouched.
     */
    @Test
    public void selectStartAndF12ToggleTheEditorInTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        String game = "com.example.racer";
        ConfigUtil.setGamePackage(app, game);
        KeyInputHandler.setInstance(null);
        GamepadListener keys = KeyInputHandler.getInstance();

        FileHelper.setFloatingEnabled(false);
        keys.onKeyPressed(0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_SELECT));
        assertFalse(keys.onKeyPressed(0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START)));
        keys.onKeyReleased(0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_START));

        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(game)
                .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        assertTrue(FileHelper.isForegroundGame(app, game));
        FileHelper.setFloatingEnabled(true);
        while (shadowOf(app).getNextStartedService() != null) {
            // drop what was started before
        }

        assertFalse(keys.onKeyPressed(0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_SELECT)));
        assertTrue(keys.onKeyPressed(0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START)));
        Intent toggle = shadowOf(app).getNextStartedService();
        assertEquals(KeyboardEditService.class.getName(), toggle.getComponent().getClassName());
        assertEquals("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW", toggle.getAction());

        keys.onKeyReleased(0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_START));
        keys.onKeyReleased(0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F12));
        assertEquals("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW",
                shadowOf(app).getNextStartedService().getAction());
        FileHelper.setFloatingEnabled(false);
    }
}
