package com.zenverex.virtualtouchutil1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.InputDevice;
import android.widget.ListView;
import android.widget.TextView;

import com.zenverex.testutil.DevicePad;
import com.zenverex.testutil.MappingSteps;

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

    /**
     * A wired G3w pad is shown once in the handle list; a search turns Bluetooth on, the list looks
     * for USB pads again and still shows the pad once.
     */
    @Test
    public void aUsbPadStaysListedOnceWhenASearchTurnsBluetoothOn() {
        MappingSteps.device(7, "Gamesir-G3w", 0,
                InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_KEYBOARD);
        ActivityController<BlueHandleActivity> list = Robolectric.buildActivity(BlueHandleActivity.class).setup();
        ListView rows = list.get().findViewById(R.id.blue_listview);
        assertEquals(1, padRows(rows, "Gamesir-G3w"));

        list.get().findViewById(R.id.blue_handle_search).performClick();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, padRows(rows, "Gamesir-G3w"));
        list.pause().stop().destroy();
    }

    /** The rows the list draws that show this pad name. */
    private static int padRows(ListView rows, String name) {
        shadowOf(rows).populateItems();
        int n = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.blue_handle_name);
            if (name.contentEquals(text.getText())) {
                n++;
            }
        }
        return n;
    }
}
