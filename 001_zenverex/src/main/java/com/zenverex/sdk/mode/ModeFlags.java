package com.zenverex.sdk.mode;

import android.view.KeyEvent;

import com.tencent.tpgbox.dex_ui.handjoy.client.TPGClient;
import com.zenverex.sdk.bluetooth.command.BluetoothCommand;

/**
 * Run modes of the mapping: enabled while a cloud-gaming app drives the overlay instead of a
 * local game, enhancedMode while the pad's taps go through enhanced injection.
 */
public class ModeFlags {
    public static volatile boolean enabled = false;
    public static volatile boolean enhancedMode = false;

    /** In cloud mode the pad's events go to the cloud app over its client, when one is linked. */
    public static void sendKeyEvent(TPGClient client, KeyEvent event) {
        if (enabled && client != null) {
            client.sendKeyEvent(event);
        }
    }

    public static void sendBluetoothCommand(TPGClient client, BluetoothCommand cmd) {
        if (enabled && client != null && cmd != null) {
            client.sendAxes(new float[]{cmd.getX(), cmd.getY(), cmd.getZ(), cmd.getRz(),
                    cmd.getLTrigger(), cmd.getRTrigger(), cmd.getHatX(), cmd.getHatY()});
        }
    }

    public static void sendRawEvent(TPGClient client, int x1, int x0, int y0, int y1) {
        if (enabled && client != null) {
            client.sendTouch(x1, x0, y0, y1);
        }
    }
}
