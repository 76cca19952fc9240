package com.zenverex.testutil;

import com.zenverex.gameworld.activity.MyApplication;
import com.zenverex.virtualtouchutil1.core.KeyboardManager;
import com.zenverex.virtualtouchutil1.ipc.ServiceConnector;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app's own application (robolectric.properties names this class), started as in a new process: the services
 * of the application before (a test before) end first, with what this one JVM would keep of them (the connector
 * to their binder pool, the overlay manager holding their views), and the host's service manager ({@link HostContextImpl}) then delivers this one's starts and binds.
 */
public class HostApplication extends MyApplication {
    @Override
    public void onCreate() {
        HostContextImpl.newApplication(this);
        ReflectionHelpers.setStaticField(ServiceConnector.class, "instance", null);
        ReflectionHelpers.setStaticField(KeyboardManager.class, "instance", null);
        super.onCreate();
    }
}
