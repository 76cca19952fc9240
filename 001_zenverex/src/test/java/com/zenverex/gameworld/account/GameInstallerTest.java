package com.zenverex.gameworld.account;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.zenverex.gameworld.db.entity.GameEntity;
import com.zenverex.gameworld.downloads.DownloadManager2;
import com.zenverex.testutil.StoreSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameInstallerTest {

    private static GameEntity downloaded(long id, String file) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), file);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            zip.putNextEntry(new ZipEntry(file.endsWith(".zip") ? id + ".apk" : "AndroidManifest.xml"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        GameEntity e = new GameEntity();
        e.setGameId(id);
        e.setGameName("Game " + id);
        e.setPackageName("com.example.game" + id);
        e.setSavePath(f.getAbsolutePath());
        e.setDownloadStatus(4);
        DownloadManager2.getInstance().updateGame(e);
        return e;
    }

    @Test
    public void anApkGoesToThePackageInstallerThroughTheFileProvider() throws Exception {
        StoreSteps.startStore();
        Application app = RuntimeEnvironment.getApplication();
        GameInstaller.getInstance().installGame(app, downloaded(201, "game201.apk"));

        Intent install = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.zenverex.xtouch.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void aZipIsUnpackedAndTheApkInsideIsInstalled() throws Exception {
        StoreSteps.startStore();
        Application app = RuntimeEnvironment.getApplication();
        GameInstaller.getInstance().installGame(app, downloaded(202, "game202.zip"));
        assertEquals(8, DownloadManager2.getInstance().getTaskStatus(202)); // unpacking


        File apk = new File(Environment.getExternalStorageDirectory(), "202.apk");
        await(() -> DownloadManager2.getInstance().getTaskStatus(202) == 4);
        assertTrue(apk.exists());
        Intent install = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.zenverex.xtouch.fileprovider", install.getData().getAuthority());
        assertEquals("/external/202.apk", install.getData().getPath());
    }
}
