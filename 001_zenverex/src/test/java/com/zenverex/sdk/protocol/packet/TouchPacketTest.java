package com.zenverex.sdk.protocol.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenverex.gwlibrary.utils.ByteUtils;
import com.zenverex.sdk.device.ButtonCodes;
import com.zenverex.sdk.model.BtnParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TouchPacketTest {

    /**
     * A key map is encoded for the pad (name, screen, one entry per button: key, mode,
     * length, touch point; checksum of all bytes), and a packet's header reads back.
     */
    @Test
    public void keyMapEncodesEntriesWithChecksum() {
        BtnParams a = new BtnParams("96");
        a.setM(0);
        a.setRowX(1800);
        a.setRowY(700);
        a.setR(60);

        byte[] bytes = new TouchPacket("PUBG", 2400, 1080, new ArrayList<>(Collections.singletonList(a)), null).encode();

        int sum = 0;
        for (int i = 0; i < bytes.length - 2; i++) {
            sum += bytes[i] & 0xFF;
        }
        assertEquals((short) sum, ByteUtils.readShort(bytes, bytes.length - 2));
        // header: version, flags(2), name length, name, width, height, screen flag, data length
        assertEquals(4, bytes[3]);
        int data = 4 + 4 + 2 + 2 + 1 + 2;
        int dataLength = ByteUtils.readShort(bytes, data - 2);
        assertEquals(bytes.length - 2 - data, dataLength);
        assertEquals((byte) 96, bytes[data]);
        assertEquals((byte) ButtonCodes.ButtonModeCodes.MODE_0, bytes[data + 2]);
        assertEquals(dataLength - 4, bytes[data + 3]);
        assertEquals(1800, ByteUtils.readShort(bytes, data + 4));
        assertEquals(700, ByteUtils.readShort(bytes, data + 6));

        byte[] header = new TouchPacket("PUBG", 2400, 1080, new ArrayList<BtnParams>(), null).encode();
        TouchPacket back = new TouchPacket(Arrays.copyOf(header, header.length - 2));
        assertEquals("PUBG", back.getText());
        assertEquals(2400, back.getScreenWidth());
        assertEquals(1080, back.getScreenHeight());
        assertTrue(back.getButtons().isEmpty());
    }

    /** A trigger mapped in mode 1 goes to the pad with the alternate trigger code, read back as mode 1. */
    @Test
    public void triggerInModeOneIsSentWithAlternateCode() {
        BtnParams trigger = new BtnParams("19");
        trigger.setM(1);

        byte[] bytes = new TouchPacket("PUBG", 2400, 1080, new ArrayList<>(Collections.singletonList(trigger)), null).encode();

        int data = 4 + 4 + 2 + 2 + 1 + 2;
        assertEquals((byte) ButtonCodes.KeyCodes.TRIGGER_ALT, bytes[data + 2]);
        assertEquals(1, ButtonCodes.fromButtonCode(bytes[data + 2]));
    }
}
