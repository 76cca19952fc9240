package com.zenverex.virtualtouchutil1.gamepadtest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.zenverex.sdk.bluetooth.util.InputDispatcher;
import com.zenverex.testutil.DevicePad;
import com.zenverex.testutil.RealTimeConditionVariable;
import com.zenverex.virtualtouchutil1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RealTimeConditionVariable.class)
public class BlueTestX1ActivityTest {

    /**
     * The test screen of a keyboard-and-mouse pad (X1): a pad frame with the left mouse
     * button held, the wheel turned up and the pointer moved right lights those views, and the
     * button's release lets it go.
     */
    @Test
    public void mouseFrameLightsButtonWheelAndMovement() {
        Application app = RuntimeEnvironment.getApplication();
        // The BLE service stops at its blank (hidden) UUIDs, so it is never bound here.
        shadowOf(app).declareComponentUnbindable(
                new android.content.ComponentName(app, com.zenverex.sdk.bluetooth.ble.BluetoothLeService.class));
        DevicePad pad = new DevicePad("A4:C1:38:00:99:AA", "Gamesir-X1_99AA");
        pad.bleConnected();
        ActivityController<BlueTestX1Activity> controller = Robolectric.buildActivity(BlueTestX1Activity.class,
                new Intent(app, BlueTestX1Activity.class).putExtra("deviceName", pad.name)).setup();
        BlueTestX1Activity screen = controller.get();
        View leftButton = screen.findViewById(R.id.mouse_left);
        View wheelUp = screen.findViewById(R.id.wheel_up);
        View leftRight = screen.findViewById(R.id.mouse_left_right);
        View upDown = screen.findViewById(R.id.mouse_up_down);

        // A relative-motion frame: wheel byte 1, x 150, y 5; key slot 3 is the left mouse button.
        int[] keys = new int[173];
        keys[3] = 1;
        InputDispatcher.processData(keys, null, new int[]{1, 150, 5}, 41, pad.name);
        assertTrue("lit", DevicePad.waitFor(
                () -> leftButton.isSelected() && wheelUp.isSelected() && leftRight.isSelected(), 3000));
        assertFalse(upDown.isSelected());

        keys[3] = 0;
        InputDispatcher.processData(keys, null, new int[]{0, 0, 0}, 41, pad.name);
        assertTrue("released", DevicePad.waitFor(() -> !leftButton.isSelected(), 3000));
        controller.pause().stop().destroy();
    }
}
