package com.zenverex.ota.configManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.zenverex.ota.entity.BackupsConfigCallback;
import com.zenverex.ota.support.CloudSignIn;
import com.zenverex.ota.entity.GamepadConfig;
import com.zenverex.ota.entity.MyShareConfig;
import com.zenverex.ota.entity.StatusCallback;
import com.zenverex.ota.utils.JsonUtils;
import com.zenverex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The config cloud as ConfigNetManager reaches it: share, search, manage shares, back up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigCloudTest {
    private Context context;

    @Before
    public void setUp() {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        CloudSignIn.signOut();
    }

    private static <T> DEResponse<T, Exception> into(CompletableFuture<T> result) {
        return new DEResponse<T, Exception>() {
            @Override
            public void onSuccessful(T r) {
                result.complete(r);
            }

            @Override
            public void onFailed(Exception e) {
                result.completeExceptionally(e);
            }
        };
    }

    /** A shared config is found by search and listed among my shares until I delete it. */
    @Test
    public void sharedConfigIsFoundBySearchAndDeletedByItsOwner() throws Exception {
        CloudSignIn.signIn();
        int mineBefore = myShareCount();
        CompletableFuture<StatusCallback> shared = new CompletableFuture<>();
        ConfigNetManager.shareConfig(context, "Night Raid", "{\"config1\":{}}", "Sniper keys", "PS4", "Gamesir-VX_0009", into(shared));
        assertEquals(1, shared.get(10, TimeUnit.SECONDS).getStatus());

        CompletableFuture<MyShareConfig> found = new CompletableFuture<>();
        ConfigNetManager.getAllUserSharedConfigList(context, "Gamesir-VX_0009", 1, 10, "night", into(found));
        MyShareConfig page = found.get(10, TimeUnit.SECONDS);
        assertEquals(1, page.getCount());
        MyShareConfig.DataBean bean = page.getData().get(0);
        assertEquals("Night Raid", bean.getGame_name());
        assertEquals("Sniper keys", bean.getDescription());

        CompletableFuture<StatusCallback> deleted = new CompletableFuture<>();
        ConfigNetManager.deleteVXSharedConfig(context, bean.getId(), into(deleted));
        assertEquals(1, deleted.get(10, TimeUnit.SECONDS).getStatus());
        assertEquals(mineBefore, myShareCount());
    }

    /** How many shares the signed-in user has, as the "my shares" screen asks (other tests may have left some). */
    private int myShareCount() throws Exception {
        CompletableFuture<MyShareConfig> mine = new CompletableFuture<>();
        ConfigNetManager.getMySharedConfigList(context, 1, 10, into(mine));
        return mine.get(10, TimeUnit.SECONDS).getCount();
    }

    /** Without a sign-in the cloud refuses a share (-9, the app then opens the login). */
    @Test
    public void shareWithoutSignInIsRefused() throws Exception {
        CompletableFuture<StatusCallback> shared = new CompletableFuture<>();
        ConfigNetManager.shareConfig(context, "Night Raid", "{}", "x", "PS4", "Gamesir-VX_0009", into(shared));
        assertEquals(-9, shared.get(10, TimeUnit.SECONDS).getStatus());
    }

    /** Configs backed up are restored from the cloud and a backup is deleted on request. */
    @Test
    public void backupIsRestoredAndDeleted() throws Exception {
        CloudSignIn.signIn();
        List<GamepadConfig> configs = new ArrayList<>();
        GamepadConfig config = new GamepadConfig();
        config.setName("Arena");
        config.setContent("{\"config1\":{}}");
        config.setDevice("PS4");
        config.setType("vx");
        configs.add(config);
        CompletableFuture<BackupsConfigCallback> backedUp = new CompletableFuture<>();
        ConfigNetManager.backupConfig(context, "Gamesir-VX_0009", JsonUtils.toJson(configs), into(backedUp));
        assertEquals("1", backedUp.get(10, TimeUnit.SECONDS).getStatus());

        CompletableFuture<BackupsConfigCallback> listed = new CompletableFuture<>();
        ConfigNetManager.getCloudBackupConfig(context, "Gamesir-VX_0009", into(listed));
        GamepadConfig restored = named("Arena", listed.get(10, TimeUnit.SECONDS).getConfiglist());
        assertNotNull("Arena restored", restored);
        assertEquals("{\"config1\":{}}", restored.getContent());
        assertNotNull(restored.getVss_id());

        CompletableFuture<BackupsConfigCallback> deleted = new CompletableFuture<>();
        ConfigNetManager.deleteBackupConfig(context, restored.getVss_id(), into(deleted));
        assertEquals("1", deleted.get(10, TimeUnit.SECONDS).getStatus());
        CompletableFuture<BackupsConfigCallback> after = new CompletableFuture<>();
        ConfigNetManager.getCloudBackupConfig(context, "Gamesir-VX_0009", into(after));
        assertNull(named("Arena", after.get(10, TimeUnit.SECONDS).getConfiglist()));
    }

    private static GamepadConfig named(String name, List<GamepadConfig> configs) {
        for (GamepadConfig c : configs == null ? new ArrayList<GamepadConfig>() : configs) {
            if (name.equals(c.getName())) {
                return c;
            }
        }
        return null;
    }
}
