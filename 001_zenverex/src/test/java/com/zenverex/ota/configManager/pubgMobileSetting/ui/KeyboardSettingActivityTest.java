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

    /** Job 3: a T6 key map opened from the library is sent to the pad in 14-entry frames. */
    @Test
    public void keyMapIsSentToThePadInFrames() {
        Application app = RuntimeEnvironment.getApplication();
        pad = new StandInPad("A4:C1:38:12:34:59", "Gamesir-T6_3459", 1, 10);
        pad.connect();
        assertTrue("pad ready", StandInPad.waitFor(() -> OTAUtils.getInstance().isDeviceReady(), 10000));

        StringBuilder map = new StringBuilder();
        for (int i = 0; i < 120; i++) {
            map.append(i == 0 ? "" : " ").append(String.format("%02x", i));
        }
        // As MyConfigFragment opens a T6 config.
        Intent intent = new Intent(app, KeyboardSettingActivity.class)
                .putExtra("keyboard_action", map.toString())
                .putExtra("mouseSensity", 0)
                .putExtra("deviceModel", 0);
        KeyboardSettingActivity screen = Robolectric.buildActivity(KeyboardSettingActivity.class, intent).setup().get();
        screen.findViewById(R.id.tv_keyboard_setting).performClick();

        // Page 0, entries 0..13 first; the ninth frame holds the last 8 entries (112..119).
        assertTrue("first frame: " + pad.writes, StandInPad.waitFor(() -> pad.writes.contains(
                "865f:0a06140000000102030405060708090a0b0c0d" + checksum("0a06140000000102030405060708090a0b0c0d")), 10000));
        assertTrue("last frame: " + pad.writes, StandInPad.waitFor(() -> pad.writes.contains(
                "865f:0a060e00707071727374757677" + checksum("0a060e00707071727374757677")), 10000));
        List<String> frames = new ArrayList<>();
        for (String w : new ArrayList<>(pad.writes)) {
            if (w.startsWith("865f:0a06")) {
                frames.add(w);
            }
        }
        assertTrue("nine frames: " + frames, frames.size() == 9);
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
