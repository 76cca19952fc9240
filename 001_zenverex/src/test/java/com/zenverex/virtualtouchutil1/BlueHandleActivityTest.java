package com.zenverex.virtualtouchutil1;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
}
