package com.zenverex.gameworld.activity;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
}
