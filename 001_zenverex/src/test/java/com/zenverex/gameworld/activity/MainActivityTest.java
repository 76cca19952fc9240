package com.zenverex.gameworld.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.zenverex.testutil.AccountSteps;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;

/**
 * The old home screen (registered, nothing routes to it), opened by its intent,
 * shows its two tabs: the store's pages, and the assistant tab, which opens the assistant and
 * returns to the store.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void oldHomeScreenShowsItsTabs() {
        AccountSteps.startApp();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Robolectric's TabHost keeps the tabs' specs (their indicators are not put in its TabWidget).
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        ShadowTabHost shadowTabs = Shadow.extract(tabs);
        View homeTab = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowTabs.getSpecByTag("MainHomeFragment"))).getIndicatorAsView();
        assertEquals(app.getString(R.string.main_tab_gameworld), ((TextView) homeTab.findViewById(R.id.textView)).getText().toString());
        assertNotNull(shadowTabs.getSpecByTag("MainAssistantFragment"));
        assertEquals(2, ((TabLayout) home.findViewById(R.id.id_stickynavlayout_indicator)).getTabCount());

        tabs.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent assistant = shadowOf(home).getNextStartedActivity();
        assertEquals(com.zenverex.virtualtouchutil.MainActivity.class.getName(), assistant.getComponent().getClassName());
        assertEquals(0, tabs.getCurrentTab());
    }

    @Test
    public void turningThePhoneKeepsTheAppRunning() {
        AccountSteps.startApp();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        RuntimeEnvironment.setQualifiers("+land");
        home.configurationChange(); // the screen is destroyed and made anew, as on a rotation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the second after which an ending screen ends the process
        assertEquals(2, ((TabLayout) home.get().findViewById(R.id.id_stickynavlayout_indicator)).getTabCount());
    }
}
