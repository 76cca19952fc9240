package com.zenverex.example;

import android.app.Activity;

import com.zenverex.stubserver.StubServer;
import com.zenverex.testutil.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example (README): runs the real program as Android would, from the manifest's application and launcher
 * activity, through each screen it opens, on a first boot and on a later boot, against the stub servers on this
 * machine. Prints each screen and writes target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
    @Test
    public void start() throws Exception {
        StubServer.start();
        System.out.println("-- first boot");
        new StartRunner().launchToHome();
        System.out.println("-- later boot");
        Activity home = new StartRunner().launchToHome();
        System.out.println("screenshot: " + StartRunner.shot(home, "home").getAbsolutePath());
    }
}
