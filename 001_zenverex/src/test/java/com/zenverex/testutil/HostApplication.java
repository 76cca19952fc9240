package com.zenverex.testutil;

import android.content.ComponentName;

import com.zenverex.gameworld.activity.MyApplication;
import com.zenverex.sdk.bluetooth.ble.BluetoothLeService;

import org.robolectric.Shadows;

/**
 * The app's own application (robolectric.properties names this class) with one fact of this host said before it
 * starts: Robolectric answers a bind to a service it was given no binder for with a null binder, and
 * BluetoothLeService can't start here (its GATT UUIDs are hidden), so binding it is refused, as StartRunner does.
 */
public class HostApplication extends MyApplication {
    @Override
    public void onCreate() {
        Shadows.shadowOf(this).declareComponentUnbindable(new ComponentName(this, BluetoothLeService.class));
        super.onCreate();
    }
}
