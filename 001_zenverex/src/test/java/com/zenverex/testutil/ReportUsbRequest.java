package com.zenverex.testutil;

import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbRequest;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.PipedInputStream;
import java.nio.ByteBuffer;

/**
 * A queued USB IN request that completes with one report, as an interrupt transfer does: it waits
 * for the pad's next report and takes the bytes of it, where Robolectric's request waits until the
 * whole buffer is full (so a 20-byte report would never complete a 64-byte read) and looks at its
 * pipe once a second.
 * Use with @Config(shadows = ReportUsbRequest.class).
 */
@Implements(UsbRequest.class)
public class ReportUsbRequest extends ShadowUsbRequest {

    @Implementation
    @Override
    protected boolean queue(ByteBuffer buffer, int length) {
        PipedInputStream in = ReflectionHelpers.getField(this, "incomingDataPipedInputStream");
        byte[] report = new byte[Math.min(length, buffer.remaining())];
        try {
            // A pipe's reader only looks again once a second; the report is taken as soon as it is there.
            while (in.available() == 0) {
                Thread.sleep(2);
            }
            int n = in.read(report, 0, report.length);
            if (n < 0) {
                return false;
            }
            buffer.put(report, 0, n);
            return true;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }
}
