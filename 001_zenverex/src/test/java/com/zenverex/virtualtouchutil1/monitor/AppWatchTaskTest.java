package com.zenverex.virtualtouchutil1.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.sdk.bluetooth.ble.BluetoothLeService;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.util.ConfigHelper;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.FileHelper;
import com.zenverex.stubserver.StubServer;
import com.zenverex.testutil.DevicePad;
import com.zenverex.virtualtouchutil1.InjectService;
import com.zenverex.virtualtouchutil1.KeyboardEditService;
import com.zenverex.virtualtouchutil1.core.EngineFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppWatchTaskTest {

    @After
    public void tearDown() {
        BTDeviceManager.disconnect();
    }

    /**
     * Job 1: a game of the built-in patterns comes to the front while a pad is connected; the
     * watch takes it as the game, fetches its key map from the config cloud, writes it, and opens
     * injection.
     */
    @Test
    public void foregroundGameWithPadFetchesItsConfigAndOpensInjection() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BluetoothLeService.class));
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, KeyboardEditService.class));
        DevicePad pad = new DevicePad("A4:C1:38:00:11:22", "Gamesir-G6_1122");
        BTDeviceManager.updateConnection(pad.device, BTDeviceManager.ConnectType.BLE, null);

        String game = "com.tencent.tmgp.sgame";
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(game)
                .setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND)
                .build());

        AppWatchTask task = EngineFactory.createEngine();
        task.run();

        assertEquals(game, ConfigUtil.getGamePackage());
        boolean opened = false;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            opened |= InjectService.ACTION_OPEN_INJECTION.equals(started.getAction());
        }
        assertTrue("injection opened", opened);

        File config = ConfigHelper.getConfigFile(app, false);
        long end = System.currentTimeMillis() + 10000;
        while (!config.exists() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        JsonObject written = JsonParser.parseString(FileHelper.readFile(config)).getAsJsonObject();
        assertEquals(game, written.getAsJsonObject("configinfo").get("gamePackage").getAsString());
        assertEquals(2, written.getAsJsonArray("plans").get(0).getAsJsonObject().getAsJsonArray("btns").size());
    }
}
