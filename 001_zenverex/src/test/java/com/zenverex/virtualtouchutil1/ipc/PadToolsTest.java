package com.zenverex.virtualtouchutil1.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zenverex.injecthelper.InjectHelperStandIn;
import com.zenverex.testutil.DevicePad;
import com.zenverex.vtouch.interaction.BluetoothInterface;
import com.zenverex.vtouch.interaction.IZenveRexInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PadToolsTest {

    /**
     * The play tab's pad tools through the pool's binders: the dead zone setting for the
     * last pad, the button customisation, and a restart of the injection that reconnects to the
     * injection helper.
     */
    @Test
    public void toolsOpenTheirScreensAndInjectionRestarts() throws Exception {
        InjectHelperStandIn helper = InjectHelperStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // The connector binds this application's pool, as the app's start does.
        ServiceConnector.initialize(app);
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothInterface pad = BluetoothInterface.Stub.asInterface(ServiceConnector.getInstance(app).getBinder(1));
        IZenveRexInterface inject = IZenveRexInterface.Stub.asInterface(ServiceConnector.getInstance(app).getBinder(2));

        DevicePad standIn = new DevicePad("A4:C1:38:00:55:66", "Gamesir-G5_5566");
        standIn.bleConnected();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the set-up started
        }

        pad.openRockerDeadZoneSettingActivity();
        Intent deadZone = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zenverex.ota.ota.ui.OTAActivity", deadZone.getComponent().getClassName());
        assertEquals("A4:C1:38:00:55:66", deadZone.getStringExtra("blue_address"));
        pad.openButtonCustomizationActivity();
        Intent library = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zenverex.ota.configManager.ui.BroadSettingActivity", library.getComponent().getClassName());
        assertEquals("A4:C1:38:00:55:66", library.getStringExtra("blue_address"));

        helper.clear();
        inject.restartInject();
        assertNotNull(helper.await("restart/", 5000));
        assertNotNull(helper.await("HELLO:", 5000));
    }
}
