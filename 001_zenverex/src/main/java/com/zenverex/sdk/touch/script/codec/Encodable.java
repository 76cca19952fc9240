/*
 * Contract for types that serialise themselves to a byte array through encode.
 */
package com.zenverex.sdk.touch.script.codec;

public interface Encodable {
    public byte[] encode();
}
