package com.zenverex.sdk.usb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.view.KeyEvent;

import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.bluetooth.util.InputDispatcher;
import com.zenverex.testutil.DevicePad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UsbPadTest {

    /**
     * Job 5: the attached USB HID pad is found by the scan, opened, answers the version query
     * over its endpoints, and its input frames reach the dispatcher's listeners (job 3) as the
     * stick position and the key pressed.
     */
    @Test
    public void attachedPadIsFoundOpenedQueriedAndItsFramesDispatched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UsbDevice usb = DevicePad.attachUsb("GameSir-X2 Type-C", 0x3537, 0x1010);

        final List<UsbHidDevice> found = new CopyOnWriteArrayList<>();
        UsbDeviceHelper.scanDevices(app, new UsbDeviceScanListener() {
            @Override
            public void onDevicesFound(List<UsbHidDevice> deviceList) {
                found.addAll(deviceList);
            }
        });
        assertEquals(1, found.size());
        UsbHidDevice hid = found.get(0);
        assertEquals(0x3537, hid.getUsbDevice().getVendorId());

        final CountDownLatch attached = new CountDownLatch(1);
        hid.open(app, new UsbDeviceListener() {
            @Override
            public void onDeviceAttached(UsbHidDevice d) {
                attached.countDown();
            }

            @Override
            public void onDeviceDetached(UsbHidDevice d) {
            }
        });
        assertTrue("opened", attached.await(1, TimeUnit.SECONDS));

        // The pad answers the firmware query (01 01) with its C9 status report (64 bytes).
        UsbDeviceConnection connection = ReflectionHelpers.getField(hid, "connection");
        assertTrue(hid.write(new byte[]{0x01, 0x01}));
        byte[] sent = new byte[2];
        shadowOf(connection).readOutgoingData(sent);
        assertArrayEquals(new byte[]{0x01, 0x01}, sent);
        byte[] status = new byte[64];
        status[0] = (byte) 0xC9;
        status[11] = 5;
        status[12] = 1;
        shadowOf(connection).writeIncomingData(status);
        byte[] reply = hid.read(64, 500);
        assertEquals((byte) 0xC9, reply[0]);
        assertEquals(1, reply[12]);

        // An input frame: left stick fully right, first button down.
        final List<BluetoothCommand> axes = new CopyOnWriteArrayList<>();
        final List<Integer> keys = new CopyOnWriteArrayList<>();
        final CountDownLatch got = new CountDownLatch(2);
        InputDispatcher.InputListener listener = new InputDispatcher.InputListener() {
            @Override
            public void onAxis(int deviceId, BluetoothCommand env) {
                axes.add(env);
                got.countDown();
            }

            @Override
            public void onMotion(int deviceId, int x, int y, int action) {
            }

            @Override
            public void onMotionEx(int deviceId, int x, int y, int action, int touchtype) {
            }

            @Override
            public void onKeyDown2(int deviceId, KeyEvent event) {
                keys.add(event.getKeyCode());
                got.countDown();
            }

            @Override
            public void onKeyUp2(int deviceId, KeyEvent event) {
            }
        };
        InputDispatcher.addListener(listener);
        try {
            byte[] frame = new byte[13];
            frame[0] = 0x43;
            frame[1] = (byte) 161;
            frame[2] = (byte) 196;
            frame[3] = (byte) 255;
            frame[4] = (byte) 128;
            frame[5] = (byte) 128;
            frame[6] = (byte) 128;
            frame[9] = 1;
            frame[11] = 0;
            UsbGamepadReader.getInstance().onRawData(frame);
            assertTrue("frame dispatched", got.await(3, TimeUnit.SECONDS));
            assertNotNull(axes.get(0));
            assertEquals(1.0f, axes.get(0).getX(), 0.01f);
            assertEquals(0.0f, axes.get(0).getY(), 0.01f);
            assertEquals(Integer.valueOf(KeyEvent.KEYCODE_BUTTON_A), keys.get(0));
        } finally {
            InputDispatcher.removeListener(listener);
        }
        UsbManager manager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        assertTrue(manager.getDeviceList().containsKey(usb.getDeviceName()));
    }
}
