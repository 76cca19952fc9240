package com.zenverex.sdk.bluetooth.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.Looper;

import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.util.GamesirDetector;
import com.zenverex.testutil.DevicePad;
import com.zenverex.testutil.RealTimeConditionVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInputDevice;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RealTimeConditionVariable.class)
public class BleUtilsTest {

    /**
     * A scan finds the advertising pad and hands its address to the BLE service to connect;
     * a pad of another maker is passed over; the last pad is remembered for the reconnect.
     */
    @Test
    public void scanConnectsTheFirstSupportedPadAndRemembersIt() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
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

    /**
     * HID to BLE: a dock paired and joined over HID is recognised when it appears as an
     * input device, and the app then has the BLE service join the same device over BLE.
     */
    @Test
    public void hidDockAppearingAsInputIsSwitchedToBle() {
        assertDockIsSwitchedToBle(new DevicePad("DC:2C:26:00:11:22", "FPS-DOCK_1122"));
        assertEquals(BTDeviceManager.ConnectType.DOUBT, BTDeviceManager.getCurrentDevice().type);
    }

    /**
     * While a device is paired whose name the phone has not learned yet: the scan still
     * connects the pad it finds.
     */
    @Test
    public void scanConnectsThePadWhileAPairedDeviceHasNoName() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        BleUtils ble = new BleUtils(android.bluetooth.BluetoothAdapter.getDefaultAdapter(), app);
        new DevicePad("11:22:33:44:55:77", null).pair();
        DevicePad pad = new DevicePad("A4:C1:38:00:33:55", "Gamesir-G6_3355");
        ble.scanLeDevices(true);
        while (shadowApp.getNextStartedService() != null) {
            // only what the advertisement starts counts below
        }

        pad.advertise();
        Intent connect = shadowApp.getNextStartedService();
        assertNotNull("connect started", connect);
        assertEquals(BluetoothLeService.class.getName(), connect.getComponent().getClassName());
        assertEquals(pad.address, connect.getStringExtra("blue_address"));
    }

    /**
     * HID to BLE, while another joined device has no name yet: the dock is still switched
     * to BLE.
     */
    @Test
    public void hidDockIsSwitchedToBleWhileAnotherJoinedDeviceHasNoName() {
        DevicePad unnamed = new DevicePad("11:22:33:44:55:87", null);
        unnamed.pair();
        shadowOf(unnamed.device).setConnected(true);
        assertDockIsSwitchedToBle(new DevicePad("DC:2C:26:00:11:33", "FPS-DOCK_1133"));
    }

    /**
     * The dock is paired and joined over HID and appears as an input device; the detection then has
     * the BLE service join the same device over BLE.
     */
    private static void assertDockIsSwitchedToBle(DevicePad dock) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        dock.pair();
        shadowOf(dock.device).setConnected(true);
        shadowOf((InputManager) app.getSystemService(Context.INPUT_SERVICE))
                .addInputDevice(ShadowInputDevice.makeInputDeviceNamed(dock.name));
        while (shadowApp.getNextStartedService() != null) {
            // only what the detection starts counts below
        }

        GamesirDetector.detectConnectedGamepad(app);
        Intent connect = shadowApp.getNextStartedService();
        assertNotNull("BLE connect started", connect);
        assertEquals(BluetoothLeService.class.getName(), connect.getComponent().getClassName());
        assertEquals(dock.address, connect.getStringExtra("blue_address"));
    }
}
