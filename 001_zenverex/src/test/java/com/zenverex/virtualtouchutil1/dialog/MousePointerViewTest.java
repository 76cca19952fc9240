package com.zenverex.virtualtouchutil1.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.injecthelper.InjectHelperStandIn;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.EventInjectUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MousePointerViewTest {

    /**
     * Job 6: the pointer key shows the mouse pointer over the game (injection stops meanwhile),
     * and A then taps the screen where the pointer is.
     */
    @Test
    public void pointerKeyShowsPointerAndATapsAtIt() throws Exception {
        InjectHelperStandIn helper = InjectHelperStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        EventInjectUtil.init(app);
        MousePointerView pointer = new MousePointerView(app, (WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        helper.clear();

        pointer.onKey(KeyEvent.ACTION_DOWN, 203);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pointer.isPointerShown());

        int[] at = new int[2];
        pointer.getLocationOnScreen(at);
        pointer.onKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        String expected = "TOUCH_DOWN:" + ButtonIds.MOUSE_BUTTON.getIndex() + "," + at[0] + "," + at[1];
        String down = helper.await("TOUCH_DOWN:", 5000);
        assertTrue(down, expected.equals(down));
        pointer.onKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(helper.await("TOUCH_UP:", 5000) != null);
        pointer.hide();
    }
}
