package com.zenverex.virtualtouchutil1.ota.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.widget.ListView;
import android.widget.TextView;

import com.zenverex.ota.entity.GameSirersionsState.DataBean;
import com.zenverex.sdk.usb.USBService;
import com.zenverex.sdk.usb.UsbDeviceHelper;
import com.zenverex.stubserver.StubServer;
import com.zenverex.testutil.DevicePad;
import com.zenverex.testutil.HostContextImpl;
import com.zenverex.testutil.LocalFirmware;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {RealTimeConditionVariable.class, ReportUsbRequest.class})
public class X2UsbUpdateTest {

    private final ExecutorService link = Executors.newSingleThreadExecutor();
    private ActivityController<OTAActivity> controller;
    private X2UsbPad pad;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        link.shutdownNow();
        if (pad != null) {
            pad.close();
        }
    }

    /**
     * An X2 Type-C at 128.0-1.3 on USB is offered the server's 128.2-1.4; FirmwareUpdater2
     * writes X2R.bin in its PD-app mode, restarts it in its ISP mode for G6C_ISP.bin and finds it
     * back in PD-app mode: the screen shows the progress and the success.
     */
    @Test
    public void x2TypeCFrom128GetsBothImagesOverUsb() throws Exception {
        update(128, 0, "128.2-1.4", false);
        assertArrayEquals(counting(3000), pad.flashed);
        assertArrayEquals(counting(4096), pad.ispFlashed);
    }

    /**
     * Below 128.0 the server's newest (128.2) is not offered; the 127 line's 127.12-1.4, picked from
     * the list of versions, is written by the older FirmwareUpdater to the same end.
     */
    @Test
    public void x2TypeCBelow128IsUpdatedByTheOlderUpdater() throws Exception {
        update(127, 9, "127.12-1.4", false);
        assertArrayEquals(counting(3000), pad.flashed);
        assertArrayEquals(counting(4096), pad.ispFlashed);
    }

    /** A pad whose ISP mode answers its block checks too short to read is not told updated (FirmwareUpdater2). */
    @Test
    public void unreadIspChecksFailTheUpdateFrom128() throws Exception {
        update(128, 0, "128.2-1.4", true);
    }

    /** The same below 128.0, with the older FirmwareUpdater. */
    @Test
    public void unreadIspChecksFailTheUpdateBelow128() throws Exception {
        update(127, 9, "127.12-1.4", true);
    }

    /**
     * Attaches the pad at major.minor-1.3 (answering its ISP checks short if shortChecks),
     * connects it as the app does on attach, opens the screen as the play tab's intent does, sees
     * a package of the other version line refused, picks the offer from the list of versions
     * unless it is offered, and taps update; returns once the screen tells of the success (of the
     * failure if shortChecks).
     */
    private void update(int major, int minor, String offer, boolean shortChecks) throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        DevicePad.startUsbService(app);
        UsbDevice usb = DevicePad.attachUsb("GameSir-X2 Type-C", 0x05AC, 0x3B06);
        pad = new X2UsbPad(() -> {
            USBService service = HostContextImpl.service(USBService.class);
            Object hid = service == null ? null : ReflectionHelpers.getField(service, "usbHidDevice");
            return hid == null ? null : (UsbDeviceConnection) ReflectionHelpers.getField(hid, "connection");
        }, usb, major, minor);
        pad.shortChecks = shortChecks;
        Future<?> connect = link.submit(() -> UsbDeviceHelper.autoConnect(app));
        assertTrue("connected", DevicePad.waitFor(connect::isDone, 30000));
        connect.get();

        Intent intent = new Intent().setClassName(app, "com.zenverex.virtualtouchutil1.ota.ui.OTAActivity")
                .putExtra("deviceName", "GameSir-X2 Type-C");
        controller = Robolectric.buildActivity(OTAActivity.class, intent).setup();
        OTAActivity screen = controller.get();
        TextView current = screen.findViewById(R.id.tv_current_dfu_version);
        assertTrue("pad version: " + current.getText(), current.getText().toString().endsWith(major + "." + minor + "-1.3"));
        TextView offered = screen.findViewById(R.id.tv_new_dfu_version);
        assertTrue("server answered", DevicePad.waitFor(() -> offered.getText().toString().startsWith(app.getString(R.string.can_update))
                || offered.getText().toString().equals(app.getString(R.string.is_the_latest_version)), 10000));
        LocalFirmware.refused(screen, LocalFirmware.download("gamesir-x2_firmware_" + (major == 128 ? "127.12" : "128.2") + "-1.4.zip", "X2R.bin", new byte[1]));
        if (!offered.getText().toString().endsWith(offer)) {
            screen.findViewById(R.id.tv_more).performClick();
            ListView versions = ShadowDialog.getLatestDialog().findViewById(R.id.listview_firmware);
            for (int i = 0; i < versions.getAdapter().getCount(); i++) {
                if (offer.equals(((DataBean) versions.getAdapter().getItem(i)).getVer())) {
                    shadowOf(versions).performItemClick(i);
                }
            }
        }
        assertTrue("offered: " + offered.getText(), offered.getText().toString().equals(app.getString(R.string.can_update) + offer));

        TextView button = screen.findViewById(R.id.tv_up_dfu);
        button.performClick();
        if (shortChecks) {
            assertTrue("result on screen: " + ShadowToast.getTextOfLatestToast(), DevicePad.waitFor(
                    () -> app.getString(R.string.updata_fail_hint2).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 60000));
            return;
        }
        String progress = app.getString(R.string.dfu_is_uping) + "100.0%";
        assertTrue("progress: " + button.getText(), DevicePad.waitFor(() -> progress.equals(button.getText().toString()), 60000));
        assertTrue("result on screen: " + ShadowToast.getTextOfLatestToast(), DevicePad.waitFor(
                () -> app.getString(R.string.updata_success_hint1).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
    }

    /** The server's images: bytes counting up from 0. */
    private static byte[] counting(int length) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = (byte) i;
        }
        return b;
    }
}
