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
import android.widget.GridLayout;
import android.widget.ListView;

import com.zenverex.injecthelper.InjectHelperStandIn;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.testutil.MappingSteps;
import com.zenverex.testutil.StandInPad;
import com.zenverex.virtualtouchutil1.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class KeyboardViewNewTest {

    @After
    public void tearDown() {
        MappingSteps.end();
    }

    /**
     * In the game, the editor opens from the arc menu; the "add key" icon dragged onto the screen is named by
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

    /**
     * On a phone set to German (a comma is its decimal mark): a gesture drawn for B in the editor is saved with
     * its points, each an action, x, y and time.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void aGestureDrawnOnAGermanPhoneIsSavedWithItsPoints() throws Exception {
        MappingSteps.openInjection();
        KeyboardViewNew keyboard = MappingSteps.openEditor();
        openMode(keyboard, ButtonIds.BUTTON_B, R.string.dialog_item_gesture_mode_txt, R.id.gesture_tvbtn);

        long now = SystemClock.uptimeMillis();
        keyboard.gestureTestView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        keyboard.gestureTestView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 150, 250, 0));
        keyboard.gestureTestView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 200, 300, 0));
        keyboard.findViewById(R.id.iv_save).performClick();

        assertEquals("Action:0,100.000000,200.000000,0\nAction:2,150.000000,250.000000,50\n"
                + "Action:1,200.000000,300.000000,100\n", ConfigUtil.getBtnScript(ButtonIds.BUTTON_B));
    }

    /**
     * On a phone set to German: the two touch points of B's multi-touch mode, closed with the editor's back
     * button, are saved each as an action, x, y and index.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void multiTouchPointsSetOnAGermanPhoneAreSavedWithTheirPoints() throws Exception {
        MappingSteps.openInjection();
        KeyboardViewNew keyboard = MappingSteps.openEditor();
        openMode(keyboard, ButtonIds.BUTTON_B, R.string.dialog_item_muti_mode_txt, R.id.btn_multi_set);
        MappingSteps.window(DialogBtnMuilt.class).findViewById(R.id.iv_back).performClick();

        int actions = 0;
        for (String line : ConfigUtil.getBtnScript(ButtonIds.BUTTON_B).split("\n")) {
            if (line.startsWith("Action:")) {
                assertTrue(line, line.matches("Action:0,\\d+\\.\\d+,\\d+\\.\\d+,\\d"));
                actions++;
            }
        }
        assertEquals(2, actions);
    }

    /** The button's settings opened on the editor, its mode picked and the mode's button tapped. */
    private static void openMode(KeyboardViewNew keyboard, ButtonIds id, int mode, int modeButton) {
        BtnSettingDialogView settings = openSettings(keyboard, id);
        ListView modes = settings.findViewById(R.id.title_listview);
        for (int i = 0; i < modes.getCount(); i++) {
            if (keyboard.getContext().getString(mode).equals(modes.getItemAtPosition(i))) {
                modes.performItemClick(null, i, i);
            }
        }
        assertTrue(StandInPad.waitForWithClock(() -> settings.findViewById(modeButton) != null, 3000));
        settings.findViewById(modeButton).performClick();
    }

    /**
     * In the editor, B is set to combo in its settings dialog; A's settings dialog, switched to B and
     * closed, leaves B in combo.
     */
    @Test
    public void closingAButtonDialogSwitchedToAnotherKeyKeepsThatKeysMode() throws Exception {
        MappingSteps.openInjection();
        KeyboardViewNew keyboard = MappingSteps.openEditor();

        BtnSettingDialogView settings = openSettings(keyboard, ButtonIds.BUTTON_B);
        ListView modes = settings.findViewById(R.id.title_listview);
        modes.performItemClick(modes.getAdapter().getView(1, null, modes), 1, 1); // combo
        settings.findViewById(R.id.ok_btn).performClick();
        assertEquals(4, ConfigUtil.getBtnM(ButtonIds.BUTTON_B));

        settings = openSettings(keyboard, ButtonIds.BUTTON_A);
        settings.findViewById(R.id.btn_setting_change).performClick();
        GridLayout keys = MappingSteps.window(DialogSwitchBtn.class).findViewById(R.id.grid_switch_btns);
        int icon = 0;
        for (ButtonIds b : ButtonIds.all()) {
            if (b == ButtonIds.BUTTON_B) {
                break;
            }
            if (b.getKeyCode() != -1 && b != ButtonIds.BUTTON_A) {
                icon++;
            }
        }
        keys.getChildAt(icon).performClick();
        settings.findViewById(R.id.close_btn).performClick();
        assertEquals(4, ConfigUtil.getBtnM(ButtonIds.BUTTON_B));
    }

    /**
     * The key's settings dialog, as a person opens it: a tap on the key, then the edit item of its menu. The
     * editor's first layout reloads the key map in the background and then redraws the keys, which hides the
     * menu; as a person would, the redrawn key is tapped again until its menu stays.
     */
    private static BtnSettingDialogView openSettings(KeyboardViewNew keyboard, ButtonIds key) {
        View menu = keyboard.findViewById(R.id.view_float_menu);
        assertTrue(key.name() + "'s menu", StandInPad.waitFor(() -> {
            View button = keyboard.findViewWithTag(key);
            assertTrue(key.name() + " in the editor", button instanceof DragImageView);
            long now = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            StandInPad.waitForWithClock(() -> false, 300);
            return menu.getVisibility() == View.VISIBLE && keyboard.findViewWithTag(key) == button;
        }, 5000));
        keyboard.findViewById(R.id.view_float_menu_edit).performClick();
        assertTrue("settings open", StandInPad.waitFor(() -> MappingSteps.window(BtnSettingDialogView.class) != null, 5000));
        return MappingSteps.window(BtnSettingDialogView.class);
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
