package com.zenverex.ota.configManager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.internal.LinkedTreeMap;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenverex.ota.ConfigSaveConstants;
import com.zenverex.ota.R;
import com.zenverex.ota.entity.GamepadConfig;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.support.CloudSignIn;
import com.zenverex.ota.utils.NewKeyboardConfigUtils;
import com.zenverex.ota.utils.SharedPreferencesUtil;
import com.zenverex.stubserver.StubServer;
import com.zenverex.testutil.PadGatt;
import com.zenverex.testutil.StandInPad;
import com.zenverex.testutil.VxStandInPad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * From the config library of the connected VX, signed in, the local configs are backed up
 * to the cloud, listed, restored into the local configs and a backup is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = PadGatt.class)
public class CloudBackupsActivityTest {
    private VxStandInPad pad;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // The pad link's receiver would go on feeding this test's screens the next test's pad.
        OTAUtils.getInstance().stopCodeReceiver(RuntimeEnvironment.getApplication());
        CloudSignIn.signOut();
        if (pad != null) {
            pad.shutdown();
        }
    }

    private static ListAdapter backups(CloudBackupsActivity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_cloud_backups)).getRefreshableView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static void confirmLatestDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void configsAreBackedUpRestoredAndABackupDeleted() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.init(app, "Describe");
        pad = new VxStandInPad("A4:C1:38:12:34:62", "Gamesir-VX_3462", "1.40");
        // The pad's version reports reach the pad link as the start screen has them reach it.
        OTAUtils.getInstance().registerCodeReceiver(app);
        String arena = NewKeyboardConfigUtils.buildConfigJson(1, 1);
        LinkedTreeMap<String, String> console1 = new LinkedTreeMap<>();
        console1.put("Arena keys", arena);
        HashMap<String, LinkedTreeMap<String, String>> saved = new HashMap<>();
        saved.put("config_type_21", console1);
        String key = ConfigSaveConstants.getConfigSpSaveKey(pad.name);
        SharedPreferencesUtil.putMap(key, saved);

        // The library connects to the pad it is opened for, as the play tab opens it.
        Intent intent = new Intent(app, BroadSettingActivity.class).putExtra("blue_address", pad.address);
        ActivityController<BroadSettingActivity> library = Robolectric.buildActivity(BroadSettingActivity.class, intent).setup();
        screens.add(library);
        assertTrue("my configs shown", StandInPad.waitForWithClock(() -> library.get().findViewById(R.id.rl_cloud_backups) != null
                && library.get().findViewById(R.id.rl_cloud_backups).isShown(), 10000));

        // Signed out, the backups lead to the login.
        library.get().findViewById(R.id.rl_cloud_backups).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertNotNull(login);
        assertEquals("com.zenverex.gameworld.activity.LoginActivity", login.getComponent().getClassName());

        CloudSignIn.signIn();
        library.get().findViewById(R.id.rl_cloud_backups).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudBackupsActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<CloudBackupsActivity> backupsScreen = Robolectric.buildActivity(CloudBackupsActivity.class, opened).setup();
        screens.add(backupsScreen);
        CloudBackupsActivity screen = backupsScreen.get();
        String fetched = app.getString(R.string.get_backups_success);
        assertTrue("backups fetched", StandInPad.waitForWithClock(() -> fetched.equals(ShadowToast.getTextOfLatestToast()), 10000));

        // Back up: confirmed, uploaded, and the list fetched again shows the local config.
        screen.findViewById(R.id.tv_backups).performClick();
        confirmLatestDialog();
        assertTrue("backed up", StandInPad.waitForWithClock(() -> backups(screen).getCount() == 1
                && "Arena keys".equals(((GamepadConfig) backups(screen).getItem(0)).getName()), 10000));

        // The phone loses its config; restoring brings it back from the listed backup.
        SharedPreferencesUtil.putMap(key, new HashMap<String, LinkedTreeMap<String, String>>());
        screen.findViewById(R.id.tv_recover).performClick();
        confirmLatestDialog();
        assertEquals(app.getString(R.string.Save_succesfully), ShadowToast.getTextOfLatestToast());
        HashMap<String, LinkedTreeMap<String, String>> restored = SharedPreferencesUtil.getMap(key);
        assertEquals(arena, restored.get("config_type_21").get("Arena keys"));

        // Delete the backup from its row.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_cloud_backups)).getRefreshableView();
        backups(screen).getView(0, null, list).findViewById(R.id.iv_delete).performClick();
        confirmLatestDialog();
        String deleted = app.getString(R.string.del_backups_success);
        assertTrue("deleted", StandInPad.waitForWithClock(() -> deleted.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, backups(screen).getCount());
    }
}
