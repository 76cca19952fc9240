package com.zenverex.virtualtouchutil1.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.DragEvent;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zenverex.injecthelper.InjectHelperStandIn;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.testutil.MappingSteps;
import com.zenverex.testutil.StandInPad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class KeyboardViewNewTest {

    @After
    public void tearDown() {
        MappingSteps.end();
    }

    /**
     * Job 3: in the game, the editor opens from the arc menu; the "add key" icon dragged onto the screen is named by
     * the pad's B, the left stick is dragged on too, and closing the editor saves the key map. Then the pad's B, its
     * stick and a keyboard's W (WASD drive the stick) reach the injection helper as touches at their buttons.
     */
    @Test
    public void buttonsAddedInTheEditorAreTouchedByThePadAndKeyboard() throws Exception {
        InjectHelperStandIn helper = MappingSteps.openInjection();
        KeyboardViewNew keyboard = MappingSteps.openEditor();

        drag(keyboard, keyboard.kbAddView, 150, 200);
        MappingSteps.report(0, 0, 1);
        assertTrue(ConfigUtil.hasKeyButton(ButtonIds.BUTTON_B));
        drag(keyboard, keyboard.leftRockerView, 100, 300);
        MappingSteps.closeEditor(keyboard);
        assertTrue(StandInPad.waitFor(() -> !ConfigUtil.isDirty(), 5000));

        helper.clear();
        MappingSteps.report(0, 0, 1);
        assertEquals("TOUCH_DOWN:" + ButtonIds.BUTTON_B.getIndex() + ",150,200", helper.await("TOUCH_DOWN:", 5000));
        helper.clear();
        MappingSteps.report(0.5f, 0);
        String stick = "TOUCH_DOWN:" + ButtonIds.LEFT_STICK.getIndex() + ",100,300";
        assertEquals(stick, helper.await("TOUCH_DOWN:", 5000));
        assertNotNull(helper.await("TOUCH_MOVE:", 5000));
        MappingSteps.report(0, 0);
        assertNotNull(helper.await("TOUCH_UP:" + ButtonIds.LEFT_STICK.getIndex(), 5000));

        helper.clear();
        MappingSteps.device(12, "Gamesir VX keyboard", 0, InputDevice.SOURCE_KEYBOARD);
        MappingSteps.key(12, InputDevice.SOURCE_KEYBOARD, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W);
        assertEquals(stick, helper.await("TOUCH_DOWN:", 5000));
        MappingSteps.key(12, InputDevice.SOURCE_KEYBOARD, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_W);
        assertNotNull(helper.await("TOUCH_UP:", 5000));
    }

    /** A palette icon touched and dropped at (x, y), as the system hands the drop to the editor's drag listener. */
    private static void drag(KeyboardViewNew keyboard, View icon, float x, float y) throws Exception {
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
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
            keyboard.onDrag(keyboard.mainFrame, (DragEvent) m.invoke(null, args));
            return;
        }
        throw new IllegalStateException("no DragEvent.obtain");
    }
}
