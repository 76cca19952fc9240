/*
 * Drives a multi-image firmware update over Bluetooth LE once the package is unzipped. onUnzipped
 * loads each FirmwareItem's file from the unzip directory. checkWorkArea then reacts to the
 * device's work-area replies, switching it to area 1 if needed before writeAllFirmware runs. Each
 * image is erased, streamed as 16-byte data commands with timed pauses, and closed with a checksum
 * end command. After all images a switch-to-area-0 command is sent and onSuccess fires.
 * workAreaState, running, progress and the byte counters carry state between steps, and every wait
 * is a Thread.sleep on the calling thread.
 */
package com.zenverex.ota.ota.g4proota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenverex.ota.ota.FirmwareInfo;
import com.zenverex.ota.ota.FirmwareUpdateTask;
import com.zenverex.ota.sdk.BluetoothBLeService;
import com.zenverex.ota.sdk.DeviceScanListener;
import com.zenverex.ota.sdk.DownloadListener2;
import com.zenverex.ota.sdk.FoundDevice;
import com.zenverex.ota.sdk.GattCallback;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.sdk.bluetooth.util.ByteUtils;
import com.zenverex.ota.utils.KeyCodeUtils;
import com.zenverex.ota.utils.SharedPreferencesUtil;
import com.zenverex.ota.utils.VersionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Device firmware update management
 */
public class G4ProUpdater extends FirmwareUpdateTask {

    //定义一个写入下一个固件前的等待时间,1500毫秒
    public static final int WAIT_NEXT_FIRMWARE_MS = 1500;
    //定义一个等待固件擦除时间,2000毫秒
    public static final int ERASE_WAIT_MS = 2000;
    //定义一个等待写入结束时间,100毫秒
    public static final int WRITE_END_WAIT_MS = 100;
    //定义一个OtaTime,默认是7
    public static final int OTA_TIME_DEFAULT = 7;
    //定义一个FLASH写时间,默认是32
    public static final int FLASH_WAIT_DEFAULT = 32;
    //定义一个最大的固件缓存,是256KB
    public static final int MAX_FIRMWARE_SIZE = 256 * 1024;
    //定义一个二分之一固件大小,128KB
    public static final int HALF_FIRMWARE_SIZE = 256 * 512;
    //定义一个日志的TAG
    private static String TAG = "G4UpdataRunnable";

    //每个数据块的字节数
    private static final int BLOCK_SIZE = 16;
    //空闲状态
    private static final int STATE_IDLE = 0;
    //开始升级,准备读取工作区
    private static final int STATE_WORK_AREA_1 = 1;
    //当前工作区为2,需要切换到1区
    private static final int STATE_WORK_AREA_2 = 2;
    //定义一个写入模式
    private static final int STATE_WRITE = 3;
    //定义一个错误模式
    private static final int STATE_ERROR = 4;
    //定义一个完成模式
    private static final int STATE_DONE = 5;

    //定义一个参数前缀
    private static final byte[] CMD_PREFIX = {0x13, (byte) 0xAA, 0x55};
    //定义一个全0的参数
    private static final byte[] ZERO_PARAM = {0, 0, 0, 0};
    //定义一个区域参数2
    private static final byte[] PARAM_AREA_2 = new byte[]{0, 0, 2, 0};
    //定义一个区域参数8
    private static final byte[] PARAM_AREA_8 = new byte[]{0, 0, 8, 0};
    //定义一个区域参数4
    private static final byte[] PARAM_AREA_4 = new byte[]{0, 0, 4, 0};
    //定义一个区域参数2
    private static final byte[] PARAM_AREA_2_SMALL = new byte[]{0, 0, 2, 0};

    /**
     * Replaced by a fresh WriteProgress for each image in writeAllFirmware; writeBlocks,
     * waitAndWriteBlock and onBlockWritten all read and advance this same instance.
     */
    private WriteProgress progress;
    //定义一个固件列表
    private FirmwareSet firmwareList;
    //定义一个写操作是否成功标识
    private boolean writeSuccess = false;

    //flash写等待时间
    private int flashWaitTime;
    //定义一个OtaTime
    private int otaTime;
    //定义一个等待下一个固件间隔时间
    private int waitNextFirmwareMs;
    //定义一个等待擦除间隔时间
    private int eraseWaitMs;
    //定义一个等待写结束命令间隔时间
    private int writeEndWaitMs;
    //定义一个是否有响应
    private boolean respEnabled;
    //定义一个blockParam
    private byte[] blockParam;

    /**
     * Set true by writeAllFirmware and cleared by stopUpdate after a failed block send, which ends
     * the block loop and makes waitAndWriteBlock return false.
     */
    private boolean running;
    /**
     * Starts at STATE_WORK_AREA_1 from onUnzipped; the reply handler moves it to
     * STATE_WORK_AREA_2, STATE_WRITE or STATE_ERROR, and checkWorkArea branches on it.
     */
    private int workAreaState;
    /**
     * Bytes sent since the last flash pause; grows by 16 per successful block and drops by 256 at
     * each pause.
     */
    private int pendingBytes;
    private int writeCount;
    /**
     * Milliseconds spent polling for write permission when responses are enabled; once it exceeds
     * 500 the block loop gives up.
     */
    private int waitCount;

    public G4ProUpdater(FirmwareInfo info, @NonNull Context context, @NonNull FirmwareSet firmwareList, DownloadListener2 callback) {
        super(context, info, callback);
        //初始化写入缓存
        progress = new WriteProgress(0);
        blockParam = PARAM_AREA_4;
        writeSuccess = false;

        this.context = context;
        //固件列表
        this.firmwareList = firmwareList;

        //单独调整等待时间
        flashWaitTime = (Integer) SharedPreferencesUtil.get("WaitFlashTime", FLASH_WAIT_DEFAULT);
        // Each timing setting falls back to its constant when nothing is stored; stored values
        // must be Integers (and a Boolean for isRsp) or these casts throw.
        otaTime = (Integer) SharedPreferencesUtil.get("OtaTime", OTA_TIME_DEFAULT);
        waitNextFirmwareMs = (Integer) SharedPreferencesUtil.get("WaitTimeForWriteNextFirmware", WAIT_NEXT_FIRMWARE_MS);
        eraseWaitMs = (Integer) SharedPreferencesUtil.get("WaitTimeForEarseFirmware", ERASE_WAIT_MS);
        writeEndWaitMs = (Integer) SharedPreferencesUtil.get("WriteEndCommandWaitTime", WRITE_END_WAIT_MS);
        respEnabled = (boolean) SharedPreferencesUtil.get("isRsp", false);

        // Only a stored value of exactly 262144 keeps PARAM_AREA_4; any other length, for example
        // 131072, selects PARAM_AREA_2_SMALL.
        int length = (Integer) SharedPreferencesUtil.get("EarseFirmwareLength", MAX_FIRMWARE_SIZE);
        if (length == MAX_FIRMWARE_SIZE) {
            blockParam = PARAM_AREA_4;
        } else {
            blockParam = PARAM_AREA_2_SMALL;
        }
    }

    /**
     * Reinstalls the reply handler on every entry, then branches on workAreaState.
     * STATE_WORK_AREA_2 sends the switch to area 1, waits up to 13000 ms and recurses. STATE_WRITE
     * starts writeAllFirmware on this thread. Other states return without sending anything.
     */
    private void checkWorkArea() {
        OTAUtils.getInstance().setGattCallback(new GattCallback() {
            @Override
            public void onMessage(int status, String message) {
                Logger.warn(TAG, "send read work area command failure");
                workAreaState = STATE_ERROR;
                if (callback != null) {
                    callback.onFailed(7);
                }
            }

            @Override
            public void onDone() {
                Logger.info(TAG, "send read work area command success");
                waitForSignal();
            }

            @Override
            public void onCharacteristicChanged(BluetoothGattCharacteristic c, boolean success) {
                if (success) {
                    //读取到了工作区的值
                    byte[] result = c.getValue();
                    // Only the first reply byte is examined. A first 0x00 marks area 2 as active
                    // so a switch follows; a second 0x00 while already in STATE_WORK_AREA_2 means
                    // the switch did not take effect and reports code 7. Values other than 0x00
                    // and 0x01 leave the state as it was.
                    if (result[0] == 0x00) {
                        if (workAreaState == STATE_WORK_AREA_2) {
                            Logger.warn(TAG, "read work area callback work area is 2,switch to 1 work area failure");
                            workAreaState = STATE_ERROR;
                            if (callback != null) {
                                callback.onFailed(7);
                            }
                        } else {
                            Logger.info(TAG, "read work area callback work area is 2 ready switch to 1");
                            workAreaState = STATE_WORK_AREA_2;
                        }
                    } else if (result[0] == 0x01) {
                        //当前为1区,准备写入固件
                        Logger.info(TAG, "read work area callback work area is 1 ready start write firmware");
                        workAreaState = STATE_WRITE;
                        if (callback != null) {
                            callback.onResult(9);
                        }
                    }

                } else {
                    Logger.warn(TAG, "read work area callback work area get failure");
                    if (callback != null) {
                        callback.onFailed(7);
                    }
                }
                // Called after every reply, successful or not, pairing with waitForSignal in
                // onDone and waitForSignalTimeout in checkWorkArea.
                releaseSignal();
            }
        });
        if (workAreaState == STATE_WORK_AREA_2) {
            Logger.info(TAG, "Start write switch area 1 command");
            sendSwitchArea((byte) 1);
            if (callback != null) {
                callback.onResult(8);
            }
            // Gives the handler up to 13000 ms to record the new area before the recursive call
            // re-reads workAreaState; if the state is still STATE_WORK_AREA_2, the switch is sent
            // again.
            waitForSignalTimeout(13000L);
            checkWorkArea();
        } else if (workAreaState == STATE_WRITE) {
            Logger.info(TAG, "start write firmware");
            writeAllFirmware();
        }
    }

    /**
     * Returns a scanned device whose name contains either OTA name string, or null if the scan
     * ends without one. The one-element array lets the anonymous listener store the result.
     * waitForSignal in onScanStarted is paired with releaseSignal on a match or at scan end, and
     * device[0] is read after startScan returns.
     */
    private BluetoothDevice scanOtaDevice() {
        final BluetoothDevice[] device = {null};
        OTAUtils.getInstance().startScan(context, new DeviceScanListener() {
            @Override
            public void onScanStarted() {
                Logger.info(TAG, "Scan start");
                waitForSignal();
            }

            @Override
            public void onDevicesFound(ArrayList<FoundDevice> deviceArrayList) {
                for (FoundDevice foundDevice : deviceArrayList) {
                    Logger.info(TAG, "Scan to device:" + foundDevice.getName());

                    BluetoothDevice bluetoothDevice = foundDevice.getDevice();
                    // Each match stops the scan and records the device, so a later match in the
                    // same batch replaces an earlier one.
                    if (bluetoothDevice.getName().contains("Gamesir-G4pro_OTA") || bluetoothDevice.getName().contains("Gamesir-X2_OTA")) {
                        device[0] = bluetoothDevice;
                        OTAUtils.getInstance().stopScan();
                        Logger.info(TAG, "connectToBle " + bluetoothDevice.getName() + " " + foundDevice.getRssi());
                        releaseSignal();
                    }
                }
            }

            @Override
            public void onScanFinished() {
                Logger.info(TAG, "Scan end");
                releaseSignal();
            }
        }, "Gamesir-G4pro_OTA");

        return device[0];
    }

    /**
     * True only means connect was called for a found device; false means the scan yielded none.
     */
    private boolean connectDevice() {
        BluetoothDevice bledevice = scanOtaDevice();
        if (bledevice != null) {
            OTAUtils.getInstance().connect(context, bledevice);

            return true;
        }

        return false;
    }

    /**
     * Sends the 4-byte switch command once with a null callback; sendSwitchAreaWithDelay sends the
     * same bytes through sendCommand and its retry mode instead.
     */
    public void sendSwitchArea(byte area) {
        byte[] SWITCH_AREA_COMMAND = {(byte) 0x12, (byte) 0xAA, (byte) 0x55, area};
        Logger.info(TAG, "发送了切换" + area + "区的命令");
        OTAUtils.getInstance().sendBytesOnce(SWITCH_AREA_COMMAND, null);
    }

    /**
     * Stops at the first item that fails to load; an empty set loads nothing and returns true.
     */
    private boolean loadAllFirmware(FirmwareSet firmwareList, String unzipPath) {
        for (FirmwareItem item : firmwareList.getItems()) {
            if (!loadFirmwareFile(item, unzipPath)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The item's path string is split on "." into the version bytes the filter compares. If
     * several files match, the first entry listFiles returns is used, and its length becomes the
     * item size that later drives block count and erase size.
     */
    private boolean loadFirmwareFile(@NonNull FirmwareItem firmwareItem, String unzipPath) {
        File f = new File(unzipPath);
        if (f.exists() && f.isDirectory()) {
            byte[] version = VersionUtils.splitToBytes(firmwareItem.getPath(), ".");
            File[] fwfiles = f.listFiles(new FirmwareFileFilter(version, firmwareItem.getType()));
            if (fwfiles != null && fwfiles.length > 0) {
                firmwareItem.setSize(fwfiles[0].length());
                return readFileInto(fwfiles[0], firmwareItem.getData());
            }
        }
        return false;
    }

    /**
     * Reads into the given array in place, at most its length (262144 for an item buffer), and
     * reports code 3 to the callback on an IOException.
     */
    private boolean readFileInto(File f, byte[] byteArray) {
        Logger.info(TAG, "load file path:" + f.getAbsolutePath());
        if (f.exists() && !f.isDirectory()) {
            try (InputStream dis = new FileInputStream(f)) {
                //读取固件数据,并输出到数组当中
                dis.read(byteArray, 0, byteArray.length);
                dis.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailed(3);
                }
            }
        } else {
            Logger.error(TAG, "loadFile failure because file not exists");
        }
        return false;
    }

    /**
     * Broadcasts the start locally and loads every image. checkWorkArea is then entered on the
     * thread that called this method.
     */
    @Override
    protected void onUnzipped(String unzipPath) {
        Intent originIntent = new Intent("ACTION_UPDATA_START");
        LocalBroadcastManager.getInstance(context).sendBroadcast(originIntent);

        Logger.info(TAG, "start update");
        // Set before checkWorkArea, so the first call only installs the reply handler.
        workAreaState = STATE_WORK_AREA_1;
        // Every item must find and read its file before any device command is sent; one failure
        // reports code 3 and ends the update here.
        if (!loadAllFirmware(firmwareList, unzipPath)) {
            Logger.warn(TAG, "Up fail:not find up file");
            if (callback != null) {
                callback.onFailed(3);
            }
            return;
        }
        // 负责区分区域，执行读取区域等操作
        Logger.info(TAG, "Load updata file success read work area");
        checkWorkArea();
    }

    /**
     * Writes items in list order, pausing between them. A failed item returns at once, without the
     * final area command or onSuccess. An empty list goes straight to the area command.
     */
    private void writeAllFirmware() {
        running = true;

        for (int i = 0; i < firmwareList.getItems().size(); ++i) {
            Logger.info(TAG, "start write the firmware " + (i + 1));
            FirmwareItem curItem = firmwareList.getItems().get(i);
            // Each image gets its own block count from its size, while firmwareIndex and
            // firmwareCount let percent() spread progress across images; for example, image 2 of 2
            // starts at 50%.
            progress = new WriteProgress(curItem.getSize());
            progress.firmwareCount = firmwareList.getItems().size();
            progress.firmwareIndex = i + 1;
            //循环写入所有的固件
            if (writeFirmware(curItem)) {
                Logger.info(TAG, "firmware " + (i + 1) + " write complete,wait " + waitNextFirmwareMs + "ms");
                //挂起等待
                try {
                    // An interrupt here is only logged, so the loop goes on to the next image.
                    Thread.sleep(waitNextFirmwareMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                //写入失败,直接返回
                return;
            }
        }
        Logger.info(TAG, "write firmware complete,start write switch work area 2 command");
        // Area 0 is sent after a 100 ms delay. A fixed ERASE_WAIT_MS pause then comes before
        // onSuccess.
        sendSwitchAreaWithDelay((byte) 0, 100, null);
        try {
            Thread.sleep(ERASE_WAIT_MS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Sleeps delayTime ms when positive, resets BluetoothBLeService.writeCompleted, then sends
     * through sendCommand, whose mode follows respEnabled.
     */
    public void sendSwitchAreaWithDelay(byte area, int delayTime, GattCallback gattCallback) {
        if (delayTime > 0) {
            try {
                Thread.sleep(delayTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        BluetoothBLeService.writeCompleted = false;
        byte[] SWITCH_AREA_COMMAND = {(byte) 0x12, (byte) 0xAA, (byte) 0x55, area};
        Logger.info(TAG, "发送了切换" + area + "区的命令");
        sendCommand(SWITCH_AREA_COMMAND, gattCallback);
    }

    /**
     * Erase, a fixed eraseWaitMs pause, then block writes and the end command; only an erase send
     * failure is reported with code 7 here, as later failures report their own.
     */
    private boolean writeFirmware(@NonNull FirmwareItem firmwareItem) {
        if (!eraseFirmware(firmwareItem)) {
            Logger.warn(TAG, "Write earse command failure");
            if (callback != null) {
                callback.onFailed(7);
            }
            return false;
        }
        Logger.info(TAG, "Write earse command success,wait " + eraseWaitMs + "ms");
        try {
            Thread.sleep(eraseWaitMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return writeBlocks(firmwareItem);
    }

    /**
     * Loops until every block is written or a write fails. With responses enabled it polls
     * isWriteAllowed every 3 ms, adding 3 to waitCount per poll. After 167 polls waitCount reaches
     * 501, which ends the loop; each written block resets the count. Without responses it writes
     * one block per pass, paced by waitAndWriteBlock.
     */
    private boolean writeBlocks(@NonNull FirmwareItem firmwareItem) {
        pendingBytes = 0;
        writeCount = 0;
        waitCount = 0;
        OTAUtils.getInstance().setReadyUp(true);
        while (running && progress.written < progress.totalBlocks) {
            if (respEnabled) {
                if (OTAUtils.isWriteAllowed() && waitCount <= 500) {
                    OTAUtils.getInstance().setReadyUp(false);
                    if (!waitAndWriteBlock(firmwareItem)) {
                        return false;
                    }
                    waitCount = 0;
                } else {
                    if (waitCount > 500) {
                        break;
                    }
                    waitCount = waitCount + 3;
                    try {
                        Thread.sleep(3);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (!waitAndWriteBlock(firmwareItem)) {
                    return false;
                }
            }
        }
        // A zero-size image has zero blocks and comes straight here; leaving the loop with blocks
        // still unwritten reports code 7.
        if (progress.written == progress.totalBlocks) {
            // 完成
            Logger.info(TAG, "Write firmware complete,wait " + writeEndWaitMs + " ms send end command");

            try {
                Thread.sleep(writeEndWaitMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Logger.info(TAG, " start write end command");

            return sendWriteEndCommand(firmwareItem);
        }
        // 未完成，表示出错
        if (callback != null) {
            callback.onFailed(7);
        }
        return false;
    }

    /**
     * Its callback methods are all empty, so only sendCommand's boolean result decides whether the
     * erase counts as sent.
     */
    private boolean eraseFirmware(@NonNull FirmwareItem firmwareItem) {
        Logger.info(TAG, "start write earse command");
        return sendEraseRequest(firmwareItem.getType(), new GattCallback() {

            @Override
            public void onCharacteristicChanged(BluetoothGattCharacteristic c, boolean success) {

            }

            @Override
            public void onMessage(int status, String message) {

            }

            @Override
            public void onDone() {

            }
        }, firmwareItem.getSize());
    }

    private boolean sendEraseRequest(FirmwareType fwType, GattCallback gattCallback, long fsize) {
        byte[] erase_command;
        //根据实际的固件大小确定擦除块参数
        byte[] blockSize;
        // Up to 131072 bytes gives {0,0,2,0}, up to 196608 gives {0,0,3,0}, and larger gives
        // {0,0,4,0}; for example, a 150000-byte image gets 3. The last field is PARAM_AREA_8 for
        // traditionalBluetooth and PARAM_AREA_2 otherwise, making a 15-byte command.
        if (fsize <= HALF_FIRMWARE_SIZE) {
            blockSize = new byte[]{0, 0, 2, 0};
        } else if (fsize <= MAX_FIRMWARE_SIZE * 3 / 4) {
            blockSize = new byte[]{0, 0, 3, 0};
        } else {
            blockSize = new byte[]{0, 0, 4, 0};
        }
        erase_command = KeyCodeUtils.concat(CMD_PREFIX, ZERO_PARAM, blockSize, PARAM_AREA_2);
        if (fwType == FirmwareType.traditionalBluetooth) {
            erase_command = KeyCodeUtils.concat(CMD_PREFIX, ZERO_PARAM, blockSize, PARAM_AREA_8);
        }


        // With responses enabled, three bytes are appended, so the command is 18 bytes long.
        if (respEnabled) {
            return sendCommand(KeyCodeUtils.concat(erase_command, new byte[]{0x00, 0x14, 0X05}), gattCallback);
        }
        return sendCommand(erase_command, gattCallback);
    }

    /**
     * Paces writes. Once 256 bytes are pending, it sleeps flashWaitTime instead of otaTime, then
     * subtracts 256. Starting from 0, the 17th, 33rd, 49th call and so on take the flash pause. A
     * flashWaitTime of 0 skips that sleep but still subtracts.
     */
    private boolean waitAndWriteBlock(FirmwareItem curItem) {
        if (pendingBytes >= 256) {// 每发送256字节等待一次
            if (flashWaitTime > 0) {
                // 固定时长等待手柄写flash完成
                Logger.info(TAG, "正在等待手柄写flash，延迟" + flashWaitTime + "ms------->>>");
                try {
                    Thread.sleep(flashWaitTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            pendingBytes -= 256;
        } else if (otaTime > 0) {
            try {
                Thread.sleep(otaTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // 先检测线程运行状态，再写数据块
        if (!running) {
            return false;
        }
        if (progress.written < progress.totalBlocks) {
            return writeBlock(curItem);
        }
        return false;
    }

    /**
     * Builds the 3-byte prefix plus 16 data bytes from progress.offset. The filter caps files at
     * 262144 bytes, so the last block's offset plus 16 never passes the 262144-byte buffer.
     */
    private boolean writeBlock(FirmwareItem curItem) {
        writeSuccess = false;
        byte[] DATA_COMMAND = new byte[BLOCK_SIZE + 3];
        //发送数据的命令
        DATA_COMMAND[0] = (byte) 0x14;
        DATA_COMMAND[1] = (byte) 0xAA;
        DATA_COMMAND[2] = (byte) 0x55;
        System.arraycopy(curItem.getData(), (int) progress.offset,
                DATA_COMMAND, 3,
                BLOCK_SIZE);
        // Captured before sending so the success log in onBlockWritten shows the exact bytes.
        String hexString = ByteUtils.toHexString(DATA_COMMAND, " ");

        writeSuccess = sendCommand(DATA_COMMAND, new GattCallback() {
            @Override
            public void onCharacteristicChanged(BluetoothGattCharacteristic c, boolean success) {

            }

            @Override
            public void onMessage(int status, String message) {

            }

            @Override
            public void onDone() {

            }
        });
        onBlockWritten(writeSuccess, hexString);
        return writeSuccess;
    }

    /**
     * Data, erase, switch and end commands all pass through here, so respEnabled changes the send
     * mode for all of them.
     */
    private boolean sendCommand(byte[] data, GattCallback gattCallback) {
        //有响应时使用模式2,否则使用模式1
        int mode = 1;
        if (respEnabled) {
            mode = 2;
        }
        return OTAUtils.getInstance().sendBytesWithRetry(data, gattCallback, mode);
    }

    /**
     * On success, advances offset by 16 and written by 1; for example, block 10 of 100 in image 1
     * of 1 reports 10.0. A failed send goes to stopUpdate, which clears running.
     */
    private void onBlockWritten(boolean success, String currentBlockHex) {
        if (success) {
            //写入偏移值加16
            pendingBytes += BLOCK_SIZE;
            ++progress.written;
            progress.offset += BLOCK_SIZE;
            float current = progress.percent();
            if (callback != null) {
                callback.onProgress(current);
            }
            // 写入成功 发送进度
            Logger.info(TAG, "writer the " + progress.written + " data:" + currentBlockHex + " success all block length:" + progress.totalBlocks);
        } else {
            Logger.warn(TAG, "stop updata firmware because gatt writeCharacteristic failed");
            stopUpdate();
        }
    }

    /**
     * Sums every byte of the item's data array as unsigned values, including any beyond the file
     * size. The sum is sent little-endian in four bytes; for example, 0x012345 becomes 45 23 01
     * 00.
     */
    private boolean sendWriteEndCommand(@NonNull FirmwareItem firmwareItem) {
        writeSuccess = false;
        BluetoothBLeService.writeCompleted = false;
        byte[] data = firmwareItem.getData();
        int sum = 0;
        for (byte b : data) {
            sum = sum + (b & 0xFF);
        }
        //计算出实际校验和
        byte[] END_COMMAND = new byte[]{0x15, (byte) 0xAA, 0x55, (byte) (sum & 0xFF), (byte) (sum >> 8 & 0xFF), (byte) (sum >> 16 & 0xFF), (byte) (sum >> 24 & 0xFF)};
        Logger.info(TAG, "sendWriteEndCommand command is " + ByteUtils.toHexString(END_COMMAND, " "));
        writeSuccess = sendCommand(END_COMMAND, new GattCallback() {
            @Override
            public void onDone() {

            }

            @Override
            public void onMessage(int status, String message) {

            }

            @Override
            public void onCharacteristicChanged(BluetoothGattCharacteristic c, boolean success) {

            }
        });
        return writeSuccess;
    }

    /**
     * Clearing running stops further block writes. Code 6 is reported when every block is already
     * counted; otherwise code 7 is reported.
     */
    private void stopUpdate() {
        running = false;
        if (progress.written == progress.totalBlocks) {
            if (callback != null) {
                callback.onResult(6);
            }
        } else {
            // 按照逻辑，直接返回错误
            if (callback != null) {
                callback.onFailed(7);
            }
        }
    }


    /**
     * Per-image write cursor: totalBlocks is the size rounded up to 16-byte blocks, so 100 bytes
     * gives 7. offset and written advance together in onBlockWritten.
     */
    private class WriteProgress {
        WriteProgress(long size) {
            if (size % BLOCK_SIZE == 0L) {
                totalBlocks = size / BLOCK_SIZE;
            } else {
                totalBlocks = size / BLOCK_SIZE + 1;
            }
        }

        /**
         * Adds the share of finished images to this image's share, truncated to one decimal; for
         * example, image 2 of 2 with 3 of 7 blocks gives 50 + 21.4 = 71.4.
         */
        float percent() {
            float firmwarePercent = (float) (firmwareIndex - 1) / firmwareCount * 1000 / 10;
            float filePer = ((int) ((float) written / totalBlocks * 1000F / firmwareCount)) / 10F;
            return firmwarePercent + filePer;
        }

        long offset = 0;
        long written = 0;
        long totalBlocks = 0;
        int retries = 0;
        int firmwareCount = 1;
        int firmwareIndex = 1;

    }
}
