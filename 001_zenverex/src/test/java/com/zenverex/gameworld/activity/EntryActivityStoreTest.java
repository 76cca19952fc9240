package com.zenverex.gameworld.activity;

import static com.zenverex.testutil.AccountSteps.await;
import static org.junit.Assert.assertEquals;

import com.zenverex.gwlibrary.utils.SpUtils;
import com.zenverex.testutil.StartRunner;
import com.zenverex.testutil.StoreSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityStoreTest {
    @Test
    public void theSplashKeepsTheAppConfigOfTheStore() throws Exception {
        StoreSteps.startStore();
        SpUtils.getInstance("FirstBoot").putString("version", "1.0.0", true); // not a first boot
        StartRunner.grantStartPermissions();
        new StartRunner().start(StartRunner.launcherIntent());

        await(() -> MyApplication.getInstance().getBaseInfo() != null
                && MyApplication.getInstance().getBaseInfo().getPackagelist() != null);
        assertEquals(5, MyApplication.getInstance().getBaseInfo().getPackagelist().size());
        assertEquals("Editor's picks", MyApplication.getInstance().getBaseInfo().getClassification().get(0).getTitle());
    }
}
