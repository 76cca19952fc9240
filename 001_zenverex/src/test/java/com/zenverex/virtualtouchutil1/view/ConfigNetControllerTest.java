package com.zenverex.virtualtouchutil1.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.ota.support.CloudSignIn;
import com.zenverex.sdk.util.ConfigHelper;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.stubserver.StubServer;
import com.zenverex.testutil.StandInPad;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.entity.NetConfigItem;
import com.zenverex.virtualtouchutil1.entity.StateAllInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ConfigNetControllerTest {

    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void signOut() {
        CloudSignIn.signOut();
    }

    /**
     * The shared configs of the game are listed most liked first; a like counts once and
     * shows at once; tapping a config imports it as the game's key map and keeps it among mine.
     */
    @Test
    public void listsLikesAndImportsSharedConfigs() throws Exception {
        StubServer.start();
        CloudSignIn.signIn();
        Application app = RuntimeEnvironment.getApplication();
        ConfigUtil.setGamePackage(app, "com.example.shooter");

        final ConfigNetController controller = openNetPage();
        final RecyclerView list = controller.recyclerView;

        // The game's share classes arrive first (the spinner's first selection loads the list once).
        final View classes = controller.categoryContainer;
        idleUntil(() -> classes.getVisibility() == View.VISIBLE);
        idleUntil(() -> !controller.loading && controller.reachedEnd);

        controller.showHotTab();
        idleUntil(() -> !controller.loading && controller.reachedEnd);
        assertEquals(2, controller.configs.size());
        NetConfigItem.ConfigItem top = controller.configs.get(0);
        assertEquals("Long range", top.getTitle());
        assertEquals(View.VISIBLE, list.getVisibility());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_config_net_item_like).performClick();
        idleUntil(() -> controller.configs.get(0).getIsdigg() == 1);
        assertEquals(10L, controller.configs.get(0).getDigg_count());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        final java.io.File keyMap = ConfigHelper.getConfigFile(app, false);
        idleUntil(() -> keyMap.exists() && new String(Files.readAllBytes(keyMap.toPath()), StandardCharsets.UTF_8).contains("com.example.shooter"));
        assertTrue(new String(Files.readAllBytes(keyMap.toPath()), StandardCharsets.UTF_8).contains("Shared key map"));
        boolean kept = false;
        for (StateAllInfo info : ConfigDownloader.loadLocalConfigs(app)) {
            kept |= "7003".equals(info.getVssid());
        }
        assertTrue(kept);
    }

    /** On "my shares" a share of mine is taken down once the delete is confirmed. */
    @Test
    public void ownShareIsDeletedAfterConfirming() throws Exception {
        StubServer.start();
        CloudSignIn.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // A game without share classes: its list has no class filter to pick.
        ConfigUtil.setGamePackage(app, "com.example.racer");
        String newId = JsonParser.parseString(share(app, "com.example.racer", "Short lived")).getAsJsonObject().get("vss_id").getAsString();

        final ConfigNetController controller = openNetPage();
        final RecyclerView list = controller.recyclerView;

        // The net page opens on the popular list, then the user picks "my shares".
        controller.showHotTab();
        idleUntil(() -> !controller.loading && controller.reachedEnd);
        controller.showMyConfigTab();
        idleUntil(() -> !controller.loading && controller.reachedEnd);
        assertEquals(1, controller.configs.size());
        assertEquals(newId, String.valueOf(controller.configs.get(0).getVss_id()));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_config_net_item_action).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        final View empty = controller.emptyView;
        idleUntil(() -> controller.reachedEnd && controller.configs.isEmpty() && empty.getVisibility() == View.VISIBLE);
        assertTrue(controller.configs.isEmpty());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** "My shares" picked while the popular list's reply is on its way lists only the user's own. */
    @Test
    public void mySharesTakeNoReplyOfThePopularList() throws Exception {
        StubServer.start();
        CloudSignIn.signIn();
        Application app = RuntimeEnvironment.getApplication();
        ConfigUtil.setGamePackage(app, "com.example.shooter");
        ConfigNetController controller = openNetPage();
        final View classes = controller.categoryContainer;
        idleUntil(() -> classes.getVisibility() == View.VISIBLE);
        idleUntil(() -> !controller.loading && controller.reachedEnd);

        controller.showHotTab();
        controller.showMyConfigTab();
        idleUntil(() -> !controller.loading && controller.reachedEnd);
        StandInPad.waitFor(() -> false, 1000); // time for a late reply of the popular list
        assertEquals(Collections.singletonList("Rush layout"), titles(controller));
    }

    /** Of 21 shares of mine, the 21st shows once "my shares" is scrolled to its end (a page holds 20). */
    @Test
    public void mySharesShowTheLastPartPageWhenScrolledToTheEnd() throws Exception {
        StubServer.start();
        CloudSignIn.signIn();
        Application app = RuntimeEnvironment.getApplication();
        ConfigUtil.setGamePackage(app, "com.example.paged");
        for (int i = 1; i <= 21; i++) {
            share(app, "com.example.paged", "Layout " + i);
        }
        ConfigNetController controller = openNetPage();
        // The net page opens on the popular list, then the user picks "my shares".
        controller.showHotTab();
        idleUntil(() -> !controller.loading && !controller.configs.isEmpty());
        controller.showMyConfigTab();
        idleUntil(() -> !controller.loading && controller.configs.size() == 20);
        StandInPad.waitForWithClock(() -> controller.recyclerView.getChildCount() > 0, 2000);

        for (int i = 0; i < 10 && controller.configs.size() < 21; i++) {
            scrollUp(controller.recyclerView);
            StandInPad.waitForWithClock(() -> !controller.loading && controller.configs.size() == 21, 500);
        }
        assertEquals(21, controller.configs.size());
    }

    /** The net page of the config browser, its controller made as the browser makes it. */
    private static ConfigNetController openNetPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = LayoutInflater.from(activity).inflate(R.layout.item_config_net, null);
        activity.setContentView(page);
        RecyclerView list = page.findViewById(R.id.rv_config_net_list);
        return ConfigNetController.newInstance(list,
                page.findViewById(R.id.layout_config_net_class), page.findViewById(R.id.layout_config_net_login),
                page.findViewById(R.id.layout_config_net_empty), page.findViewById(R.id.tv_config_share_mine_del_tip));
    }

    /** A config of the signed-in user shared for the game through the game API; returns the server's reply. */
    private static String share(Application app, String pkg, String title) throws Exception {
        AccountData account = AccountData.getInstance(app);
        final java.util.concurrent.CompletableFuture<String> shared = new java.util.concurrent.CompletableFuture<>();
        com.zenverex.sdk.net.api.GameApi.getInstance(app).shareConfig(account.getUid(), account.getTicket(),
                pkg, title, "Pixel 8", "{\"plans\":[]}", new com.zenverex.gwlibrary.json.JsonCallback<String>() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        shared.completeExceptionally(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        shared.complete(response);
                    }
                });
        idleUntil(shared::isDone);
        return shared.get();
    }

    /** A finger drawn up the list from its bottom to its top, as a person scrolls towards the end. */
    private static void scrollUp(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float bottom = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x,
                    bottom - i * (bottom - 10) / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, 10, 0));
    }

    private static List<String> titles(ConfigNetController controller) {
        List<String> titles = new ArrayList<>();
        for (NetConfigItem.ConfigItem item : controller.configs) {
            titles.add(item.getTitle());
        }
        return titles;
    }
}
