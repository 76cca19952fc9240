/*
 * Single callback that delivers an InputKeyState whenever a key state is reported.
 */
package com.zenverex.ota.sdk;

import com.zenverex.ota.entity.InputKeyState;

public interface KeyStateListener {
    public void onKeyState(InputKeyState state);
}
