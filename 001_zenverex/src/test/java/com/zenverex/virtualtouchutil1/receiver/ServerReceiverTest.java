package com.zenverex.virtualtouchutil1.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zenverex.sdk.util.FileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerReceiverTest {

    /** The injection helper's top-package broadcast tells which app is in front, and the helper's version. */
    @Test
    public void helperTopPackageTellsTheAppInFront() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.zenverex.eventmonitor.action.TOP_PACKAGE").setPackage(app.getPackageName())
                .putExtra("TOP_PACKAGE", "com.example.fighter").putExtra("serverVersion", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.fighter", FileHelper.getForegroundPackage(app));
        assertEquals(3, FileHelper.getVersion());
    }
}
