package com.zenverex.ota.ota.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenverex.ota.R;
import com.zenverex.ota.sdk.DfuService;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.stubserver.StubServer;
import com.zenverex.testutil.HidHostAdapter;
import com.zenverex.testutil.PadGatt;
import com.zenverex.testutil.StandInPad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.MessageDigest;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import no.nordicsemi.android.dfu.DfuBaseService;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = PadGatt.class)
public class OTAActivityTest {
    private StandInPad pad;

    @After
    public void tearDown() {
        if (pad != null) {
            pad.shutdown();
        }
    }

    /** Job 1: a G6 at 1.10, opened from the play tab, is updated to the server's 1.20 over Nordic DFU. */
    @Test
    public void serverUpdateOfAG6DownloadsChecksAndFlashesTheNewFirmware() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OTAActivity screen = openForConnectedG6();
        TextView offered = screen.findViewById(R.id.tv_new_dfu_version);
        assertTrue("server version offered: " + offered.getText(),
                StandInPad.waitFor(() -> offered.getText().toString().contains("1.20"), 10000));

        // Download, MD5 check, the pad's switch to update mode, the scan for it, then the DFU start.
        Intent dfu = updateUntilDfuStarts(screen);
        assertNotNull("DFU started; pad writes: " + pad.writes, dfu);
        assertEquals(pad.updateModeDevice.getAddress(), dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        File zip = new File(dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        assertEquals("Gamesir-G6_v1.20.zip", zip.getName());
        assertEquals("8f2c05c708f40d7047e6a342ba5ce35e", md5(zip));

        // The DFU service reports its progress and the end, as Nordic's library does.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(app);
        lbm.sendBroadcast(progress(100));
        lbm.sendBroadcast(progress(DfuBaseService.PROGRESS_COMPLETED));
        TextView update = screen.findViewById(R.id.tv_up_dfu);
        assertTrue("result on screen: " + update.getText(), StandInPad.waitFor(
                () -> update.getText().toString().contains(app.getString(R.string.firmware_updata_complete_hint1)), 5000));
    }

    /** Opens the firmware screen as the play tab does, for a G6 at 1.10 that the screen connects to. */
    private OTAActivity openForConnectedG6() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        pad = new StandInPad("A4:C1:38:12:34:56", "Gamesir-G6_3456", 1, 10);
        Intent intent = new Intent(app, OTAActivity.class).putExtra("blue_address", pad.address).putExtra("curTabs", 1);
        OTAActivity screen = Robolectric.buildActivity(OTAActivity.class, intent).setup().get();
        TextView current = screen.findViewById(R.id.tv_current_dfu_version);
        assertTrue("pad version shown", StandInPad.waitFor(() -> current.getText().toString().contains("1.10"), 10000));
        return screen;
    }

    /** Taps update and waits until the DFU service is started for the pad in its update mode. */
    private Intent updateUntilDfuStarts(OTAActivity screen) {
        Application app = RuntimeEnvironment.getApplication();
        screen.findViewById(R.id.tv_up_dfu).performClick();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            StandInPad.waitFor(() -> pad.inUpdateMode, 200);
            pad.advertise();
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && DfuService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /** Job 2: a local zip is picked in the file screen; a file for another pad is refused, a G6 file is flashed. */
    @Test
    public void localZipIsCheckedAndOnlyAMatchingFileIsFlashed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File wrong = new File(downloads, "T6-firmware-0.14.zip");
        File right = new File(downloads, "G6-firmware-1.30.zip");
        Files.write(wrong.toPath(), new byte[]{1, 2, 3});
        Files.write(right.toPath(), new byte[]{4, 5, 6});
        OTAActivity screen = openForConnectedG6();
        assertTrue(StandInPad.waitFor(() -> ((TextView) screen.findViewById(R.id.tv_new_dfu_version)).getText().toString().contains("1.20"), 10000));

        pick(screen, wrong);
        assertTrue("refused: " + ShadowToast.getTextOfLatestToast(), StandInPad.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith(app.getString(R.string.select_firmware_error_1)), 5000));

        pick(screen, right);
        TextView offered = screen.findViewById(R.id.tv_new_dfu_version);
        assertTrue("local version offered: " + offered.getText(), StandInPad.waitFor(() -> offered.getText().toString().contains("1.30"), 5000));
        Intent dfu = updateUntilDfuStarts(screen);
        assertNotNull("DFU started; pad writes: " + pad.writes, dfu);
        assertEquals(right.getAbsolutePath(), dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
    }

    /** Picks a file through the file screen the firmware screen opens. */
    private void pick(OTAActivity screen, File file) {
        screen.findViewById(R.id.tv_local_file).performClick();
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(FileActivity.class.getName(), open.getComponent().getClassName());
        FileActivity picker = Robolectric.buildActivity(FileActivity.class, open).setup().get();
        ListView list = picker.findViewById(R.id.lv_files);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (file.getName().equals(list.getAdapter().getItem(i))) {
                position = i;
            }
        }
        assertTrue(file.getName() + " listed", position >= 0);
        shadowOf(list).performItemClick(position);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Job 5: the stick calibration of a G6 is started on the pad, shown in its dialog and ended after its time. */
    @Test
    public void calibrationIsSentToThePadAndEnds() throws Exception {
        OTAActivity screen = openForConnectedG6();
        assertTrue(StandInPad.waitFor(() -> ((TextView) screen.findViewById(R.id.tv_new_dfu_version)).getText().toString().contains("1.20"), 10000));
        screen.findViewById(R.id.tv_calibration_rocker).performClick();
        assertTrue("calibration start sent: " + pad.writes, StandInPad.waitFor(() -> pad.writes.contains("865f:0c0101"), 3000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue("calibration end sent: " + pad.writes, StandInPad.waitFor(() -> pad.writes.contains("865f:0900"), 12000));
    }

    /**
     * Job 7: after the G6's update the firmware screen looks for the pad among the devices
     * connected on the HID profile and reconnects to it there, without a BLE scan.
     */
    @Test
    @Config(shadows = {PadGatt.class, HidHostAdapter.class})
    public void afterTheUpdateThePadIsFoundAmongConnectedHidDevices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OTAActivity screen = openForConnectedG6();
        assertTrue(StandInPad.waitFor(() -> ((TextView) screen.findViewById(R.id.tv_new_dfu_version)).getText().toString().contains("1.20"), 10000));
        assertNotNull("DFU started; pad writes: " + pad.writes, updateUntilDfuStarts(screen));

        // The pad restarts with the new firmware and is back on the phone's HID link, bonded.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(pad.device)));
        shadowOf(pad.device).setConnected(true);
        LocalBroadcastManager.getInstance(app).sendBroadcast(progress(DfuBaseService.PROGRESS_COMPLETED));

        assertTrue("reconnected to " + OTAUtils.getInstance().getDeviceAddress(), StandInPad.waitFor(
                () -> pad.address.equals(OTAUtils.getInstance().getDeviceAddress()) && OTAUtils.getInstance().isConnected(), 10000));
        assertTrue("no BLE scan", shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    private Intent progress(int value) {
        return new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DATA, value)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, pad.updateModeDevice.getAddress());
    }

    private static String md5(File f) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
