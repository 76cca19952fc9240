package com.zenverex.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.zenverex.ota.utils.ble.BluetoothLeUtils;
import com.zenverex.ota.utils.ble.JL_Ota.JLOtaManager;
import com.zenverex.ota.utils.ble.OtaUpdateUtil;
import com.zenverex.ota.utils.ble.VariableData;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A VX Box receiver: the VX channels (firmware version on 2a26, key channel ffe1, stream ffe2 in
 * the service the code names), answering discovery, the MTU request and descriptor writes on its
 * own thread some ms later, as over the air (the box's BLE layer waits for those answers). On its
 * key channel it takes an MCU image as McuUpdater sends it: A5 len 86 ver sum16 len16 sum announces
 * it (answered A5 06 86 00 00 sum, so the packets may go), A5 len 88 data sum carries it, and a
 * 0x88 frame with no data closes it, answered A5 06 88 result 00 sum (result 0 when the length and
 * the 16-bit sum match the announcement, else 1).
 */
public class VxBoxStandInPad extends VxStandInPad {
    private static final UUID STREAM = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    private final ExecutorService air = Executors.newSingleThreadExecutor();
    private final ByteArrayOutputStream mcu = new ByteArrayOutputStream();
    private int announcedLength;
    private int announcedSum;
    /** The MCU image the box took (complete once mcuResult is set). */
    public volatile byte[] mcuImage;
    /** The result the box answered to the closing frame: 0 taken, 1 refused, -1 none yet. */
    public volatile int mcuResult = -1;

    public VxBoxStandInPad(String address, String name, String version) {
        super(address, name, version);
        resetBoxSingletons();
    }

    /** The box's BLE layer keeps its link in singletons; a new test starts them afresh, as a new process would. */
    private static void resetBoxSingletons() {
        try {
            for (Class<?> c : new Class<?>[]{BluetoothLeUtils.class, JLOtaManager.class}) {
                java.lang.reflect.Field instance = c.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        VariableData.connect_gatt = null;
        VariableData.BleFirmwareVersion = "";
        OtaUpdateUtil.Lock = false;
    }

    @Override
    boolean later(Runnable answer) {
        air.execute(() -> {
            pause(30);
            answer.run();
        });
        return true;
    }

    @Override
    boolean onWrite(BluetoothGatt from, BluetoothGattCharacteristic c, byte[] value) {
        boolean taken = super.onWrite(from, c, value);
        if (c.getUuid().equals(KEY) && value != null && value.length >= 4 && (value[0] & 0xff) == 0xa5) {
            onMcuFrame(from, value.clone());
        }
        return taken;
    }

    private void onMcuFrame(BluetoothGatt from, byte[] v) {
        int type = v[2] & 0xff;
        if (type == 0x86 && v.length >= 8) {
            synchronized (mcu) {
                mcu.reset();
                announcedSum = ((v[4] & 0xff) << 8) | (v[5] & 0xff);
                announcedLength = ((v[6] & 0xff) << 8) | (v[7] & 0xff);
                mcuImage = null;
                mcuResult = -1;
            }
            reply(from, 0x86, 0);
        } else if (type == 0x88) {
            // The data runs from byte 3 to the checksum.
            int dataLength = v.length - 4;
            if (dataLength > 0) {
                synchronized (mcu) {
                    mcu.write(v, 3, dataLength);
                }
                return;
            }
            int result;
            synchronized (mcu) {
                mcuImage = mcu.toByteArray();
                int sum = 0;
                for (byte b : mcuImage) {
                    sum += b & 0xff;
                }
                result = mcuImage.length == announcedLength && (sum & 0xffff) == announcedSum ? 0 : 1;
            }
            mcuResult = result;
            reply(from, 0x88, result);
        }
    }

    /**
     * An answer on the stream channel, 300 ms after the frame it answers (McuUpdater starts waiting
     * for it only after its write is acknowledged, and an answer before that would be lost).
     */
    private void reply(BluetoothGatt from, int type, int result) {
        byte[] frame = {(byte) 0xa5, 0x06, (byte) type, (byte) result, 0, 0};
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xff;
        }
        frame[frame.length - 1] = (byte) sum;
        air.execute(() -> {
            pause(300);
            for (BluetoothGattService service : from.getServices()) {
                BluetoothGattCharacteristic stream = service.getCharacteristic(STREAM);
                if (stream != null) {
                    stream.setValue(frame);
                    shadowOf(from).getGattCallback().onCharacteristicChanged(from, stream);
                    return;
                }
            }
        });
    }

    @Override
    public void shutdown() {
        super.shutdown();
        air.shutdownNow();
    }
}
