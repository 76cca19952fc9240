package com.zenverex.gameworld.ui.home;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.tencent.smtt.sdk.WebView;
import com.zenverex.gameworld.ui.home.recommend.CategoryAdapter;
import com.zenverex.gameworld.ui.home.recommend.RecommendListAdapter;
import com.zenverex.gameworld.ui.home.recommend.TagAdapter;
import com.zenverex.gameworld.view.HomeTabs;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreTabsTest {

    private static <T extends Fragment> T tab(HomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theStoreTabShowsTheServersListsCategoriesAndTags() {
        StoreSteps.startStore();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SearchFragment store = tab(home, SearchFragment.class);

        CategoryAdapter categories = ReflectionHelpers.getField(store, "clazzAdapter");
        TagAdapter tags = ReflectionHelpers.getField(store, "tagAdapter");
        RecommendListAdapter lists = ReflectionHelpers.getField(store, "recommendAdapter");
        await(() -> categories.getItems().size() == 3 && tags.getItems().size() == 5 && lists.getItems().size() == 2);
        assertEquals("Racing", categories.getItems().get(0).getName());
        assertEquals("Editor's picks", lists.getItems().get(0).getTitle());
        List<?> banners = ReflectionHelpers.getField(store, "generalizes");
        assertEquals(2, banners.size());
    }

    @Test
    public void theHelpAndShopTabsLoadTheirPages() {
        StoreSteps.startStore();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeTabs tabs = home.findViewById(R.id.home_tabs);
        tabs.getChildAt(3).performClick();
        tabs.getChildAt(2).performClick();

        WebView shop = tab(home, ShopFragment.class).getView().findViewById(R.id.mWebView);
        await(() -> Shadows.shadowOf(shop.getView()).getLastLoadedUrl() != null);
        assertEquals("https://www.vendor.example/url/gcrux-store", Shadows.shadowOf(shop.getView()).getLastLoadedUrl());
        assertNotNull(Shadows.shadowOf(shop.getView()).getJavascriptInterface("zenverex"));

        WebView guide = tab(home, GuideFragment.class).getView().findViewById(R.id.mWebView);
        await(() -> Shadows.shadowOf(guide.getView()).getLastLoadedUrl() != null);
        assertTrue(Shadows.shadowOf(guide.getView()).getLastLoadedUrl().startsWith("http://doc.vendor.example/help.html?lang="));
    }

    @Test
    public void theShopPageOpensItsLinksInTheBrowserThroughTheBridge() {
        StoreSteps.startStore();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShopFragment.ShopJsInterface bridge = openShopBridge(home);

        bridge.openUrl("http://www.vendor.example/item/42"); // as the page's script calls it
        android.content.Intent browser = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.vendor.example/item/42", browser.getDataString());
    }

    @Test
    public void aShopLinkThatNoAppOpensLeavesTheShopOpen() {
        StoreSteps.startStore();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShopFragment.ShopJsInterface bridge = openShopBridge(home);
        Shadows.shadowOf(home.getApplication()).checkActivities(true); // as on a phone: no app takes the link

        bridge.openUrl("gcruxshop://item/42");
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }

    /** Opens the shop tab and returns the bridge that the shop page's script calls. */
    private static ShopFragment.ShopJsInterface openShopBridge(HomeActivity home) {
        ((HomeTabs) home.findViewById(R.id.home_tabs)).getChildAt(3).performClick();
        WebView shop = tab(home, ShopFragment.class).getView().findViewById(R.id.mWebView);
        return (ShopFragment.ShopJsInterface) Shadows.shadowOf(shop.getView()).getJavascriptInterface("zenverex");
    }

    @Test
    public void aBannerOfTheStoreTabOpensTheGameItPromotes() {
        StoreSteps.startStore();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SearchFragment store = tab(home, SearchFragment.class);
        List<?> banners = ReflectionHelpers.getField(store, "generalizes");
        await(() -> banners.size() == 2);
        com.zenverex.gwlibrary.view.convenientbanner.ConvenientBanner<?> banner = home.findViewById(R.id.convenientBanner);
        banner.stopTurning();
        banner.setCurrentItem(0); // the first promotion of the server's recommendtop: game 101
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.viewpager.widget.ViewPager pages = first(banner, androidx.viewpager.widget.ViewPager.class);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                pages.getChildAt(i).performClick();
            }
        }
        android.content.Intent detail = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(com.zenverex.gameworld.activity.GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101L, detail.getLongExtra("id", 0));
    }

    private static <V> V first(android.view.View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                V f = first(((android.view.ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
