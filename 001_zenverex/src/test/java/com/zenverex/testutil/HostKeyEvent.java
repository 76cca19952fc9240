package com.zenverex.testutil;

import android.view.InputDevice;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowKeyEvent;

/**
 * A host fact (robolectric.properties applies it): as on Android, a key's
 * getDevice() is the input device of its device id that the host's input manager knows; Robolectric's shadow answers
 * only a device set on the shadow.
 */
@Implements(KeyEvent.class)
public class HostKeyEvent extends ShadowKeyEvent {
    @RealObject
    private KeyEvent event;

    @Implementation
    @Override
    protected InputDevice getDevice() {
        return device != null ? device : InputDevice.getDevice(event.getDeviceId());
    }
}
