package com.zenverex.virtualtouchutil1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpActivityTest {

    /** The help screen: the about row opens the about screen, the link the help site. */
    @Test
    public void aboutAndWebsiteOpenTheirPages() {
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();

        screen.findViewById(R.id.about_tools).performClick();
        Intent about = shadowOf(screen).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        screen.findViewById(R.id.help_website).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("www.padmaker.example", web.getData().getHost());
    }
}
