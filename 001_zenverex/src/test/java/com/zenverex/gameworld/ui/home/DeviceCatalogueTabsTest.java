package com.zenverex.gameworld.ui.home;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.tencent.smtt.sdk.WebView;
import com.zenverex.gwlibrary.utils.SpUtils;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.virtualtouchutil.databinding.FragmentHomePlayBinding;
import com.zenverex.virtualtouchutil.databinding.HomeGuideBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DeviceCatalogueTabsTest {

    /**
     * In the home tabs: the play tab asks the server for the device catalogue, caches it, and
     * its first pad becomes the current one, which the play tab shows and the help tab loads the
     * help page of.
     */
    @Test
    public void theCataloguesFirstPadIsShownInThePlayAndHelpTabs() {
        StoreSteps.startStore();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentHomePlayBinding play = DataBindingUtil.findBinding(tab(home, PlayFragment.class).getView());
        HomeGuideBinding guide = DataBindingUtil.findBinding(tab(home, GuideFragment.class).getView());

        // The stub server's catalogue lists the X2 first, then the G6.
        await(() -> "X2".contentEquals(play.sizeText.getText()));
        assertEquals("X2", play.getPlayViewModel().deviceModel.get());
        String cached = SpUtils.getInstance("config").getString("gamesirListJson");
        assertTrue(cached, cached.contains("\"X2\"") && cached.contains("\"G6\""));

        assertEquals("X2", guide.titleView.getText().toString());
        WebView page = guide.webView;
        await(() -> String.valueOf(Shadows.shadowOf(page.getView()).getLastLoadedUrl()).contains("&device=x2&"));
    }

    private static <T extends Fragment> T tab(HomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
