package com.zenverex.ota.ota.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zenverex.testutil.LocalFirmware.download;
import static com.zenverex.testutil.LocalFirmware.pick;
import static com.zenverex.testutil.LocalFirmware.refused;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenverex.ota.R;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.stubserver.StubServer;
import com.zenverex.testutil.FirmwarePad;
import com.zenverex.testutil.HidHostAdapter;
import com.zenverex.testutil.PadGatt;
import com.zenverex.testutil.StandInPad;
import com.zenverex.testutil.VxStandInPad;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = PadGatt.class)
public class OTAActivityTest {
    private StandInPad pad;
    private ActivityController<OTAActivity> controller;
    /** The texts the update button showed while the update ran. */
    private final Set<String> shown = new LinkedHashSet<>();

    @After
    public void tearDown() {
        OTAUtils.getInstance().stopScan();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (pad != null) {
            pad.shutdown();
        }
    }

    /**
     * Opens the firmware screen as the play tab does, for the pad, which the screen connects to;
     * waits until it shows the pad's version and the server's.
     */
    private OTAActivity open(StandInPad standIn, String version, String offer) {
        StubServer.start();
        pad = standIn;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OTAActivity.class).putExtra("blue_address", pad.address).putExtra("curTabs", 1);
        controller = Robolectric.buildActivity(OTAActivity.class, intent).setup();
        OTAActivity screen = controller.get();
        TextView current = screen.findViewById(R.id.tv_current_dfu_version);
        assertTrue("pad version: " + current.getText(), StandInPad.waitFor(() -> current.getText().toString().endsWith(version), 10000));
        TextView offered = screen.findViewById(R.id.tv_new_dfu_version);
        assertTrue("offered: " + offered.getText(), StandInPad.waitFor(() -> offered.getText().toString().endsWith(offer), 10000));
        return screen;
    }

    /** Taps update and lets the pad advertise (for the screen's scans) until done holds. */
    private void update(OTAActivity screen, BooleanSupplier done, long timeoutMs) {
        TextView button = screen.findViewById(R.id.tv_up_dfu);
        button.performClick();
        boolean ended = StandInPad.waitFor(() -> {
            shown.add(button.getText().toString());
            pad.advertise();
            return done.getAsBoolean();
        }, timeoutMs);
        assertTrue("shown " + shown + ", pad writes " + pad.writes.size(), ended);
    }

    /** True when the update button showed progress with that label (a percentage of the whole). */
    private boolean progressShown(int label) {
        String text = RuntimeEnvironment.getApplication().getString(label);
        return shown.stream().anyMatch(t -> t.startsWith(text) && t.endsWith("%") && !t.equals(text + "0.0%"));
    }

    /** A local zip is picked in the file screen; a file for another pad is refused, a G6 file goes to the pad over DFU. */
    @Test
    public void localZipIsCheckedAndOnlyAMatchingFileIsFlashed() throws Exception {
        File wrong = download("T6-firmware-0.14.zip", "application.bin", new byte[]{1, 2, 3});
        byte[] image = "1.30".getBytes(StandardCharsets.US_ASCII);
        File right = download("G6-firmware-1.30.zip", "application.bin", image);
        OTAActivity screen = open(g6(), "1.10", "1.20");
        refused(screen, wrong);
        pick(screen, right);
        TextView offered = screen.findViewById(R.id.tv_new_dfu_version);
        assertTrue("local version offered: " + offered.getText(), StandInPad.waitFor(() -> offered.getText().toString().contains("1.30"), 5000));
        update(screen, () -> Arrays.equals(image, pad.dfu.image), 20000);
    }

    private static StandInPad g6() {
        return new StandInPad("A4:C1:38:12:34:56", "Gamesir-G6_3456", 1, 10);
    }

    /**
     * The stick calibration of a G6 is started on the pad and shown in its dialog; after its
     * 8 s the app ends it on the pad and the dialog shows the result, which the close button ends.
     */
    @Test
    public void calibrationIsSentToThePadAndEnds() throws Exception {
        OTAActivity screen = open(g6(), "1.10", "1.20");
        screen.findViewById(R.id.tv_calibration_rocker).performClick();
        assertTrue("calibration start sent: " + pad.writes, StandInPad.waitFor(() -> pad.writes.contains("865f:0c0101"), 3000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View result = dialog.findViewById(R.id.iv_calibrate_result);
        assertTrue("calibration end sent: " + pad.writes, StandInPad.waitFor(
                () -> pad.writes.contains("865f:0900") && result.getVisibility() == View.VISIBLE, 12000));
        dialog.findViewById(R.id.tv_close).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * After the G6's update the firmware screen looks for the pad among the devices
     * connected on the HID profile and reconnects to it there, without a BLE scan.
     */
    @Test
    @Config(shadows = {PadGatt.class, HidHostAdapter.class})
    public void afterTheUpdateThePadIsFoundAmongConnectedHidDevices() throws Exception {
        OTAActivity screen = open(g6(), "1.10", "1.20");
        update(screen, () -> pad.dfu.image != null, 20000);

        // The DFU library ends; the pad restarts and is back on the phone's HID link, bonded.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(pad.device)));
        shadowOf(pad.device).setConnected(true);

        assertTrue("reconnected to " + OTAUtils.getInstance().getDeviceAddress(), StandInPad.waitFor(
                () -> pad.address.equals(OTAUtils.getInstance().getDeviceAddress()) && OTAUtils.getInstance().isConnected(), 10000));
        assertTrue("no BLE scan", shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    /**
     * An X1 (TI OAD) running image B at 32.17 takes the server's image A (33.18) in blocks, checks
     * it, restarts on it and is found again: the screen shows its new version as the latest.
     */
    @Test
    public void x1TakesTheOtherOadImageInBlocksAndComesBackOnIt() throws Exception {
        OTAActivity screen = open(new FirmwarePad("A4:C1:38:00:55:66", "Gamesir-X1_5566", "3217"), "3217", "33.18");
        TextView current = screen.findViewById(R.id.tv_current_dfu_version);
        TextView offered = screen.findViewById(R.id.tv_new_dfu_version);
        String latest = screen.getString(R.string.Is_the_latest_version);
        update(screen, () -> current.getText().toString().endsWith("3318") && offered.getText().toString().equals(latest), 30000);
        assertTrue(shown.toString(), progressShown(R.string.dfu_is_uping));
        assertTrue(shown.toString(), shown.contains(screen.getString(R.string.firmware_updata_complete_hint1)));
    }

    /** A G5 at 3.12-3.05 takes the USB part 3.06 in IAP frames (written, then checked) to its end */
    @Test
    public void g5TakesItsUsbPartInIapFrames() throws Exception {
        FirmwarePad g5 = new FirmwarePad("A4:C1:38:00:44:55", "Gamesir-G5_4455", "3.12-3.05");
        OTAActivity screen = open(g5, "3.12-3.05", "3.12-3.06");
        String done = screen.getString(R.string.usb_updata_succesful);
        update(screen, () -> shown.contains(done), 30000);
        assertTrue(shown.toString(), progressShown(R.string.usb_isupdataing));
        for (int i = 0; i < 1536; i++) {
            assertEquals("byte " + i, (byte) i, g5.flash[i]);
        }
    }

    /**
     * A G4pro (base 1.02, BLE 2.00) is switched to its update area, found again as
     * "Gamesir-G4pro_OTA", and takes both images (erase, 16-byte blocks paced by the timing
     * settings, the checksum) to the screen's success message.
     */
    @Test
    public void g4proIsSwitchedToItsUpdateAreaAndTakesBothImages() throws Exception {
        FirmwarePad g4 = new FirmwarePad("A4:C1:38:00:33:44", "Gamesir-G4pro_3344", "1.02-2.00");
        OTAActivity screen = open(g4, "1.02-2.00", "1.3-2.1");
        String success = screen.getString(R.string.upgrade_success_hint);
        update(screen, () -> success.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 60000);
        assertTrue(screen.isFinishing());
        assertTrue(shown.toString(), progressShown(R.string.dfu_is_uping));
        assertEquals(0x02, g4.images.get(2)[52]);
        assertEquals(0x01, g4.images.get(8)[52]);
    }

    /** A G4pro's local archive whose name ends in upper-case ".ZIP" is checked and offered by the version its image holds. */
    @Test
    public void g4proLocalArchiveWithUpperCaseExtensionIsOffered() throws Exception {
        byte[] image = new byte[64];
        image[36] = 0x01;
        image[37] = 0x02;
        image[50] = 0x02;
        File zip = download("G4pro-firmware-2.01.ZIP", "G4pro_ble_2.01.bin", image);
        OTAActivity screen = open(new FirmwarePad("A4:C1:38:00:33:45", "Gamesir-G4pro_3345", "1.02-2.00"), "1.02-2.00", "1.3-2.1");
        pick(screen, zip);
        String offered = screen.getString(R.string.selected_firmware_ver) + "0.0-2.01";
        assertTrue("toast: " + ShadowToast.getTextOfLatestToast(),
                StandInPad.waitFor(() -> offered.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
    }

    /**
     * A VX's local file is taken by its image header only: one whose header doesn't mark a VX image
     * is refused; one that does is offered as the version the header holds (0x01, 0x35: 1.35).
     */
    @Test
    public void vxFileIsCheckedByItsImageHeader() throws Exception {
        byte[] image = new byte[64];
        File bad = download("vx-1.35.zip", "Gamepad_dn2406u_execcode.bin", image);
        image[36] = 0x35;
        image[37] = 0x01;
        image[50] = 0x02;
        File good = download("vx-firmware-1.35.zip", "Gamepad_dn2406u_execcode.bin", image);
        OTAActivity screen = open(new VxStandInPad("A4:C1:38:00:11:22", "Gamesir-VX_1122", "1.32"), "1.32", "1.34");
        refused(screen, bad);
        pick(screen, good);
        TextView offered = screen.findViewById(R.id.tv_new_dfu_version);
        assertTrue("offered: " + offered.getText(), StandInPad.waitFor(
                () -> offered.getText().toString().equals(screen.getString(R.string.can_update) + "1.35"), 5000));
    }
}
