/*
 * Reads and writes per-rocker settings on a BLE controller: a dead-zone value under command byte
 * 0x07 and a rocker parameter under command byte 0x08. Each call is one request and reply. Each
 * public method builds a six-byte packet and registers a one-off notification listener on
 * GattUuids.notifyUuid. It then writes the packet through the BluetoothLeService and blocks the
 * calling thread on a ConditionVariable until a notification arrives or blockTimeoutMs passes. A
 * reply counts only if it echoes the request's command, rocker and operation bytes; setters also
 * need the value echoed, while getters read the value from reply byte 4. Up to three writes are
 * tried, and the listener is cleared on every exit path.
 */
package com.zenverex.virtualtouchutil1;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.ConditionVariable;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.StringUtils;
import com.zenverex.sdk.bluetooth.ble.BaseBleDevice;
import com.zenverex.sdk.bluetooth.ble.BleUtils;
import com.zenverex.sdk.bluetooth.ble.BluetoothLeService;
import com.zenverex.sdk.bluetooth.ble.GattUuids;

/**
 * 配置G4PRO摇杆灵敏度的工具类
 */
public class G4ProRockerSettings {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    public static final int DIRECTION_ONE = 1;
    public static final int DIRECTION_TWO = 2;

    public static final String LOG_TAG = "G4proSettings";

    /**
     * 等待回调的超时时间(ms)
     */
    private static int blockTimeoutMs = 300;

    /**
     * 对摇杆下的死区值进行设置
     *
     * @param context       上下文
     * @param rockerNumber  使用哪个摇杆
     * @param deadZone      死区值，超出0-64时取边界值
     * @return 是否设置成功
     */
    public static boolean setDeadZone(Context context, final int rockerNumber, final int deadZone) {
        // The listener reports back through this condition and the one-element array, because the
        // anonymous class can only capture effectively final locals.
        final ConditionVariable conditionVariable = new ConditionVariable();
        final boolean[] returnData = new boolean[]{false};

        // Packet layout: [0] command 0x07, [1] rocker number, [2] packet length 6, [3] operation
        // (0x01 here, 0x00 in the query methods), [4] value, [5] checksum.
        final byte[] packet = new byte[6];
        packet[0] = (byte)0x07;
        packet[1] = (byte)rockerNumber;
        packet[2] = (byte)packet.length;
        packet[3] = (byte)0x01;
        // Clamps to 0..64 before the byte cast: 100 becomes 64, -5 becomes 0, and 20 stays 20.
        int dead = deadZone > 64 ? 64 : (deadZone < 0 ? 0 : deadZone);
        packet[4] = (byte)dead;
        // The checksum is the low eight bits of the sum of bytes 0..4, and signed byte addition
        // gives the same low byte as unsigned. For rocker 1 and dead zone 20:
        // 0x07+0x01+0x06+0x01+0x14 = 35, so byte 5 is 0x23.
        packet[5] = (byte)((packet[0] + packet[1] + packet[2] + packet[3] + packet[4]) & 0xff);

        BaseBleDevice baseBleDevice = new BaseBleDevice(GattUuids.notifyUuid) {
            @Override
            public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, boolean isPrimary) {
                if (characteristic != null) {
                    Logger.log(LOG_TAG, "Rocker dead zone setting get callback:" + characteristic.getUuid().toString()
                            + " value:" + StringUtils.bytesToString(characteristic.getValue()));
                    boolean isPacketTrue = true;
                    byte[] value = characteristic.getValue();
                    // Only bytes 0..4 are read, so replies shorter than five bytes are rejected
                    // before any indexing; reply byte 2 is never compared.
                    if (value == null || value.length < 5) {
                        isPacketTrue = false;
                    }
                    else {
                        // The reply must match command and rocker first, then the operation byte
                        // and the written value, or this attempt leaves returnData false.
                        if ((value[0] & 0xff) != (packet[0] & 0xff)
                                || (value[1] & 0xff) != (packet[1] & 0xff)) {
                            isPacketTrue = false;
                        }
                        else if ((value[3] & 0xff) != (packet[3] & 0xff)
                                || (value[4] & 0xff) != (packet[4] & 0xff)) {
                            isPacketTrue = false;
                        }
                    }
                    if (isPacketTrue) {
                        returnData[0] = true;
                    }
                }
                // The condition opens for any notification on this listener, matching or not, so a
                // non-matching notification ends this attempt's wait early and the loop retries
                // based on returnData.
                conditionVariable.open();
            }
        };

        // At most three attempts, each blocking up to blockTimeoutMs, so a silent device holds the
        // caller about 900 ms before false is returned.
        int tryCount = 0;
        do {
            // A false return means the write was not issued; the listener is detached and the call
            // fails at once without further attempts.
            boolean ret = getService(context).writeDataWithCallbacks(packet, null, baseBleDevice);
            if (ret) {
                // close() resets the condition before waiting, so an open state left by the
                // previous attempt's notification does not end this wait immediately.
                conditionVariable.close();
                conditionVariable.block(blockTimeoutMs);
            }
            else {
                // 写入失败则不再重试
                getService(context).clearChangedCallback(baseBleDevice);
                return false;
            }
        } while (!returnData[0] && ++tryCount < 3);

        // Detaches the listener so later notifications on the service no longer run this callback.
        getService(context).clearChangedCallback(baseBleDevice);

        return returnData[0];
    }

    /**
     * 获取摇杆死区的值
     *
     * @param context       上下文
     * @param rockerNumber  使用哪个摇杆
     * @return 死区值，失败时为-1
     */
    public static int searchDeadZone(Context context, final int rockerNumber) {
        final ConditionVariable conditionVariable = new ConditionVariable();
        // -1 means no valid reply; a valid reply yields value[4] & 0xff in 0..255, so -1 is never
        // a real result.
        final int[] returnData = new int[]{-1};

        final byte[] packet = new byte[6];
        // 查询参数
        packet[0] = (byte)0x07;
        packet[1] = (byte)rockerNumber;
        packet[2] = (byte)packet.length;
        // Operation 0x00 asks for the current value, so byte 4 is sent as zero and the checksum is
        // 7 + rocker + 6, e.g. 0x0E for rocker 1.
        packet[3] = (byte)0x00;
        packet[4] = (byte)0x00;
        packet[5] = (byte)((packet[0] + packet[1] + packet[2] + packet[3] + packet[4]) & 0xff);

        BaseBleDevice baseBleDevice = new BaseBleDevice(GattUuids.notifyUuid) {
            @Override
            public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, boolean isPrimary) {
                if (characteristic != null) {
                    Logger.log(LOG_TAG, "Rocker dead zone search get callback:" + characteristic.getUuid().toString()
                            + " value:" + StringUtils.bytesToString(characteristic.getValue()));
                    boolean isPacketTrue = true;
                    byte[] value = characteristic.getValue();
                    if (value == null || value.length < 5) {
                        isPacketTrue = false;
                    }
                    else {
                        if ((value[0] & 0xff) != (packet[0] & 0xff)
                                || (value[1] & 0xff) != (packet[1] & 0xff)) {
                            isPacketTrue = false;
                        }
                        else if ((value[3] & 0xff) != (packet[3] & 0xff)) {
                            isPacketTrue = false;
                        }
                    }
                    if (isPacketTrue) {
                        // The & 0xff turns the signed byte into 0..255, so a reported 0xC8 comes
                        // back as 200 rather than -56.
                        returnData[0] = value[4] & 0xff;
                    }
                }
                conditionVariable.open();
            }
        };

        // Writes again while no valid reply has replaced the -1, for up to three writes.
        int tryCount = 0;
        do {
            boolean ret = getService(context).writeDataWithCallbacks(packet, null, baseBleDevice);
            if (ret) {
                conditionVariable.close();
                conditionVariable.block(blockTimeoutMs);
            }
            else {
                // 写入失败则不再重试
                getService(context).clearChangedCallback(baseBleDevice);
                return -1;
            }
        } while (returnData[0] == -1 && ++tryCount < 3);

        getService(context).clearChangedCallback(baseBleDevice);

        return returnData[0];
    }

    /**
     * 设置摇杆参数值
     *
     * @param context
     * @param rockerNumber  使用哪个摇杆
     * @param param 需要设置的值
     * @return 是否设置成功
     */
    public static boolean setRockerParam(Context context, final int rockerNumber, final int param) {
        final byte[] packet = new byte[6];
        final ConditionVariable conditionVariable = new ConditionVariable();
        final boolean[] returnData = new boolean[]{false};

        // Same layout and checks as setDeadZone but with command 0x08, and param is not clamped.
        // The cast keeps only the low byte, so 300 is sent as 44 and the reply must echo 44.
        packet[0] = (byte)0x08;
        packet[1] = (byte)rockerNumber;
        packet[2] = (byte)packet.length;
        packet[3] = (byte)0x01;
        packet[4] = (byte)param;
        packet[5] = (byte)((packet[0] + packet[1] + packet[2] + packet[3] + packet[4]) & 0xff);

        BaseBleDevice baseBleDevice = new BaseBleDevice(GattUuids.notifyUuid) {
            @Override
            public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, boolean isPrimary) {
                if (characteristic != null) {
                    boolean isPacketTrue = true;
                    byte[] value = characteristic.getValue();
                    if (value == null || value.length < 5) {
                        isPacketTrue = false;
                    }
                    else {
                        if ((value[0] & 0xff) != (packet[0] & 0xff)
                                || (value[1] & 0xff) != (packet[1] & 0xff)) {
                            isPacketTrue = false;
                        }
                        else if ((value[3] & 0xff) != (packet[3] & 0xff)
                                || (value[4] & 0xff) != (packet[4] & 0xff)) {
                            isPacketTrue = false;
                        }
                    }
                    if (isPacketTrue) {
                        returnData[0] = true;
                    }
                }

                // As in setDeadZone, any notification wakes the waiting thread, whether or not it
                // matched.
                conditionVariable.open();
            }
        };

        int tryCount = 0;
        do {
            boolean ret = getService(context).writeDataWithCallbacks(packet, null, baseBleDevice);
            if (ret) {
                conditionVariable.close();
                conditionVariable.block(blockTimeoutMs);
            }
            else {
                // 写入失败则不再重试
                getService(context).clearChangedCallback(baseBleDevice);
                return false;
            }
        } while (!returnData[0] && ++tryCount < 3);

        getService(context).clearChangedCallback(baseBleDevice);

        return returnData[0];
    }

    /**
     * 获取摇杆参数值
     *
     * @param context
     * @param rockerNumber  使用哪个摇杆
     * @return 参数值，失败时为-1
     */
    public static int getRockerParam(Context context, final int rockerNumber) {
        // Mirrors searchDeadZone with command 0x08. The query checksum for rocker 2 is 8+2+6 = 16
        // (0x10), and the answer is read from reply byte 4.
        final byte[] packet = new byte[6];
        final int[] returnData = new int[]{-1};
        final ConditionVariable conditionVariable = new ConditionVariable();

        // 查询参数
        packet[0] = (byte)0x08;
        packet[1] = (byte)rockerNumber;
        packet[2] = (byte)packet.length;
        packet[3] = (byte)0x00;
        packet[4] = (byte)0x00;
        packet[5] = (byte)((packet[0] + packet[1] + packet[2] + packet[3] + packet[4]) & 0xff);

        BaseBleDevice baseBleDevice = new BaseBleDevice(GattUuids.notifyUuid) {
            @Override
            public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, boolean isPrimary) {
                if (characteristic != null) {
                    boolean isPacketTrue = true;
                    byte[] value = characteristic.getValue();
                    if (value == null || value.length < 5) {
                        isPacketTrue = false;
                    }
                    else {
                        if ((value[0] & 0xff) != (packet[0] & 0xff)
                                || (value[1] & 0xff) != (packet[1] & 0xff)) {
                            isPacketTrue = false;
                        }
                        else if ((value[3] & 0xff) != (packet[3] & 0xff)) {
                            isPacketTrue = false;
                        }
                    }
                    if (isPacketTrue) {
                        // Masked to 0..255, which keeps the -1 failure value distinct from any
                        // answer.
                        returnData[0] = value[4] & 0xff;
                    }
                }

                conditionVariable.open();
            }
        };

        int tryCount = 0;
        do {
            boolean ret = getService(context).writeDataWithCallbacks(packet, null, baseBleDevice);
            if (ret) {
                conditionVariable.close();
                conditionVariable.block(blockTimeoutMs);
            }
            else {
                // 写入失败则不再重试
                getService(context).clearChangedCallback(baseBleDevice);
                return  -1;
            }
        } while (returnData[0] == -1 && ++tryCount < 3);

        getService(context).clearChangedCallback(baseBleDevice);

        return returnData[0];
    }

    /**
     * Looks up the service through BleUtils on every call, so each write and each cleanup uses
     * whatever service BleUtils returns at that moment.
     */
    private static BluetoothLeService getService(Context c) {
        return BleUtils.getInstance(c).getBleService();
    }

}
