package com.zenverex.virtualtouchutil1.ota.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbDeviceConnection;
import android.widget.TextView;

import com.zenverex.sdk.usb.USBDeviceManager;
import com.zenverex.sdk.usb.USBService;
import com.zenverex.sdk.usb.UsbDeviceHelper;
import com.zenverex.stubserver.StubServer;
import com.zenverex.testutil.DevicePad;
import com.zenverex.testutil.RealTimeConditionVariable;
import com.zenverex.testutil.ReportUsbRequest;
import com.zenverex.testutil.X2UsbPad;
import com.zenverex.virtualtouchutil1.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {RealTimeConditionVariable.class, ReportUsbRequest.class})
public class X2UsbUpdateTest {

    private final ExecutorService link = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        link.shutdownNow();
        USBDeviceManager.updateDevice(null, USBDeviceManager.ConnectType.NOT);
        ReflectionHelpers.setStaticField(UsbDeviceHelper.class, "sInstance", null);
    }

    /**
     * Job 9: an X2 Type-C at 128.2-1.3 on USB, opened from the play tab, is offered the server's
     * 128.2-1.4; the update downloads and checks the package and, the ISP part being the same,
     * FirmwareUpdater2 writes only X2R.bin to the pad, which then holds it.
     */
    @Test
    public void x2TypeCGetsTheServersX2rImageOverUsb() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        final USBService usbService = DevicePad.startUsbService(app);

        DevicePad.attachUsb("GameSir-X2 Type-C", 0x05AC, 0x3B06);
        X2UsbPad pad = new X2UsbPad(() -> {
            Object hid = ReflectionHelpers.getField(usbService, "usbHidDevice");
            return hid == null ? null : (UsbDeviceConnection) ReflectionHelpers.getField(hid, "connection");
        }, 128, 2);
        Future<?> connect = link.submit(() -> UsbDeviceHelper.autoConnect(app));
        assertTrue("connected", DevicePad.waitFor(connect::isDone, 30000));
        connect.get();

        Intent intent = new Intent().setClassName(app, "com.zenverex.virtualtouchutil1.ota.ui.OTAActivity")
                .putExtra("deviceName", "GameSir-X2 Type-C");
        OTAActivity screen = Robolectric.buildActivity(OTAActivity.class, intent).setup().get();
        TextView current = screen.findViewById(R.id.tv_current_dfu_version);
        assertTrue("pad version: " + current.getText(), current.getText().toString().endsWith("128.2-1.3"));
        TextView offered = screen.findViewById(R.id.tv_new_dfu_version);
        assertTrue("offered: " + offered.getText(), DevicePad.waitFor(
                () -> offered.getText().toString().equals(app.getString(R.string.can_update) + "128.2-1.4"), 10000));

        screen.findViewById(R.id.tv_up_dfu).performClick();
        assertTrue("X2R written", DevicePad.waitFor(() -> pad.flashed != null, 30000));
        byte[] x2r = new byte[3000];
        for (int i = 0; i < x2r.length; i++) {
            x2r[i] = (byte) i;
        }
        assertArrayEquals(x2r, pad.flashed);
        assertTrue("result on screen: " + ShadowToast.getTextOfLatestToast(), DevicePad.waitFor(
                () -> app.getString(R.string.updata_success_hint1).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
    }
}
