package com.zenverex.gameworld.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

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
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertNotNull(MyApplication.getInstance().getDatabase());

        StartRunner first = new StartRunner();
        Activity home = first.launchToHome();
        assertEquals(3, first.screens.size());
        assertEquals(FWindowWarnActivity.class, first.screens.get(1).get().getClass());
        assertNotNull(home.findViewById(com.zenverex.xtouch.R.id.home_tabs));

        StartRunner later = new StartRunner();
        later.launchToHome();
        assertEquals(2, later.screens.size());
        assertEquals(HomeActivity.class, later.current().getClass());
    }
}
