package com.zenverex.gameworld.request;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.zenverex.gameworld.activity.GameDetailActivity;
import com.zenverex.gameworld.activity.WebViewActivity;
import com.zenverex.gameworld.entity.Generalize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class GeneralizeNavigatorTest {

    private static Generalize promotion(String action, String target) {
        Generalize g = new Generalize();
        g.setTitle("Promo");
        g.setAction(action);
        g.setTarget(target);
        return g;
    }

    @Test
    public void aPromotionOpensTheGameOrThePageItNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        GeneralizeNavigator.navigate(activity, promotion("game", "104"));
        Intent game = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(104L, game.getLongExtra("id", 0));

        GeneralizeNavigator.navigate(activity, promotion("url", "http://www.vendor.example/help/"));
        Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.vendor.example/help/", page.getStringExtra(WebViewActivity.EXTRA_URL));

        GeneralizeNavigator.navigate(activity, promotion("new_url", "http://www.vendor.example/url/gcrux-store"));
        Intent browser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
    }
}
