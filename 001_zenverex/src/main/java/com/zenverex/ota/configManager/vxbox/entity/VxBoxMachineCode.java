/*
 * Models a machine-code record made of a KmParam block, a key table (24 bytes by default) and a
 * list of FunKeyMap sub-entries, and turns it into bytes. The body is always the KmParam bytes,
 * then the key table, then each sub-entry in list order. toByte and toEmptyConfigurationByte put a
 * check value and a length field in front of the body. The check value is VxBoxDataPackage's
 * additive checksum when ParseDataUtil.versionCompatible1721() is true and a CRC16 otherwise, both
 * taken over getSumData, which prefixes the body with its own length. Static helpers read
 * little-endian shorts and pack key combinations.
 */
package com.zenverex.ota.configManager.vxbox.entity;

import com.zenverex.ota.configManager.vxbox.CRC16;
import com.zenverex.ota.configManager.vxbox.ParseDataUtil;
import com.zenverex.ota.utils.KeyCodeUtils;
import com.zenverex.ota.utils.ble.Arrays;

import java.util.ArrayList;
import java.util.List;

public class VxBoxMachineCode {


    /**
     * map_sum
     */
    private short map_sum;
    /**
     * map_len
     */
    private short map_len;


    private KmParam kmParam = new KmParam();
    /**
     * 按键码表
     */
    private byte[] KeyMap = new byte[24];
    /**
     * 子功能配置
     */
    private List<FunKeyMap> subList = new ArrayList<FunKeyMap>();


    /**
     * 获取参与计算crc/len的对象
     */
    public byte[] getSumData() {
        // Builds the length-prefixed block that both check values are computed over; sub-entries
        // are concatenated in list order before the body is assembled.
        byte[] sub = new byte[0];
        for (FunKeyMap key : subList) {
            sub = KeyCodeUtils.concat(sub, key.toByte());
        }
        byte[] sumByte = KeyCodeUtils.concat(kmParam.toByte(), getKeyMap(), sub);
        // The length covers the body, the checksum bytes that addsum appends, and 2 more; the
        // checksum itself is thrown away and only its size counts.
        int len = VxBoxDataPackage.addsum(sumByte).length + 2;
        return KeyCodeUtils.concat(KeyCodeUtils.intToBytes(len), sumByte);
    }


    public String getSum() {
        // Uses the same version test as toByte, so this hex string matches the check bytes that
        // toByte puts at the front.
        if (ParseDataUtil.versionCompatible1721()) {
            return Arrays.toHexString(VxBoxDataPackage.checksum(getSumData()));
        } else {
            return Arrays.toHexString(KeyCodeUtils.intToBytes(CRC16.calculate_crc16(getSumData())));
        }
    }

    public String getLen() {
        // Measures getSumData with its additive checksum appended, whatever the version flag, and
        // returns that length as a hex string.
        byte[] bytes = VxBoxDataPackage.addsum(getSumData());
        return Arrays.toHexString(KeyCodeUtils.intToBytes(bytes.length));
    }


    public KmParam getKmParam() {
        return kmParam;
    }

    public void setKmParam(KmParam kmParam) {
        this.kmParam = kmParam;
    }

    public byte[] getKeyMap() {
        return KeyMap;
    }

    /**
     * There is no length check, so whatever array is set is serialized in place of the default 24
     * zero bytes.
     */
    public void setKeyMap(byte[] keyMap) {
        KeyMap = keyMap;
    }

    public List<FunKeyMap> getSubList() {
        return subList;
    }

    public void setSubList(List<FunKeyMap> subList) {
        this.subList = subList;
    }



    public byte[] toByte() {
        byte[] sub = new byte[0];
        for (FunKeyMap key : subList) {
            sub = KeyCodeUtils.concat(sub, key.toByte());
        }
        byte[] data = KeyCodeUtils.concat(getKmParam().toByte(), getKeyMap(), sub);
        // The output is the check value, then getSumData().length + 2 as the length field, then
        // the body; getSumData is rebuilt for each of the two uses.
        if (ParseDataUtil.versionCompatible1721()) {
            return KeyCodeUtils.concat(VxBoxDataPackage.checksum(getSumData()), KeyCodeUtils.intToBytes(getSumData().length + 2), data);
        } else {
            return KeyCodeUtils.concat(KeyCodeUtils.intToBytes(CRC16.calculate_crc16(getSumData())), KeyCodeUtils.intToBytes(getSumData().length + 2), data);
        }
    }

    /**
     * 获取子配置还空置的机器码
     */
    public byte[] toEmptyConfigurationByte() {
        byte[] sub = new byte[0];
        for (FunKeyMap key : subList) {
            sub = KeyCodeUtils.concat(sub, key.toByte());
        }
        byte[] data = KeyCodeUtils.concat(getKmParam().toByte(), getKeyMap(), sub);
        if (ParseDataUtil.versionCompatible1721()) {
            // Same layout as toByte, except that the length field is two zero bytes.
            return KeyCodeUtils.concat(VxBoxDataPackage.checksum(getSumData()), new byte[]{0, 0}, data);
        } else {
            return KeyCodeUtils.concat(KeyCodeUtils.intToBytes(CRC16.calculate_crc16(getSumData())), new byte[]{0, 0}, data);
        }
    }


    /**
     * Reads two bytes little-endian, with b[0] as the low byte, so {0x34, 0x12} gives 0x1234; b
     * needs at least two elements.
     */
    public static short getShort(byte[] b) {
        return (short) (((short) b[1] << 8) | b[0] & 0xff);
    }

    /**
     * Packs each key into its own 5-bit slot, shifting the i-th key left by 5*i, so keys 3 and 7
     * give 3 | (7 << 5) = 227; values above 31 spill into the next slot. No keys gives two zero
     * bytes.
     */
    public static byte[] KeyCombination(int... keys) {
        if (keys.length == 0) {
            return new byte[2];
        }
        int t = 0;
        for (int i = 0; i < keys.length; i++) {
            t |= keys[i] << (5 * i);
        }
        return KeyCodeUtils.intToBytes(t);
    }


    /**
     * Parameter block that toByte writes in a fixed order differing from the field order:
     * motor_onof comes after mouse_turn_ry.
     */
    public static class KmParam {
        private byte motor_onof;
        private byte dev;
        private byte setting;
        private byte mouse_turn_ry;
        private byte shot_key;
        private byte framerate;
        private byte smoot;
        private byte speed;
        private byte curve;
        /**
         * Reserved bytes with no setter, so they always serialize as zeros.
         */
        private final byte[] res = new byte[4];


        public byte getMotor_onof() {
            return motor_onof;
        }

        public void setMotor_onof(byte motor_onof) {
            this.motor_onof = motor_onof;
        }

        public byte getDev() {
            return dev;
        }

        public void setDev(byte dev) {
            this.dev = dev;
        }

        public byte getSetting() {
            return setting;
        }

        public void setSetting(byte setting) {
            this.setting = setting;
        }

        public byte getMouse_turn_ry() {
            return mouse_turn_ry;
        }

        public void setMouse_turn_ry(byte mouse_turn_ry) {
            this.mouse_turn_ry = mouse_turn_ry;
        }

        public byte getShot_key() {
            return shot_key;
        }

        public void setShot_key(byte shot_key) {
            this.shot_key = shot_key;
        }

        public byte getFramerate() {
            return framerate;
        }

        public void setFramerate(byte framerate) {
            this.framerate = framerate;
        }

        public byte getSmoot() {
            return smoot;
        }

        public void setSmoot(byte smoot) {
            this.smoot = smoot;
        }

        public byte getSpeed() {
            return speed;
        }

        public void setSpeed(byte speed) {
            this.speed = speed;
        }

        public byte getCurve() {
            return curve;
        }

        public void setCurve(byte curve) {
            this.curve = curve;
        }

        /**
         * Packs dev into the low four bits and setting into the high four, so dev 2 and setting 3
         * give 0x32; a dev above 15, or a negative one, overlaps setting's bits.
         */
        public byte getDevSetting() {
            return (byte) (dev | (setting << 4));
        }

        public byte[] toByte() {
            return KeyCodeUtils.concat(
                    KeyCodeUtils.toBytes(getDevSetting()),
                    KeyCodeUtils.toBytes(mouse_turn_ry),
                    KeyCodeUtils.toBytes(motor_onof),
                    KeyCodeUtils.toBytes(shot_key),
                    KeyCodeUtils.toBytes(framerate),
                    KeyCodeUtils.toBytes(smoot),
                    KeyCodeUtils.toBytes(speed),
                    KeyCodeUtils.toBytes(curve),
                    res
            );
        }

    }


    /**
     * One sub-function entry, serialized as key, model_attr, KeyValue, parameter1 and parameter2
     * in that order and appended after the key table.
     */
    public static class FunKeyMap {
        private byte key;
        private byte model_attr;
        private byte KeyValue;
        private byte parameter1;
        private byte parameter2;


        public byte getKey() {
            return key;
        }

        public void setKey(byte key) {
            this.key = key;
        }

        public byte getModel_attr() {
            return model_attr;
        }

        public void setModel_attr(byte model_attr) {
            this.model_attr = model_attr;
        }

        public byte getKeyValue() {
            return KeyValue;
        }

        public void setKeyValue(byte keyValue) {
            KeyValue = keyValue;
        }

        public byte getParameter1() {
            return parameter1;
        }

        public void setParameter1(byte parameter1) {
            this.parameter1 = parameter1;
        }

        public byte getParameter2() {
            return parameter2;
        }

        public void setParameter2(byte parameter2) {
            this.parameter2 = parameter2;
        }

        public byte[] toByte() {
            return KeyCodeUtils.concat(
                    KeyCodeUtils.toBytes(key),
                    KeyCodeUtils.toBytes(model_attr),
                    KeyCodeUtils.toBytes(KeyValue),
                    KeyCodeUtils.toBytes(parameter1),
                    KeyCodeUtils.toBytes(parameter2));
        }
    }


}
