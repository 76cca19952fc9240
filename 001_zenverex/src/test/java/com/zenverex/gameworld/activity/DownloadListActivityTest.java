package com.zenverex.gameworld.activity;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gameworld.db.entity.GameEntity;
import com.zenverex.gameworld.downloads.DownloadManager2;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {

    private static void row(long id, String name, int status) {
        GameEntity e = new GameEntity();
        e.setGameId(id);
        e.setGameName(name);
        e.setPackageName("com.example.game" + id);
        e.setDownloadStatus(status);
        DownloadManager2.getInstance().updateGame(e);
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void theListShowsARowPerDownloadAndDeleteRemovesIt() {
        StoreSteps.startStore();
        row(301, "Paused game", 2);
        row(302, "Installed game", 6);

        DownloadListActivity downloads = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        RecyclerView list = downloads.findViewById(R.id.mRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View paused = byText(list, "Paused game");
        while (paused.getParent() != list) {
            paused = (View) paused.getParent();
        }
        paused.findViewById(R.id.btnDel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        byText(dialog.getWindow().getDecorView(), downloads.getString(R.string.dialog_sure)).performClick();
        await(() -> DownloadManager2.getInstance().getGameEntity(301) == null);

        // the installed game stays, and the installed list shows it
        InstalledListActivity installed = Robolectric.buildActivity(InstalledListActivity.class).setup().get();
        RecyclerView games = installed.findViewById(R.id.mRecyclerView);
        await(() -> games.getAdapter().getItemCount() == 1);
        assertEquals(302, DownloadManager2.getInstance().getGameEntity(302).getGameId());
    }

    /** The screen with its rows laid out. */
    private static RecyclerView openList(DownloadListActivity downloads, int rows) {
        RecyclerView list = downloads.findViewById(R.id.mRecyclerView);
        await(() -> list.getAdapter().getItemCount() == rows);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    private static View rowOf(RecyclerView list, String name) {
        View v = byText(list, name);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void aRunningDownloadPausesFromItsRow() {
        StoreSteps.startStore();
        row(303, "Running game", 1);
        DownloadListActivity downloads = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        TextView action = rowOf(openList(downloads, 1), "Running game").findViewById(R.id.task_action_btn);
        assertEquals(downloads.getString(R.string.btn_pause), action.getText().toString());

        action.performClick();
        assertEquals(2, DownloadManager2.getInstance().getTaskStatus(303)); // 2: paused
        await(() -> downloads.getString(R.string.btn_resume).contentEquals(action.getText()));
    }

    @Test
    public void aRowScrolledInAfterAnInstalledGameShowsItsProgress() {
        StoreSteps.startStore();
        for (int i = 0; i < 30; i++) {
            row(310 + i, "Paused game " + i, 2);
        }
        row(340, "Installed game", 6); // the newest row comes first
        DownloadListActivity downloads = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        RecyclerView list = downloads.findViewById(R.id.mRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 31);
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 1000, 1000);

        for (int i = 0; i < 20; i++) {
            list.scrollBy(0, 100); // the installed game's row goes off and is bound again to a paused game
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.task_name_tv)).getText().toString();
            assertEquals(name, View.VISIBLE, row.findViewById(R.id.download_layout).getVisibility());
        }
    }

    @Test
    public void anInstalledGameIsLaunchedByItsPackage() {
        StoreSteps.startStore();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName main = new ComponentName("com.example.game304", "com.example.game304.MainActivity");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        row(304, "Installed game", 6);
        DownloadListActivity downloads = Robolectric.buildActivity(DownloadListActivity.class).setup().get();

        rowOf(openList(downloads, 1), "Installed game").findViewById(R.id.task_action_btn).performClick();
        Intent started;
        do {
            started = Shadows.shadowOf(app).getNextStartedActivity();
        } while (started != null && !main.equals(started.getComponent()));
        assertEquals(main, started.getComponent());
    }

    @Test
    public void selectAllDeletesEveryRow() {
        StoreSteps.startStore();
        row(305, "First game", 2);
        row(306, "Second game", 4);
        DownloadListActivity downloads = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        openList(downloads, 2);

        downloads.findViewById(com.zenverex.ota.R.id.tv_edit).performClick();
        ((android.widget.CheckBox) downloads.findViewById(R.id.cb_select_all)).setChecked(true);
        TextView delete = downloads.findViewById(R.id.tv_delete_tip);
        assertEquals(downloads.getString(com.zenverex.ota.R.string.delete) + " (2)", delete.getText().toString());
        delete.performClick();
        await(() -> DownloadManager2.getInstance().getGameEntity(305) == null
                && DownloadManager2.getInstance().getGameEntity(306) == null);
    }

    @Test
    public void theCacheTipShowsTheUsedAndTheTotalStorage() {
        StoreSteps.startStore();
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1000, 250, 250); // blocks of 4 KiB, a quarter free
        DownloadListActivity downloads = Robolectric.buildActivity(DownloadListActivity.class).setup().get();

        TextView tip = downloads.findViewById(R.id.tv_cache_tip);
        assertEquals(downloads.getString(R.string.cache_data_size, Formatter.formatFileSize(app, 750L * ShadowStatFs.BLOCK_SIZE),
                Formatter.formatFileSize(app, 1000L * ShadowStatFs.BLOCK_SIZE)), tip.getText().toString());
    }
}
