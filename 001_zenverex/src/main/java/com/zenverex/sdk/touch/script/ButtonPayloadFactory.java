package com.zenverex.sdk.touch.script;

import com.zenverex.gwlibrary.utils.ByteUtils;
import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager;
import com.zenverex.sdk.device.ButtonCodes;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.model.shoot.ButtonConfig;
import com.zenverex.sdk.touch.script.codec.Encodable;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Payloads of the key-map packet's button entries. Numbers are little-endian shorts or single
 * bytes; texts are UTF-8.
 */
public class ButtonPayloadFactory {

    /** A button with a script sends the script text; any other sends its point and settings. */
    public static Encodable create(BtnParams btnParams) {
        String script = btnParams.getScript();
        if (script != null && !script.isEmpty()) {
            return new Payloads.TextPayload(script);
        }
        return new Payloads.PointPayload(btnParams);
    }

    /** Type 11 (MODE_11) entries carry a label text; other payloads are kept as raw bytes. */
    public static Encodable parse(byte[] bytes, byte type) {
        if (type == ButtonCodes.ButtonModeCodes.MODE_11) {
            return new Payloads.LabelPayload(new String(bytes, StandardCharsets.UTF_8));
        }
        return new Payloads.RawPayload(bytes);
    }

    private static byte[] shortBytes(int value) {
        return ByteUtils.shortToBytes(value);
    }

    public static class Payloads {

        /** Point (row x, y), radius, steps, time, combo speed, reverse, up point and delay. */
        public static class PointPayload implements Encodable {
            final BtnParams params;

            public PointPayload(BtnParams params) {
                this.params = params;
            }

            @Override
            public byte[] encode() {
                return ByteUtils.concat(
                        shortBytes(params.getRowX()), shortBytes(params.getRowY()), shortBytes(params.getR()), shortBytes(params.getStep_x()), shortBytes(params.getStep_y()),
                        ByteUtils.byteToBytes(ByteUtils.intToByte(params.getF())),
                        ByteUtils.byteToBytes(ByteUtils.intToByte(params.getCombospeed())),
                        ByteUtils.byteToBytes(ByteUtils.intToByte("1".equals(params.getIsReverse()) ? 1 : 0)),
                        shortBytes(params.getUpRowX()), shortBytes(params.getUpRowY()), shortBytes(params.getFpointdelay()));
            }
        }

        public static class TextBlock implements Encodable {
            public String text;

            public TextBlock(String text) {
                this.text = text == null ? "" : text;
            }

            @Override
            public byte[] encode() {
                return text.getBytes(StandardCharsets.UTF_8);
            }
        }

        /** A 2-byte length, then the text block. */
        public static class TextPayload implements Encodable {
            public final TextBlock inner;

            public TextPayload(String text) {
                this.inner = new TextBlock(text);
            }

            @Override
            public byte[] encode() {
                byte[] body = inner.encode();
                return ByteUtils.concat(shortBytes(body.length), body);
            }
        }

        public static class LabelPayload implements Encodable {
            public String label;

            public LabelPayload(String label) {
                this.label = label == null ? "" : label;
            }

            @Override
            public byte[] encode() {
                return label.getBytes(StandardCharsets.UTF_8);
            }
        }

        public static class RawPayload implements Encodable {
            public final byte[] bytes;

            public RawPayload(byte[] bytes) {
                this.bytes = bytes == null ? new byte[0] : bytes;
            }

            @Override
            public byte[] encode() {
                return bytes;
            }
        }

        /** Empty unless the button vibrates: strengths, intervals and delay. */
        public static class VibratePayload implements Encodable {
            final BtnParams params;

            public VibratePayload(BtnParams params) {
                this.params = params;
            }

            @Override
            public byte[] encode() {
                BtnParams.VibrateMode mode = params.getVibrate();
                if (mode == null || !params.isVibrateEnable()) {
                    return new byte[0];
                }
                return ByteUtils.concat(
                        ByteUtils.byteToBytes(ByteUtils.intToByte(mode.getMinStrength())),
                        ByteUtils.byteToBytes(ByteUtils.intToByte(mode.getMaxStrength())),
                        shortBytes(mode.getMinInterval()), shortBytes(mode.getMaxInterval()), shortBytes(mode.getDelay()));
            }
        }

        /** The recoil plans: per plan its hotkey, preheat, interval and offset. */
        public static class PlanList implements Encodable {
            final List<ButtonConfig> items;

            PlanList(List<ButtonConfig> items) {
                this.items = items;
            }

            @Override
            public byte[] encode() {
                byte[] out = new byte[0];
                for (ButtonConfig c : items) {
                    out = ByteUtils.concat(out, shortBytes(c.getHotkey()), shortBytes(c.getPreheat()), shortBytes(c.getInterval()), shortBytes(c.getOffset()));
                }
                return out;
            }
        }

        /** A group entry: base point, its two keys, screen flag, plan count, then the plans. */
        public static class MixPayload implements Encodable {
            final short baseX;
            final short baseY;
            final short firstKey;
            final short secondKey;
            final int screenFlag;
            final int count;
            public final Encodable target;

            public MixPayload(short baseX, short baseY, short firstKey, List<ButtonConfig> items, short secondKey, int screenFlag) {
                this.baseX = baseX;
                this.baseY = baseY;
                this.firstKey = firstKey;
                this.secondKey = secondKey;
                this.screenFlag = screenFlag;
                this.count = items.size();
                this.target = new PlanList(items);
            }

            @Override
            public byte[] encode() {
                return ByteUtils.concat(shortBytes(baseX), shortBytes(baseY), shortBytes(firstKey), shortBytes(secondKey),
                        ByteUtils.byteToBytes(ByteUtils.intToByte(screenFlag)),
                        ByteUtils.byteToBytes(ByteUtils.intToByte(count)),
                        target.encode());
            }
        }
    }

    public static class Actions {

        /** A press on the pad's touch buttons: the point, then the touch button list. */
        public static class PressAction implements Encodable {
            final Payloads.PointPayload point;
            final TouchButtonList buttons;

            public PressAction(BtnParams btnParams, G5TouchBtnsManager manager) {
                this.point = new Payloads.PointPayload(btnParams);
                this.buttons = new TouchButtonList(manager == null ? new G5TouchBtnsManager() : manager);
            }

            @Override
            public byte[] encode() {
                return ByteUtils.concat(point.encode(), buttons.encode());
            }
        }

        /** A hold: the mode byte, then the press. */
        public static class HoldAction extends PressAction {
            final int mode;

            public HoldAction(BtnParams btnParams, G5TouchBtnsManager manager) {
                super(btnParams, manager);
                this.mode = btnParams.getM();
            }

            @Override
            public byte[] encode() {
                return ByteUtils.concat(ByteUtils.byteToBytes(ByteUtils.intToByte(mode)), super.encode());
            }
        }

        /** A release: the count of touch buttons (the 1-byte header), then the list. */
        public static class ReleaseAction implements Encodable {
            public final int headerLength = 1;
            final TouchButtonList buttons;

            public ReleaseAction(G5TouchBtnsManager manager) {
                this.buttons = new TouchButtonList(manager == null ? new G5TouchBtnsManager() : manager);
            }

            @Override
            public byte[] encode() {
                return ByteUtils.concat(ByteUtils.byteToBytes(ByteUtils.intToByte(buttons.buttons.size())), buttons.encode());
            }
        }
    }
}
