package com.zenverex.virtualtouchutil1.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.injecthelper.InjectHelperStandIn;
import com.zenverex.sdk.bluetooth.ble.BluetoothLeService;
import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.virtualtouchutil1.InjectService;
import com.zenverex.virtualtouchutil1.KeyboardEditService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StateReceiverTest {

    /**
     * Job 10: a pad key the injection helper reads from a HID pad is relayed to the overlay
     * editor, and a screen rotation sends the new rotation to the helper.
     */
    @Test
    public void helperHidKeyReachesEditorAndRotationReachesHelper() throws Exception {
        InjectHelperStandIn helper = InjectHelperStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, KeyboardEditService.class));
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BluetoothLeService.class));
        ServiceController<InjectService> service = Robolectric.buildService(InjectService.class).create();
        EventInjectUtil.init(app);
        assertNotNull(helper.await("HELLO:", 5000));
        while (shadowOf(app).getNextStartedService() != null) {
            // drop the starts of the service's own set-up
        }

        helper.sendToApp("HID_KEYDOWN:96");
        Intent relayed = null;
        long end = System.currentTimeMillis() + 5000;
        while (relayed == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            relayed = shadowOf(app).getNextStartedService();
            Thread.sleep(20);
        }
        assertNotNull("relayed to the editor", relayed);
        assertEquals(KeyboardEditService.class.getName(), relayed.getComponent().getClassName());
        assertEquals("com.zenverex.eventmonitor.action.HID_KEYDOWN_DATA", relayed.getAction());
        assertEquals(96, relayed.getIntExtra("keycode", -1));

        helper.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DELAY:0", helper.await("DELAY:", 5000));
        service.destroy();
    }
}
