package com.zenverex.virtualtouchutil1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.zenverex.testutil.DevicePad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BlueHandleActivityTest {

    /** The two registered handle screens open: the handle list (with its title bar) and the handle search dialog. */
    @Test
    public void handleScreensOpen() {
        ActivityController<BlueHandleActivity> list = Robolectric.buildActivity(BlueHandleActivity.class).setup();
        assertNotNull(list.get().getActionBar().getCustomView());
        ActivityController<BlueHandleDialog> search = Robolectric.buildActivity(BlueHandleDialog.class).setup();
        assertNotNull(search.get().findViewById(R.id.avatar_scanner_layout));
        search.pause().stop().destroy();
        list.pause().stop().destroy();
    }

    /** A paired device whose name is not known yet doesn't keep the handle list from opening. */
    @Test
    public void handleListOpensWithAPairedDeviceOfNoName() {
        new DevicePad("00:11:22:33:44:55", null).pair();
        ActivityController<BlueHandleActivity> list = Robolectric.buildActivity(BlueHandleActivity.class).setup();
        assertNotNull(list.get().getActionBar().getCustomView());
        list.pause().stop().destroy();
    }

    /**
     * The handle search asks for location, which discovery needs: coarse on the first open, then fine once
     * coarse is granted.
     */
    @Test
    public void handleSearchAsksForLocation() {
        ActivityController<BlueHandleDialog> search = Robolectric.buildActivity(BlueHandleDialog.class).setup();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(search.get()).getLastRequestedPermission().requestedPermissions);
        search.pause().stop().destroy();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        search = Robolectric.buildActivity(BlueHandleDialog.class).setup();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(search.get()).getLastRequestedPermission().requestedPermissions);
        search.pause().stop().destroy();
    }
}
