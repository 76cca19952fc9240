/*
 * Builds one button record of a touch packet and turns it into bytes: two device key values, a
 * type byte, a length byte and an encoded payload. Each constructor covers one kind of record and
 * picks its type and payload: a configured button, a touch-button press, hold or release, a button
 * group, or a record parsed from bytes. The length byte comes from the payload's encoding. For
 * text, release and group payloads it leaves out a nested part, so it does not always equal the
 * payload bytes that encode writes.
 */
package com.zenverex.sdk.protocol.packet;

import com.zenverex.gwlibrary.utils.ByteUtils;
import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.model.ButtonGroupParams;
import com.zenverex.sdk.device.ButtonCodes;
import com.zenverex.sdk.device.ButtonValueCodec;
import com.zenverex.sdk.touch.script.ButtonPayloadFactory;
import com.zenverex.sdk.touch.script.codec.Encodable;
import com.zenverex.sdk.util.ConfigUtil;

public class ButtonEntry implements Encodable {
    /**
     * The second key slot stays 0 unless the button is a mixed pair or the record was parsed from
     * bytes.
     */
    byte[] codes = {0, 0};
    byte type;
    byte length;

    Encodable payload;
    /**
     * Only the configured-button constructor sets this field, so records built any other way give
     * no vibration bytes.
     */
    BtnParams params = null;

    public ButtonEntry(BtnParams btnParams, int screenFlag) {
        params = btnParams;
        // A mixed code has the form "a_b", and both parts are converted. A code without an
        // underscore throws ArrayIndexOutOfBoundsException.
        if (btnParams.isMix()) {
            String[] keys = btnParams.getCode().split("_");
            codes[0] = ButtonValueCodec.toDeviceValue(Integer.valueOf(keys[0]), screenFlag);
            codes[1] = ButtonValueCodec.toDeviceValue(Integer.valueOf(keys[1]), screenFlag);
        } else {
            codes[0] = ButtonValueCodec.toDeviceValue(Integer.valueOf(btnParams.getCode()), screenFlag);
        }
        type = ByteUtils.intToByte(ButtonCodes.toButtonCode(btnParams));
        payload = ButtonPayloadFactory.create(btnParams);
        // For a text payload the inner block's encoded length is subtracted, so the length byte
        // counts only the outer part.
        length = ByteUtils.intToByte(payload.encode().length);
        if (payload instanceof ButtonPayloadFactory.Payloads.TextPayload) {
            length -= ((ButtonPayloadFactory.Payloads.TextPayload) payload).inner.encode().length;
        }
    }

    public ButtonEntry(BtnParams btnParams, int screenFlag,
                       G5TouchBtnsManager touchBtnsManager) {
        if (btnParams == null) {
            type = (byte) ButtonCodes.ButtonModeCodes.TOUCH_RELEASE;
            payload = new ButtonPayloadFactory.Actions.ReleaseAction(touchBtnsManager);
        } else {
            // m 0 gives a press and m 1 or 2 a hold with its own type. Any other m still gets a
            // hold payload, but the type stays at its default of 0.
            if (btnParams.getM() == 0) {
                type = (byte) ButtonCodes.ButtonModeCodes.TOUCH_MODE_0;
                payload = new ButtonPayloadFactory.Actions.PressAction(btnParams, touchBtnsManager);
            } else {
                if (btnParams.getM() == 1) {
                    type = (byte) ButtonCodes.ButtonModeCodes.TOUCH_MODE_1;
                } else if (btnParams.getM() == 2){
                    type = (byte) ButtonCodes.ButtonModeCodes.TOUCH_MODE_2;
                }
                payload = new ButtonPayloadFactory.Actions.HoldAction(btnParams, touchBtnsManager);
            }
        }
        length = ByteUtils.intToByte(payload.encode().length);
        // A release record's length excludes the release action's header bytes.
        if (type == (byte) ButtonCodes.ButtonModeCodes.TOUCH_RELEASE) {
            length -= ((ButtonPayloadFactory.Actions.ReleaseAction) payload).headerLength;
        }
    }

    public ButtonEntry(byte screenFlag,
                       G5TouchBtnsManager touchBtnsManager) {
        this(null, screenFlag, touchBtnsManager);
    }

    public ButtonEntry(ButtonGroupParams groupParams, int screenFlag) {
        ButtonIds btn = ButtonIds.find(groupParams.getKey());
        // Only the group's own key goes into codes. The first and second keys go into the payload
        // as device values.
        codes[0] = ButtonValueCodec.toDeviceValue(btn.getCode(), screenFlag);
        short basex = (short) ConfigUtil.getScreenWidth();
        short basey = (short) ConfigUtil.getScreenHeight();
        // The group anchor lies 100 right of screen centre: on 1920x1080 it is (1060, 540).
        basex =(short) (basex / 2 + 100);
        basey = (short) (basey / 2);
        ConfigUtil.getBtnR(btn);

        type = ButtonCodes.ButtonModeCodes.GROUP;
        payload = new ButtonPayloadFactory.Payloads.MixPayload(
                basex,
                basey,
                (short) ButtonValueCodec.toDeviceValue(ButtonIds.find(groupParams.getFirstKey()).getCode(), screenFlag),
                groupParams.getItems(),
                (short) ButtonValueCodec.toDeviceValue(ButtonIds.find(groupParams.getSecondKey()).getCode(), screenFlag),
                screenFlag);
        length = ByteUtils.intToByte(payload.encode().length);
        // The length byte leaves out the payload's target encoding.
        length -= ((ButtonPayloadFactory.Payloads.MixPayload) payload).target.encode().length;
    }

    public ButtonEntry(byte[] bytes) {
        if (bytes == null || bytes.length < 4) {
            throw new IllegalArgumentException("button entry too short");
        }
        this.codes[0] = bytes[0];
        this.codes[1] = bytes[1];
        this.type = bytes[2];
        this.length = bytes[3];
        // Only a MODE_11 record treats its length byte as a count of payload bytes. Every other
        // type passes 0 as the count, and the bounds check uses the same count.
        int textLength = this.type == (byte) ButtonCodes.ButtonModeCodes.MODE_11 ? (this.length & 0xFF) : 0;
        if (bytes.length - 4 < textLength) {
            throw new IllegalArgumentException("button entry length out of range");
        }
        payload = ButtonPayloadFactory.parse(ByteUtils.subBytes(bytes, 4, textLength), type);
    }

    public byte[] getVibrateBytes() {
        byte[] viBytes = {};
        // Gives bytes only when vibration is enabled and the vibrate payload is non-empty. The
        // block reuses this record's key codes, with type 0x46 and its own length byte.
        if (params != null && params.isVibrateEnable()) {
            ButtonPayloadFactory.Payloads.VibratePayload vibratePayload = new ButtonPayloadFactory.Payloads.VibratePayload(params);
            if (vibratePayload.encode().length == 0) {
                return viBytes;
            }
            viBytes = ByteUtils.concat(
                    this.codes,
                    ByteUtils.byteToBytes(ByteUtils.intToByte(ButtonCodes.VibrateCodes.VIBRATE)),
                    ByteUtils.byteToBytes(ByteUtils.intToByte(vibratePayload.encode().length)),
                    vibratePayload.encode()
            );
        }
        return viBytes;
    }

    public byte[] getCodes() {
        return codes;
    }

    public byte getType() {
        return type;
    }

    public Encodable getPayload() {
        return payload;
    }

    @Override
    public byte[] encode() {
        // Writes the full payload even where the length byte excludes a nested part.
        return ByteUtils.concat(
                this.codes,
                ByteUtils.byteToBytes(this.type),
                ByteUtils.byteToBytes(this.length),
                this.payload.encode()
        );
    }
}
