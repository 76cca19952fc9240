package com.zenverex.virtualtouchutil1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.GridView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zenverex.virtualtouchutil1.adapter.InstalledGameAdapter;
import com.zenverex.virtualtouchutil1.appconfig.AppInfo;
import com.zenverex.virtualtouchutil1.util.DatabaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstalledGameActivityTest {

    private static void install(String pkg, String label) {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = pkg;
        appInfo.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = appInfo;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".MainActivity";
        ri.activityInfo.applicationInfo = appInfo;
        ri.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    /**
     * The game picker: it lists the installed apps not yet in the local game database, and
     * the games ticked there are stored in it when added.
     */
    @Test
    public void pickerListsNewAppsAndStoresTheTickedOnes() {
        Application app = RuntimeEnvironment.getApplication();
        // BluetoothLeService can't start here (its GATT UUIDs are hidden): its bind is refused, as in the other tests.
        shadowOf(app).declareComponentUnbindable(
                new android.content.ComponentName(app, com.zenverex.sdk.bluetooth.ble.BluetoothLeService.class));
        Fresco.initialize(app);
        install("com.example.racer", "Racer");
        install("com.example.puzzle", "Puzzle");
        new DatabaseUtil(app).Insert(new AppInfo("com.example.puzzle", "com.example.puzzle.MainActivity", "Puzzle"));

        InstalledGameActivity screen = Robolectric.buildActivity(InstalledGameActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.game_view);
        InstalledGameAdapter adapter = (InstalledGameAdapter) grid.getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals("com.example.racer", adapter.getGame(0).getPackageName());

        InstalledGameAdapter.InstalledGameItemView item =
                (InstalledGameAdapter.InstalledGameItemView) adapter.getView(0, null, grid);
        item.icon.performClick();
        assertTrue(item.isChecked());
        screen.findViewById(R.id.addgame_btn).performClick();

        ArrayList<String> stored = new ArrayList<>();
        for (AppInfo game : new DatabaseUtil(app).queryAll()) {
            stored.add(game.getPackageName());
        }
        assertEquals(2, stored.size());
        assertTrue(stored.contains("com.example.racer"));
        assertTrue(screen.isFinishing());
    }
}
