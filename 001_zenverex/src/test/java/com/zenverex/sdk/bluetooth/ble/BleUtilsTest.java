package com.zenverex.sdk.bluetooth.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zenverex.testutil.DevicePad;
import com.zenverex.testutil.RealTimeConditionVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RealTimeConditionVariable.class)
public class BleUtilsTest {

    /**
     * Job 2: a scan finds the advertising pad and hands its address to the BLE service to connect;
     * a pad of another maker is passed over; the last pad is remembered for the reconnect.
     */
    @Test
    public void scanConnectsTheFirstSupportedPadAndRemembersIt() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // The BLE service stops at its blank (hidden) UUIDs, so it is never bound here.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), com.zenverex.sdk.bluetooth.ble.BluetoothLeService.class));
        BleUtils ble = new BleUtils(android.bluetooth.BluetoothAdapter.getDefaultAdapter(), app);

        DevicePad other = new DevicePad("11:22:33:44:55:66", "Keyboard K1");
        DevicePad pad = new DevicePad("A4:C1:38:00:33:44", "Gamesir-G6_3344");
        ble.scanLeDevices(true);
        while (shadowApp.getNextStartedService() != null) {
            // only what the advertisements start counts below
        }
        assertTrue("a scan is running", other.advertise() > 0);
        Intent none = shadowApp.getNextStartedService();
        while (none != null && !BluetoothLeService.class.getName().equals(none.getComponent().getClassName())) {
            none = shadowApp.getNextStartedService();
        }
        assertNull("no connect for another maker's device", none);

        pad.advertise();
        Intent connect = shadowApp.getNextStartedService();
        assertNotNull("connect started", connect);
        assertEquals(BluetoothLeService.class.getName(), connect.getComponent().getClassName());
        assertEquals(pad.address, connect.getStringExtra("blue_address"));

        BleUtils.saveLastConnectionDevice(app, pad.address);
        assertEquals(pad.address, BleUtils.getLastConnectionDevice(app));
        ble.connect(BleUtils.getLastConnectionDevice(app));
        assertEquals(pad.address, shadowApp.getNextStartedService().getStringExtra("blue_address"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
