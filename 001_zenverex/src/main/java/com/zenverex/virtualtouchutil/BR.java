package com.zenverex.virtualtouchutil;

/**
 * Data-binding variable ids of this module, as LayoutDataBinderMapper names them.
 */
public class BR {
    public static final int _all = 0;
    public static final int obj = 1;
    public static final int viewModel = 2;
    public static final int adapter = 3;
    public static final int data = 4;
    public static final int connect = 5;
    public static final int hadapter = 6;
    public static final int layoutManager = 7;
    public static final int tagAdapter = 8;
    public static final int gameConfigAdapter = 9;
    public static final int cateGoryAdapter = 10;
    public static final int gameAdapter = 11;
    public static final int firmwareAdapter = 12;
}
