package com.zenverex.testutil;

import android.app.Application;

import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.virtualtouchutil1.core.KeyboardManager;
import com.zenverex.virtualtouchutil1.ipc.ServiceConnector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * A host fact (robolectric.properties applies this shadow): each test's application starts as in a new process. The
 * services of the application before (a test before) end first ({@link HostContextImpl#newApplication}), and what
 * this one JVM would keep of that process starts afresh: the connector to its binder pool, the overlay manager
 * holding its views, the pad SDK's connected pad.
 */
@Implements(Application.class)
public class HostProcess extends ShadowApplication {
    @RealObject
    private Application application;

    @Implementation
    protected void onCreate() {
        HostContextImpl.newApplication(application);
        ReflectionHelpers.setStaticField(ServiceConnector.class, "instance", null);
        ReflectionHelpers.setStaticField(KeyboardManager.class, "instance", null);
        BTDeviceManager.disconnect();
        DeviceModel.useInput = false;
        DeviceModel.useDevice = false;
        DeviceModel.useFallback = false;
        DeviceModel.disabled = false;
        DeviceModel.gamepadType = DeviceModel.GAMEPAD_T1;
        DeviceModel.modelName = DeviceModel.vendorName = DeviceModel.productName = DeviceModel.serialName = DeviceModel.rawName = "";
    }
}
