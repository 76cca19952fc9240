/*
 * Serialises a list of key-to-screen-position mappings into a byte stream and parses it back.
 * Entries come either from button configs, whose button ID is turned into a key code together with
 * the screen size, or from decoded bytes. encode concatenates them in list order.
 */
package com.zenverex.sdk.touch.script;

import com.zenverex.gwlibrary.utils.ByteUtils;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.model.config.ButtonConfig;
import com.zenverex.sdk.device.ButtonValueCodec;
import com.zenverex.sdk.touch.script.codec.Encodable;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class KeyMapList implements Encodable {
    public class KeyMapEntry implements Encodable {
        public short keyCode;
        public short x;
        public short y;
        /**
         * Stored as a signed byte, so a ratio of 200 reads back as -56.
         */
        public byte ratio;

        public KeyMapEntry(int code, int x, int y, int ratio) {
            this.keyCode = (short) code;
            this.x = (short) x;
            this.y = (short) y;
            this.ratio = (byte) ratio;
        }

        /**
         * Reads keyCode at offset 0, x at 2, y at 4 and ratio at 6, matching the order encode
         * writes.
         */
        public KeyMapEntry(byte[] data) {
            keyCode = ByteUtils.readShort(data, 0);
            x = ByteUtils.readShort(data, 2);
            y = ByteUtils.readShort(data, 4);
            ratio = data[6];
        }

        @Override
        public byte[] encode() {
            return ByteUtils.concat(ByteUtils.shortToBytes(keyCode), ByteUtils.shortToBytes(x), ByteUtils.shortToBytes(y), ByteUtils.byteToBytes(ratio));

        }
    }

    List<KeyMapEntry> entries = Collections.synchronizedList(new LinkedList<KeyMapEntry>());

    public KeyMapList(List<ButtonConfig> buttons, int screenSize) {

        for (ButtonConfig b : buttons) {
            entries.add(new KeyMapEntry(ButtonValueCodec.encode(ButtonIds.of(b.getButton()).getCode(), screenSize), b.getX(), b.getY(), b.getRatio()));
        }
    }

    public KeyMapList(byte[] data) {
        for (int i = 0; i < data.length; ) {
            KeyMapEntry entry = new KeyMapEntry(ByteUtils.subBytes(data, i, 0));
            // Advances by the length of the re-encoded entry, so the stride matches encode output.
            i += entry.encode().length;
            entries.add(entry);
        }
    }

    public List<KeyMapEntry> getEntries() {
        // Returns the live synchronized list, so changes made by callers appear in later encode
        // calls.
        return entries;
    }

    @Override
    public byte[] encode() {
        byte[] rst = new byte[0x00];
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            KeyMapEntry entry = (KeyMapEntry) iterator.next();
            rst = ByteUtils.concat(rst, entry.encode());
        }
        return rst;
    }
}
