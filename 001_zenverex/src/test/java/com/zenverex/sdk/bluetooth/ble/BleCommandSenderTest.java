package com.zenverex.sdk.bluetooth.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbDeviceConnection;

import com.zenverex.gwlibrary.queue.QueueManager;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.bluetooth.util.GamesirDetector;
import com.zenverex.sdk.usb.USBDeviceManager;
import com.zenverex.sdk.usb.USBService;
import com.zenverex.sdk.usb.UsbDeviceHelper;
import com.zenverex.testutil.DevicePad;
import com.zenverex.testutil.RealTimeConditionVariable;
import com.zenverex.testutil.TypeCPad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RealTimeConditionVariable.class)
public class BleCommandSenderTest {

    private final ExecutorService link = Executors.newSingleThreadExecutor();
    private USBService usbService;

    @After
    public void tearDown() {
        // The read loop stops and the link closes, which ends the pad's thread too.
        UsbDeviceHelper helper = ReflectionHelpers.getStaticField(UsbDeviceHelper.class, "sInstance");
        if (helper != null) {
            helper.stopRead();
        }
        if (usbService != null) {
            usbService.disconnect();
        }
        BTDeviceManager.disconnect();
        DeviceModel.useInput = false;
        link.shutdownNow();
        ReflectionHelpers.setStaticField(BleCommandSender.class, "instance", null);
        ReflectionHelpers.setStaticField(UsbDeviceHelper.class, "sInstance", null);
    }

    /**
     * Job 6 on a Type-C pad (the BLE route stops at the hidden GATT UUIDs, and the query's own
     * command bytes are hidden too): the pad's checksum reply decides; the same config is not sent
     * again, a different one is written in framed chunks and the pad then holds it.
     */
    @Test
    public void configIsWrittenOnlyWhenThePadsChecksumDiffers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        usbService = DevicePad.startUsbService(app);
        // A new process: the SDK's singletons start afresh with this application.
        ReflectionHelpers.setStaticField(UsbDeviceHelper.class, "sConnectedDevice", null);
        ReflectionHelpers.setStaticField(USBDeviceManager.class, "current", new USBDeviceManager.DeviceWrap());
        ReflectionHelpers.setStaticField(BleCommandSender.class, "instance", null);
        QueueManager.getInstance().unregister("GTouchEventQueue");

        DevicePad.attachUsb("GameSir-X2 Type-C", 0x3537, 0x1010);
        shadowOf((InputManager) app.getSystemService(Context.INPUT_SERVICE))
                .addInputDevice(ShadowInputDevice.makeInputDeviceNamed("GameSir-X2 Type-C"));
        GamesirDetector.detectConnectedGamepad(app);
        assertTrue("recognised", DeviceModel.isX2TypeC());

        TypeCPad pad = new TypeCPad(() -> {
            Object hid = ReflectionHelpers.getField(usbService, "usbHidDevice");
            return hid == null ? null : (UsbDeviceConnection) ReflectionHelpers.getField(hid, "connection");
        });
        // The connect (bind, open, version queries) runs on its own thread; the main looper is
        // idled meanwhile so that the service connection arrives. Once it has returned, every
        // query has had its reply read and nothing is left in the pad's report pipe.
        Future<?> connect = link.submit(() -> UsbDeviceHelper.autoConnect(app));
        assertTrue("connected", DevicePad.waitFor(connect::isDone, 60000));
        connect.get();
        assertEquals("versions read", "1.3", USBDeviceManager.getCurrent().getInfo().getSubVersion());

        byte[] held = new byte[40];
        for (int i = 0; i < held.length; i++) {
            held[i] = (byte) (i * 7);
        }
        pad.holdConfig(held);
        int framesBefore = pad.frames.size();
        final AtomicReference<Boolean> result = new AtomicReference<>();
        // The query's bytes are hidden, so the pad cannot tell it: its report is queued first.
        pad.reportChecksum();
        BleCommandSender.getInstance(app).sendVerified(held.clone(), result::set);
        assertTrue("checksum compared", DevicePad.waitFor(() -> result.get() != null, 60000));
        assertTrue(result.get());
        assertEquals("nothing written", framesBefore, pad.frames.size());

        byte[] config = new byte[40];
        for (int i = 0; i < config.length; i++) {
            config[i] = (byte) (100 + i);
        }
        result.set(null);
        pad.reportChecksum();
        BleCommandSender.getInstance(app).sendVerified(config, result::set);
        assertTrue("config written", DevicePad.waitFor(() -> result.get() != null, 60000));
        assertTrue(result.get());
        assertArrayEquals(config, pad.getConfig());
        // two chunks (32 + 8 bytes) and the end mark
        assertEquals(framesBefore + 3, pad.frames.size());
    }
}
