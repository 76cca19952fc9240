package com.zenverex.virtualtouchutil1;

/**
 * Data-binding variable ids of this module (its BR).
 */
public class BindingIds {
    public static final int _all = 0;
    public static final int enabled = 1;
    public static final int handle = 2;
    public static final int keySetting = 3;
    public static final int searchData = 4;
}
