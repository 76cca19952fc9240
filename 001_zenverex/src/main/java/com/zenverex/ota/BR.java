package com.zenverex.ota;

/**
 * Ids of the data-binding variables of this module's layouts (the build tool would write it).
 */
public class BR {
    public static final int _all = 0;
    public static final int entity = 1;
    public static final int model = 2;
    public static final int viewModel = 3;
}
