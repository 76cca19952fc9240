package com.zenverex.gameworld.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.zenverex.ota.ota.ui.OTAActivity;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.model.BTEventData;
import com.zenverex.testutil.DevicePad;
import com.zenverex.testutil.StoreSteps;
import com.zenverex.virtualtouchutil.databinding.FragmentHomePlayBinding;
import com.zenverex.virtualtouchutil1.ipc.ServiceConnector;
import com.zenverex.xtouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayFirmwareUpdateTest {

    /**
     * Job 8's firmware check: a connected pad older than the firmware server's newest version gets
     * the play tab's badge and upgrade prompt, whose confirm opens the firmware screen for that pad.
     */
    @Test
    public void anOlderPadIsOfferedTheUpdateWhichOpensTheOtaScreenForIt() {
        StoreSteps.startStore();
        Application app = RuntimeEnvironment.getApplication();
        // The connector binds this application's pool, as the app's start does (on a thread of its own).
        ServiceConnector.initialize(app);
        shadowOf(Looper.getMainLooper()).idle();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PlayFragment play = StoreSteps.playTab(home);
        shadowOf(Looper.getMainLooper()).idle();
        FragmentHomePlayBinding binding = DataBindingUtil.findBinding(play.getView());
        PlayViewModel model = binding.getPlayViewModel();

        // The server's newest T6 firmware is 0.14, offered with update_status 1.
        DevicePad pad = new DevicePad("A4:C1:38:00:66:12", "Gamesir-T6_6612");
        pad.bleConnected();
        assertTrue("pad shown", DevicePad.waitFor(() -> model.pageState.get() == 3, 10000));
        BTEventData info = new BTEventData();
        info.setBattery(60);
        info.setVersion("0.12");
        BTDeviceManager.updateInfo(info);
        assertTrue("badge", DevicePad.waitFor(() -> binding.rightImage.getVisibility() == View.VISIBLE, 10000));
        assertTrue("prompt", DevicePad.waitFor(() -> upgradePrompt() != null, 5000));
        Dialog prompt = upgradePrompt();
        String hint = ((TextView) prompt.findViewById(R.id.hint)).getText().toString();
        assertTrue(hint, hint.contains("0.14") && hint.contains("Stick calibration fix."));

        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what the prompt opens counts below
        }
        prompt.findViewById(R.id.tv_confirm).performClick();
        Intent ota = shadowOf(app).getNextStartedActivity();
        assertNotNull("firmware screen opened", ota);
        assertEquals(OTAActivity.class.getName(), ota.getComponent().getClassName());
        assertEquals(pad.address, ota.getStringExtra("blue_address"));
        assertFalse(prompt.isShowing());
    }

    private static Dialog upgradePrompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.hint) != null && d.findViewById(R.id.tv_confirm) != null) {
                return d;
            }
        }
        return null;
    }
}
