package com.zenverex.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.zenverex.ota.configManager.vxSetting.entity.VXNewkeyboardConfigContent;
import com.zenverex.ota.configManager.vxSetting.ui.VXKeyboardSettingActivity;
import com.zenverex.ota.configManager.vxSetting.ui.VXMainboardSettingFragment;
import com.zenverex.ota.configManager.vxSetting.ui.VXSonboardSettingFragment;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.support.CloudSignIn;
import com.zenverex.ota.utils.NewKeyboardConfigUtils;
import com.zenverex.ota.utils.SharedPreferencesUtil;
import com.zenverex.ota.views.LazyFragmentPagerAdapter2;
import com.zenverex.testutil.PadGatt;
import com.zenverex.testutil.StandInPad;
import com.zenverex.testutil.VxStandInPad;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The VX key-map editor, opened as the config library opens it, with the pad connected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = PadGatt.class)
public class VXNewKeyboardSettingActivityTest {
    private StandInPad pad;
    private Application app;
    private final List<ActivityController<VXNewKeyboardSettingActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.init(app, "Describe");
    }

    /** The pad the config library was opened for; a G6 unless a test needs the VX itself. */
    private void connect(StandInPad standIn) {
        pad = standIn;
        OTAUtils.getInstance().connect(app, pad.device);
        assertTrue("pad ready", StandInPad.waitFor(() -> OTAUtils.getInstance().isDeviceReady(), 10000));
    }

    private void connectG6() {
        connect(new StandInPad("A4:C1:38:12:34:58", "Gamesir-G6_3458", 1, 40));
    }

    /** A VX holding the default config on console 1, slot 2. */
    private VxStandInPad connectVx() {
        VxStandInPad vx = new VxStandInPad("A4:C1:38:12:34:60", "Gamesir-VX_3460", "1.40");
        VXNewkeyboardConfigContent inUse = new Gson().fromJson(NewKeyboardConfigUtils.buildConfigJson(1, 2),
                VXNewkeyboardConfigContent.class);
        vx.hold(1, 2, NewKeyboardConfigUtils.toByteLists(inUse));
        // The pad's version reports reach the pad link as the start screen has them reach it.
        OTAUtils.getInstance().registerCodeReceiver(app);
        connect(vx);
        return vx;
    }

    /** Whether the pad was asked to take a config (0A 04 04, the start of every write). */
    private static boolean asked(StandInPad pad) {
        return pad.writes.stream().anyMatch(w -> w.endsWith(":0a040412"));
    }

    @After
    public void tearDown() {
        // A screen left open would go on answering the pad's broadcasts in the next test.
        for (ActivityController<VXNewKeyboardSettingActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        CloudSignIn.signOut();
        if (pad != null) {
            // Unbinding the link's service ends the firmware code's write-slot loops, which would
            // otherwise go on into the next test's pad (a disconnect would also reach screens that
            // other test classes leave open).
            OTAUtils.getInstance().release();
            pad.shutdown();
        }
    }

    private VXNewKeyboardSettingActivity open(int configModel, String name, int slot) {
        return open(configModel, name, slot, NewKeyboardConfigUtils.buildConfigJson(1, slot));
    }

    private VXNewKeyboardSettingActivity open(int configModel, String name, int slot, String json) {
        Intent intent = new Intent(app, VXNewKeyboardSettingActivity.class)
                .putExtra("mainframeMode", 1)
                .putExtra("game_name", name)
                .putExtra("slot", slot)
                .putExtra("config_model", configModel)
                .putExtra("keyboard_action", json)
                .putExtra("mouseSensity", 0);
        ActivityController<VXNewKeyboardSettingActivity> controller =
                Robolectric.buildActivity(VXNewKeyboardSettingActivity.class, intent).setup();
        screens.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private LinkedTreeMap<String, String> localConfigs() {
        HashMap<String, LinkedTreeMap<String, String>> saved =
                SharedPreferencesUtil.getMap(ConfigSaveConstants.getConfigSpSaveKey(OTAUtils.getInstance().getDeviceName()));
        return saved == null ? null : saved.get("config_type_21");
    }

    private static int tabs(VXNewKeyboardSettingActivity screen) {
        return ((TabLayout) screen.findViewById(R.id.id_tabLayout)).getTabCount();
    }

    private static Object page(VXNewKeyboardSettingActivity screen) {
        ViewPager pager = screen.findViewById(R.id.id_stickynavlayout_viewpager);
        return ((LazyFragmentPagerAdapter2) pager.getAdapter()).getCurrentFragment();
    }

    /** A local config opens on its main page; a sub-config page is added and the config is saved under its name. */
    @Test
    public void localConfigGetsASubConfigAndIsSaved() {
        connectG6();
        VXNewKeyboardSettingActivity screen = open(2, "Arena keys", 1);
        assertEquals(1, tabs(screen));
        assertTrue(page(screen) instanceof VXMainboardSettingFragment);

        screen.findViewById(R.id.iv_add_config).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabs(screen));
        assertTrue(page(screen) instanceof VXSonboardSettingFragment);

        screen.findViewById(R.id.tv_save).performClick();
        assertEquals(screen.getString(R.string.Save_succesfully), ShadowToast.getTextOfLatestToast());
        VXNewkeyboardConfigContent saved = new Gson().fromJson(localConfigs().get("Arena keys"), VXNewkeyboardConfigContent.class);
        assertEquals(1, saved.getConfig2().getEnabled());
    }

    /** An official config is saved as a local one under the name typed; an empty name is refused. */
    @Test
    public void officialConfigIsSavedAsANamedLocalConfig() {
        connectG6();
        VXNewKeyboardSettingActivity screen = open(1, "Official keys", 1);
        screen.findViewById(R.id.tv_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_config_name);
        assertEquals("Official keys", name.getText().toString());

        name.setText("");
        dialog.findViewById(R.id.tv_save).performClick();
        assertEquals(screen.getString(R.string.Config_name_can_not_be_empty), ShadowToast.getTextOfLatestToast());

        name.setText("My copy");
        dialog.findViewById(R.id.tv_save).performClick();
        assertEquals(screen.getString(R.string.Save_succesfully), ShadowToast.getTextOfLatestToast());
        assertTrue(localConfigs().containsKey("My copy"));
    }

    /** An imported config is saved as a local one with "Save as", under the name typed. */
    @Test
    public void importedConfigIsSavedAsANamedLocalConfig() {
        connectG6();
        VXNewKeyboardSettingActivity screen = open(5, "Imported keys", 1);
        screen.findViewById(R.id.tv_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_config_name);
        assertEquals("Imported keys", name.getText().toString());

        name.setText("My import");
        dialog.findViewById(R.id.tv_save).performClick();
        assertEquals(screen.getString(R.string.Save_succesfully), ShadowToast.getTextOfLatestToast());
        assertTrue(localConfigs().containsKey("My import"));
    }

    /** With no slot in use on the pad, "Use now" asks first, then writes the config to the slot it names. */
    @Test
    public void useNowAsksThenWritesTheConfigToItsSlot() {
        VxStandInPad vx = connectVx();
        VXNewKeyboardSettingActivity screen = open(2, "Arena keys", 2);
        // "Use now" can be pressed once the loading dialog is gone, with the protocol switch answered.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue("protocol switched", StandInPad.waitFor(() -> !loading.isShowing(), 15000));
        screen.findViewById(R.id.tv_keyboard_setting).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.storage_location_isUsing_hint_1_2),
                ((TextView) hint.findViewById(R.id.tv_set_vx_hint_content)).getText().toString());
        assertFalse(asked(vx));

        vx.hold(1, 2, new HashMap<>());
        hint.findViewById(R.id.tv_set_vx).performClick();
        String success = screen.getString(R.string.keyboard_setting_successful);
        assertTrue("written", StandInPad.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals(NewKeyboardConfigUtils.toByteLists(VXNewKeyboardSettingActivity.getKeyboardConfig()).get(0),
                vx.held(1, 2).get(0));
    }

    /**
     * The config in use is read from the VX, edited (a sub-config added) and written back with
     * "Use now"; the screen reads the pad again and reports success once the pad holds what was sent.
     */
    @Test
    public void configInUseIsReadFromTheVxEditedAndWrittenBack() {
        VxStandInPad vx = connectVx();
        VXNewkeyboardConfigContent inUse = new Gson().fromJson(NewKeyboardConfigUtils.buildConfigJson(1, 2),
                VXNewkeyboardConfigContent.class);
        inUse.getConfig1().setMouse_sensitivity("1e");
        vx.hold(1, 2, NewKeyboardConfigUtils.toByteLists(inUse));

        VXNewKeyboardSettingActivity screen = open(0, "Arena keys", 2);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue("read from the pad", StandInPad.waitFor(() -> !loading.isShowing(), 15000));
        assertEquals("1e", VXNewKeyboardSettingActivity.getKeyboardConfig().getConfig1().getMouse_sensitivity());
        assertEquals(1, tabs(screen));
        assertTrue(page(screen) instanceof VXMainboardSettingFragment);

        screen.findViewById(R.id.iv_add_config).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.tv_keyboard_setting).performClick();
        String success = screen.getString(R.string.keyboard_setting_successful);
        assertTrue("written", StandInPad.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals(NewKeyboardConfigUtils.toByteLists(VXNewKeyboardSettingActivity.getKeyboardConfig()).get(1),
                vx.held(1, 2).get(1));
    }

    /** A switch hotkey that is also a mapped key is refused before anything goes to the pad. */
    @Test
    public void hotkeyThatIsAlsoAMappedKeyIsRefused() {
        VxStandInPad vx = connectVx();
        VXNewkeyboardConfigContent config = new Gson().fromJson(NewKeyboardConfigUtils.buildConfigJson(1, 2),
                VXNewkeyboardConfigContent.class);
        String mapped = config.getConfig1().getSingle_key().get(0).getB1();
        config.getConfig1().getConfig_shutcut_key().set(0, mapped);
        VXNewKeyboardSettingActivity screen = open(2, "Arena keys", 2, new Gson().toJson(config));

        screen.findViewById(R.id.tv_keyboard_setting).performClick();
        assertEquals(screen.getString(R.string.hotkey_conflicts_hint), ShadowToast.getTextOfLatestToast());
        StandInPad.waitFor(() -> false, 300);
        assertFalse(asked(vx));
    }

    /** Restore drops the edits and shows the config as it was opened. */
    @Test
    public void restoreReturnsToTheOpenedConfig() {
        connectG6();
        VXNewKeyboardSettingActivity screen = open(2, "Arena keys", 1);
        screen.findViewById(R.id.iv_add_config).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabs(screen));

        screen.findViewById(R.id.tv_restore_keyboard_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs(screen));
        assertEquals(0, VXNewKeyboardSettingActivity.getKeyboardConfig().getConfig2().getEnabled());
    }

    /** A local config is deleted after the confirmation and the screen closes. */
    @Test
    public void localConfigIsDeleted() {
        connectG6();
        VXNewKeyboardSettingActivity screen = open(2, "Arena keys", 1);
        screen.findViewById(R.id.tv_save).performClick();
        assertTrue(localConfigs().containsKey("Arena keys"));

        View delete = screen.findViewById(R.id.iv_del);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        assertEquals(screen.getString(R.string.Delete_succesfully), ShadowToast.getTextOfLatestToast());
        assertFalse(localConfigs().containsKey("Arena keys"));
        assertTrue(screen.isFinishing());
    }

    /** Sharing asks for login first; signed in, the config is shared with its description and can be found. */
    @Test
    public void configIsSharedBehindLogin() throws Exception {
        connectG6();
        VXNewKeyboardSettingActivity screen = open(2, "Arena keys", 1);
        screen.findViewById(R.id.iv_share).performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.zenverex.gameworld.activity.LoginActivity", login.getComponent().getClassName());

        CloudSignIn.signIn();
        screen.findViewById(R.id.iv_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_config_game_name)).setText("Arena keys shared");
        ((EditText) dialog.findViewById(R.id.et_share_describe)).setText("Quick aim on the right stick");
        dialog.findViewById(R.id.tv_share).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        String success = screen.getString(R.string.share_config_success);
        assertTrue("shared", StandInPad.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()), 10000));

        FormBody query = new FormBody.Builder().add("model", "vtouch").add("action", "vx_user_share_list")
                .add("game_name", "Arena keys shared").build();
        Request request = new Request.Builder().url("http://accounts.example/clientapi/").post(query).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            assertNotNull(body);
            assertTrue(body, body.contains("Quick aim on the right stick"));
        }
    }

    /**
     * A VX on firmware 1.30 opens the older editor; when the pad drops away while a local
     * config is being shared, the screen closes.
     */
    @Test
    public void olderVxEditorClosesWhenThePadDropsDuringAShare() throws Exception {
        VxStandInPad vx = new VxStandInPad("A4:C1:38:12:34:63", "Gamesir-VX_3463", "1.30");
        OTAUtils.getInstance().registerCodeReceiver(app);
        connect(vx);
        CloudSignIn.signIn();
        Intent intent = new Intent(app, VXKeyboardSettingActivity.class)
                .putExtra("mainframeMode", 1)
                .putExtra("game_name", "Arena keys")
                .putExtra("config_model", 2)
                .putExtra("keyboard_action", "{}")
                .putExtra("mouseSensity", 0);
        ActivityController<VXKeyboardSettingActivity> controller =
                Robolectric.buildActivity(VXKeyboardSettingActivity.class, intent).setup();
        VXKeyboardSettingActivity screen = controller.get();
        screen.findViewById(R.id.iv_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        ((EditText) share.findViewById(R.id.et_share_describe)).setText("Quick aim");
        share.findViewById(R.id.tv_share).performClick();

        shadowOf(vx.device).getBluetoothGatts().forEach(g -> shadowOf(g).notifyDisconnection(vx.address));
        assertTrue("closed", StandInPad.waitForWithClock(screen::isFinishing, 5000));
        controller.pause().stop().destroy();
    }
}
