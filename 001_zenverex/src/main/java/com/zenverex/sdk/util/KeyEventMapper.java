package com.zenverex.sdk.util;

import android.view.KeyEvent;

/**
 * Brings the key codes of other makers' pads and of a keyboard to the pad key codes the key maps
 * use: Nintendo pads have A/B and X/Y swapped, Sony and Microsoft pads name the middle buttons
 * differently, and keyboard keys stand for pad buttons.
 */
public class KeyEventMapper {

    private static KeyEvent withCode(KeyEvent event, int keyCode) {
        if (keyCode == event.getKeyCode()) {
            return event;
        }
        return new KeyEvent(event.getDownTime(), event.getEventTime(), event.getAction(), keyCode,
                event.getRepeatCount(), event.getMetaState(), event.getDeviceId(), event.getScanCode(),
                event.getFlags(), event.getSource());
    }

    public static KeyEvent mapMicrosoftEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                return withCode(event, KeyEvent.KEYCODE_BUTTON_SELECT);
            case KeyEvent.KEYCODE_MENU:
                return withCode(event, KeyEvent.KEYCODE_BUTTON_START);
            case KeyEvent.KEYCODE_BUTTON_MODE:
                return withCode(event, KeyEvent.KEYCODE_HOME);
            default:
                return event;
        }
    }

    public static KeyEvent mapSonyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                return withCode(event, KeyEvent.KEYCODE_BUTTON_SELECT);
            case KeyEvent.KEYCODE_BUTTON_MODE:
                return withCode(event, KeyEvent.KEYCODE_HOME);
            default:
                return event;
        }
    }

    public static KeyEvent mapNintendoEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BUTTON_A:
                return withCode(event, KeyEvent.KEYCODE_BUTTON_B);
            case KeyEvent.KEYCODE_BUTTON_B:
                return withCode(event, KeyEvent.KEYCODE_BUTTON_A);
            case KeyEvent.KEYCODE_BUTTON_X:
                return withCode(event, KeyEvent.KEYCODE_BUTTON_Y);
            case KeyEvent.KEYCODE_BUTTON_Y:
                return withCode(event, KeyEvent.KEYCODE_BUTTON_X);
            default:
                return event;
        }
    }

    /** Keyboard keys as pad buttons (WASD are the left stick and are handled before this). */
    public static KeyEvent mapKeyboardEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_J:
            case KeyEvent.KEYCODE_SPACE:
                return withCode(event, KeyEvent.KEYCODE_BUTTON_A);
            case KeyEvent.KEYCODE_K:
                return withCode(event, KeyEvent.KEYCODE_BUTTON_B);
            case KeyEvent.KEYCODE_U:
                return withCode(event, KeyEvent.KEYCODE_BUTTON_X);
            case KeyEvent.KEYCODE_I:
                return withCode(event, KeyEvent.KEYCODE_BUTTON_Y);
            case KeyEvent.KEYCODE_Q:
                return withCode(event, KeyEvent.KEYCODE_BUTTON_L1);
            case KeyEvent.KEYCODE_E:
                return withCode(event, KeyEvent.KEYCODE_BUTTON_R1);
            case KeyEvent.KEYCODE_Z:
                return withCode(event, KeyEvent.KEYCODE_BUTTON_L2);
            case KeyEvent.KEYCODE_C:
                return withCode(event, KeyEvent.KEYCODE_BUTTON_R2);
            case KeyEvent.KEYCODE_ENTER:
                return withCode(event, KeyEvent.KEYCODE_BUTTON_START);
            case KeyEvent.KEYCODE_TAB:
                return withCode(event, KeyEvent.KEYCODE_BUTTON_SELECT);
            default:
                return event;
        }
    }
}
