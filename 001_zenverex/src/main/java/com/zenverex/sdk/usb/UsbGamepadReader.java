/*
 * Turns raw USB input frames into button, axis and touch state and forwards that state to
 * InputDispatcher. onRawData drops empty frames and frames identical to the previous one, keeps
 * only frames whose first byte is 67, strips that byte and widens the rest to unsigned ints, then
 * puts the result on a static queue. One background thread, started lazily with the first accepted
 * frame, takes packets in order and runs parseReport on each, so decoding happens off the caller's
 * thread. The buttons, axes and touchPoints arrays are instance state reused from report to
 * report, and after each dispatched report they go to InputDispatcher.processData.
 */
package com.zenverex.sdk.usb;

import android.content.Intent;

import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.bluetooth.util.InputDispatcher;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class UsbGamepadReader {
    private static final String TAG = "a";
    /**
     * Hand-off between onRawData (producer) and the reader thread (consumer); it is unbounded, so
     * add never blocks. Each element is an int[] of 0..255 values with the leading 67 byte
     * removed.
     */
    public static final LinkedBlockingQueue<Object> packetQueue = new LinkedBlockingQueue<>();
    /**
     * Holds the caller's array by reference, not a copy; a new frame whose content equals it
     * (Arrays.equals) is dropped, so only changes reach the queue.
     */
    private byte[] lastFrame = null;
    /**
     * Null until the first accepted frame; once started, the thread loops for the life of the
     * process.
     */
    private Thread readerThread = null;
    /**
     * Compared by matchesPairedAddress; while it is the empty string, that method returns false
     * without reading the report.
     */
    private String pairedAddress = "";
    /**
     * Starts with 4 entries and is replaced by a 6-entry array on the first 21-entry report;
     * layout is [down1, x1, y1, down2, x2, y2].
     */
    private int[] touchPoints = new int[4];
    /**
     * Indices 0-3 are the two sticks from report[2..5], 4-5 the triggers from report[6..7], and
     * 6-7 the x/y of the 8-way direction from report[10].
     */
    float[] axes = new float[8];
    /**
     * Holds 1 for pressed and 0 for released; parseReport writes only indices 0-16 of the 240
     * slots.
     */
    int[] buttons = new int[240];
    /**
     * Decides whether parseReport passes touchPoints or null to InputDispatcher.
     */
    private boolean touchActive = false;
    /**
     * Rebuilt from "\n" on every 21-entry report with the raw touch bytes and the decoded
     * coordinates of both touches.
     */
    private String debugLog = "";
    /**
     * Direction bitmask derived from report[10]: 1 pairs with axes[7] = -1, 2 with axes[7] = +1, 4
     * with axes[6] = -1, 8 with axes[6] = +1; diagonals combine two bits, e.g. 9 = 1|8.
     */
    public int lastMode;

    /**
     * The JVM initializes this holder class only on the first getInstance call, and class
     * initialization runs once, so creating INSTANCE needs no locking.
     */
    private static class SingletonHolder {
        private static final UsbGamepadReader INSTANCE = new UsbGamepadReader();
    }

    private UsbGamepadReader() {
    }

    public static UsbGamepadReader getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Returns as soon as the packet is queued; decoding and dispatch happen later on readerThread.
     */
    public void onRawData(byte[] frame) {
        if (frame != null && frame.length > 0) {
            if (Arrays.equals(frame, this.lastFrame)) {
            } else {
                this.lastFrame = frame;
                // The & 255 reads the byte as unsigned, so only frames whose first byte is 0x43
                // are processed.
                if ((frame[0] & 255) == 67) {
                    // One entry shorter than the frame; a 1-byte frame gives an empty packet,
                    // which parseReport ignores because it needs report.length > 0.
                    int[] packet = new int[frame.length - 1];
                    for (int i = 0; i < packet.length; i++) {
                        // Widening a byte sign-extends, e.g. 0xFF becomes -1; the next loop masks
                        // each entry back to 0..255.
                        packet[i] = frame[i + 1];
                    }
                    for (int i = 0; i < packet.length; i++) {
                        packet[i] = packet[i] & 255;
                    }
                    // The thread is created lazily here rather than in the constructor, so nothing
                    // runs until the first matching frame arrives.
                    if (this.readerThread == null) {
                        this.readerThread = new Thread(new Runnable() {
                            Object packet;

                            @Override
                            public void run() {
                                // An interrupt is only printed, and the loop then goes back to
                                // take.
                                while (true) {
                                    try {
                                        // take blocks until a packet is available, so the thread
                                        // idles while no frames arrive.
                                        this.packet = packetQueue.take();
                                        parseReport((int[]) this.packet);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        this.readerThread.start();
                    }
                    // Queued after the thread check, so even the first packet has a consumer.
                    packetQueue.add(packet);
                }
            }
        }
    }


    /**
     * Reads indices up to 10, so a 161/196 report needs at least 11 entries. Any report starting
     * with 161, or with 176, 177 or 178 (a touch report: no, one or two fingers down), is
     * dispatched, and when report[1] is not 196 the previous state is sent again.
     */
    private void parseReport(int[] report) {
        Intent broadcast = new Intent("KEY_CODE_FROM_SERVICE");
        // Reports with any other first value produce no dispatch at all.
        if (report.length > 0 && (report[0] == 161 || report[0] == 176 || report[0] == 177 || report[0] == 178)) {
            // Below 11 entries, or when report[1] is not 196, the arrays keep their previous
            // contents.
            if (report.length >= 11 && report[1] == 196) {
                float rawLX = (float) report[2];
                float rawLY = (float) report[3];
                float rawRX = (float) report[4];
                float rawRY = (float) report[5];
                float axisLX = normalizeAxis128(rawLX);
                this.axes[0] = axisLX;
                float axisLY = normalizeAxis128(rawLY);
                this.axes[1] = axisLY;
                float axisRX = normalizeAxis128(rawRX);
                this.axes[2] = axisRX;
                float axisRY = normalizeAxis128(rawRY);
                this.axes[3] = axisRY;
                // On a G6 device the right stick is always reported as centered.
                if (DeviceModel.isG6Device()) {
                    this.axes[2] = 0.0f;
                    this.axes[3] = 0.0f;
                }
                // Trigger raw values of 128 or less end up as 0 because everything under 0.002 is
                // zeroed, including negatives; e.g. raw 200 gives 72/128 = 0.5625 and raw 255
                // gives 1.0.
                float axis4 = normalizeAxis128((float) report[6]);
                if (((double) axis4) > 0.98d) {
                    axis4 = 1.0f;
                }
                if (((double) axis4) < 0.002d) {
                    axis4 = 0.0f;
                }
                this.axes[4] = axis4;
                float axis5 = normalizeAxis128((float) report[7]);
                if (((double) axis5) > 0.98d) {
                    axis5 = 1.0f;
                }
                if (((double) axis5) < 0.002d) {
                    axis5 = 0.0f;
                }
                this.axes[5] = axis5;
                // Each bit sets its slot to 1 or 0; the inner comparisons only skip rewriting an
                // unchanged value. Bits 0, 1, 3, 4, 6 and 7 of report[8] map to slots 0-5; bits 2
                // and 5 are not read.
                boolean buttonR2 = (report[8] & 1) == 1;
                if (buttonR2) {
                    if (this.buttons[0] != 1) {
                        this.buttons[0] = 1;
                    }
                } else if (this.buttons[0] != 0) {
                    this.buttons[0] = 0;
                }
                boolean buttonL2 = (report[8] & 2) == 2;
                if (buttonL2) {
                    if (this.buttons[1] != 1) {
                        this.buttons[1] = 1;
                    }
                } else if (this.buttons[1] != 0) {
                    this.buttons[1] = 0;
                }
                boolean buttonSELECT = (report[8] & 8) == 8;
                if (buttonSELECT) {
                    if (this.buttons[2] != 1) {
                        this.buttons[2] = 1;
                    }
                } else if (this.buttons[2] != 0) {
                    this.buttons[2] = 0;
                }
                boolean buttonSTART = (report[8] & 16) == 16;
                if (buttonSTART) {
                    if (this.buttons[3] != 1) {
                        this.buttons[3] = 1;
                    }
                } else if (this.buttons[3] != 0) {
                    this.buttons[3] = 0;
                }
                boolean buttonTP = (report[8] & 64) == 64;
                if (buttonTP) {
                    if (this.buttons[4] != 1) {
                        this.buttons[4] = 1;
                    }
                } else if (this.buttons[4] != 0) {
                    this.buttons[4] = 0;
                }
                boolean buttonHOME = (report[8] & 128) == 128;
                if (buttonHOME) {
                    if (this.buttons[5] != 1) {
                        this.buttons[5] = 1;
                    }
                } else if (this.buttons[5] != 0) {
                    this.buttons[5] = 0;
                }
                // Bits 0-6 of report[9] map to slots 6, 7, 8, 9, 16, 14 and 15, in that order.
                boolean BT_COTROL = (report[9] & 1) == 1;
                if (BT_COTROL) {
                    if (this.buttons[6] != 1) {
                        this.buttons[6] = 1;
                    }
                } else if (this.buttons[6] != 0) {
                    this.buttons[6] = 0;
                }
                boolean BT_HOME = (report[9] & 2) == 2;
                if (BT_HOME) {
                    if (this.buttons[7] != 1) {
                        this.buttons[7] = 1;
                    }
                } else if (this.buttons[7] != 0) {
                    this.buttons[7] = 0;
                }
                boolean BT_BACK = (report[9] & 4) == 4;
                if (BT_BACK) {
                    if (this.buttons[8] != 1) {
                        this.buttons[8] = 1;
                    }
                } else if (this.buttons[8] != 0) {
                    this.buttons[8] = 0;
                }
                boolean BT_STAR = (report[9] & 8) == 8;
                if (BT_STAR) {
                    if (this.buttons[9] != 1) {
                        this.buttons[9] = 1;
                    }
                } else if (this.buttons[9] != 0) {
                    this.buttons[9] = 0;
                }
                boolean BT_FILE = (report[9] & 16) == 16;
                if (BT_FILE) {
                    if (this.buttons[16] != 1) {
                        this.buttons[16] = 1;
                    }
                } else if (this.buttons[16] != 0) {
                    this.buttons[16] = 0;
                }
                boolean THUMBL = (report[9] & 32) == 32;
                if (THUMBL) {
                    if (this.buttons[14] != 1) {
                        this.buttons[14] = 1;
                    }
                } else if (this.buttons[14] != 0) {
                    this.buttons[14] = 0;
                }
                boolean THUMBR = (report[9] & 64) == 64;
                if (THUMBR) {
                    if (this.buttons[15] != 1) {
                        this.buttons[15] = 1;
                    }
                } else if (this.buttons[15] != 0) {
                    this.buttons[15] = 0;
                }
                // Stays true only for a 178 report; otherwise it is cleared in the touch block.
                boolean isTouchDown = true;
                // Only the low nibble counts: values 1-8 step through the eight directions, and 0
                // or 9-15 fall to default, which centers axes 6-7 and clears lastMode.
                switch (report[10] & 15) {
                    case 1:
                        this.lastMode = 1;
                        this.axes[6] = 0.0f;
                        this.axes[7] = -1.0f;
                        break;
                    case 2:
                        this.lastMode = 9;
                        this.axes[6] = 1.0f;
                        this.axes[7] = -1.0f;
                        break;
                    case 3:
                        this.lastMode = 8;
                        this.axes[6] = 1.0f;
                        this.axes[7] = 0.0f;
                        break;
                    case 4:
                        this.lastMode = 10;
                        this.axes[6] = 1.0f;
                        this.axes[7] = 1.0f;
                        break;
                    case 5:
                        this.lastMode = 2;
                        this.axes[6] = 0.0f;
                        this.axes[7] = 1.0f;
                        break;
                    case 6:
                        this.lastMode = 6;
                        this.axes[6] = -1.0f;
                        this.axes[7] = 1.0f;
                        break;
                    case 7:
                        this.lastMode = 4;
                        this.axes[6] = -1.0f;
                        this.axes[7] = 0.0f;
                        break;
                    case 8:
                        this.lastMode = 5;
                        this.axes[6] = -1.0f;
                        this.axes[7] = -1.0f;
                        break;
                    default:
                        this.lastMode = 0;
                        this.axes[6] = 0.0f;
                        this.axes[7] = 0.0f;
                        break;
                }
                // Slots 10-13 mirror bits 1, 2, 4 and 8 of lastMode, so a diagonal such as
                // lastMode 9 presses slots 10 and 13 together.
                if ((this.lastMode & 1) == 1) {
                    if (this.buttons[10] != 1) {
                        this.buttons[10] = 1;
                    }
                } else if (this.buttons[10] != 0) {
                    this.buttons[10] = 0;
                }
                if ((this.lastMode & 2) == 2) {
                    if (this.buttons[11] != 1) {
                        this.buttons[11] = 1;
                    }
                } else if (this.buttons[11] != 0) {
                    this.buttons[11] = 0;
                }
                if ((this.lastMode & 4) == 4) {
                    if (this.buttons[12] != 1) {
                        this.buttons[12] = 1;
                    }
                } else if (this.buttons[12] != 0) {
                    this.buttons[12] = 0;
                }
                if ((this.lastMode & 8) == 8) {
                    if (this.buttons[13] != 1) {
                        this.buttons[13] = 1;
                    }
                } else if (this.buttons[13] != 0) {
                    this.buttons[13] = 0;
                }
                // Touch data is decoded only when the report has exactly 21 entries; any other
                // length turns touch off for this dispatch.
                if (report.length == 21) {
                    this.touchActive = true;
                    // The array is replaced only once and then zeroed before each touch report, so
                    // stale coordinates never carry over.
                    if (this.touchPoints.length != 6) {
                        this.touchPoints = new int[6];
                    }
                    for (int i = 0; i < this.touchPoints.length; i++) {
                        this.touchPoints[i] = 0;
                    }
                    this.debugLog = "\n";
                    // The first touch comes from report[12..14] and the second from
                    // report[17..19]; the middle byte is cast to byte, but the masks below remove
                    // the sign extension.
                    int touch1Byte0 = report[12] & 255;
                    byte touch1Byte1 = (byte) (report[13] & 255);
                    int touch1Byte2 = report[14] & 255;
                    int touch1Byte3 = report[15];
                    this.debugLog += "EVNETID1 : ";
                    // 12-bit coordinates: low nibble of the middle byte extends X, high nibble extends Y
                    int touch1HighNibble = touch1Byte1 & 240;
                    int touch1LowNibble = touch1Byte1 & 15;
                    // Example: bytes 0x34, 0x12, 0x56 give X = (0x2 << 8) + 0x34 = 564 and Y =
                    // (0x10 << 4) + 0x56 = 0x156 = 342.
                    int touch1X = (touch1LowNibble << 8) + touch1Byte0;
                    int touch1Y = (touch1HighNibble << 4) + touch1Byte2;
                    this.debugLog += "TAXIS1_0:" + touch1Byte0 + " TAXIS1_1:" + (int) touch1Byte1 + " TAXIS1_2:" + touch1Byte2;
                    this.debugLog += "\n";
                    this.debugLog += "T1X:" + touch1X + " T1Y:" + touch1Y;
                    this.touchPoints[1] = touch1X;
                    this.touchPoints[2] = touch1Y;
                    int touch2Byte0 = report[17] & 255;
                    byte touch2Byte1 = (byte) (report[18] & 255);
                    int touch2Byte2 = report[19] & 255;
                    int touch2Byte3 = report[20];
                    this.debugLog += "EVNETID2 : ";
                    int touch2HighNibble = touch2Byte1 & 240;
                    int touch2LowNibble = touch2Byte1 & 15;
                    int touch2X = (touch2LowNibble << 8) + touch2Byte0;
                    int touch2Y = (touch2HighNibble << 4) + touch2Byte2;
                    this.debugLog += "TAXIS2_0:" + touch2Byte0 + " TAXIS2_1:" + (int) touch2Byte1 + " TAXIS2_2:" + touch2Byte2;
                    this.debugLog += "\n";
                    this.debugLog += "T2X:" + touch2X + " T2Y:" + touch2Y;
                    this.touchPoints[4] = touch2X;
                    this.touchPoints[5] = touch2Y;
                    // 176 leaves both down flags at 0, 177 sets only the first, and 178 sets both;
                    // a 161 report of this length keeps both at 0 from the reset above.
                    if (report[0] == 176) {
                        this.touchPoints[0] = 0;
                        this.touchPoints[3] = 0;
                    }
                    if (report[0] == 177) {
                        this.touchPoints[0] = 1;
                        this.touchPoints[3] = 0;
                    }
                    if (report[0] != 178) {
                        isTouchDown = false;
                    }
                    if (isTouchDown) {
                        this.touchPoints[0] = 1;
                        this.touchPoints[3] = 1;
                    }
                } else {
                    this.touchActive = false;
                }
            }
            // Runs for every accepted report type, after the decoding branch or without it; the
            // same instance arrays are passed each time and are overwritten by the next report.
            InputDispatcher.processData(this.buttons, this.axes, this.touchActive ? this.touchPoints : null, 100, DeviceModel.getActiveName());
        }
    }


    /**
     * Needs at least 7 entries in report, and it reads them only when pairedAddress is not empty.
     */
    private boolean matchesPairedAddress(int[] report) {
        if (!this.pairedAddress.equalsIgnoreCase("")) {
            String addressTmp = "";
            // Builds "XX:XX:XX:XX:XX:XX" in upper-case hex from report[1..6]; e.g. 0, 26, 43, 60,
            // 77, 94 gives "00:1A:2B:3C:4D:5E", which is then compared ignoring case.
            String addressTmp2 = ((("" + String.format("%02X:", Integer.valueOf(report[1]))) + String.format("%02X:", Integer.valueOf(report[2]))) + String.format("%02X:", Integer.valueOf(report[3]))) + String.format("%02X:", Integer.valueOf(report[4]));
            String addressTmp3 = (addressTmp2 + String.format("%02X:", Integer.valueOf(report[5]))) + String.format("%02X", Integer.valueOf(report[6]));
            if ((addressTmp + addressTmp3).equalsIgnoreCase(this.pairedAddress)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Maps 0..255 around 128 to -1..1. Example: raw 2 gives -126/128 = -0.984, which snaps to -1;
     * raw 130 gives 0.0156, which falls in the dead zone and becomes 0; raw 192 gives 0.5.
     */
    private float normalizeAxis128(float val) {
        float normalized = (val - 128.0f) / 128.0f;
        if (normalized < -0.98d) {
            normalized = -1.0f;
        }
        if (normalized > 0.98d) {
            normalized = 1.0f;
        }
        double d = (double) normalized;
        // dead zone around the center
        return d > -0.02d && d < 0.02d ? 0.0f : normalized;
    }


    /**
     * Same shaping as normalizeAxis128 but centered on 512 for a 0..1023 range; e.g. raw 1023
     * gives 0.998, which snaps to 1.0, and raw 520 gives 0.0156, which becomes 0.
     */
    private float normalizeAxis512(float val) {
        float normalized = (val - 512.0f) / 512.0f;
        if (normalized < -0.98d) {
            normalized = -1.0f;
        }
        if (normalized > 0.98d) {
            normalized = 1.0f;
        }
        double d = (double) normalized;
        // dead zone around the center
        return d > -0.02d && d < 0.02d ? 0.0f : normalized;
    }

    /**
     * Decodes a touch record of at least 6 entries: id from report[0], active when report[1] is 3,
     * and X and Y from big-endian byte pairs.
     */
    private class TouchFrame {
        public static final int TYPE_A = 35;
        public static final int TYPE_B = 51;
        public static final int TYPE_C = 3;
        boolean active;
        int eventId;
        int posX;
        int posY;

        private TouchFrame() {
            this.eventId = 0;
            this.active = false;
        }

        public TouchFrame(int[] report) {
            this.eventId = 0;
            int offsetY = 0;
            this.active = false;
            this.eventId = report[0];
            if (report[1] == 3) {
                this.active = true;
            } else {
                this.active = false;
            }
            // The "%02x%02x" formatting joins two 0..255 entries into one 16-bit value; an entry
            // above 255 would add digits and change the result.
            this.posX = Integer.parseInt(String.format("%02x%02x", Integer.valueOf(report[2]), Integer.valueOf(report[3])), 16);
            this.posY = Integer.parseInt(String.format("%02x%02x", Integer.valueOf(report[4]), Integer.valueOf(report[5])), 16);
            // interpret the 16-bit values as signed
            int signBitX = this.posX & 32768;
            int rawX = this.posX;
            // Example: report[2] = 0xFF and report[3] = 0xF6 give 65526, which has bit 15 set and
            // so becomes 65526 - 65536 = -10.
            this.posX = signBitX > 0 ? rawX - 65536 : rawX;
            int signBitY = this.posY & 32768;
            int rawY = this.posY;
            if (signBitY > 0) {
                offsetY = -65536;
            }
            this.posY = rawY + offsetY;
        }
    }
}
