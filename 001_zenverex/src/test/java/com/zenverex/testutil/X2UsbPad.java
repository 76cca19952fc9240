package com.zenverex.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.function.Supplier;

/**
 * An X2 Type-C pad on Robolectric's USB shadow, at the far end of whichever connection the app
 * holds (a reset opens a new one). In its PD-app mode ("GameSir-X2 Type-C", 05ac:3b06) it answers
 * the version queries (01 01 with the 20-byte C9 report, major at byte 12 and minor at byte 11; 20
 * 9F with the X2R version at bytes 2.3) and takes an X2R image as the updater writes it: 20 9E
 * erases, 20 90 len offset(le16) data is written at the offset, 20 92 sum(le32) length(le32) is
 * checked against what it holds, 20 93 ends; each reply echoes the command with status 0 (1 for a
 * failed check). 03 01 restarts it in its ISP mode ("GAMESIR DFU", 05ac:063c), where it takes the
 * ISP image: 81 erases, 80 len offset(le16) data writes, 82 with the same frame checks it, 83 ends
 * and restarts it in its PD-app mode; each reply is the command and status 0 (1 for a mismatch).
 * A restart leaves the USB bus and comes back under the other ids, with the system's detach and
 * attach broadcasts.
 */
public class X2UsbPad {
    private static final int VENDOR = 0x05AC;
    private static final int PD_APP = 0x3B06;
    private static final int ISP = 0x063C;

    private final Supplier<UsbDeviceConnection> link;
    private final int major;
    private final int minor;
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private final ByteArrayOutputStream isp = new ByteArrayOutputStream();
    private byte[] written = new byte[0];
    private volatile UsbDevice attached;
    private volatile boolean ispMode;
    private volatile boolean closed;
    /** The X2R image after a write that passed its check and was ended; null until then. */
    public volatile byte[] flashed;
    /** The ISP image after a write that was checked block by block and ended; null until then. */
    public volatile byte[] ispFlashed;
    /** Set: in its ISP mode the pad answers a block check (82) with the command byte alone, too short to read. */
    public volatile boolean shortChecks;

    public X2UsbPad(Supplier<UsbDeviceConnection> link, UsbDevice attached, int major, int minor) {
        this.link = link;
        this.attached = attached;
        this.major = major;
        this.minor = minor;
        Thread watch = new Thread(this::watch, "x2-pad");
        watch.setDaemon(true);
        watch.start();
    }

    /** Serves each connection the app opens, one after the other. */
    private void watch() {
        UsbDeviceConnection served = null;
        while (!closed) {
            UsbDeviceConnection c = link.get();
            if (c != null && c != served) {
                served = c;
                final UsbDeviceConnection connection = c;
                Thread t = new Thread(() -> serve(connection), "x2-pad-link");
                t.setDaemon(true);
                t.start();
            }
            pause(10);
        }
    }

    private void serve(UsbDeviceConnection connection) {
        try {
            InputStream out = shadowOf(connection).getOutgoingDataStream();
            while (!closed) {
                // A pipe's reader only looks again once a second; a frame is taken as soon as it is there.
                while (out.available() == 0 && !closed) {
                    pause(2);
                }
                if (closed) {
                    return;
                }
                byte[] frame = TypeCPad.readFrame(out);
                if (frame == null) {
                    return;
                }
                byte[] reply = ispMode ? answerIsp(frame) : answer(frame);
                if (reply != null) {
                    shadowOf(connection).writeIncomingData(reply);
                }
            }
        } catch (Exception e) {
            // the link is gone
        }
    }

    private synchronized byte[] answer(byte[] frame) {
        int cmd = frame[0] & 0xFF;
        int sub = frame.length > 1 ? frame[1] & 0xFF : -1;
        if (cmd == 0x01 && sub == 0x01) {
            byte[] status = new byte[20];
            status[0] = (byte) 0xC9;
            status[11] = (byte) minor;
            status[12] = (byte) major;
            return status;
        }
        if (cmd == 0x03 && sub == 0x01) {
            restart("GAMESIR DFU", ISP);
            return null;
        }
        if (cmd != 0x20) {
            return null;
        }
        switch (sub) {
            case 0x9F:
                return new byte[]{0x20, (byte) 0x9F, 1, 3};
            case 0x9E:
                image.reset();
                written = new byte[0];
                return new byte[]{0x20, (byte) 0x9E, 0};
            case 0x90: {
                int len = frame[2] & 0xFF;
                int offset = (frame[3] & 0xFF) | ((frame[4] & 0xFF) << 8);
                if (offset != image.size()) {
                    return new byte[]{0x20, (byte) 0x90, 1};
                }
                image.write(frame, 5, len);
                return new byte[]{0x20, (byte) 0x90, 0};
            }
            case 0x92: {
                byte[] data = image.toByteArray();
                long sum = 0;
                for (byte b : data) {
                    sum += b & 0xFF;
                }
                long sentSum = le32(frame, 2);
                long sentLength = le32(frame, 6);
                boolean ok = sentSum == (sum & 0xFFFFFFFFL) && sentLength == data.length;
                written = ok ? data : new byte[0];
                return new byte[]{0x20, (byte) 0x92, (byte) (ok ? 0 : 1)};
            }
            case 0x93:
                if (written.length > 0) {
                    flashed = Arrays.copyOf(written, written.length);
                }
                return new byte[]{0x20, (byte) 0x93, 0};
            default:
                return null;
        }
    }

    private synchronized byte[] answerIsp(byte[] frame) {
        int cmd = frame[0] & 0xFF;
        byte[] held = isp.toByteArray();
        switch (cmd) {
            case 0x81:
                isp.reset();
                return new byte[]{(byte) 0x81, 0};
            case 0x80:
            case 0x82: {
                int len = frame[1] & 0xFF;
                int offset = (frame[2] & 0xFF) | ((frame[3] & 0xFF) << 8);
                boolean ok;
                if (cmd == 0x80) {
                    ok = offset == held.length && frame.length == 4 + len;
                    if (ok) {
                        isp.write(frame, 4, len);
                    }
                } else {
                    ok = offset + len <= held.length
                            && Arrays.equals(Arrays.copyOfRange(frame, 4, 4 + len), Arrays.copyOfRange(held, offset, offset + len));
                }
                if (cmd == 0x82 && shortChecks) {
                    return new byte[]{(byte) cmd};
                }
                return new byte[]{(byte) cmd, (byte) (ok ? 0 : 1)};
            }
            case 0x83:
                ispFlashed = held;
                restart("GameSir-X2 Type-C", PD_APP);
                return new byte[]{(byte) 0x83, 0};
            default:
                return null;
        }
    }

    /** Leaves the bus and comes back in the other mode, some ms later, as the system reports it. */
    private void restart(String productName, int productId) {
        UsbDevice gone = attached;
        Thread t = new Thread(() -> {
            pause(200);
            Context app = RuntimeEnvironment.getApplication();
            shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).removeUsbDevice(gone);
            app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, gone));
            pause(500);
            ispMode = productId == ISP;
            attached = DevicePad.attachUsb(productName, VENDOR, productId);
            app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, attached));
        }, "x2-pad-restart");
        t.setDaemon(true);
        t.start();
    }

    /** The pad is unplugged: it serves no connection any more. */
    public void close() {
        closed = true;
    }

    private static long le32(byte[] b, int at) {
        return (b[at] & 0xFFL) | ((b[at + 1] & 0xFFL) << 8) | ((b[at + 2] & 0xFFL) << 16) | ((b[at + 3] & 0xFFL) << 24);
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
