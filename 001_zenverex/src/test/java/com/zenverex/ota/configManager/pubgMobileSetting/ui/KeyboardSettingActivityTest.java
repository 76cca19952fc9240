package com.zenverex.ota.configManager.pubgMobileSetting.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.zenverex.ota.R;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.testutil.PadGatt;
import com.zenverex.testutil.StandInPad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = PadGatt.class)
public class KeyboardSettingActivityTest {
    private StandInPad pad;

    @After
    public void tearDown() {
        if (pad != null) {
            pad.shutdown();
        }
    }

    /** Job 3: a G5 key map opened from the library is sent to the pad in 14-entry frames. */
    @Test
    public void keyMapIsSentToThePadInFrames() {
        Application app = RuntimeEnvironment.getApplication();
        pad = new StandInPad("A4:C1:38:12:34:59", "Gamesir-G5_3459", 1, 10);
        pad.connect();
        assertTrue("pad ready", StandInPad.waitFor(() -> OTAUtils.getInstance().isDeviceReady(), 10000));

        StringBuilder map = new StringBuilder();
        for (int i = 0; i < 180; i++) {
            map.append(i == 0 ? "" : " ").append(String.format("%02x", i));
        }
        // As MyConfigFragment opens a G5 config.
        int page = OTAUtils.getInstance().getDeviceModel();
        Intent intent = new Intent(app, KeyboardSettingActivity.class)
                .putExtra("keyboard_action", map.toString())
                .putExtra("mouseSensity", 0)
                .putExtra("deviceModel", page);
        KeyboardSettingActivity screen = Robolectric.buildActivity(KeyboardSettingActivity.class, intent).setup().get();
        // The screen's own mode query goes out first; the key map is sent after it.
        StandInPad.waitFor(() -> false, 1000);
        screen.findViewById(R.id.tv_keyboard_setting).performClick();

        // Entries 0..13 first; the thirteenth frame holds the last 12 entries (168..179).
        String p = String.format("%02x", page & 0xff);
        String first = "0a0614" + p + "00000102030405060708090a0b0c0d";
        String last = "0a0612" + p + "a8a8a9aaabacadaeafb0b1b2b3";
        assertTrue("first frame: " + pad.writes, StandInPad.waitFor(() -> pad.writes.contains("865f:" + first + checksum(first)), 10000));
        assertTrue("last frame: " + pad.writes, StandInPad.waitFor(() -> pad.writes.contains("865f:" + last + checksum(last)), 10000));
        List<String> frames = new ArrayList<>();
        for (String w : new ArrayList<>(pad.writes)) {
            if (w.startsWith("865f:0a06")) {
                frames.add(w);
            }
        }
        assertTrue("thirteen frames: " + frames, frames.size() == 13);
    }

    /** The frame's last byte: the low byte of the sum of the others. */
    private static String checksum(String hex) {
        int sum = 0;
        for (int i = 0; i < hex.length(); i += 2) {
            sum += (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return String.format("%02x", sum & 0xff);
    }
}
