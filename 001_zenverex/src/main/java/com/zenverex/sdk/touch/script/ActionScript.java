/*
 * Holds a touch action sequence both as a text script and as a list of fixed-layout binary
 * entries, converting either form into the other. The text constructor parses Action and time
 * lines into entries. The byte constructor decodes entries and rebuilds the matching text. encode
 * concatenates the entries in list order.
 */
package com.zenverex.sdk.touch.script;

import com.zenverex.gwlibrary.utils.ByteUtils;
import com.zenverex.sdk.touch.script.codec.Encodable;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ActionScript implements Encodable {

    public String script = "";
    List<ActionEntry> actions = Collections.synchronizedList(new LinkedList<ActionEntry>());

    class ActionEntry implements Encodable {
        byte action;
        short x;
        short y;
        byte button;
        short duration;

        public ActionEntry(int action, float x, float y, int button, int duration) {
            this.action = (byte) action;
            this.x = (short) x;
            this.y = (short) y;
            this.button = (byte) button;
            this.duration = (short) duration;
        }

        /**
         * Reads action at byte 0, x at 1, y at 3, button at 5 and duration at 6, the same order
         * encode writes.
         */
        public ActionEntry(byte[] data) {
            action = data[0];
            x = ByteUtils.readShort(data, 1);
            y = ByteUtils.readShort(data, 3);
            button = data[5];
            duration = ByteUtils.readShort(data, 6);
        }

        @Override
        public byte[] encode() {
            return ByteUtils.concat(ByteUtils.byteToBytes(action), ByteUtils.shortToBytes(x), ByteUtils.shortToBytes(y), ByteUtils.byteToBytes(button), ByteUtils.shortToBytes(duration));
        }
    }

    public ActionScript(String script) {
        this.script = script;
        String[] lines = script.split("\n");
        for (String l : lines) {
            if (l.startsWith("Action:")) {
                // Fields are action, x, y and button. x and y parse as floats and are truncated to
                // short in ActionEntry, so 123.9 becomes 123.
                String[] fields = l.split(":")[1].split(",");
                int action = Integer.parseInt(fields[0]);
                float x = Float.parseFloat(fields[1]);
                float y = Float.parseFloat(fields[2]);
                int button = Integer.parseInt(fields[3]);
                actions.add(new ActionEntry(action, x, y, button, 0x00));
            } else if (l.startsWith("time:")) {
                // Each time line adds to the duration of the latest action, so time:100 then
                // time:50 give 150. A time line before any Action line makes get(-1) throw.
                actions.get(actions.size() - 1).duration += Short.valueOf(l.trim().split(":")[1]).shortValue();
            }
        }
    }

    public ActionScript(byte[] data) {
        int index = 0;
        while (index < data.length) {
            ActionEntry entry = new ActionEntry(ByteUtils.subBytes(data, index, 0));
            // The stride is the re-encoded length of the decoded entry, which keeps the read step
            // equal to what encode writes.
            index += entry.encode().length;
            // Locale.US keeps a dot as decimal separator, which Float.parseFloat in the text
            // constructor needs; x 100 prints as 100.000000.
            script += String.format(Locale.US, "Action:%d,%f,%f,%d\n", (int) entry.action, (float) entry.x, (float) entry.y, (int) entry.button);
            if (entry.duration > 0) {
                script += ("time:" + entry.duration + "\n");
            }
            actions.add(entry);

        }
    }

    @Override
    public byte[] encode() {
        byte[] rst = new byte[0x00];
        Iterator iterator = actions.iterator();
        while (iterator.hasNext()) {
            ActionEntry entry = (ActionEntry) iterator.next();
            rst = ByteUtils.concat(rst, entry.encode());
        }
        return rst;
    }
}
