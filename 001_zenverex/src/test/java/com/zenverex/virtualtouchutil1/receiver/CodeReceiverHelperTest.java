package com.zenverex.virtualtouchutil1.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.injecthelper.InjectHelperStandIn;
import com.zenverex.sdk.bluetooth.ble.BluetoothLeService;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.sdk.util.FileHelper;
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
public class CodeReceiverHelperTest {

    /**
     * Job 10: the pad reports that the device service broadcasts reach the mapping as touches,
     * and the helper's top-package broadcast tells which app is in front.
     */
    @Test
    public void deviceServiceReportsTouchAndTopPackageIsTaken() throws Exception {
        InjectHelperStandIn helper = InjectHelperStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, KeyboardEditService.class));
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BluetoothLeService.class));
        ConfigUtil.setGamePackage(app, "com.example.fighter");
        ConfigUtil.detectScreenSize(app);
        ConfigUtil.reloadConfig(app);
        ConfigUtil.addKeyButton(ButtonIds.BUTTON_A);
        ConfigUtil.setBtnRowX2(ButtonIds.BUTTON_A, 300);
        ConfigUtil.setBtnRowY(ButtonIds.BUTTON_A, 120);
        ServiceController<InjectService> service = Robolectric.buildService(InjectService.class,
                new Intent(app, InjectService.class).setAction(InjectService.ACTION_OPEN_INJECTION));
        service.create().startCommand(0, 1);
        EventInjectUtil.init(app);
        helper.clear();

        float[] axes = new float[8];
        Intent idle = new Intent("KEY_CODE_FROM_SERVICE").setPackage(app.getPackageName())
                .putExtra("KEY_CODE", new int[16]).putExtra("KEY_3D", axes).putExtra("KEY_INDEX", 7);
        app.sendBroadcast(idle);
        int[] pressed = new int[16];
        pressed[0] = 1;
        app.sendBroadcast(new Intent(idle).putExtra("KEY_CODE", pressed));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TOUCH_DOWN:" + ButtonIds.BUTTON_A.getIndex() + ",300,120", helper.await("TOUCH_DOWN:", 5000));

        app.sendBroadcast(new Intent("com.zenverex.eventmonitor.action.TOP_PACKAGE").setPackage(app.getPackageName())
                .putExtra("TOP_PACKAGE", "com.example.fighter").putExtra("serverVersion", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.fighter", FileHelper.getForegroundPackage(app));
        assertEquals(3, FileHelper.getVersion());
        service.destroy();
    }
}
