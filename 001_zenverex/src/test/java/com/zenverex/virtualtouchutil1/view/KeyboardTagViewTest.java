package com.zenverex.virtualtouchutil1.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.sdk.bluetooth.ble.BluetoothLeService;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.FileHelper;
import com.zenverex.virtualtouchutil1.KeyboardEditService;
import com.zenverex.virtualtouchutil1.abstracts.KeyboardTagInteraction;
import com.zenverex.virtualtouchutil1.core.KeyboardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class KeyboardTagViewTest {

    /**
     * Job 4: with the game in front, the key-state command shows the tag overlay that
     * KeyboardManager loads by name, with a tag for each mapped key; the same command hides it.
     */
    @Test
    public void keyStateShowsAndHidesTheTagsOfTheKeyMap() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BluetoothLeService.class));
        String game = "com.example.brawler";
        ConfigUtil.setGamePackage(app, game);
        ConfigUtil.detectScreenSize(app);
        ConfigUtil.reloadConfig(app);
        for (ButtonIds button : new ButtonIds[]{ButtonIds.BUTTON_A, ButtonIds.BUTTON_B}) {
            ConfigUtil.addKeyButton(button);
            ConfigUtil.setBtnX(button, 100 + button.getIndex() * 10);
            ConfigUtil.setBtnY(button, 80);
            ConfigUtil.setBtnRowX2(button, 100 + button.getIndex() * 10);
            ConfigUtil.setBtnRowY(button, 80);
        }
        ConfigUtil.saveConfig(app);
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(game)
                .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        assertTrue(FileHelper.isForegroundGame(app, game));

        Intent keyState = new Intent(app, KeyboardEditService.class)
                .setAction("com.zenverex.eventmonitor.action.START_KEY_STATE").putExtra("state", true);
        ServiceController<KeyboardEditService> service = Robolectric.buildService(KeyboardEditService.class, keyState);
        service.create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        KeyboardTagInteraction tags = KeyboardManager.getInstance().getTagInteraction();
        assertTrue(tags instanceof KeyboardTagView);
        tags.refresh();
        assertEquals(2, ((KeyboardTagView) tags).getTagCount());

        service.withIntent(keyState).startCommand(0, 2);
        assertNull(KeyboardManager.getInstance().getTagInteraction());
        service.destroy();
    }
}
