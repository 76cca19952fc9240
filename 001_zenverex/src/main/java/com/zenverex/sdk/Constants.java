package com.zenverex.sdk;

public class Constants {
    /** Written to the extra characteristic when it is found; its bytes are not in the tree. */
    public static final byte[] EXTRA_INIT_COMMAND = new byte[]{};
}
