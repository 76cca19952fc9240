package com.zenverex.gameworld.downloads;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gameworld.activity.DownloadListActivity;
import com.zenverex.gameworld.entity.GameItem;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/** Runs in a JVM of its own (surefire execution own-jvm): NetworkMonitor registers on the first application only. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {

    @Test
    public void aDownloadPausesWhenTheNetworkDropsAndResumesFromTheDownloadsList() {
        StoreSteps.startStore();
        Application app = RuntimeEnvironment.getApplication();
        // the app registers the monitor on its SDK thread at start
        await(() -> {
            for (ShadowApplication.Wrapper w : Shadows.shadowOf(app).getRegisteredReceivers()) {
                if (w.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    return true;
                }
            }
            return false;
        });
        GameItem game = StoreSteps.downloadableGame(103, "Puzzle Garden");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));

        assertTrue(DownloadManager2.getInstance().startDownload(game));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the network drops while it runs

        await(() -> DownloadManager2.getInstance().getTaskStatus(103) == DownloadService.STATUS_PAUSED);
        long end = System.currentTimeMillis() + 1000; // and it stays paused: the download does not finish
        await(() -> System.currentTimeMillis() > end);
        assertEquals(DownloadService.STATUS_PAUSED, DownloadManager2.getInstance().getTaskStatus(103));

        // back on wifi the download waits for the user: its row in the downloads list resumes it
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        DownloadListActivity downloads = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        RecyclerView list = downloads.findViewById(R.id.mRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(DownloadService.STATUS_PAUSED, DownloadManager2.getInstance().getTaskStatus(103));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView resume = list.getChildAt(0).findViewById(R.id.task_action_btn);
        assertEquals(downloads.getString(R.string.btn_resume), resume.getText().toString());
        resume.performClick();
        await(() -> DownloadManager2.getInstance().getTaskStatus(103) == DownloadService.STATUS_DOWNLOADED);
        assertTrue(new File(game.getSavePath()).length() > 0);
    }
}
