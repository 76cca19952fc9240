package com.zenverex.virtualtouchutil1.cloudconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.sdk.util.ConfigHelper;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.stubserver.StubServer;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.entity.ShareStateInfo;
import com.zenverex.virtualtouchutil1.storage.StateDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ArchiveShareActivityTest {

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The share screen lists the shares of the current game from the config cloud; using
     * one downloads it into the state table and makes it the game's key map.
     */
    @Test
    public void listsTheGamesSharesAndUsesOne() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ConfigUtil.setGamePackage(app, "com.example.shooter");

        ArchiveShareActivity activity = Robolectric.buildActivity(ArchiveShareActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.listview);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

        ListAdapter adapter = list.getAdapter();
        assertEquals(3 + list.getFooterViewsCount(), adapter.getCount());
        final ShareStateInfo first = (ShareStateInfo) adapter.getItem(0);
        assertEquals("Official sniper layout", first.getTitle());

        View row = adapter.getView(0, null, list);
        row.findViewById(R.id.tv_share_state_use).performClick();
        final StateDao dao = new StateDao(app);
        idleUntil(() -> dao.exists(first));

        assertTrue(dao.exists(first));
        String keyMap = new String(Files.readAllBytes(ConfigHelper.getConfigFile(app, false).toPath()), StandardCharsets.UTF_8);
        assertEquals(dao.getByVssid(first.getVss_id()).getContent(), keyMap);
        assertTrue(keyMap.contains("com.example.shooter"));
    }
}
