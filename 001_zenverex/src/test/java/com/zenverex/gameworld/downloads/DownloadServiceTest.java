package com.zenverex.gameworld.downloads;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /** The store's URL for game 103, fetched as the lists do, and the game as the lists hand it to DownloadManager2. */
    private static GameItem puzzleGarden() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<GetDownloadUrlResult> result = new AtomicReference<>();
        DownloadHelper.getInstance(app).fetchDownloadUrl(103, new DownloadHelper.DownloadCallback() {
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
        item.setGameid(103);
        item.setGamename("Puzzle Garden");
        item.setPackage_name("com.example.puzzlegarden");
        item.setDownloadUrl(result.get().getFileurl());
        item.setFileName(result.get().getFilename());
        item.setSavePath(Constants.DOWNLOAD_APK_DIR + result.get().getFilename());
        return item;
    }

    @Test
    public void aGameDownloadsIntoItsFileWithARowAndANotification() {
        StoreSteps.startStore();
        GameItem game = puzzleGarden();

        assertTrue(DownloadManager2.getInstance().isGameDownloaded(game));
        await(() -> DownloadManager2.getInstance().getTaskStatus(103) == 4);

        File file = new File(game.getSavePath());
        assertTrue(file.length() > 0);
        assertEquals(file.length(), DownloadManager2.getInstance().getGameEntity(103).getTotalBytes());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void mobileDataPausesTheRunningDownloads() {
        StoreSteps.startStore();
        GameItem game = puzzleGarden();
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager2.getInstance().isGameDownloaded(game);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // 2: paused
        await(() -> DownloadManager2.getInstance().getTaskStatus(103) == 2);
    }
}
