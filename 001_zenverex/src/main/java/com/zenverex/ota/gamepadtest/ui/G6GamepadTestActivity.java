package com.zenverex.ota.gamepadtest.ui;

/**
 * Stick and button test for the G6: the same screen and input handling as the T6 test.
 */
public class G6GamepadTestActivity extends GamesirT6TestActivity {
}
