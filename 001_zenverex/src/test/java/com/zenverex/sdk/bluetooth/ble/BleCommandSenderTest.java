package com.zenverex.sdk.bluetooth.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.bluetooth.util.GamesirDetector;
import com.zenverex.sdk.usb.USBDeviceManager;
import com.zenverex.sdk.usb.USBService;
import com.zenverex.sdk.usb.UsbDeviceHelper;
import com.zenverex.testutil.DevicePad;
import com.zenverex.testutil.HostContextImpl;
import com.zenverex.testutil.RealTimeConditionVariable;
import com.zenverex.testutil.ReportUsbRequest;
import com.zenverex.testutil.TypeCPad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {RealTimeConditionVariable.class, ReportUsbRequest.class})
public class BleCommandSenderTest {

    @After
    public void tearDown() {
        // The read loop stops and the link closes, which ends the pad's thread too.
        UsbDeviceHelper helper = ReflectionHelpers.getStaticField(UsbDeviceHelper.class, "sInstance");
        if (helper != null) {
            helper.stopRead();
        }
        USBService usbService = HostContextImpl.service(USBService.class);
        if (usbService != null) {
            usbService.disconnect();
        }
    }

    /**
     * On a Type-C pad (the BLE route stops at the hidden GATT UUIDs, and the query's own
     * command bytes are hidden too): the pad's checksum reply decides; the same config is not sent
     * again, a different one is written in framed chunks and the pad then holds it.
     */
    @Test
    public void configIsWrittenOnlyWhenThePadsChecksumDiffers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DevicePad.touchProcess(app);

        UsbDevice usb = DevicePad.attachUsb("GameSir-X2 Type-C", 0x3537, 0x1010);
        shadowOf((InputManager) app.getSystemService(Context.INPUT_SERVICE))
                .addInputDevice(ShadowInputDevice.makeInputDeviceNamed("GameSir-X2 Type-C"));
        GamesirDetector.detectConnectedGamepad(app);
        assertTrue("recognised", DeviceModel.isX2TypeC());

        TypeCPad pad = new TypeCPad();
        // Plugged in: the app opens the pad and reads its versions. Once they are read, every query
        // has had its reply read and nothing is left in the pad's report pipe.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usb));
        assertTrue("versions read", DevicePad.waitFor(
                () -> "1.3".equals(USBDeviceManager.getCurrent().getInfo().getSubVersion()), 60000));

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
