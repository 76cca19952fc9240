package com.zenverex.ota.configManager.vxboxSetting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.internal.LinkedTreeMap;
import com.zenverex.ota.ConfigSaveConstants;
import com.zenverex.ota.R;
import com.zenverex.ota.configManager.ui.BroadSettingActivity;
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

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A local config of the connected VX is shared from the config library's row menu with a
 * game name and a description, behind login; the config cloud then lists it with that description.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = PadGatt.class)
public class ShareDescribeDialogTest {
    private VxStandInPad pad;
    private ActivityController<BroadSettingActivity> library;

    @After
    public void tearDown() {
        if (library != null) {
            library.pause().stop().destroy();
        }
        // The pad link's receiver would go on feeding this test's screens the next test's pad.
        OTAUtils.getInstance().stopCodeReceiver(RuntimeEnvironment.getApplication());
        CloudSignIn.signOut();
        if (pad != null) {
            pad.shutdown();
        }
    }

    private static int rowNamed(ListView list, String name) {
        if (list == null || list.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((com.zenverex.ota.configManager.Config) list.getAdapter().getItem(i)).getConfigName())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row's "more" and then "share" in the menu it opens. */
    private static void shareFromMenu(Application app, ListView list, int row) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.iv_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configIsSharedWithItsDescriptionBehindLogin() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.init(app, "Describe");
        pad = new VxStandInPad("A4:C1:38:12:34:61", "Gamesir-VX_3461", "1.40");
        // The pad's version reports reach the pad link as the start screen has them reach it.
        OTAUtils.getInstance().registerCodeReceiver(app);
        // A config of console 1 saved on this phone, where the add dialog saves it.
        LinkedTreeMap<String, String> console1 = new LinkedTreeMap<>();
        console1.put("Arena keys", NewKeyboardConfigUtils.buildConfigJson(1, 1));
        HashMap<String, LinkedTreeMap<String, String>> saved = new HashMap<>();
        saved.put("config_type_21", console1);
        SharedPreferencesUtil.putMap(ConfigSaveConstants.getConfigSpSaveKey(pad.name), saved);

        // The library connects to the pad it is opened for, as the play tab opens it.
        Intent intent = new Intent(app, BroadSettingActivity.class).putExtra("blue_address", pad.address);
        library = Robolectric.buildActivity(BroadSettingActivity.class, intent).setup();
        BroadSettingActivity screen = library.get();
        assertTrue("console filter shown", StandInPad.waitForWithClock(() -> screen.findViewById(R.id.rg_mainframe_list) != null
                && screen.findViewById(R.id.rg_mainframe_list).isShown(), 10000));
        // The layout checks no console filter, and with none checked no VX config is listed: "All" shows them.
        ((RadioGroup) screen.findViewById(R.id.rg_mainframe_list)).findViewById(R.id.rb_mainframe_all).performClick();
        assertTrue("my configs listed", StandInPad.waitForWithClock(() -> rowNamed(screen.findViewById(R.id.lv_config), "Arena keys") >= 0, 10000));
        ListView list = screen.findViewById(R.id.lv_config);
        int row = rowNamed(list, "Arena keys");

        // Signed out, sharing leads to the login.
        shareFromMenu(app, list, row);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertNotNull(login);
        assertEquals("com.zenverex.gameworld.activity.LoginActivity", login.getComponent().getClassName());

        CloudSignIn.signIn();
        shareFromMenu(app, list, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDescribeDialog);
        EditText gameName = dialog.findViewById(R.id.et_config_game_name);
        assertEquals("Arena keys", gameName.getText().toString());
        // No description: refused, the dialog stays.
        dialog.findViewById(R.id.tv_share).performClick();
        assertEquals(app.getString(R.string.share_instructions_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        gameName.setText("Arena keys from the library");
        ((EditText) dialog.findViewById(R.id.et_share_describe)).setText("Wide turns on the left stick");
        dialog.findViewById(R.id.tv_share).performClick();
        String success = app.getString(R.string.share_config_success);
        assertTrue("shared", StandInPad.waitForWithClock(() -> success.equals(ShadowToast.getTextOfLatestToast()), 10000));

        FormBody query = new FormBody.Builder().add("model", "vtouch").add("action", "vx_user_share_list")
                .add("type", "vx").add("game_name", "Arena keys from the library").build();
        Request request = new Request.Builder().url("http://accounts.example/clientapi/").post(query).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            assertTrue(body, body.contains("Wide turns on the left stick"));
        }
    }
}
