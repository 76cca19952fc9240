package com.zenverex.ota.gamepadtest.ui;

/**
 * Stick and button test for the G5: the same screen and input handling as the T6 test.
 */
public class G5GamepadTestActivity extends GamesirT6TestActivity {
}
