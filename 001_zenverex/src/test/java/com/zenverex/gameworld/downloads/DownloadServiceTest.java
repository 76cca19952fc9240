package com.zenverex.gameworld.downloads;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.zenverex.gameworld.entity.GameItem;
import com.zenverex.gameworld.entity.GetDownloadUrlResult;
import com.zenverex.gameworld.request.DownloadHelper;
import com.zenverex.gwlibrary.base.Constants;
import com.zenverex.testutil.StoreSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /** The store's URL for a game, fetched as the lists do, and the game as the lists hand it to DownloadManager2. */
    private static GameItem game(long id, String name) {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<GetDownloadUrlResult> result = new AtomicReference<>();
        DownloadHelper.getInstance(app).fetchDownloadUrl(id, new DownloadHelper.DownloadCallback() {
            @Override
            public void onUrlReady(String url, GetDownloadUrlResult r) {
                result.set(r);
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        await(() -> result.get() != null);
        GameItem item = new GameItem();
        item.setGameid(id);
        item.setGamename(name);
        item.setDownloadUrl(result.get().getFileurl());
        item.setFileName(result.get().getFilename());
        item.setSavePath(Constants.DOWNLOAD_APK_DIR + result.get().getFilename());
        return item;
    }

    @Test
    public void aGameDownloadsIntoItsFileWithARowAndANotification() {
        StoreSteps.startStore();
        GameItem game = game(103, "Puzzle Garden");

        assertTrue(DownloadManager2.getInstance().isGameDownloaded(game));
        await(() -> DownloadManager2.getInstance().getTaskStatus(103) == 4); // 4: downloaded
        File file = new File(game.getSavePath());
        assertTrue(file.length() > 0);
        assertEquals(file.length(), DownloadManager2.getInstance().getGameEntity(103).getTotalBytes());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(nm).getAllNotifications().size());
    }
}
