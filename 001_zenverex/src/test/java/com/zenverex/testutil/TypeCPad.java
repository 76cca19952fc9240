package com.zenverex.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.UsbDeviceConnection;

import com.zenverex.sdk.usb.USBService;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Type-C pad (firmware 1.20, protocol 1.3) on Robolectric's USB shadow, at the far end of the
 * connection that the app's USB service opens: it answers the firmware query (01 01) with its
 * 20-byte C9 report (minor at byte 11, major at byte 12) and the protocol query (20 9F), keeps the
 * key layout set by 1E mode sum (mode 0 asks for it; the reply is 1E and the mode), keeps the
 * key-map config written to it in 0x0f-framed chunks (offset little-endian, 0xffff ends the
 * write) and acknowledges each chunk, and on request reports the checksum of the config it holds
 * (0x11, then the sum of each byte times its 1-based position as a little-endian 32-bit value at
 * byte 2), and sends its input state (0x43 first) when a key is pressed, and its touch report
 * (0x43 and 21 bytes) when its touch area is touched. Its other reports are 64 bytes, the size the
 * app reads. Use with ReportUsbRequest.
 */
public class TypeCPad {
    private volatile UsbDeviceConnection connection;
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private volatile byte[] config = new byte[0];
    /** The key layout the pad is set to (16 Switch Pro, 4 Xbox). */
    public volatile int layout = 16;
    /** Every frame the app wrote, as hex. */
    public final List<String> frames = new CopyOnWriteArrayList<>();

    /** The pad serves the connection as soon as the app's USB service has opened it. */
    public TypeCPad() {
        Thread thread = new Thread(this::serve, "type-c-pad");
        thread.setDaemon(true);
        thread.start();
    }

    /** The connection that the app's running USB service holds, or null. */
    private static UsbDeviceConnection link() {
        USBService service = HostContextImpl.service(USBService.class);
        Object hid = service == null ? null : ReflectionHelpers.getField(service, "usbHidDevice");
        return hid == null ? null : ReflectionHelpers.getField(hid, "connection");
    }

    public byte[] getConfig() {
        return config;
    }

    public void holdConfig(byte[] config) {
        this.config = config.clone();
    }

    public static long checksum(byte[] data) {
        long sum = 0;
        for (int i = 0; i < data.length; i++) {
            sum += (data[i] & 0xFF) * (i + 1);
        }
        return sum & 0xFFFFFFFFL;
    }

    /** Sends the report of the held config's checksum. */
    public void reportChecksum() {
        long sum = checksum(config);
        byte[] report = new byte[64];
        report[0] = 0x11;
        for (int i = 0; i < 4; i++) {
            report[2 + i] = (byte) (sum >> (8 * i));
        }
        send(report);
    }

    /** A key pressed or a stick moved: the pad's input report, 0x43 and then its state. */
    public void input(byte... state) {
        byte[] report = new byte[64];
        report[0] = 0x43;
        System.arraycopy(state, 0, report, 1, state.length);
        send(report);
    }

    /** A finger on the touch area: the pad's touch report, 0x43 and then its 21 bytes (B0, B1 or B2 first). */
    public void touch(byte... state) {
        byte[] report = new byte[1 + state.length];
        report[0] = 0x43;
        System.arraycopy(state, 0, report, 1, state.length);
        send(report);
    }

    private void send(byte[] report) {
        while (connection == null) {
            pause(10);
        }
        shadowOf(connection).writeIncomingData(report);
    }

    private void serve() {
        while (connection == null) {
            connection = link();
            if (connection == null) {
                pause(10);
            }
        }
        try {
            InputStream out = shadowOf(connection).getOutgoingDataStream();
            while (true) {
                // A pipe whose last writer thread has ended fails a waiting read: look before reading.
                while (out.available() == 0) {
                    if (link() != connection) {
                        return;
                    }
                    pause(2);
                }
                byte[] frame = readFrame(out);
                if (frame == null) {
                    return;
                }
                frames.add(hex(frame));
                answer(frame);
            }
        } catch (Exception e) {
            // the link is gone
        }
    }

    /** One frame the app wrote: a first byte, then what is there with it; null once the link ends. */
    static byte[] readFrame(InputStream out) throws IOException {
        int first = out.read();
        if (first < 0) {
            return null;
        }
        byte[] rest = new byte[out.available()];
        int n = 0;
        while (n < rest.length) {
            n += out.read(rest, n, rest.length - n);
        }
        byte[] frame = new byte[rest.length + 1];
        frame[0] = (byte) first;
        System.arraycopy(rest, 0, frame, 1, rest.length);
        return frame;
    }

    private void answer(byte[] frame) {
        int cmd = frame[0] & 0xFF;
        if (cmd == 0x01 && frame.length == 2) {
            byte[] status = new byte[20];
            status[0] = (byte) 0xC9;
            status[11] = 20;
            status[12] = 1;
            send(status);
        } else if (cmd == 0x1E && frame.length == 3) {
            if (frame[1] != 0) {
                layout = frame[1];
            }
            send(Arrays.copyOf(new byte[]{0x1E, (byte) layout}, 64));
        } else if (cmd == 0x20 && frame.length == 2) {
            send(Arrays.copyOf(new byte[]{0x20, (byte) 0x9F, 1, 3}, 64));
        } else if (cmd == 0x0f && frame.length >= 5) {
            int offset = (frame[2] & 0xFF) | ((frame[3] & 0xFF) << 8);
            if (offset == 0xFFFF) {
                config = incoming.toByteArray();
                incoming.reset();
            } else {
                if (offset == 0) {
                    incoming.reset();
                }
                incoming.write(frame, 4, frame.length - 5);
            }
            send(Arrays.copyOf(new byte[]{0x0f, 0x00, 0x01}, 64));
        }
    }

    private static String hex(byte[] data) {
        StringBuilder s = new StringBuilder();
        for (byte b : data) {
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
