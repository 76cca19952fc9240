package com.zenverex.sdk.mode;

/**
 * Run modes of the mapping: enabled while a cloud-gaming app drives the overlay instead of a
 * local game, enhancedMode while the pad's taps go through enhanced injection.
 */
public class ModeFlags {
    public static volatile boolean enabled = false;
    public static volatile boolean enhancedMode = false;
}
