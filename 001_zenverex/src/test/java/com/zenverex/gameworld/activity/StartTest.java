package com.zenverex.gameworld.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.zenverex.gameworld.ui.home.HomeActivity;
import com.zenverex.stubserver.StubServer;
import com.zenverex.testutil.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstBootGoesThroughTheWarningScreenAndALaterBootStraightHome() throws Exception {
        StubServer.start();
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass()); // the manifest's
        assertNotNull(MyApplication.getInstance().getDatabase());

        StartRunner first = new StartRunner();
        Intent home = first.launchUntil("HomeActivity");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, first.screens.size());
        assertEquals(EntryActivity.class, first.screens.get(0).get().getClass());
        assertEquals(FWindowWarnActivity.class, first.screens.get(1).get().getClass());

        StartRunner later = new StartRunner();
        later.launchUntil("HomeActivity");
        assertEquals(1, later.screens.size());
    }
}
