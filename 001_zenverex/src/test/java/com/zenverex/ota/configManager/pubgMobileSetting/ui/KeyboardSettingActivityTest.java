package com.zenverex.ota.configManager.pubgMobileSetting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenverex.ota.R;
import com.zenverex.ota.configManager.ui.BroadSettingActivity;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.stubserver.StubServer;
import com.zenverex.testutil.PadGatt;
import com.zenverex.testutil.StandInPad;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = PadGatt.class)
public class KeyboardSettingActivityTest {
    private StandInPad pad;
    private ActivityController<BroadSettingActivity> library;
    private ActivityController<KeyboardSettingActivity> editor;

    @After
    public void tearDown() {
        if (editor != null) {
            editor.pause().stop().destroy();
            library.pause().stop().destroy();
        }
        if (pad != null) {
            OTAUtils.getInstance().release();
            pad.shutdown();
        }
    }

    /**
     * The pad's config library, opened as the play tab's config card opens it; its config opens the
     * key-map editor, which reads the map from the pad.
     */
    private KeyboardSettingActivity openEditor() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        library = Robolectric.buildActivity(BroadSettingActivity.class,
                new Intent(app, BroadSettingActivity.class).putExtra("blue_address", pad.address)).setup();
        assertTrue("my configs", StandInPad.waitForWithClock(() -> {
            ListView list = library.get().findViewById(R.id.lv_config);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        }, 10000));
        ListView list = library.get().findViewById(R.id.lv_config);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        CountDownLatch answers = pad.holdAnswers(); // the editor asks in onCreate and listens from onResume
        editor = Robolectric.buildActivity(KeyboardSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        answers.countDown();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue("map read", StandInPad.waitFor(() -> !loading.isShowing(), 10000));
        return editor.get();
    }

    /** The editor's Save; true once the map read back from the pad is the one sent. */
    private static boolean sent(KeyboardSettingActivity editor) {
        editor.findViewById(R.id.tv_keyboard_setting).performClick();
        String done = editor.getString(R.string.keyboard_setting_successful);
        return StandInPad.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    /**
     * A G5 (firmware 3.10-3.05) key map opened from the library is read from the pad and
     * sent back in 14-entry frames.
     */
    @Test
    public void keyMapIsSentToThePadInFrames() {
        pad = new StandInPad("A4:C1:38:12:34:59", "Gamesir-G5_3459", 3, 10, 3, 5);
        List<String> map = new ArrayList<>();
        for (int i = 0; i < 180; i++) {
            map.add(String.format("%02x", i));
        }
        pad.keyPages.put(197, map); // the G5 mode's page
        KeyboardSettingActivity editor = openEditor();
        pad.writes.clear();
        assertTrue("sent: " + pad.writes, sent(editor));

        // Entries 0..13 first; the thirteenth frame holds the last 12 entries (168..179).
        String first = "0a0614c500000102030405060708090a0b0c0d";
        String last = "0a0612c5a8a8a9aaabacadaeafb0b1b2b3";
        assertTrue(pad.writes.contains("865f:" + first + checksum(first)));
        assertTrue(pad.writes.contains("865f:" + last + checksum(last)));
        assertEquals(13, pad.writes.stream().filter(w -> w.startsWith("865f:0a06")).count());
    }

    /**
     * On a G6 in its A mode, the editor opened from the library shows the pad's
     * keys; X pressed on the pad for A's action is shown by its name and sent to the pad in A's place.
     */
    @Test
    public void padKeyPressedOnAG6IsSentToIt() {
        pad = new StandInPad("A4:C1:38:12:34:61", "Gamesir-G6_A_3461", 1, 10);
        List<String> map = new ArrayList<>(List.of("b4", "00", "01", "b5", "00", "02")); // A and B on actions 1 and 2
        map.addAll(Collections.nCopies(174, "00"));
        pad.keyPages.put(197, map);
        KeyboardSettingActivity editor = openEditor();
        ListView rows = editor.findViewById(R.id.lv_keyboard);
        assertEquals("A", rows.getAdapter().getItem(1));

        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView key = (TextView) ((ViewGroup) dialog.findViewById(R.id.rl_keyboard)).getChildAt(0);
        pad.notify(StandInPad.STICKS, new byte[]{(byte) 0xA1, (byte) 0xC4, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0, 0, 0x08, 0, 0x0F, 0, 0, 0, 0, 0}); // X held
        assertTrue("shown: " + key.getText(), StandInPad.waitFor(() -> "X".contentEquals(key.getText()), 5000));
        dialog.findViewById(R.id.btn_save_keyboard_setting).performClick();
        assertEquals("X", rows.getAdapter().getItem(1));
        pad.writes.clear();
        assertTrue("sent: " + pad.writes, sent(editor));
        String first = "0a0614c500b70001b5000200000000000000";
        assertTrue(pad.writes.get(0), pad.writes.get(0).startsWith("865f:" + first));
        assertFalse(pad.keyPages.get(197).contains("b4"));
    }

    /**
     * A key pressed on the pad for A's action, with the dialog then left by the back key, is not
     * saved on the next action opened: that action keeps its key until one is pressed for it.
     */
    @Test
    public void keyLeftWithTheBackKeyIsNotSavedOnTheNextAction() {
        pad = new StandInPad("A4:C1:38:12:34:62", "Gamesir-G6_A_3462", 1, 10);
        List<String> map = new ArrayList<>(List.of("b4", "00", "01", "b5", "00", "02")); // A and B on actions 1 and 2
        map.addAll(Collections.nCopies(174, "00"));
        pad.keyPages.put(197, map);
        KeyboardSettingActivity editor = openEditor();
        ListView rows = editor.findViewById(R.id.lv_keyboard);

        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView key = (TextView) ((ViewGroup) dialog.findViewById(R.id.rl_keyboard)).getChildAt(0);
        pad.notify(StandInPad.STICKS, new byte[]{(byte) 0xA1, (byte) 0xC4, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0, 0, 0x08, 0, 0x0F, 0, 0, 0, 0, 0}); // X held
        assertTrue("shown: " + key.getText(), StandInPad.waitFor(() -> "X".contentEquals(key.getText()), 5000));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());

        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        dialog.findViewById(R.id.btn_save_keyboard_setting).performClick();
        assertEquals("A", rows.getAdapter().getItem(1));
        assertEquals("B", rows.getAdapter().getItem(2));
        assertEquals(editor.getString(R.string.not_keyboard_hint), ShadowToast.getTextOfLatestToast());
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
