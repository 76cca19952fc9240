/*
 * Turns controller broadcasts into callbacks on one static listener. onReceive reads a key array,
 * an eight-float sensor array, a device id and a name, and maps the id to a slot 1-4 through
 * SlotAllocator. It sends a BluetoothCommand carrying the axes and gamepad type, then passes the
 * keys to dispatchKeys. dispatchKeys compares them with the last stored state for that slot and
 * emits key down or up events for changes. All state is static, so every receiver instance shares
 * the slot mapping, key state and listener.
 */
package com.zenverex.virtualtouchutil1.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import com.zenverex.sdk.bluetooth.command.BluetoothCommand;

/**
 * 指令监听器
 */
public class CodeReceiverHelper extends BroadcastReceiver{

    private static KeyEventListener listener = null;

    public static void setListener(KeyEventListener listener) {
        CodeReceiverHelper.listener = listener;
    }

    /**
     * Indexed by (slot-1)%4: slots 1, 2, 3 and 4 give 0, 1, 2 and 3, so each slot has its own
     * entry.
     */
    private static int []keyStates = new int[]{0,0,0,0};

    private static SparseArray<SparseIntArray> keyStateByIndex = new SparseArray<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        int []pressKey = intent.getIntArrayExtra("KEY_CODE");
        float [] sensor = intent.getFloatArrayExtra("KEY_3D");
        // A missing index falls back to 10000, so all broadcasts without one share a single slot.
        int deviceId = intent.getIntExtra("KEY_INDEX",10000);
        String deviceName = intent.getStringExtra("KEY_DEVNAME");

        // Reports lacking keys or with fewer than eight sensor values are dropped before any slot
        // is allocated.
        if (pressKey == null || sensor == null || sensor.length < 8) {
            return;
        }

        intent.getIntArrayExtra("KEY_TOUCH");

        BluetoothCommand bluetoothCommand = new BluetoothCommand();
        bluetoothCommand.setTimestamp(System.currentTimeMillis());
        bluetoothCommand.setIndex(CodeReceiverHelper.SlotAllocator.allocateSlot(deviceId));
        bluetoothCommand.setAxis0(sensor[0]);
        bluetoothCommand.setAxis1(sensor[1]);
        bluetoothCommand.setAxis2(sensor[2]);
        bluetoothCommand.setAxis3(sensor[3]);
        bluetoothCommand.setAxis4(sensor[4]);
        bluetoothCommand.setAxis5(sensor[5]);
        bluetoothCommand.setAxis6(sensor[6]);
        bluetoothCommand.setAxis7(sensor[7]);
        bluetoothCommand.setGamepadType(getGamepadType(deviceName));

        if (listener != null) {
            listener.onDataReceived(bluetoothCommand.getIndex(), bluetoothCommand);
        }

        // allocateSlot returns the same slot as above, since the id is already in slotMap.
        dispatchKeys(pressKey,CodeReceiverHelper.SlotAllocator.allocateSlot(deviceId));
    }

    /**
     * The deviceId argument here is a slot number, not the raw id. Only keys equal to 1 count as
     * pressed, and any other value means released. Because stored state defaults to 0, a key never
     * pressed yields no up event. Example: stored [0,1] and new [1,0] give a down for A and an up
     * for B.
     */
    public static void dispatchKeys(int []keys, int deviceId) {
        if (keyStateByIndex.get(deviceId) == null) {
            SparseIntArray keyState = new SparseIntArray();
            keyStateByIndex.put(deviceId,keyState);
        }
        int number = (deviceId-1)%4;
        // The first report of a slot only marks it as initialised
        if (keyStates[number] == 0) {
            // Keys of that first report are not recorded, so a button already held shows up as a
            // down on the second report.
            keyStates[number] = 1;
            return;
        }
        for (int i=0; i<keys.length; i++) {
            if (keys[i] == 1) {
                if (keyStateByIndex.get(deviceId).get(i) != 1) {
                    dispatchKeyEvent(KeyEvent.ACTION_DOWN, toKeyCode(i),deviceId);
                    keyStateByIndex.get(deviceId).put(i,1);
                }
            } else {
                if (keyStateByIndex.get(deviceId).get(i) != 0) {
                    dispatchKeyEvent(KeyEvent.ACTION_UP, toKeyCode(i),deviceId);
                    keyStateByIndex.get(deviceId).put(i,0);
                }
            }
        }
    }

    public static void dispatchKeyEvent(int type, int keyCode, int deviceId) {
        KeyEvent keyEvent = new KeyEvent(type, keyCode);
        if (type == KeyEvent.ACTION_DOWN) {
            if (listener != null)
                listener.onKeyDown(deviceId,keyEvent);
        } else {
            if (listener != null)
                listener.onKeyUp(deviceId,keyEvent);
        }
    }

    public interface KeyEventListener {
        void onDataReceived(int deviceId, BluetoothCommand data);
        void onKeyDown(int deviceId, KeyEvent event);
        void onKeyUp(int deviceId, KeyEvent event);

    }

    /**
     * Matches case-insensitively in the order g2, g3, g4, so a name holding both "g2" and "g3"
     * gives 2. A null or unmatched name gives 4.
     */
    private static int getGamepadType(String devName) {
        int gamepadType = 4;
        if (devName == null) {
            return gamepadType;
        }
        if (devName.toLowerCase().contains("g2")) {
            gamepadType = 2;
        } else if (devName.toLowerCase().contains("g3")) {
            gamepadType = 3;
        } else if (devName.toLowerCase().contains("g4")) {
            gamepadType = 4;
        }
        return gamepadType;
    }

    /**
     * Indices 0-15 map to face buttons, shoulders, triggers, select/start, d-pad and stick clicks.
     * Any other index falls back to BUTTON_A, so keys past 16 are reported as A.
     */
    public static int toKeyCode(int index) {
        switch (index) {
            case 0:
                return KeyEvent.KEYCODE_BUTTON_A;
            case 1:
                return KeyEvent.KEYCODE_BUTTON_B;
            case 2:
                return KeyEvent.KEYCODE_BUTTON_X;
            case 3:
                return KeyEvent.KEYCODE_BUTTON_Y;
            case 4:
                return KeyEvent.KEYCODE_BUTTON_L1;
            case 5:
                return KeyEvent.KEYCODE_BUTTON_R1;
            case 6:
                return KeyEvent.KEYCODE_BUTTON_L2;
            case 7:
                return KeyEvent.KEYCODE_BUTTON_R2;
            case 8:
                return KeyEvent.KEYCODE_BUTTON_SELECT;
            case 9:
                return KeyEvent.KEYCODE_BUTTON_START;
            case 10:
                return KeyEvent.KEYCODE_DPAD_UP;
            case 11:
                return KeyEvent.KEYCODE_DPAD_DOWN;
            case 12:
                return KeyEvent.KEYCODE_DPAD_LEFT;
            case 13:
                return KeyEvent.KEYCODE_DPAD_RIGHT;
            case 14:
                return KeyEvent.KEYCODE_BUTTON_THUMBL;
            case 15:
                return KeyEvent.KEYCODE_BUTTON_THUMBR;
        }
        return KeyEvent.KEYCODE_BUTTON_A;
    }

    /**
     * Maps a device id to a player slot from 1 to 4.
     */
    public static class SlotAllocator {

        public static int nextSlot = 1;
        public static SparseIntArray slotMap = new SparseIntArray();

        /**
         * SparseIntArray returns 0 for an unknown id, which marks it as unmapped. Slots are handed
         * out round robin from nextSlot, so the first four ids get 1, 2, 3 and 4, and the fifth
         * gets 1 again, sharing it with the first.
         */
        public static int allocateSlot(int identifier) {
            int slot = slotMap.get(identifier);
            if (slot == 0) {
                slot = nextSlot++;
                slot = slot % 4;
                if (slot % 4 == 0) {
                    slot = 4;
                }
                slotMap.put(identifier, slot);
            }
            return slot;
        }

        /**
         * Returns the removed slot, or 0 if the id was unmapped. nextSlot is left unchanged, so a
         * released slot comes back only when the round robin reaches it.
         */
        public static int releaseSlot(int identifier) {
            int slot = slotMap.get(identifier);
            if (slot > 0) {
                try {
                    slotMap.delete(identifier);
                }catch (Exception e) {
                }
            }
            return slot;
        }
    }
}
