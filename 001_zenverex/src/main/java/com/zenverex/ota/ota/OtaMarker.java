/*
 * Declares an empty marker interface with no methods.
 */
package com.zenverex.ota.ota;

public interface OtaMarker {}
