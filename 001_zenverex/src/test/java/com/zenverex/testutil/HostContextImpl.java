package com.zenverex.testutil;

import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * This host refuses a bind to BluetoothLeService in every test (robolectric.properties): Robolectric would answer it
 * with a null binder, and the service can't start here (its GATT UUIDs are hidden). The pad SDK binds it from its
 * own threads, which may outlive the test that started them.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class HostContextImpl extends ShadowContextImpl {
    @Implementation
    @Override
    protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
        if (service.getComponent() != null
                && "com.zenverex.sdk.bluetooth.ble.BluetoothLeService".equals(service.getComponent().getClassName())) {
            return false;
        }
        return super.bindService(service, conn, flags);
    }
}
