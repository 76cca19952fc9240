package com.zenverex.testutil;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbRequest;
import org.robolectric.util.ReflectionHelpers;

import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A queued USB IN request that completes with one report, as an interrupt transfer does: it waits
 * for the pad's next report and takes the bytes of it, where Robolectric's request waits until the
 * whole buffer is full (so a 20-byte report would never complete a 64-byte read), looks at its
 * pipe once a second, and loses the pad's reports once the thread that last read has ended (a
 * Java pipe refuses writes then). The reports are kept one by one here instead; a closed request
 * ends its wait.
 * Use with @Config(shadows = ReportUsbRequest.class).
 */
@Implements(UsbRequest.class)
public class ReportUsbRequest extends ShadowUsbRequest {
    private final LinkedBlockingQueue<byte[]> reports = new LinkedBlockingQueue<>();
    private volatile boolean closed;

    @Implementation
    @Override
    protected boolean initialize(UsbDeviceConnection connection, UsbEndpoint endpoint) {
        if (!super.initialize(connection, endpoint)) {
            return false;
        }
        ReflectionHelpers.setField(this, "incomingDataPipedOutputStream", new PipedOutputStream() {
            @Override
            public void write(byte[] b, int off, int len) {
                reports.add(Arrays.copyOfRange(b, off, off + len));
            }

            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }
        });
        return true;
    }

    @Implementation
    @Override
    protected void close() {
        closed = true;
        super.close();
    }

    @Implementation
    @Override
    protected boolean queue(ByteBuffer buffer, int length) {
        try {
            byte[] report;
            while ((report = reports.poll(2, TimeUnit.MILLISECONDS)) == null) {
                if (closed) {
                    return false;
                }
            }
            buffer.put(report, 0, Math.min(report.length, Math.min(length, buffer.remaining())));
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }
}
