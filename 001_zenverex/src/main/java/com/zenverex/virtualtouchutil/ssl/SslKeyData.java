package com.zenverex.virtualtouchutil.ssl;

/**
 * The client key store of the cloud-gaming link and its password, as the code keeps them
 * encoded. The encoded data is the maker's and is not part of this source: both are empty, so
 * the link cannot be set up.
 */
public class SslKeyData {
    public static final byte[] keyStore = new byte[0];
    public static final byte[] password = new byte[0];
}
