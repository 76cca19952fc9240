package com.zenverex.gameworld.ui.home;

import static com.zenverex.testutil.DevicePad.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.DataBindingUtil;

import com.google.android.material.tabs.TabLayout;
import com.zenverex.ota.configManager.ui.BroadSettingActivity;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.model.BTEventData;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.bluetooth.util.InputDispatcher;
import com.zenverex.testutil.DevicePad;
import com.zenverex.testutil.PadGatt;
import com.zenverex.testutil.ReportUsbRequest;
import com.zenverex.testutil.StandInPad;
import com.zenverex.testutil.StartRunner;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.testutil.TypeCPad;
import com.zenverex.virtualtouchutil.HandleSearchActivity;
import com.zenverex.virtualtouchutil.databinding.FragmentHomePlayBinding;
import com.zenverex.virtualtouchutil1.gamepadtest.BlueTestActivity1;
import com.zenverex.virtualtouchutil1.gamepadtest.BlueTestG5Activity;
import com.zenverex.virtualtouchutil1.ipc.ServiceConnector;
import com.zenverex.vtouch.interaction.IZenveRexInterface;
import com.zenverex.xtouch.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The play tab as the program joins it: launched from the launcher, its binds delivered by the host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReportUsbRequest.class)
public class PlayTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StartRunner start = new StartRunner();
    private UsbDevice usb;

    @After
    public void tearDown() {
        if (usb != null) {
            DevicePad.detachUsb(app, usb);
        }
    }

    /** The home screen's play tab, reached from the launcher. */
    private FragmentHomePlayBinding playTab() throws Exception {
        StoreSteps.startStore();
        PlayFragment play = StoreSteps.playTab((HomeActivity) start.launchToHome());
        shadowOf(Looper.getMainLooper()).idle();
        return DataBindingUtil.findBinding(play.getView());
    }

    /** A Type-C pad plugged in while the play tab is open, shown there once its versions are read. */
    private TypeCPad plugInTypeC(FragmentHomePlayBinding tab) {
        DevicePad.touchProcess(app);
        usb = DevicePad.attachUsb("GameSir-X2 Type-C", 0x3537, 0x1010);
        TypeCPad pad = new TypeCPad();
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usb));
        assertTrue("shown", waitFor(() -> "1.20-1.3".contentEquals(tab.subtitleText.getText()), 30000));
        return pad;
    }

    /**
     * Taps the pad tool tile named {@code name} once it shows (some show once the pad's firmware is
     * read); returns the screen it opens.
     */
    private Intent tapTile(FragmentHomePlayBinding tab, int name) {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what the tile opens counts
        }
        View[] tile = new View[1];
        assertTrue("tile shown", waitFor(() -> (tile[0] = tile(tab, name)) != null, 10000));
        tile[0].performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private View tile(FragmentHomePlayBinding tab, int name) {
        for (int i = 0; i < tab.topList.getChildCount(); i++) {
            if (StoreSteps.byText(tab.topList.getChildAt(i), app.getString(name)) != null) {
                return tab.topList.getChildAt(i);
            }
        }
        return null;
    }

    /** A pad joins (as the SDK reports a BLE link) and the play tab shows it. */
    private void join(FragmentHomePlayBinding tab, String address, String name) {
        new DevicePad(address, name).bleConnected();
        assertTrue(waitFor(() -> app.getString(R.string.connect_handle, name).contentEquals(tab.errorText.getText()), 10000));
    }

    /**
     * The start joins the play tab to the app's services: its connect button opens the handle
     * search, and a pad that joins shows with its battery and firmware, which reaches the
     * injection service.
     */
    @Test
    public void theStartJoinsThePlayTabToThePadAndInjectionServices() throws Exception {
        FragmentHomePlayBinding tab = playTab();
        tab.primaryButton.performClick();
        assertEquals(HandleSearchActivity.class.getName(),
                shadowOf(start.current()).getNextStartedActivity().getComponent().getClassName());

        join(tab, "A4:C1:38:00:11:22", "Gamesir-G6_1122");
        BTEventData info = new BTEventData();
        info.setBattery(80);
        info.setVersion("1.08");
        BTDeviceManager.updateInfo(info);
        assertTrue(waitFor(() -> "80%".contentEquals(tab.titleText.getText()), 10000));
        assertEquals("1.08", tab.subtitleText.getText().toString());
        IZenveRexInterface inject = IZenveRexInterface.Stub.asInterface(ServiceConnector.getInstance(app).getBinder(2));
        assertEquals("1.08", inject.getDeviceFirmwareVer());
    }

    /** A pad plugged in over USB shows on the play tab with its name and firmware. */
    @Test
    public void aUsbPadShowsOnThePlayTab() throws Exception {
        FragmentHomePlayBinding tab = playTab();
        plugInTypeC(tab);
        assertEquals(app.getString(R.string.connect_handle, "GameSir-X2 Type-C"), tab.errorText.getText().toString());
    }

    /** The test tile opens the test screen of the pad's family, as the handle list chooses it. */
    @Test
    public void theTestTileOpensTheTestScreenOfThePadsFamily() throws Exception {
        FragmentHomePlayBinding tab = playTab();
        join(tab, "A4:C1:38:00:11:22", "Gamesir-G6_1122");
        assertEquals(BlueTestActivity1.class.getName(),
                tapTile(tab, R.string.playgame_handle_test).getComponent().getClassName());
        join(tab, "A4:C1:38:00:55:66", "Gamesir-G5_5566");
        assertEquals(BlueTestG5Activity.class.getName(),
                tapTile(tab, R.string.playgame_handle_test).getComponent().getClassName());
    }

    /**
     * A G6's button customisation tile opens the pad's config library, which reaches the pad and
     * stays open with its configs.
     */
    @Test
    @Config(shadows = PadGatt.class)
    public void aG6sButtonCustomizationOpensItsConfigLibrary() throws Exception {
        FragmentHomePlayBinding tab = playTab();
        StandInPad pad = new StandInPad("A4:C1:38:00:11:22", "Gamesir-G6_1122", 1, 10);
        try {
            join(tab, pad.address, pad.name);
            Activity library = start.start(tapTile(tab, R.string.string_button_customization));
            assertEquals(BroadSettingActivity.class, library.getClass());
            TabLayout tabs = library.findViewById(com.zenverex.ota.R.id.id_tabLayout);
            assertTrue("the pad's configs", StandInPad.waitFor(() -> tabs.getTabCount() == 2, 10000));
            assertFalse(library.isFinishing());
        } finally {
            OTAUtils.getInstance().release();
            pad.shutdown();
        }
    }

    /**
     * From the play tab: the key layout tile of a USB X2 opens its layout screen, which reads
     * the pad's layout; the layout chosen there is sent to the pad, which then holds it. As
     * the screen closes the app reads the pad's input again (no config is sent): its key presses,
     * stick moves and touches reach the input dispatcher.
     */
    @Test
    public void theKeyLayoutIsSentToAUsbPadAndItsInputIsReadAfter() throws Exception {
        FragmentHomePlayBinding tab = playTab();
        shadowOf((InputManager) app.getSystemService(Context.INPUT_SERVICE))
                .addInputDevice(ShadowInputDevice.makeInputDeviceNamed("GameSir-X2 Type-C"));
        TypeCPad pad = plugInTypeC(tab);
        assertTrue("recognised", waitFor(DeviceModel::isX2TypeC, 30000));
        Activity layouts = start.start(tapTile(tab, R.string.string_key_layout_setting));
        CheckBox switchLayout = layouts.findViewById(com.zenverex.virtualtouchutil1.R.id.cb_switch_key_layout);
        assertTrue("pad's layout read", waitFor(switchLayout::isChecked, 10000));

        layouts.findViewById(com.zenverex.virtualtouchutil1.R.id.cb_xbox_key_layout).performClick();
        layouts.findViewById(com.zenverex.virtualtouchutil1.R.id.tv_user).performClick();
        assertTrue("sent", waitFor(() -> app.getString(R.string.Setup_done).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(4, pad.layout);

        List<Object> heard = new CopyOnWriteArrayList<>();
        InputDispatcher.InputListener listener = new InputDispatcher.InputListener() {
            public void onAxis(int deviceId, BluetoothCommand env) {
                heard.add(env.getX());
                heard.add(env.getZ());
            }

            public void onMotion(int deviceId, int x, int y, int action) {
            }

            public void onMotionEx(int deviceId, int x, int y, int action, int touchtype) {
            }

            public void onKeyDown2(int deviceId, KeyEvent event) {
                heard.add(event.getKeyCode());
            }

            public void onKeyUp2(int deviceId, KeyEvent event) {
                heard.add(-event.getKeyCode());
            }
        };
        InputDispatcher.addListener(listener);
        try {
            layouts.findViewById(com.zenverex.virtualtouchutil1.R.id.iv_back).performClick();
            start.screens.get(start.screens.size() - 1).pause().stop().destroy();
            // left stick fully right and the first button down, then both let go
            pad.input((byte) 161, (byte) 196, (byte) 255, (byte) 128, (byte) 128, (byte) 128, (byte) 0, (byte) 0, (byte) 1);
            assertTrue("read", waitFor(() -> heard.contains(KeyEvent.KEYCODE_BUTTON_A) && heard.contains(1.0f), 10000));
            pad.input((byte) 161, (byte) 196, (byte) 128, (byte) 128, (byte) 128, (byte) 128, (byte) 0, (byte) 0, (byte) 0);
            assertTrue("let go", waitFor(() -> heard.contains(-KeyEvent.KEYCODE_BUTTON_A), 10000));
            // one finger down on the touch area at (128, 64): its touch report moves the right stick to 128 / 256
            pad.touch((byte) 177, (byte) 196, (byte) 128, (byte) 128, (byte) 128, (byte) 128, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                    (byte) 0, (byte) 0, (byte) 128, (byte) 0, (byte) 64, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
            assertTrue("touched", waitFor(() -> heard.contains(0.5f), 10000));
            assertTrue("no config sent", pad.frames.stream().noneMatch(f -> f.startsWith("0f")));
        } finally {
            InputDispatcher.removeListener(listener);
        }
    }
}
