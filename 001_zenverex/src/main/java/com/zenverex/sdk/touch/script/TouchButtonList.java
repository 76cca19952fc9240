/*
 * Turns the touch-button layout held by G5TouchBtnsManager into a byte stream. The manager
 * constructor creates one entry per button ID, with a code from buttonCode plus position, ratio
 * and right-joystick ratio. encode concatenates the entries in that order.
 */
package com.zenverex.sdk.touch.script;

import com.zenverex.gwlibrary.utils.ByteUtils;
import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager;
import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager.G5BtnID;
import com.zenverex.sdk.touch.script.codec.Encodable;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TouchButtonList implements Encodable {

    class TouchButtonEntry implements Encodable {
        public byte button;
        public short x;
        public short y;
        public byte ratio;
        /**
         * Written as a short, so manager values beyond the short range wrap when narrowed in the
         * constructor.
         */
        public short rightJoystickRatio;

        public TouchButtonEntry(byte button, short x, short y, byte ratio, short rightJoystickratio) {
            this.button = button;
            this.x = x;
            this.y = y;
            this.ratio = ratio;
            this.rightJoystickRatio = rightJoystickratio;
        }

        /**
         * Reads button at offset 0, x at 1, y at 3, ratio at 5 and right-joystick ratio at 6, the
         * same order encode writes.
         */
        public TouchButtonEntry(byte[] data) {
            button = data[0];
            x = ByteUtils.readShort(data, 1);
            y = ByteUtils.readShort(data, 3);
            ratio = data[5];
            rightJoystickRatio = ByteUtils.readShort(data, 6);
        }

        @Override
        public byte[] encode() {
            return ByteUtils.concat(ByteUtils.byteToBytes(button), ByteUtils.shortToBytes(x), ByteUtils.shortToBytes(y), ByteUtils.byteToBytes(ratio), ByteUtils.shortToBytes(rightJoystickRatio));
        }
    }

    List<TouchButtonEntry> buttons = Collections.synchronizedList(new LinkedList<TouchButtonEntry>());

    public TouchButtonList(G5TouchBtnsManager btnManager) {
        for (G5BtnID btnID : btnManager.getBtnIDMap()) {
            // Position and right-joystick ratio are narrowed with plain casts, while ratio goes
            // through ByteUtils.toByte.
            buttons.add(new TouchButtonEntry(buttonCode(btnID), (short) btnManager.getRx(btnID), (short) btnManager.getRy(btnID), ByteUtils.toByte(btnManager.getRatio(btnID)), (short) btnManager.getRightjoystickratio(btnID)));
        }
    }

    public TouchButtonList(byte[] data) {

    }

    /**
     * Maps each of the eight touchpad IDs to its byte code; any other ID falls back to the same
     * code as TouchpadTouchA.
     */
    private byte buttonCode(G5BtnID btnID) {
        switch (btnID) {
            case TouchpadTouchA:
                return (byte) 0xB4;
            case TouchpadTouchB:
                return (byte) 0xB5;
            case TouchpadTouchX:
                return (byte) 0xB7;
            case TouchpadTouchY:
                return (byte) 0xB8;
            case TouchpadTouchE1:
                return (byte) 0xD5;
            case TouchpadTouchE2:
                return (byte) 0xD6;
            case TouchpadTouchE3:
                return (byte) 0xD7;
            case TouchpadTouchE4:
                return (byte) 0xD8;
        }
        return (byte) 0xB4;
    }

    @Override
    public byte[] encode() {
        // An empty manager map yields an empty array.
        byte[] rst = new byte[0x00];
        Iterator iterator = buttons.iterator();
        while (iterator.hasNext()) {
            TouchButtonEntry entry = (TouchButtonEntry) iterator.next();
            rst = ByteUtils.concat(rst, entry.encode());
        }
        return rst;
    }
}
