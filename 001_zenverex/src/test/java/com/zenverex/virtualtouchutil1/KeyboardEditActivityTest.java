package com.zenverex.virtualtouchutil1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.widget.Button;

import com.zenverex.injecthelper.InjectHelperStandIn;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.testutil.MappingSteps;
import com.zenverex.virtualtouchutil1.view.KeyboardView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KeyboardEditActivityTest {

    @After
    public void tearDown() {
        MappingSteps.end();
    }

    /**
     * In the game, the key-map edit screen binds the injection service; the pad's B then picks its button of
     * the game's key map and opens the settings panel, and Back closes the panel.
     */
    @Test
    public void padKeyPicksItsButtonAndBackClosesThePanel() throws Exception {
        MappingSteps.openInjection();
        ActivityController<KeyboardEditActivity> screen = Robolectric.buildActivity(KeyboardEditActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        KeyboardView keyboard = screen.get().findViewById(R.id.view_keyboard);

        MappingSteps.report(0, 0, 1);
        assertTrue(keyboard.isPanelShowing());
        assertEquals(ButtonIds.BUTTON_B, keyboard.getSelected());

        screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(keyboard.isPanelShowing());
        screen.pause().stop().destroy();
    }

    /**
     * Leaving the edit screen for a moment (home, another screen) and coming back keeps injection as the
     * mode has it: the pad's B touches nothing while editing, and touches again in play mode.
     */
    @Test
    public void comingBackKeepsInjectionAsTheModeHasIt() throws Exception {
        InjectHelperStandIn helper = MappingSteps.openInjection();
        ActivityController<KeyboardEditActivity> screen = Robolectric.buildActivity(KeyboardEditActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        screen.pause().resume();
        helper.clear();
        MappingSteps.key(MappingSteps.PAD, InputDevice.SOURCE_GAMEPAD, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B);
        MappingSteps.key(MappingSteps.PAD, InputDevice.SOURCE_GAMEPAD, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B);
        assertNull(helper.await("TOUCH_DOWN:", 1000));

        Button mode = MappingSteps.find(screen.get().findViewById(R.id.view_keyboard), Button.class);
        assertEquals("Play", mode.getText().toString());
        mode.performClick();
        screen.pause().resume();
        helper.clear();
        MappingSteps.key(MappingSteps.PAD, InputDevice.SOURCE_GAMEPAD, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B);
        assertNotNull(helper.await("TOUCH_DOWN:", 5000));
        screen.pause().stop().destroy();
    }
}
