package com.zenverex.virtualtouchutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.view.InputDevice;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.sdk.bluetooth.ble.BluetoothLeService;
import com.zenverex.testutil.DevicePad;
import com.zenverex.testutil.RealTimeConditionVariable;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.gamepadtest.BlueTestActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInputDevice;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RealTimeConditionVariable.class)
public class HandleSearchActivityTest {

    /**
     * The search screen lists the pad found, and the row's connect button reaches the
     * screen's presenter, which hands the pad to the BLE service to connect.
     */
    @Test
    public void rowConnectButtonConnectsThePadThroughThePresenter() {
        Application app = RuntimeEnvironment.getApplication();
        DevicePad pad = new DevicePad("A4:C1:38:00:55:66", "Gamesir-G6_5566");
        HandleSearchActivity screen = Robolectric.buildActivity(HandleSearchActivity.class).setup().get();

        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, pad.device));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = findRecycler(screen.getWindow().getDecorView());
        assertNotNull(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);

        while (shadowOf(app).getNextStartedService() != null) {
            // drop what the screen started while opening
        }
        ViewGroup rowGroup = (ViewGroup) row;
        View connect = null;
        for (int i = 0; i < rowGroup.getChildCount(); i++) {
            View child = rowGroup.getChildAt(i);
            if (child instanceof com.zenverex.gwlibrary.view.RoundButton && child.getId() != R.id.test && child.getId() != R.id.disconnect) {
                connect = child;
            }
        }
        assertNotNull(connect);
        connect.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("connect started", started);
        assertEquals(BluetoothLeService.class.getName(), started.getComponent().getClassName());
        assertEquals(pad.address, started.getStringExtra("blue_address"));
    }

    /**
     * The list: a pad that the screen's discovery finds is listed; the row's test button
     * reaches the presenter, which opens the test screen of the pad's family with its name, and
     * its settings button has the BLE service drop the pad's link.
     */
    @Test
    public void discoveredPadIsListedAndItsRowButtonsOpenItsTestScreenAndDropItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        DevicePad pad = new DevicePad("00:1A:7D:DA:71:20", "Gamesir-G3");
        HandleSearchActivity screen = Robolectric.buildActivity(HandleSearchActivity.class).setup().get();

        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, pad.device));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = findRecycler(screen.getWindow().getDecorView());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("listed", 1, list.getChildCount());

        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what the row's button opens counts below
        }
        list.getChildAt(0).findViewById(R.id.test).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("test screen opened", opened);
        assertEquals(BlueTestActivity1.class.getName(), opened.getComponent().getClassName());
        assertEquals(pad.name, opened.getStringExtra("deviceName"));

        while (shadowOf(app).getNextStartedService() != null) {
            // only what the settings button starts counts below
        }
        list.getChildAt(0).findViewById(R.id.disconnect).performClick();
        Intent disconnect = shadowOf(app).getNextStartedService();
        assertNotNull("BLE link dropped", disconnect);
        assertEquals(BluetoothLeService.class.getName(), disconnect.getComponent().getClassName());
        assertEquals(pad.address, disconnect.getStringExtra("blue_address"));
        assertEquals("disconnect", disconnect.getStringExtra("disconnect"));
    }

    /**
     * A USB pad that is the first input device the phone lists does not stop the search
     * screen from opening (its neighbour before it was read at index -1).
     */
    @Test
    public void searchScreenOpensWithAUsbPadListedFirst() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((InputManager) app.getSystemService(Context.INPUT_SERVICE))
                .addInputDevice(ShadowInputDevice.makeInputDeviceNamed("Gamesir-G3"));
        HandleSearchActivity screen = Robolectric.buildActivity(HandleSearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
    }

    /**
     * A USB pad is listed once; the screen turns Bluetooth on, and looking for USB pads
     * again then does not list it a second time.
     */
    @Test
    public void aUsbPadStaysListedOnceWhenBluetoothTurnsOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((InputManager) app.getSystemService(Context.INPUT_SERVICE)).addInputDevice(new InputDevice.Builder()
                .setId(7).setName("Gamesir-G3w")
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_KEYBOARD).build());
        HandleSearchActivity screen = Robolectric.buildActivity(HandleSearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = findRecycler(screen.getWindow().getDecorView());
        assertEquals(1, list.getAdapter().getItemCount());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
