package com.zenverex.gameworld.activity;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InstalledListActivityTest {
    @Test
    public void anOldInstalledGameOffersTheUpdateAndIsUninstalled() {
        StoreSteps.startStore();
        GameEntity e = new GameEntity();
        e.setGameId(101);
        e.setGameName("Sky Racer");
        e.setPackageName("com.example.skyracer");
        e.setVersioncode(100); // the store has 230
        e.setDownloadStatus(6);
        DownloadManager2.getInstance().updateGame(e);

        InstalledListActivity installed = Robolectric.buildActivity(InstalledListActivity.class).setup().get();
        RecyclerView list = installed.findViewById(R.id.mRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView action = list.getChildAt(0).findViewById(R.id.task_action_btn);
        await(() -> installed.getString(R.string.btn_update).contentEquals(action.getText()));

        list.getChildAt(0).findViewById(R.id.btnDel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.uninstall_cbox)).setChecked(true);
        StoreSteps.byText(dialog.getWindow().getDecorView(), installed.getString(R.string.dialog_sure)).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent uninstall = Shadows.shadowOf(installed).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.skyracer", uninstall.getDataString());
    }
}
