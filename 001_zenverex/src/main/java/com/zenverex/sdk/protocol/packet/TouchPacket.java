/*
 * Assembles and parses the touch-layout packet. It holds a header (version, flags, text, screen
 * size, screen flag and data length), then button records, then a 16-bit checksum. The building
 * constructor makes a ButtonEntry for each configured button and skips any whose length byte is 0.
 * It then adds an optional group record and, on G5 devices with touch buttons, a release record,
 * adding each record's size to dataLength. The parsing constructor reads the header, checks the
 * declared sizes against the array and splits the data area into ButtonEntry objects. encode
 * writes the records in list order, each followed by its vibration block, and appends the
 * checksum.
 */
package com.zenverex.sdk.protocol.packet;

import com.zenverex.gwlibrary.utils.ByteUtils;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.model.ButtonGroupParams;
import com.zenverex.sdk.touch.script.ButtonPayloadFactory;
import com.zenverex.sdk.touch.script.codec.Encodable;
import com.zenverex.sdk.util.ConfigUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class TouchPacket implements Encodable {
    byte version = 1;
    short flags = 0;

    byte textLength;
    byte[] text = {};
    short screenWidth;
    short screenHeight;

    byte screenFlag;

    short dataLength;
    List<ButtonEntry> buttons = new ArrayList<>();
    short checksum = 0;

    public TouchPacket(String text, int screenWidth, int screenHeight,
                       List<BtnParams> btnParamsList,
                       ButtonGroupParams buttonGroupParams) {
        // Bit 0 of flags records whether fuzzy click is enabled.
        flags |= ConfigUtil.isEnableFuzzyClick() ? 1 : 0;
        this.text = text == null ? new byte[0] : text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // The cast keeps only the low 8 bits, so 300 bytes of text would store 44.
        textLength = (byte) this.text.length;
        this.screenWidth = (short) screenWidth;
        this.screenHeight = (short) screenHeight;
        screenFlag = 0;
        // The screen flag is 1 on X1-family devices and 0 otherwise. Every ButtonEntry receives it
        // when converting key values.
        if (DeviceModel.isX1Family()) {
            screenFlag = 1;
        }
        for(BtnParams btnParams : btnParamsList) {
            ButtonEntry buttonEntry = null;
            // On G5, a non-mixed right-stick button becomes a touch-button record. The isMix test
            // runs first, so a mixed "a_b" code is never parsed as one integer.
            if (DeviceModel.isG5() && !btnParams.isMix() && Integer.valueOf(btnParams.getCode()) == ButtonIds.RIGHT_STICK.getCode()) {
                buttonEntry = new ButtonEntry(btnParams, screenFlag, ConfigUtil.getTouchBtnsManager());
            }
            if (buttonEntry == null) {
               buttonEntry = new ButtonEntry(btnParams, screenFlag);
            }
            // Records whose length byte is 0 are left out of both the list and dataLength.
            if (buttonEntry.length == 0) {
                continue;
            }
            buttons.add(buttonEntry);
            dataLength += buttonEntry.encode().length;
            // The vibration block is counted because encode writes it right after the record. For
            // a touch record it is empty.
            if (btnParams.isVibrateEnable()) {
                dataLength += buttonEntry.getVibrateBytes().length;
            }
        }
        // A group record is added only when the group has items and its length byte is non-zero.
        if (buttonGroupParams != null && buttonGroupParams.getItems().size() > 0) {
            ButtonEntry buttonEntry = new ButtonEntry(buttonGroupParams, screenFlag);
            if (buttonEntry.length != 0) {
                buttons.add(buttonEntry);
                dataLength += buttonEntry.encode().length;
            }
        }
        // The release record comes last and is not filtered by its length.
        if (DeviceModel.isG5() && ConfigUtil.getTouchBtnsManager().isHasBtn()) {
            ButtonEntry buttonEntry = new ButtonEntry(screenFlag, ConfigUtil.getTouchBtnsManager());
            buttons.add(buttonEntry);
            dataLength += buttonEntry.encode().length;
        }
    }

    public TouchPacket(byte[] bytes) {
        if (bytes == null || bytes.length < 4) {
            throw new IllegalArgumentException("touch packet too short");
        }
        this.version = bytes[0];
        this.flags = ByteUtils.readShort(bytes, 1);
        this.textLength = bytes[3];
        int textLen = textLength & 0xFF;
        // The fixed header is 11 bytes plus the text: version 1, flags 2, text length 1, width 2,
        // height 2, screen flag 1 and data length 2. A 5-byte text gives 16.
        int headerLength = 4 + textLen + 2 + 2 + 1 + 2;
        if (bytes.length < headerLength) {
            throw new IllegalArgumentException("touch packet too short");
        }
        this.text = ByteUtils.subBytes(bytes, 4, textLen);
        this.screenWidth = ByteUtils.readShort(bytes, 4 + textLen);
        this.screenHeight = ByteUtils.readShort(bytes, 4 + textLen + 2);
        this.screenFlag = bytes[4 + textLen + 2 + 2];

        this.dataLength = ByteUtils.readShort(bytes, 4 + textLen + 2 + 2 + 1);
        // The mask reads the data length as unsigned, from 0 to 65535.
        int dataLen = dataLength & 0xFFFF;
        if (bytes.length - headerLength < dataLen) {
            throw new IllegalArgumentException("touch packet data length out of range");
        }

        byte[] data = ByteUtils.subBytes(bytes, headerLength, dataLen);
        // Width and height are ordered so the prefix below puts the smaller first: 1920x1080 gives
        // "Screen:1080,1920\n".
        int max = Math.max(screenWidth, screenHeight);
        int min = Math.min(screenWidth, screenHeight);
        for (int offset = 0; offset < dataLen;) {
            // Every record needs at least its 4-byte header.
            if (dataLen - offset < 4) {
                throw new IllegalArgumentException("touch packet entry truncated");
            }
            byte[] item = ByteUtils.subBytes(data, offset, 0);
            ButtonEntry buttonEntry = new ButtonEntry(item);
            if (buttonEntry.payload instanceof ButtonPayloadFactory.Payloads.TextPayload) {
                ((ButtonPayloadFactory.Payloads.TextPayload)buttonEntry.payload)
                        .inner.text = String.format("Screen:%d,%d\n", min, max) + ((ButtonPayloadFactory.Payloads.TextPayload) buttonEntry.payload).inner.text;
            } else if (buttonEntry.payload instanceof ButtonPayloadFactory.Payloads.LabelPayload) {
                ((ButtonPayloadFactory.Payloads.LabelPayload)buttonEntry.payload)
                        .label = String.format("Screen:%d,%d\n", min, max) + ((ButtonPayloadFactory.Payloads.LabelPayload) buttonEntry.payload).label;
            }
            // The offset moves on by the size of the re-encoded record.
            offset += buttonEntry.encode().length;
            buttons.add(buttonEntry);
        }
    }

    public String getText() {
        try {
            // Every Java platform must support UTF-8, so the catch branch is not reached in
            // practice.
            return new String(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public short getScreenWidth() {
        return screenWidth;
    }

    public short getScreenHeight() {
        return screenHeight;
    }

    public List<ButtonEntry> getButtons() {
        return buttons;
    }

    @Override
    public byte[] encode() {
        byte[] data = {};
        for (ButtonEntry buttonEntry : buttons) {
            data = ByteUtils.concat(
                    data,
                    buttonEntry.encode()
            );
            byte[] vi = buttonEntry.getVibrateBytes();
            if (vi.length > 0) {
                data = ByteUtils.concat(
                        data,
                        vi
                );
            }
        }
        // The dataLength written here is the value set when the packet was built or read. encode
        // does not recompute it from data, so it must match the records and blocks written above.
        byte[] pkt = ByteUtils.concat(
                ByteUtils.byteToBytes(version),
                ByteUtils.shortToBytes(flags),
                ByteUtils.byteToBytes(textLength),
                text,
                ByteUtils.shortToBytes(screenWidth),
                ByteUtils.shortToBytes(screenHeight),
                ByteUtils.byteToBytes(screenFlag),
                ByteUtils.shortToBytes(dataLength),
                data
        );
        // checksum is the sum of all unsigned packet bytes
        checksum = 0;
        // The field is reset first so repeated encode calls don't accumulate. The short keeps only
        // the low 16 bits: 300 bytes of 0xFF sum to 76500, stored as 10964.
        for(byte b: pkt) {
            checksum += (b & 0xFF);
        }
        return ByteUtils.concat(
                pkt,
                ByteUtils.shortToBytes(checksum)
        );
    }
}
