package com.zenverex.testutil;

import com.zenverex.gameworld.activity.MyApplication;

/**
 * The app's own application (robolectric.properties names this class), started as in a new process: the services
 * of the application before (a test before) end first, and the host's service manager ({@link HostContextImpl})
 * then delivers this one's starts and binds.
 */
public class HostApplication extends MyApplication {
    @Override
    public void onCreate() {
        HostContextImpl.newApplication(this);
        super.onCreate();
    }
}
