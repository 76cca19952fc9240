package com.zenverex.sdk.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.testutil.DevicePad;
import com.zenverex.testutil.RealTimeConditionVariable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RealTimeConditionVariable.class)
public class GamesirServiceTest {

    @After
    public void tearDown() {
        Application app = RuntimeEnvironment.getApplication();
        app.stopService(new Intent(app, GamesirService.class));
        shadowOf(Looper.getMainLooper()).idle();
        GamesirConnector.close();
    }

    /**
     * Classic Bluetooth: while the pad service runs, a G2 pad found by discovery is bonded
     * and joined over the serial port profile; the app records it as the SPP pad and tells the
     * screens. When the pad hangs up, the link is dropped and the screens are told.
     */
    @Test
    public void discoveredPadIsBondedAndJoinedOverTheSerialPortUntilItHangsUp() {
        Application app = RuntimeEnvironment.getApplication();
        DevicePad pad = new DevicePad("00:1A:7D:DA:71:13", "Gamesir-G2");
        shadowOf(pad.device).setCreatedBond(true);
        // The handle list hears of the link as below.
        final List<Intent> told = new CopyOnWriteArrayList<>();
        IntentFilter filter = new IntentFilter("spp_success");
        filter.addAction("spp_disconnect");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent);
            }
        }, filter);
        app.startService(new Intent(app, GamesirService.class));
        shadowOf(Looper.getMainLooper()).idle();

        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_NAME, pad.name)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, pad.device));
        assertTrue("screens told", DevicePad.waitFor(() -> told.size() == 1, 10000));
        assertTrue("joined", DeviceModel.isSppConnected());
        assertEquals(BluetoothDevice.BOND_BONDED, pad.device.getBondState());
        assertEquals(pad.address, BTDeviceManager.getCurrentDevice().device.getAddress());
        Intent joined = told.get(0);
        assertEquals("spp_success", joined.getAction());
        assertEquals(pad.address, joined.getStringExtra("connect_driver"));
        assertEquals(pad.name, joined.getStringExtra("connect_name"));

        BluetoothSocket link = ReflectionHelpers.getStaticField(GamesirConnector.class, "socket");
        try {
            shadowOf(link).getInputStreamFeeder().close();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        assertTrue("screens told", DevicePad.waitFor(() -> told.size() == 2, 10000));
        assertFalse("dropped", DeviceModel.isSppConnected());
        Intent dropped = told.get(1);
        assertEquals("spp_disconnect", dropped.getAction());
        assertEquals(pad.address, dropped.getStringExtra("connect_driver"));
    }
}
