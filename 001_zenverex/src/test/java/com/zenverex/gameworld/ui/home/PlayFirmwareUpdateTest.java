package com.zenverex.gameworld.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.zenverex.ota.ota.ui.OTAActivity;
import com.zenverex.ota.utils.FilePathUtils;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.model.BTEventData;
import com.zenverex.testutil.DevicePad;
import com.zenverex.testutil.FirmwarePad;
import com.zenverex.testutil.PadGatt;
import com.zenverex.testutil.StandInPad;
import com.zenverex.testutil.StartRunner;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.virtualtouchutil.databinding.FragmentHomePlayBinding;
import com.zenverex.xtouch.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PadGatt.class)
public class PlayFirmwareUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StartRunner start = new StartRunner();
    private StandInPad pad;

    @After
    public void tearDown() {
        if (pad != null) {
            pad.shutdown();
        }
    }

    /** The home screen's play tab, reached from the launcher, with the pad joined (as the SDK reports a BLE link). */
    private FragmentHomePlayBinding playTabWith(StandInPad standIn) throws Exception {
        StoreSteps.startStore();
        PlayFragment play = StoreSteps.playTab((HomeActivity) start.launchToHome());
        shadowOf(Looper.getMainLooper()).idle();
        FragmentHomePlayBinding binding = DataBindingUtil.findBinding(play.getView());
        pad = standIn;
        new DevicePad(pad.address, pad.name).bleConnected();
        assertTrue("pad shown", DevicePad.waitFor(() -> binding.getPlayViewModel().pageState.get() == 3, 10000));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what the play tab opens from here counts
        }
        return binding;
    }

    /**
     * The firmware check: a connected pad older than the firmware server's newest version gets
     * the play tab's badge and upgrade prompt, whose confirm opens the firmware screen for that pad;
     * there the T6 takes 0.14 over Nordic's DFU to the screen's end.
     */
    @Test
    public void anOlderPadIsOfferedTheUpdateAndTakesItOverDfu() throws Exception {
        FragmentHomePlayBinding binding = playTabWith(new FirmwarePad("A4:C1:38:00:66:12", "Gamesir-T6_6612", "0.12"));
        // The server's newest T6 firmware is 0.14, offered with update_status 1.
        BTEventData info = new BTEventData();
        info.setBattery(60);
        info.setVersion("0.12");
        BTDeviceManager.updateInfo(info);
        assertTrue("badge", DevicePad.waitFor(() -> binding.rightImage.getVisibility() == View.VISIBLE, 10000));
        assertTrue("prompt", DevicePad.waitFor(() -> upgradePrompt() != null, 5000));
        Dialog prompt = upgradePrompt();
        String hint = ((TextView) prompt.findViewById(R.id.hint)).getText().toString();
        assertTrue(hint, hint.contains("0.14") && hint.contains("Stick calibration fix."));

        prompt.findViewById(R.id.tv_confirm).performClick();
        Intent ota = shadowOf(app).getNextStartedActivity();
        assertNotNull("firmware screen opened", ota);
        assertEquals(OTAActivity.class.getName(), ota.getComponent().getClassName());
        assertEquals(pad.address, ota.getStringExtra("blue_address"));
        assertFalse(prompt.isShowing());
        updateToTheEnd(ota, "0.14", "Gamesir-T6_v0.14.zip");
    }

    /** A G6's firmware tile opens the firmware screen for it, where it takes the server's 1.20 over Nordic's DFU. */
    @Test
    public void aG6TakesTheServersFirmwareFromItsTile() throws Exception {
        FragmentHomePlayBinding tab = playTabWith(new StandInPad("A4:C1:38:12:34:56", "Gamesir-G6_3456", 1, 10));
        String name = app.getString(R.string.playgame_firmware_update);
        assertTrue("firmware tile", DevicePad.waitFor(() -> StoreSteps.byText(tab.topList, name) != null, 10000));
        View tile = StoreSteps.byText(tab.topList, name);
        while (tile.getParent() != tab.topList) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        updateToTheEnd(shadowOf(app).getNextStartedActivity(), "1.20", "Gamesir-G6_v1.20.zip");
    }

    /**
     * Opens the firmware screen and taps update, the pad advertising for the screen's scans, until
     * the screen shows the version the pad runs after Nordic's DFU as its latest; the pad holds the
     * image of the downloaded zip.
     */
    private void updateToTheEnd(Intent ota, String version, String zip) throws Exception {
        OTAActivity screen = (OTAActivity) start.start(ota);
        TextView current = screen.findViewById(R.id.tv_current_dfu_version);
        TextView offered = screen.findViewById(R.id.tv_new_dfu_version);
        TextView button = screen.findViewById(R.id.tv_up_dfu);
        assertTrue("offered: " + offered.getText(), DevicePad.waitFor(() -> offered.getText().toString().endsWith(version), 10000));
        button.performClick();
        Set<String> shown = new LinkedHashSet<>();
        String latest = screen.getString(R.string.Is_the_latest_version);
        boolean ended = DevicePad.waitFor(() -> {
            shown.add(button.getText().toString());
            pad.advertise();
            return current.getText().toString().endsWith(version) && latest.contentEquals(offered.getText());
        }, 30000);
        assertTrue("shown " + shown, ended);
        String progress = screen.getString(R.string.dfu_isupdataing);
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith(progress) && !t.equals(progress + "0%")));
        assertTrue(shown.toString(), shown.contains("DFU" + screen.getString(R.string.firmware_updata_complete_hint1)));
        try (ZipFile file = new ZipFile(new File(FilePathUtils.getUpFilePath(app), zip))) {
            assertArrayEquals(file.getInputStream(file.getEntry("application.bin")).readAllBytes(), pad.dfu.image);
        }
    }

    private static Dialog upgradePrompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.hint) != null && d.findViewById(R.id.tv_confirm) != null) {
                return d;
            }
        }
        return null;
    }
}
