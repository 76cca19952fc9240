/*
 * Receives input events: key state changes, pairing info for an address, and received integer
 * values with a message.
 */
package com.zenverex.ota.sdk;

import com.zenverex.ota.entity.InputKeyState;

public interface InputListener {
    public void onKeyStateChanged(InputKeyState state);

    public void onPairInfo(String address,String bytes);

    public void onValuesReceived(int[] values,String message);
}
