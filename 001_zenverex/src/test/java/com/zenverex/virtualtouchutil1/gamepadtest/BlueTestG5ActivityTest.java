package com.zenverex.virtualtouchutil1.gamepadtest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;

import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.util.InputDispatcher;
import com.zenverex.testutil.DevicePad;
import com.zenverex.testutil.RealTimeConditionVariable;
import com.zenverex.virtualtouchutil1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RealTimeConditionVariable.class)
public class BlueTestG5ActivityTest {

    /**
     * The pad test screen lights the key the pad presses and lets it go on release; it
     * closes when the pad disconnects.
     */
    @Test
    public void padKeysLightUpAndTheScreenClosesOnDisconnect() {
        DevicePad pad = new DevicePad("A4:C1:38:00:77:88", "Gamesir-G5_7788");
        // The BLE service stops at its blank (hidden) UUIDs, so it is never bound here.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), com.zenverex.sdk.bluetooth.ble.BluetoothLeService.class));
        pad.bleConnected();
        BlueTestG5Activity screen = Robolectric.buildActivity(BlueTestG5Activity.class).setup().get();
        View start = screen.findViewById(R.id.tv_Start);

        InputDispatcher.dispatchKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START, 100);
        assertTrue("start lit", DevicePad.waitFor(start::isSelected, 3000));
        InputDispatcher.dispatchKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_START, 100);
        assertTrue("start released", DevicePad.waitFor(() -> !start.isSelected(), 3000));

        BTDeviceManager.disconnect();
        assertTrue("closed", DevicePad.waitFor(screen::isFinishing, 3000));
        assertFalse(start.isSelected());
    }
}
