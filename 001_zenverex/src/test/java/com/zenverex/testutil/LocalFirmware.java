package com.zenverex.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.zenverex.ota.R;
import com.zenverex.ota.ota.ui.FileActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A person's local firmware file: put in Downloads, picked in the file screen a firmware screen opens. */
public final class LocalFirmware {
    private LocalFirmware() {
    }

    /** A zip in the Downloads folder holding one entry. */
    public static File download(String zipName, String entry, byte[] content) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File zip = new File(downloads, zipName);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(content);
        }
        return zip;
    }

    /** Taps the screen's local file button and picks the file in the file screen it opens. */
    public static void pick(Activity screen, File file) {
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

    /** Picks the file; the screen's check refuses it (its "wrong firmware" toast). */
    public static void refused(Activity screen, File file) {
        pick(screen, file);
        String refused = screen.getString(R.string.select_firmware_error_1);
        assertTrue("refused: " + ShadowToast.getTextOfLatestToast(),
                StandInPad.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(refused), 5000));
    }
}
