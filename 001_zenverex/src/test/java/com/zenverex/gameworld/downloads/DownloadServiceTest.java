package com.zenverex.gameworld.downloads;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import com.zenverex.gameworld.entity.GameItem;
import com.zenverex.testutil.StoreSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void aGameDownloadsIntoItsFileWithARowAndANotification() {
        StoreSteps.startStore();
        GameItem game = StoreSteps.downloadableGame(103, "Puzzle Garden");

        assertTrue(DownloadManager2.getInstance().startDownload(game));
        await(() -> DownloadManager2.getInstance().getTaskStatus(103) == 4); // 4: downloaded
        File file = new File(game.getSavePath());
        assertTrue(file.length() > 0);
        assertEquals(file.length(), DownloadManager2.getInstance().getGameEntity(103).getTotalBytes());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        int shown = 0; // the game's own (FileDownloader's foreground service shows one of its own)
        for (android.app.Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
            shown += "Puzzle Garden".equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE))) ? 1 : 0;
        }
        assertEquals(1, shown);
    }
}
