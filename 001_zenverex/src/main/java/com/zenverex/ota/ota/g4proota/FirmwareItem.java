/*
 * Holds one firmware image to be written: its type (BLE unless set), a dotted version string kept
 * in path that the file filter matches against, the file size, and a 262144-byte buffer that the
 * loader fills in place.
 */
package com.zenverex.ota.ota.g4proota;

public class FirmwareItem {

    //定义一个初始最大缓存大小
    private static final int MAX_FIRMWARE_SIZE = 262144;

    //定义一个固件类型,默认是蓝牙类型
    FirmwareType type = FirmwareType.BLEFIRMWARE;
    //固件版本号字符串,用于匹配固件文件
    private String path;

    //固件大小
    private long size;

    //缓存数组,用于存放固件数据
    private byte[] data = new byte[MAX_FIRMWARE_SIZE];

    public void setType(FirmwareType firmwareTypeEnum) {
        type = firmwareTypeEnum;
    }

    public FirmwareType getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public byte[] getData() {
        return data;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
