/*
 * Drives a Bluetooth LE game controller from one shared OTAUtils instance. It scans and connects
 * through a bound BluetoothBLeService, turns the service's notifications into listener calls in
 * gamepadDataListener and CodeReceiverHelper, and sends key maps, sensitivity, calibration and
 * config pages. Most senders spin on the static BluetoothBLeService.writeCompleted flag, set it
 * false to claim the single write slot, and wait for it to turn true again before the next write,
 * so they run on worker threads. Firmware updates branch on the static deviceType that
 * setUpdateMode sets: DFU through DfuServiceInitiator, an IAP state machine paced by a timer loop
 * and device replies, or 16-byte block writes paced by WriteLoopTask and the
 * UPFILE_WRITE_SUCCESSFUL broadcast. ZipExtractTask unpacks the update archive on a background
 * thread, and its onExtractFinished continues the chosen path, usually through checkUpdateImage.
 */
package com.zenverex.ota.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenverex.ota.entity.InputKeyState;
import com.zenverex.ota.ota.FirmwareInfo;
import com.zenverex.ota.ota.g4proota.FirmwareSet;
import com.zenverex.ota.ota.g4proota.G4ProUpdater;
import com.zenverex.ota.utils.ArrayStringUtils;
import com.zenverex.ota.utils.ByteConvertUtils;
import com.zenverex.sdk.bluetooth.util.ByteUtils;
import com.zenverex.ota.utils.DeviceNameUtils;
import com.zenverex.ota.utils.FilePathUtils;
import com.zenverex.ota.utils.FileUtils2;
import com.zenverex.ota.utils.StringUtils;
import com.zenverex.ota.utils.VersionUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

/**
 * Callers reach this class through getInstance, so the connection, scan results, key map buffers
 * and update progress fields are shared by every screen. The static flags (deviceType, sendReady,
 * writeAllowed, checkDone) are shared as well, and they keep their values from one update run to
 * the next unless a method resets them.
 */
public class OTAUtils {

    /**
     * Together with writeAllowed, this gates type-5 block writes in WriteLoopTask. startFirmwareUpdate
     * clears it for each new run. Volatile, as writeAllowed.
     */
    public static volatile boolean sendReady;
    /**
     * Cleared before each block write and set again by the UPFILE_WRITE_SUCCESSFUL broadcast, so
     * at most one firmware block is outstanding at a time. Volatile: WriteLoopTask spins on it
     * while the GATT callback thread sets it.
     */
    private static volatile boolean writeAllowed;

    /**
     * Every IAP frame sent and every IAP reply checked in case 3 of gamepadDataListener begins
     * with these two bytes. The command code follows in byte 2.
     */
    private static final int IAP_HEADER_1 = 0xA9;
    private static final int IAP_HEADER_2 = 0x9A;
    private static final int IAP_CONST_73 = 0x49;
    private static final int IAP_CONST_68 = 0x44;
    /**
     * IAP command codes go in byte 2 of a frame. iapState also holds one of them as the current
     * step, and the reply handler moves to the next step only when the reply's command and the
     * current step agree.
     */
    private static final int IAP_CMD_ERASE = 0x81;
    private static final int IAP_CMD_PROG = 0x80;
    private static final int IAP_CMD_VERIFY = 0x82;
    private static final int IAP_CMD_EXIT = 0x83;
    private static final int IAP_CMD_SET_ID1 = 0xF1;
    private static final int IAP_CMD_CHK_ID1 = 0xF2;
    private static final int IAP_CMD_SET_ID2 = 0xF3;
    private static final int IAP_CMD_CHK_ID2 = 0xF4;
    private static final int IAP_ID_MAGIC = 0x4B4F;
    private static final String LOG_TAG = "OTAUtils";
    /**
     * Size of firmwareBuffer. loadFirmwareFile reads no more than this many bytes into it, while
     * binFileLen keeps the file's full length as the file system reports it.
     */
    private static final int MAX_FIRMWARE_SIZE = 256 * 1024;
    private static final int SIZE_8 = 8;
    /**
     * Bytes per firmware block on both block-write paths. onWriteResult moves blockProgress.offset
     * forward by this amount after each accepted block, and sendFirstDataFfc1 skips this many
     * header bytes before computing its CRC.
     */
    private static final int SIZE_16 = 16;
    /**
     * Length of ImageInfo2.uid, which is copied from firmware bytes 8-11 and into bytes 4-7 of the
     * OAD header.
     */
    private static final int SIZE_4 = 4;
    private static final int SIZE_20 = 20;

    /**
     * startFirmwareUpdate clears this at the start of each run.
     */
    public static boolean checkDone;
    /**
     * Payload bytes per IAP program or verify frame. A 20-byte frame holds 6 header bytes, the
     * payload and one checksum byte, so 12 bytes of data put the checksum at index 18. The last
     * packet of a pass can be shorter.
     */
    public static final int PACKET_SIZE = 12;
    /**
     * Codes kept in deviceType. They choose the update path in startFirmwareUpdate, the file search in
     * findDownloadFile and the follow-up step in onExtractFinished.
     */
    public static final int TYPE_NORDIC_DFU = 0;
    public static final int TYPE_OAD = 1;
    public static final int TYPE_OAD_SECONDARY = 2;
    public static final int TYPE_USB_IAP = 3;
    public static final int TYPE_T6_DFU = 4;
    public static final int TYPE_KEY_CHANNEL = 5;
    public static final int TYPE_OTHER = 6;
    /**
     * Static and shared by every caller. setUpdateMode sets it, and it keeps its last value
     * for name and type pairs that method does not list.
     */
    public static int deviceType;
    /**
     * Second argument of setUpdateMode. TARGET_USB changes deviceType only for the G5 name and
     * TARGET_SECONDARY only for the OAD group of names. Every other name takes only
     * TARGET_DEFAULT.
     */
    public static final int TARGET_DEFAULT = 0;
    public static final int TARGET_SECONDARY = 1;
    public static final int TARGET_USB = 2;
    /**
     * Sent through LocalBroadcastManager when the DFU, IAP, key-channel or block-write paths
     * begin.
     */
    public static final String ACTION_UPDATA_START = "ACTION_UPDATA_START";
    /**
     * Sent when a scan ends, either by the 10-second timeout in startScan or by stopScan.
     */
    public static final String ACTION_GATT_SCAN_END = "ACTION_GATT_SCANEND";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static OTAUtils instance;
    /**
     * Eight-byte buffer reused by bytesToLong on every call.
     */
    private static ByteBuffer longBuffer = ByteBuffer.allocate(8);
    private static BluetoothAdapter bluetoothAdapter = BluetoothAdapter
            .getDefaultAdapter();
    /**
     * Milliseconds WriteLoopTask sleeps before each block on paths other than type 5.
     */
    private static int sendInterval = 20;

    /**
     * Key map being received, as two-digit lowercase hex strings. A frame with offset 0 resets it,
     * each later frame appends its payload, and the finished list goes to
     * keyBoardListener.onListLoaded. requestVxConfigPage replaces it with a new list before each
     * page read.
     */
    private List<String> keyBoardData;
    /**
     * Copy of the key map to send. The frame builders read it by offset, so it must hold at least
     * as many entries as the sender's total count.
     */
    private List<String> keyBoardDataB;
    /**
     * The caller's list as passed to setKeyBoardMap, after padding. It is only logged when a read
     * completes.
     */
    private List<String> keyBoardOriginal;
    /**
     * Firmware version string from the KEY_CODE_FROM_SERVICE broadcast. Case 1/5 of
     * gamepadDataListener parses it to choose the page parser, and frames arrive there without
     * effect while it is null.
     */
    private String stateVersion;
    /**
     * Config pages read back from the device, keyed by page index 0-4. requestVxConfigPage creates
     * or clears it when page 0 is requested, and appendKeyBoardVx fills it.
     */
    private HashMap<Integer, List<String>> vxConfigMap;
    /**
     * Config pages to send, keyed by page index 0-4. startVxConfigWrite and startVxConfigSend copy
     * the caller's map into a fresh one.
     */
    private HashMap<Integer, List<String>> vxConfigSource;
    /**
     * Byte 3 of every config frame and of the end marker written by sendVxSettingEnd.
     */
    private byte vxConfigHeader;
    /**
     * Set by sendVxConfigBlock once the end marker for its page has gone out, which lets that
     * thread leave its wait loop.
     */
    private Boolean vxConfigDone;
    /**
     * Page type passed to sendVxConfigBlock when a case 1/4 reply restarts the current page.
     */
    private int vxConfigType;
    private List<String> keyBoardSendList;
    private int vxSendCount;
    private boolean isVxSettingEnd;
    private boolean isSettingVx;
    private long vxConfigTime;
    private KeyStateListener inputKeyListener;
    private BluetoothBLeService service;
    private boolean scanning;
    private String upFilePrefix;
    /**
     * True while an update is armed. It decides whether image reports and the status byte in case
     * 1/5 and case 5 drive the update, or go to versionListener as plain status. connect,
     * onServiceConnected and getImageData clear it.
     */
    private boolean readyUp;
    /**
     * Current IAP step, held as one of the IAP_CMD_* codes, or 0 when idle. The timer loop in
     * checkUpdateImage runs until it returns to 0.
     */
    private int iapState;
    /**
     * Resends left for the current IAP step. Each accepted reply sets it back to 5, and the timer
     * loop reports failure 7 when it reaches 0 and the countdown expires again.
     */
    private int iapRetry;
    /**
     * Countdown of timer ticks, each about one millisecond, before the current IAP step is sent. A
     * reply sets it to 1 so the next step goes out on the next tick, and each resend sets it to
     * 1000.
     */
    private int iapSendTime;
    /**
     * Byte offset into firmwareBuffer of the next IAP program or verify packet. Only its low 16
     * bits are sent, in bytes 4 and 5.
     */
    private int iapCodeIndex;
    /**
     * Payload length of the current IAP packet, at most PACKET_SIZE.
     */
    private int iapPktLen;
    /**
     * Reads of the key map attempted since startKeyBoardSend reset it. sendVxKeyValue adds one per
     * request, and a fourth failed read is delivered flagged false.
     */
    private int keyBoardRetry;
    /**
     * Payload bytes of the key map received so far in the current read. Case 2/5 compares each
     * frame's offset against it.
     */
    private int keyBoardReceived;
    private boolean keyBoardMatch;
    /**
     * File length in bytes from loadFirmwareFile. The IAP program and verify passes stop here, and
     * type 5 copies it into upgradeImage.length.
     */
    private long binFileLen;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    /**
     * Set when the loaded image differs from the device and an update is under way. The third
     * image report is acted on only while it is true.
     */
    private boolean needUpdate;
    /**
     * True when the file's image letter and version both differ from the device's first report.
     */
    private boolean imageMismatch;
    /**
     * Mark which image reports have arrived during an armed OAD update, in order: first, second,
     * then third after the header is sent.
     */
    private boolean gotFirstImage;
    private boolean gotSecondImage;
    private boolean gotThirdImage;
    /**
     * Keeps WriteLoopTask running. stopWrite, the end of a type-5 run and the GATT disconnect
     * broadcast clear it.
     */
    private volatile boolean writing;
    /**
     * Version text used to pick the extracted file. startFirmwareUpdate sets it per path, and
     * findUpFilePath cuts it down to two characters.
     */
    private String upVersion;
    /**
     * Folder the archive is extracted to, built by startFirmwareUpdate from the app's update path
     * and the archive name.
     */
    private String upFileDir;
    private String upFilePath;
    OtaStatusListener keyBoardListener;
    OtaStateListener versionListener;
    DownloadListener2 progressListener;
    private Context context;
    private DeviceScanListener scanCallback;
    private Timer scanTimer;
    private TimerTask scanTimeoutTask;
    /**
     * Type-5 block frame: three header bytes followed by 16 firmware bytes.
     */
    private byte[] sendBuffer = new byte[19];
    /**
     * Config page now being sent, 0-4, or -1 when no page send is running. Case 1/4 resends this
     * page only while it is in range.
     */
    private int vxConfigIndex = -1;
    /**
     * Bytes gathered by appendMouseData across several frames until the end frame triggers
     * disposeMouseData.
     */
    private ArrayList<Byte> vxMouseData = new ArrayList<>();
    /**
     * Protocol number from the last case 1/9 reply, starting at 1. Value 2, together with firmware
     * 131 or later, selects the page parser in case 1/5.
     */
    private int vxProtocolNum = 0x01;
    /**
     * Empty name, address and type until connect stores a device, so name checks are false before
     * then.
     */
    private DeviceInfo deviceInfo = new DeviceInfo();
    /**
     * foundDeviceList and foundRssi are parallel lists that share one index per device.
     * foundDevices is rebuilt from them for each listener call.
     */
    private ArrayList<BluetoothDevice> foundDeviceList = new ArrayList<>();
    private ArrayList<FoundDevice> foundDevices = new ArrayList<>();
    private ArrayList<Integer> foundRssi = new ArrayList<>();
    private CodeReceiverHelper codeReceiver = new CodeReceiverHelper();
    /**
     * Firmware image as loaded, zero-padded past the file's end. Every block and packet builder
     * copies from it.
     */
    private byte[] firmwareBuffer = new byte[MAX_FIRMWARE_SIZE];
    private BlockProgress blockProgress = new BlockProgress();
    /**
     * OAD block frame: 2-byte block index, 16 firmware bytes and a 2-byte CRC over the first 18
     * bytes.
     */
    private final byte[] writeBuffer = new byte[20];
    /**
     * Image described by the loaded file. loadFirmwareFile resets it, and checkUpdateImage fills
     * its version, length, letter and uid.
     */
    private ImageInfo2 upgradeImage = new ImageInfo2();
    /**
     * Device image reports during an armed OAD update: B is the first, C the second and D the
     * third, after the header is written. The first report resets all three.
     */
    private ImageInfo2 deviceImageB = new ImageInfo2();
    private ImageInfo2 deviceImageC = new ImageInfo2();
    private ImageInfo2 deviceImageD = new ImageInfo2();
    /**
     * Holds the last image report received while no update is armed. It is passed to
     * versionListener.onStageChanged.
     */
    private ImageInfo2 deviceImageE = new ImageInfo2();

    /**
     * Receives notification values as unsigned ints. It maps the characteristic UUID to an index
     * from 0 to 5, then switches on the frame's command bytes. The method is synchronized on this
     * object, and the IAP timer loop in checkUpdateImage locks the same object, so IAP state
     * changes from replies and from resends do not interleave.
     */
    final InputListener gamepadDataListener = new InputListener() {
        @Override
        public synchronized void onValuesReceived(final int[] array, String uuid) {
            Logger.debug(LOG_TAG, " get gamepad data:" + ArrayStringUtils.joinHex(array, " "));
            // An unknown UUID leaves -1, which matches no case, so its data is dropped without
            // notice.
            int uuidIndx = -1;
            switch (uuid) {
                case "01020304-0506-6363-2d69-6a6f61697812":
                    uuidIndx = 5;
                    break;
                case "0000ffe1-0000-1000-8000-00805f9b34fb":
                    uuidIndx = 1;
                    break;
                case "0000865f-0000-1000-8000-00805f9b34fb":
                    uuidIndx = 2;
                    break;
                case "0000ffe2-0000-1000-8000-00805f9b34fb":
                    uuidIndx = 0;
                    break;
                case "00008656-0000-1000-8000-00805f9b34fb":
                    uuidIndx = 4;
                    break;
                case "00008651-0000-1000-8000-00805f9b34fb":
                    uuidIndx = 3;
                    break;
                default:
                    break;
            }
            switch (uuidIndx) {
                case 0:
                    // Frame layout: 0xA5, total length in byte 1 (which must equal the array
                    // length), command in byte 2, offset in byte 3, and payload from byte 4 up to,
                    // but not including, the last byte.
                    if (array[0] == 0XA5 && array.length >= 5 && array.length == array[1]) {
                        switch (array[2]) {
                            case 5:
                                // Offset 0 starts a new map, so a read that stopped halfway is
                                // thrown away when the next read begins.
                                if (array[3] == 0) {
                                    if (keyBoardData == null) {
                                        keyBoardData = new ArrayList<>();
                                    } else {
                                        keyBoardData.clear();
                                    }
                                }
                                for (int i = 4; i < array.length - 1; i++) {
                                    if (keyBoardData != null) {
                                        keyBoardData.add("" + String.format("%02x", array[i]));
                                    }
                                }
                                // The map is complete when the offset plus this frame's payload
                                // (length minus 5) reaches 120. Example: a 20-byte frame at offset
                                // 105 carries 15 bytes, and 105 + 15 = 120.
                                if (array[3] + array.length - 5 == 120) {
                                    Logger.debug(LOG_TAG, "键位数据查询完成， array[3]:" + array[3] + " array length:" + array.length +
                                            " array is:" + ArrayStringUtils.joinDecimal(array, " "));
                                    Logger.debug("OTAUtils + keyBoard", "keyBoard length is " + keyBoardData.size());
                                    if (keyBoardListener != null) {
                                        Logger.debug("OTAUtils + keyBoard", StringUtils.join(keyBoardData, " "));
                                        keyBoardListener.onListLoaded(keyBoardData, true);
                                    }
                                }
                                break;
                            case 6:
                                if (array[3] == 0) {
                                    if (array[4] != 120) {
                                        int keyNum = array[4];
                                    }
                                }
                                break;
                            case 7:
                                if (keyBoardListener != null) {
                                    keyBoardListener.onError(array[3]);
                                }
                                break;
                            case 8:
                                if (keyBoardListener != null) {
                                    keyBoardListener.onProgress(array[3]);
                                }
                                break;
                        }
                    } else if (array[0] == 0XA1 && array[1] == 0XC7 && array[2] == 2) {
                        appendMouseData(array);
                    }
                    break;
                case 1:
                    // Only 20-byte frames that begin with 0x0A are parsed on this characteristic.
                    // Byte 1 is the command.
                    if (array[0] == 0X0A && array.length == 20) {
                        switch (array[1]) {
                            case 4:
                                if (keyBoardListener != null) {
                                    // Command 4 restarts the page that sendVxConfigBlock is
                                    // sending, after 150 ms, but only while a listener is set and
                                    // a page from 0 to 4 is in progress. The listener is then told
                                    // of the retry.
                                    if (vxConfigIndex >= 0 && vxConfigIndex < 5) {
                                        sendVxConfigBlock(vxConfigType, vxConfigIndex, 150);
                                    }
                                    keyBoardListener.onRetry(array[3]);
                                }
                                break;
                            case 5:
                                // Command 5 carries key map data. The parser depends on the
                                // firmware version: stateVersion goes through removeDots and must
                                // parse as an int. A NumberFormatException only prints the trace
                                // and drops the frame.
                                if (stateVersion != null) {
                                    try {
                                        int versionNum = Integer.parseInt(VersionUtils.removeDots(stateVersion));
                                        Logger.debug(LOG_TAG, "get config currentVxProtocolsNum is " + vxProtocolNum
                                                + " mIGamesirKeyBoardListener is null? " + (keyBoardListener == null));
                                        // Firmware 131 or later with protocol 2 uses the paged
                                        // layout with the page index in byte 5. Every other
                                        // combination uses the flat layout with the offset in byte
                                        // 4.
                                        if (versionNum >= 131 && vxProtocolNum == 2) {
                                            appendKeyBoardVx(array);
                                        } else {
                                            appendKeyBoardOther(array);
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 6:
                                handleRawData(array);
                                break;
                            case 7:
                                if (keyBoardListener != null) {
                                    // Six values from bytes 4 to 9. Frames here are 20 bytes long,
                                    // so all six are present.
                                    int[] values = {0, 0, 0, 0, 0, 0};
                                    for (int i = 4; i < array.length - 1 && i < 10; i++) {
                                        values[i - 4] = array[i];
                                    }
                                    keyBoardListener.onValues(array[3], values);
                                }
                                break;
                            case 9:
                                // Command 9 reports the protocol number. During an armed type-5
                                // update, protocol 1 is the reply to the switch requested by
                                // startFirmwareUpdate, so extraction of the update archive starts
                                // here.
                                vxProtocolNum = array[3];
                                if (keyBoardListener != null) {
                                    keyBoardListener.onStep(array[3]);
                                }
                                if (readyUp && vxProtocolNum == 1 && deviceType == TYPE_KEY_CHANNEL) {
                                    new ZipExtractTask(upFilePath, upFileDir, true).execute();
                                }
                                break;
                        }
                    }
                    break;
                case 2:
                    // Frame layout on this characteristic: 0x0A, command in byte 1, total length
                    // in byte 2 (which must equal the array length), page in byte 3, offset in
                    // byte 4, and payload from byte 5 up to the last byte.
                    if (array[0] == 0X0A && array.length >= 5 && array.length == array[2]) {
                        switch (array[1]) {
                            case 5:
                                // A frame whose offset differs from the bytes counted so far marks
                                // the read as mismatched, so it is requested again below.
                                if (keyBoardReceived != array[4]) {
                                    keyBoardMatch = false;
                                }

                                // Offset 0 starts a new map list. keyBoardReceived was reset by
                                // sendVxKeyValue before the request.
                                if (array[4] == 0) {
                                    if (keyBoardOriginal != null) {
                                        Logger.debug("OTAUtils + keyBoard_set_original_", StringUtils.join(keyBoardOriginal, " ")
                                                + " size:" + keyBoardOriginal.size());
                                    }
                                    if (keyBoardData == null) {
                                        keyBoardData = new ArrayList<>();
                                    } else {
                                        keyBoardData.clear();
                                    }
                                }

                                for (int i = 5; i < array.length - 1; i++) {
                                    if (keyBoardData != null) {
                                        keyBoardData.add("" + String.format("%02x", array[i]));
                                    }
                                }

                                // Expected map length by device name: 180 for G5 and G6, 120 for
                                // T6. Any other name keeps 0, so its maps never complete here.
                                int count = 0;
                                if (deviceInfo.getName2().contains("Gamesir-G5") || deviceInfo.getName2().contains("Gamesir-G6")) {
                                    count = 180;
                                } else if (deviceInfo.getName2().contains("Gamesir-T6")) {
                                    count = 120;
                                }
                                // Complete when the offset plus this frame's payload (length minus
                                // 6) reaches the expected count. Example: a 18-byte frame at
                                // offset 168 carries 12 bytes, and 168 + 12 = 180.
                                if (array[4] + array.length - 6 == count) {
                                    Logger.debug("OTAUtils + keyBoard", "keyBoard length is " + keyBoardData.size());
                                    // A matched read within the retry budget is delivered as
                                    // valid. A mismatched one with budget left is requested again.
                                    // Past three retries the data is delivered flagged false and
                                    // the counter is reset.
                                    if (keyBoardMatch && keyBoardRetry <= 3) {
                                        keyBoardRetry = 0;
                                        if (keyBoardListener != null) {
                                            Logger.debug("OTAUtils + keyBoard", StringUtils.join(keyBoardData, " "));
                                            if (keyBoardOriginal != null) {
                                                Logger.debug("OTAUtils + keyBoard_set_original_", StringUtils.join(keyBoardOriginal, " ")
                                                        + " size:" + keyBoardOriginal.size());
                                            }
                                            keyBoardListener.onListLoaded(keyBoardData, true);
                                        }
                                    } else if (!keyBoardMatch && keyBoardRetry <= 3) {
                                        // sendVxKeyValue loops until writeCompleted is set, so it
                                        // runs on its own thread instead of blocking this
                                        // callback.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendVxKeyValue(array[3]);
                                            }
                                        }).start();
                                    } else {
                                        keyBoardRetry = 0;
                                        if (keyBoardListener != null) {
                                            Logger.debug("OTAUtils + keyBoard", StringUtils.join(keyBoardData, " "));
                                            if (keyBoardOriginal != null) {
                                                Logger.debug("OTAUtils + keyBoard_set_original_", StringUtils.join(keyBoardOriginal, " ")
                                                        + " size:" + keyBoardOriginal.size());
                                            }
                                            keyBoardListener.onListLoaded(keyBoardData, false);
                                        }
                                    }
                                }
                                // Counted after the checks above, so each frame's offset is
                                // compared only with bytes from earlier frames. Example: 20-byte
                                // frames add 14 each, so the expected offsets are 0, 14, 28 and so
                                // on.
                                keyBoardReceived += array[2] - 6;
                                break;
                            case 6:
                                // A 7-byte reply acknowledges one G6 frame. Clearing isSettingVx
                                // lets sendKeyBoardPages send the next one.
                                if (array[2] == 7) {
                                    isSettingVx = false;
                                }
                                if (array[3] == 0) {
                                    if (array[4] != 120) {
                                        int keyNum = array[4];
                                    }
                                }
                                break;
                            case 7:
                                if (keyBoardListener != null) {
                                    keyBoardListener.onError(array[4]);
                                }
                                break;
                            case 8:
                                if (keyBoardListener != null) {
                                    keyBoardListener.onProgress(array[3]);
                                }
                                break;
                        }
                    }
                    break;
                case 3:
                    // IAP reply layout: the two header bytes, the command in byte 2, then a
                    // little-endian offset with the low byte in 4 and the high byte in 5. Example:
                    // bytes FE 37 give 0x37FE.
                    if (array[0] == IAP_HEADER_1 && array[1] == IAP_HEADER_2) {
                        switch (array[2]) {
                            case IAP_CMD_PROG:
                                // A program reply while the first ID is being written confirms it,
                                // so the ID check follows. Setting iapSendTime to 1 makes the
                                // timer loop send the next step on its next tick.
                                if (iapState == IAP_CMD_SET_ID1) {
                                    int codeIndex = (array[5] << 8) | array[4];
                                    Logger.debug(LOG_TAG, "codeIndex is " + codeIndex);
                                    // the device echoes the ID bytes 0xFE 0x37
                                    if (codeIndex == 0x37FE) {
                                        Logger.debug(LOG_TAG, "IAP_CMD_SET_ID1 Rxd IAP Prog Rsp : " + String.format("%04X", codeIndex));
                                        iapState = IAP_CMD_CHK_ID1;
                                        Logger.debug(LOG_TAG, "set state for IAP_CMD_CHK_ID1");
                                        iapRetry = 5;
                                        iapSendTime = 1;
                                    }
                                } else if (iapState == IAP_CMD_PROG) {
                                    // While programming, only a reply that echoes the current
                                    // offset moves the offset on. Any other reply is ignored, and
                                    // the timer resends the same packet when its countdown ends.
                                    int codeIndex = (array[5] << 8) | array[4];
                                    if (codeIndex == iapCodeIndex) {
                                        Logger.debug(LOG_TAG, "IAP_CMD_SET_ID1 Rxd IAP Prog Rsp : " + String.format("%04X", codeIndex));
                                        iapState = IAP_CMD_PROG;
                                        Logger.debug(LOG_TAG, "set state for IAP_CMD_PROG");
                                        iapRetry = 5;
                                        iapSendTime = 1;
                                        iapCodeIndex += iapPktLen;
                                        Logger.error(LOG_TAG, "mIAPCodeIndex is " + iapCodeIndex + " mIAPPktLen " + iapPktLen);

                                        // Programming fills the first half of the bar, rounded
                                        // down to one decimal. Example: 600 of 1200 bytes gives
                                        // 600 / 1200 * 500 = 250, so 25.0.
                                        float progress = (int) ((float) iapCodeIndex / binFileLen * 500) / 10f;
                                        if (progressListener != null) {
                                            progressListener.onProgress(progress);
                                        }

                                        // After the last packet the verify pass begins at offset 0
                                        // with full packets. The break skips the packet-length
                                        // update below.
                                        if (iapCodeIndex > binFileLen || iapCodeIndex == binFileLen) {
                                            iapState = IAP_CMD_VERIFY;
                                            iapPktLen = PACKET_SIZE;
                                            iapCodeIndex = 0;
                                            break;
                                        }

                                        // A full packet is used while more than 12 bytes remain
                                        // beyond the next offset. Otherwise the remainder is used,
                                        // rounded up to even. Example: binFileLen 1005 at offset
                                        // 996 leaves 9, so 10 bytes are sent, and sendIapProgram
                                        // fills the extra byte with 0.
                                        if (iapCodeIndex + PACKET_SIZE < binFileLen) {
                                            iapPktLen = PACKET_SIZE;
                                        } else {
                                            iapPktLen = (int) (binFileLen - iapCodeIndex);
                                            if ((iapPktLen % 2) > 0) iapPktLen += 1;
                                        }
                                    }
                                } else if (iapState == IAP_CMD_SET_ID2) {
                                    int codeIndex = (array[5] << 8) | array[4];
                                    if (codeIndex == 0x37FE) {
                                        Logger.debug(LOG_TAG, "IAP_CMD_SET_ID2 Rxd IAP Prog Rsp: " + String.format("%04X", codeIndex));
                                        iapState = IAP_CMD_CHK_ID2;
                                        iapRetry = 5;
                                        iapSendTime = 1;
                                    }
                                }
                                break;
                            case IAP_CMD_ERASE:
                                // The erase reply counts only with length 2 and a zero offset.
                                // Programming then starts from offset 0.
                                if (iapState == IAP_CMD_ERASE && array[3] == 2 && array[4] == 0 && array[5] == 0) {
                                    Logger.debug(LOG_TAG, "IAP Erase Resp,Next Program ");
                                    iapState = IAP_CMD_PROG;
                                    Logger.debug(LOG_TAG, "set state for IAP_CMD_PROG");
                                    iapRetry = 5;
                                    iapSendTime = 1;
                                    iapCodeIndex = 0;
                                    iapPktLen = PACKET_SIZE;
                                }
                                break;
                            case IAP_CMD_VERIFY:
                                // A verify reply while the first ID is checked moves the machine
                                // straight to programming.
                                if (iapState == IAP_CMD_CHK_ID1) {
                                    int codeIndex = (array[5] << 8) | array[4];
                                    if (codeIndex == 0x37FE) {
                                        Logger.debug(LOG_TAG, "IAP_CMD_CHK_ID1 Rxd IAP Verify Rsp: " + String.format("%04X", codeIndex));
                                        iapState = IAP_CMD_PROG;
                                        Logger.debug(LOG_TAG, "set state for IAP_CMD_PROG");
                                        iapRetry = 5;
                                        iapSendTime = 1;
                                    }
                                } else if (iapState == IAP_CMD_VERIFY) {
                                    // The verify pass moves forward only on a reply that echoes
                                    // the current offset, as programming does.
                                    int codeIndex = (array[5] << 8) | array[4];
                                    if (codeIndex == iapCodeIndex) {
                                        Logger.debug(LOG_TAG, "IAP_CMD_VERIFY Rxd IAP Verify Rsp: " + String.format("%04X", codeIndex));
                                        iapState = IAP_CMD_VERIFY;
                                        Logger.debug(LOG_TAG, "set state for IAP_CMD_VERIFY");
                                        iapRetry = 5;
                                        iapSendTime = 1;
                                        iapCodeIndex += iapPktLen;
                                        // Verification fills the second half of the bar, 50 to
                                        // 100. Example: 600 of 1200 bytes gives 25.0 + 50 = 75.0.
                                        float progress = (int) ((float) iapCodeIndex / binFileLen * 500) / 10f + 50;
                                        if (progressListener != null) {
                                            progressListener.onProgress(progress);
                                        }

                                        // Once the whole file is verified, the second ID is
                                        // written from offset 0.
                                        if (iapCodeIndex > binFileLen || iapCodeIndex == binFileLen) {
                                            iapState = IAP_CMD_SET_ID2;
                                            Logger.debug(LOG_TAG, "set state for IAP_CMD_SET_ID2");
                                            iapPktLen = PACKET_SIZE;
                                            iapCodeIndex = 0;
                                        } else if (iapCodeIndex + PACKET_SIZE < binFileLen) {
                                            iapPktLen = PACKET_SIZE;
                                        } else {
                                            // The last verify packet takes the remainder as it is.
                                            iapPktLen = (int) (binFileLen - iapCodeIndex);
                                        }
                                        Logger.debug(LOG_TAG, "mIAPPktLen is " + iapPktLen + " mIAPRetry  is " + iapRetry +
                                                " mIAPSendTime is " + iapSendTime);
                                    }
                                } else if (iapState == IAP_CMD_CHK_ID2) {
                                    // Confirmation of the second ID leads to the exit command.
                                    int codeIndex = (array[5] << 8) | array[4];
                                    if (codeIndex == 0x37FE) {
                                        Logger.debug(LOG_TAG, "IAP_CMD_CHK_ID2 Rxd IAP Verify Rsp: " + String.format("%04X", codeIndex));
                                        iapState = IAP_CMD_EXIT;
                                        Logger.debug(LOG_TAG, "set state for IAP_CMD_EXIT");
                                        iapRetry = 5;
                                        iapSendTime = 1;
                                    }
                                }
                                break;
                            case IAP_CMD_EXIT:
                                // The exit reply ends the update: result 6 is reported and every
                                // IAP field returns to 0. An iapState of 0 also stops the timer
                                // loop in checkUpdateImage.
                                if (iapState == IAP_CMD_EXIT && array[3] == 2 && array[4] == 0 && array[5] == 0) {
                                    Logger.debug(LOG_TAG, "IAP Exit Resp, Program Complete ");
                                    if (progressListener != null) {
                                        progressListener.onResult(6);
                                    }
                                    iapState = 0;
                                    iapRetry = 0;
                                    iapSendTime = 0;
                                    iapCodeIndex = 0;
                                    iapPktLen = 0;
                                }
                                break;
                        }
                    }
                    break;
                case 4:
                    // Mode reports here are only logged.
                    Logger.debug(LOG_TAG, "当前8656data:" + ArrayStringUtils.joinHex(array, " "));
                    if (array[0] == 0XA1 && array[1] == 0XC7) {
                        Logger.debug(LOG_TAG, "当前模式切换为 " + ArrayStringUtils.joinHex(array, " "));
                        int mode = array[3];
                        int modeId = array[3];
                        int modeIndex = array[3];
                        if (array[4] == 3) {
                            Logger.debug(LOG_TAG, "当前为X1模式");
                        }
                        if (array[4] == 0) {
                            Logger.debug(LOG_TAG, "当前为G5模式");
                        }
                    }
                    break;
                case 5:
                    // Status byte read after an update request, meaningful only while readyUp is
                    // set. Outside an update both values go to versionListener.onError.
                    Logger.debug(LOG_TAG, "readed work " + array[0] + " isReadyUp " + readyUp);
                    // Status 0 during an update requests mode 1 and reports result 8.
                    if (array[0] == 0) {
                        if (readyUp) {
                            sendModeSwitchCommand((byte) 1, 0);
                            if (progressListener != null) {
                                progressListener.onResult(8);
                            }
                        } else if (versionListener != null) {
                            versionListener.onError(array[0]);
                        }
                    } else if (array[0] == 1) {
                        // Status 1 starts the block writes. readyUp is cleared first, so a
                        // repeated status byte does not start a second erase and a second write
                        // thread.
                        if (readyUp) {
                            Logger.debug(LOG_TAG, "set readyUp false readUp");
                            readyUp = false;
                            if (progressListener != null) {
                                progressListener.onResult(9);
                            }
                            // The erase command goes out before WriteLoopTask starts, and the loop
                            // waits one second before its first block.
                            sendEraseCommand();
                            startWriteThread();
                        } else if (versionListener != null) {
                            versionListener.onError(array[0]);
                        }
                    }
                    break;
            }
        }

        // Byte 4 equal to 0 starts a new buffer. Byte 3 bounds the payload, which runs from byte 5
        // up to byte 3 minus 2. A value of 6 in byte 3 leaves no payload and marks the end frame.
        private void appendMouseData(int[] array) {
            if (array[4] == 0) {
                vxMouseData = new ArrayList<>();
            }
            // Example: with byte 3 equal to 20, bytes 5 to 18 are appended, 14 in all.
            for (int i = 5; i < array[3] - 1; i++) {
                vxMouseData.add((byte) array[i]);
            }

            // The end frame processes everything gathered, so frames that arrive after it start
            // over only at a frame whose byte 4 is 0.
            if (array[3] == 6) {
                disposeMouseData();
            }
        }

        // Decodes one 72-byte record, or two records in 144 bytes, of which the first matching one
        // is used. A record matches when byte 0 is 0x33 or 0x03 and byte 1 is 0x03. Bytes 6-7 are
        // packed into the id, and bytes 8-71 form a UTF-8 name with spaces trimmed and dots and
        // ampersands removed.
        private void disposeMouseData() {

            Logger.debug(LOG_TAG, "disposeVXMouseData() be called vxUSBInforList size is " +
                    vxMouseData.size());

            Logger.debug(LOG_TAG, "disposeVXMouseData() be called mouse data is " +
                    ByteUtils.toHexStringList(vxMouseData, " "));

            int gamePadNum = 0;
            String gamePadName = "- -";
            int gamePadId = 0;
            // Any other length, or no matching record, reports the defaults: number 0, name "- -"
            // and id 0.
            if (vxMouseData.size() == 72) {
                if (((vxMouseData.get(0) & 0XFF) == 0X33 || (vxMouseData.get(0) & 0XFF) == 0X03) && (vxMouseData.get(1) & 0XFF) == 0X03) {
                    Logger.debug(LOG_TAG, "disposeVXMouseData() be called mouse data length is 72 ");
                    gamePadNum = vxMouseData.get(1) & 0XFF;
                    gamePadId = (int) ByteConvertUtils.pack16(vxMouseData.get(6), vxMouseData.get(7));
                    byte[] bytes = new byte[64];
                    for (int i = 0; i < bytes.length; i++) {
                        bytes[i] = vxMouseData.get(i + 8);
                    }
                    try {
                        gamePadName = new String(bytes, "UTF-8").trim().replace(".", "").replace("&", "");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } else if (vxMouseData.size() == 144) {
                if (((vxMouseData.get(0) & 0XFF) == 0X33 || (vxMouseData.get(0) & 0XFF) == 0X03) && (vxMouseData.get(1) & 0XFF) == 0X03) {
                    gamePadNum = vxMouseData.get(1) & 0XFF;
                    gamePadId = (int) ByteConvertUtils.pack16(vxMouseData.get(6), vxMouseData.get(7));
                    byte[] bytes = new byte[64];
                    for (int i = 0; i < bytes.length; i++) {
                        if ((vxMouseData.get(i + 8) & 0XFF) != 0) {
                            bytes[i] = vxMouseData.get(i + 8);
                        }
                    }
                    try {
                        gamePadName = new String(bytes, "UTF-8").trim().replace(".", "").replace("&", "");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (((vxMouseData.get(72) & 0XFF) == 0X33 || (vxMouseData.get(72) & 0XFF) == 0X03) && (vxMouseData.get(73) & 0XFF) == 0X03) {
                    gamePadNum = vxMouseData.get(73) & 0XFF;
                    gamePadId = (int) ByteConvertUtils.pack16(vxMouseData.get(78), vxMouseData.get(79));
                    byte[] bytes = new byte[64];
                    for (int i = 0; i < bytes.length; i++) {
                        bytes[i] = vxMouseData.get(i + 80);
                    }
                    try {
                        gamePadName = new String(bytes, "UTF-8").trim().replace(".", "").replace("&", "");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The listener is called even when nothing matched, with the default values.
            if (keyBoardListener != null) {
                keyBoardListener.onPageInfo(gamePadNum, VersionUtils.removeSpaces(gamePadName), gamePadId);
            }
        }

        @Override
        public void onPairInfo(String address, String type) {
            if (keyBoardListener != null) {
                keyBoardListener.onLog(address, type);
            }
        }

        @Override
        public void onKeyStateChanged(InputKeyState state) {
            if (inputKeyListener != null) {
                inputKeyListener.onKeyState(state);
            }
        }
    };

    /**
     * Completes the first connect. connect binds the service only when none is bound, and this
     * callback stores it, initializes Bluetooth, attaches gamepadDataListener and connects to the
     * address that connect saved.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {

            Logger.info("dfu", "autoConnectToBLE  --- onServiceConnected");
            service = ((BluetoothBLeService.LocalBinder) binder)
                    .getService();
            service.initBluetooth();
            service.setDataListener(gamepadDataListener);

            // readyUp is cleared on every new binding, so an update must be armed again after it.
            if (deviceInfo.getAddress2() != null) {
                Logger.debug(LOG_TAG, "set readyUp false onServiceConnected");
                readyUp = false;
                service.connectDevice(deviceInfo.getAddress2());

                Logger.warn("dfu", "mDeviceAddress is " + deviceInfo.getAddress2());
            } else {
                Logger.warn("dfu", "mDeviceAddress is null");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Runs only when the service process goes away unexpectedly. Afterwards the writers do
            // nothing, and the methods that call service without a check would fail.
            service = null;
        }
    };

    private boolean extraFlag = false;

    public void setInputKeyListener(KeyStateListener inputKeyListener) {
        this.inputKeyListener = inputKeyListener;
    }

    public BluetoothBLeService getService2() {
        return service;
    }

    /**
     * The mode the pad last reported (a G5's 197 or 198); 0 before any report.
     */
    public int getDeviceModel() {
        return service == null ? 0 : service.g5Model;
    }

    public static boolean isWriteAllowed() {
        return writeAllowed;
    }

    public void setReadyUp(boolean readyUp) {
        this.readyUp = readyUp;
    }

    /**
     * Reads the bytes big-endian, the ByteBuffer default. Example: {0,0,0,0,0,0,1,0} gives 256.
     * Fewer than 8 bytes make getLong throw BufferUnderflowException, and more than 8 make put
     * throw BufferOverflowException.
     */
    public static long bytesToLong(byte[] bytes) {
        ((Buffer) longBuffer).clear();
        longBuffer.put(bytes, 0, bytes.length);
        ((Buffer) longBuffer).flip();
        return longBuffer.getLong();
    }

    /**
     * Erase request on the key characteristic, sent from case 5 just before the block-write thread
     * starts.
     */
    public void sendEraseCommand() {
        byte[] data = {0x13, (byte) 0xAA, 0x55, 0x00, 0, 0, 0, 0, 0, 2, 0};
        Logger.debug(LOG_TAG, "sendEarseCommand command:" + ByteUtils.toHexString(data, " "));
        if (service != null) {
            service.writeKey(data, null);
        }
    }

    /**
     * Without a bound service the callback gets onMessage(0, "") and false is returned. Otherwise
     * the service's write result is returned, using the default write type.
     */
    public boolean sendBytes(byte[] data, GattCallback gattCallback) {
        if (service != null) {
            return service.writeInfoCharacteristicWithType(data, gattCallback, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
        if (gattCallback != null) {
            gattCallback.onMessage(0, "");
        }
        return false;
    }

    /**
     * Same as sendBytes, with the caller's GATT write type.
     */
    public boolean sendBytesWithRetry(byte[] data, GattCallback gattCallback, int writeType) {
        if (service != null) {
            return service.writeInfoCharacteristicWithType(data, gattCallback, writeType);
        }
        if (gattCallback != null) {
            gattCallback.onMessage(0, "");
        }
        return false;
    }

    /**
     * Same fallback as sendBytes, but written through the service's data channel.
     */
    public boolean sendBytesOnce(byte[] data, GattCallback gattCallback) {
        if (service != null) {
            return service.writeDataChannel(data, gattCallback);
        }
        if (gattCallback != null) {
            gattCallback.onMessage(0, "");
        }
        return false;
    }

    /**
     * Runs on its own thread. It waits for the write slot, claims it and sends 0A 09 05 n plus a
     * checksum byte holding the low 8 bits of the sum. Example: n = 1 gives 10 + 9 + 5 + 1 = 0x19.
     * When the slot frees again it reads the key characteristic, so the reply reaches case 1/9.
     */
    public void sendVxProtocolSwitch(final byte vxProtocolNum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Spins without sleeping while connected. If the link drops first, nothing is sent
                // and no one is told.
                while (isConnected()) {
                    if (BluetoothBLeService.writeCompleted) {
                        BluetoothBLeService.writeCompleted = false;
                        Logger.debug("isSend", "send switch vx Protocol " + vxProtocolNum + " isSend is " + BluetoothBLeService.writeCompleted);
                        byte[] data = new byte[5];
                        data[0] = 0X0A;
                        data[1] = 0X09;
                        data[2] = 0X05;
                        data[3] = vxProtocolNum;
                        data[4] = (byte) (data[0] + data[1] + data[2] + data[3]);

                        if (service != null) {
                            service.writeKeyCharacteristic(data);
                        }
                        break;
                    }
                }
                // Waits in 1 ms steps for the write to finish. If the link drops first, no read is
                // issued.
                while (isConnected()) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (BluetoothBLeService.writeCompleted) {
                        service.readCharacteristic(service.keyCharacteristic);
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Blocks the calling thread until the write slot is free, then waits delyTime ms and claims
     * it. Frame 12 AA 55 followed by the mode. Case 5 calls it with mode 1, and the end of a
     * type-5 write calls it with mode 0 after 100 ms.
     */
    public void sendModeSwitchCommand(final byte deviceMode, int delyTime) {
        while (isConnected()) {
            Logger.debug(LOG_TAG, "while is  going isSend is " + BluetoothBLeService.writeCompleted);

            if (BluetoothBLeService.writeCompleted) {

                // The delay comes after the slot is seen free but before it is claimed, so other
                // writers can still take the slot in this window.
                if (delyTime > 0) {
                    try {
                        Thread.sleep(delyTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                BluetoothBLeService.writeCompleted = false;

                byte[] data = new byte[4];
                data[0] = 0X12;
                data[1] = (byte) 0XAA;
                data[2] = 0X55;
                data[3] = deviceMode;
                Logger.debug(LOG_TAG, "发送了切换" + deviceMode + "区的命令");
                // A pad with no key channel (G5, G6) takes no such write, and no write callback
                // would give the write slot back.
                if (service != null && !service.writeKey(data, null)) {
                    BluetoothBLeService.writeCompleted = true;
                }
                break;
            }
        }
    }

    public static void setWriteAllowed(boolean writeAllowed) {
        OTAUtils.writeAllowed = writeAllowed;
    }

    /**
     * Lazily creates the shared instance on first use.
     */
    public static OTAUtils getInstance() {
        if (instance == null) {
            instance = new OTAUtils();
        }
        return instance;
    }

    /**
     * The three lists are cleared together so their indexes stay aligned.
     */
    private void clearScanResults() {
        foundDeviceList.clear();
        foundRssi.clear();
        foundDevices.clear();
    }

    private static void setDeviceType(int type) {
        deviceType = type;
    }

    /**
     * Reports the GATT-connected devices only when this service has no GATT link of its own open.
     * If there is none, or the list is empty, the listener gets null.
     */
    public void getConnectedDevices(Context context, ConnectedDevicesListener listener) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager != null && manager.getConnectedDevices(BluetoothProfile.GATT).size() > 0
                && BluetoothBLeService.bluetoothGatt == null) {
            listener.onConnectedDevices(manager.getConnectedDevices(BluetoothProfile.GATT));
        } else {
            listener.onConnectedDevices(null);
        }
    }

    /**
     * Unbinds through the context saved by connect or startScan. The IllegalArgumentException from
     * unbinding a service that was not bound is caught and only printed.
     */
    public void release() {
        Logger.debug(LOG_TAG, "unBound service mBluetoothLeService" + (service == null ? " is null" : " is not null"));
        try {
            if (service != null) {
                context.unbindService(serviceConnection);
                service = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * A connectionState of 2 means connected, as in isConnected. Without a link only a warning is
     * logged.
     */
    public void sendGetGamesirInfo() {
        if (service != null) {
            if (service.connectionState == 2) {
                service.readFirmwareVersion();
            } else {
                Logger.warn("error", "没有连接手柄");
            }
        } else {
            Logger.warn("error", "没有连接手柄");
        }
    }

    /**
     * Power query on the key characteristic. The last byte is the low 8 bits of the sum of the
     * first three: 0xA5 + 0x04 + 0x04 = 0xAD.
     */
    public void requestPower() {
        if (service != null && service.connectionState == 2) {
            byte[] data = {(byte) 0xA5, 0x04, 0x04, (byte) 0xAD};
            boolean written = service.writeKey(data, null);
            Logger.error(LOG_TAG, "write power command " + (written ? "successful" : "failure"));
        }
    }

    /**
     * connectionState 0 means disconnected, 1 connecting and 2 connected. While connecting, both
     * isDisconnected and isConnected return false.
     */
    public boolean isDisconnected() {
        return service == null || service.connectionState == 0;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Every blocking sender checks this in its wait loop, so losing the link ends the wait without
     * sending.
     */
    public boolean isConnected() {
        return service != null && service.connectionState == 2;
    }

    /**
     * Connected and also reported initialized by the service.
     */
    public boolean isDeviceReady() {
        if (!isConnected()) {
            return false;
        }
        return service.isInitialized();
    }

    public boolean isConnecting() {
        return service != null && service.connectionState == 1;
    }

    /**
     * Stops any earlier scan first, which ends it for its old listener. It then saves the context
     * and listener, clears earlier results and scans for 10 seconds. Below API 18 nothing starts
     * and the listener is never called.
     */
    public void startScan(final Context context, DeviceScanListener listener, String filterName) {
        Logger.debug("OTAUtilsscanGame", "开始搜索BLE设备mScanning " + scanning);
        stopScan();
        this.context = context;
        this.scanCallback = listener;
        clearScanResults();
        if (Build.VERSION.SDK_INT >= 18) {
            scanning = true;
            leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // Results delivered after the scan has stopped are ignored.
                    if (scanning) {
                        String name = device.getName();
                        String address = device.getAddress();
                        Logger.debug(LOG_TAG, "Scan to device:" + name + " " + address + ", rssi:" + rssi);
                        // Devices without an address, or whose name isSupportedDevice rejects, are
                        // skipped.
                        if (!TextUtils.isEmpty(address) && DeviceNameUtils.isSupportedDevice(name)) {
                            Logger.debug(LOG_TAG, "Scan to device,device name:" + name + " device address:" + address);
                            addScannedDevice(device, rssi);
                        }
                    }
                }
            };
            scanTimer = new Timer();
            // Runs on the Timer thread after 10 s and tears the scan down like stopScan. The
            // listener is cleared, so it gets one onScanFinished per scan. Exceptions are logged,
            // not thrown.
            scanTimeoutTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (scanning) {
                            scanning = false;
                            Logger.info("dfu", "autoConnectToBLE --- stopLeScan");
                            bluetoothAdapter.stopLeScan(leScanCallback);
                            if (scanCallback != null) {
                                scanCallback.onScanFinished();
                                scanCallback = null;
                            }
                            Intent intent = new Intent(ACTION_GATT_SCAN_END);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                        Logger.error("dfu", "autoConnectToBLE  --- stopLeScan, " + e.toString());
                    }
                }
            };
            scanTimer.schedule(scanTimeoutTask, 10000);
            Logger.debug("dfu", "开始扫描");
            if (leScanCallback == null) {
                Logger.debug("dfu_mLeScanCallback", "mLeScanCallback is null");
            }
            bluetoothAdapter.startLeScan(leScanCallback);
            // onScanStarted follows startLeScan, so the listener may already have had
            // onDevicesFound by then.
            DeviceScanListener callback = this.scanCallback;
            if (callback != null) {
                callback.onScanStarted();
            }
        }
    }

    /**
     * Cancels the timeout first so it cannot fire after a manual stop. The listener and the
     * broadcast are handled only if a scan was running.
     */
    public void stopScan() {
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
        if (scanTimeoutTask != null) {
            scanTimeoutTask.cancel();
            scanTimeoutTask = null;
        }
        if (scanning) {
            scanning = false;
            Logger.info("dfu", "is connecting ,stopLeScan");
            bluetoothAdapter.stopLeScan(leScanCallback);
            if (scanCallback != null) {
                scanCallback.onScanFinished();
                scanCallback = null;
            }
            Intent intent = new Intent(ACTION_GATT_SCAN_END);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * A new device is appended with its RSSI. A known device only has its RSSI updated, and only
     * when it changes. Each change rebuilds the list and notifies the listener, so one device can
     * cause many calls.
     */
    private void addScannedDevice(BluetoothDevice device, int rssi) {
        // contains relies on BluetoothDevice.equals, which compares addresses.
        if (!foundDeviceList.contains(device)) {
            foundDeviceList.add(device);
            foundRssi.add(rssi);
            notifyDevicesFound();
        } else {
            for (int i = 0; i < foundDeviceList.size(); i++) {
                if (foundDeviceList.get(i).getAddress().equalsIgnoreCase(device.getAddress())
                        && foundRssi.get(i) != rssi) {
                    foundRssi.set(i, rssi);
                    notifyDevicesFound();
                }
            }
        }
    }

    /**
     * Rebuilds the FoundDevice list from the parallel lists. The same list object is cleared and
     * refilled on every call, so a listener that keeps it sees later changes.
     */
    private void notifyDevicesFound() {
        foundDevices.clear();
        for (int i = 0; i < foundDeviceList.size(); i++) {
            FoundDevice foundDevice = new FoundDevice(foundDeviceList.get(i), foundRssi.get(i));
            foundDevices.add(foundDevice);
        }
        scanCallback.onDevicesFound(foundDevices);
    }

    public String getDeviceName() {
        return deviceInfo.getName2();
    }

    public String getDeviceAddress() {
        return deviceInfo.getAddress2();
    }

    /**
     * Devices without a name or address are ignored. Otherwise the device, its name and address,
     * and the type from detectDeviceType replace deviceInfo.
     */
    public void connect(Context context, final BluetoothDevice device) {
        if (device == null || device.getName() == null
                || device.getAddress() == null) {
            return;
        }

        this.context = context;

        Logger.info("dfu", "BluetoothInstance -->connect() id = " + Thread.currentThread().getId());

        deviceInfo = new DeviceInfo(device, device.getName(),
                device.getAddress());

        // For the three key-channel types, readyUp survives when the service is already bound.
        // checkUpdateImage drops the link after loading their image, and the status byte in case 5
        // continues the update on the next connection.
        if (!deviceInfo.getType().equals("Gamesir-VX") &&
                !deviceInfo.getType().equals("GameSir-VX2") && !deviceInfo.getType().equals("GameSir-Z3")) {
            Logger.debug(LOG_TAG, "set readyUp false connectToBle");
            readyUp = false;
        }

        // The first connect binds the service and connects in onServiceConnected. Later connects
        // go straight to the bound service.
        if (service == null) {
            Intent i = new Intent(this.context,
                    BluetoothBLeService.class);
            this.context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            service.connectDevice(deviceInfo.getAddress2());
        }
    }

    /**
     * Only passes the priority to the service.
     */
    public void sendVxGamesirAddress(int connectionPriority) {
        if (service != null) {
            service.setConnectionPriority(connectionPriority);
        }
    }

    /**
     * Model command, sent in a different format and on a different characteristic per model. Any
     * other model sends nothing. The update paths follow it with a scan for a DFU-named device.
     */
    public void sendModelCommand(String model) {
        byte[] data = null;
        switch (model) {
            case "Gamesir-G5":
                data = new byte[20];
                data[0] = (byte) 0XA9;
                data[1] = (byte) 0X9A;
                data[2] = 0X44;
                data[3] = 2;
                data[4] = 69;
                data[5] = 0;
                // Checksum of bytes 2 to 5: 0x44 + 2 + 69 = 0x8B.
                data[6] = (byte) (data[2] + data[3] + data[4] + data[5]);
                break;
            case "Gamesir-G6":
                data = new byte[]{(byte) 0X03, 1};
                break;
            case "Gamesir-T6":
                data = new byte[]{(byte) 0X01};
        }

        if (data != null) {
            if (model.equals("Gamesir-G6")) {
                if (service != null) {
                    service.writeInfo(data);
                }
            } else if (model.equals("Gamesir-G5")) {
                if (service != null) {
                    service.writeCommand(data);
                }
            } else if (model.equals("Gamesir-T6")) {
                if (service != null) {
                    service.writeT6Characteristic(data);
                }
            }
        }
    }

    /**
     * Calibration start frame. Byte 6 is the low 8 bits of the sum of bytes 2 to 5: 0x97 + 0x45 =
     * 0xDC.
     */
    public void sendCalibrateStartCommand() {
        Logger.debug(LOG_TAG, "sendCalibrateStartModel ");
        byte[] data = new byte[20];
        data[0] = (byte) 0XA9;
        data[1] = (byte) 0X9A;
        data[2] = (byte) 0X97;
        data[3] = 0X45;
        data[4] = 0;
        data[5] = 0;
        data[6] = (byte) (data[2] + data[3] + data[4] + data[5]);
        if (service != null) {
            service.writeCommand(data);
        }
    }

    /**
     * Writes 0C 01 01 to the info characteristic on a new thread, then reads the joystick
     * characteristic 200 ms later.
     */
    public void startCalibrateThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.debug(LOG_TAG, "sendCalibrateStartModel");
                byte[] command = new byte[]{(byte) 0X0C, 0x01, (byte) 0x01};
                if (service != null) {
                    service.writeInfo(command);
                }
                readJoyDelayed(true);
            }
        }).start();
    }

    /**
     * The read happens 200 ms later on another thread and always passes true. A service must be
     * bound by then.
     */
    public void readJoyDelayed(boolean isJoy) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    service.readJoyCharacteristic(true);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Writes 09 and the mode on a new thread. It does not wait for the write slot.
     */
    public void setMode(final int mode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.debug(LOG_TAG, "sendCalibrateStartModel");
                byte[] command = new byte[]{(byte) 0X09, (byte) mode};
                if (service != null) {
                    service.writeInfo(command);
                }
            }
        }).start();
    }

    /**
     * Writes 09 00, then reads the info characteristic 500 ms later on the same thread.
     */
    public void stopCalibrateThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.debug(LOG_TAG, "sendCalibrateStartModel");
                byte[] command = new byte[]{(byte) 0X09, 0x00};
                if (service != null) {
                    service.writeInfo(command);
                }
                try {
                    Thread.sleep(500);
                    service.readInfoCharacteristic(false);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Calibration end frame. Byte 6 is 0x97 + 0x53 = 0xEA.
     */
    public void sendCalibrateEndCommand() {
        Logger.debug(LOG_TAG, "sendCalibrateEndModel ");
        byte[] data = new byte[20];
        data[0] = (byte) 0XA9;
        data[1] = (byte) 0X9A;
        data[2] = (byte) 0X97;
        data[3] = 0X53;
        data[4] = 0;
        data[5] = 0;
        data[6] = (byte) (data[2] + data[3] + data[4] + data[5]);
        if (service != null) {
            service.writeCommand(data);
        }
    }

    /**
     * Turns automatic rereads off, waits 200 ms, then writes 0C 01 02. setAutoRereadEnabled needs
     * a bound service.
     */
    public void startCalibrateMode2() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setAutoRereadEnabled(false);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Logger.debug(LOG_TAG, "sendCalibrateStartModel");
                byte[] command = new byte[]{(byte) 0X0C, 0x01, (byte) 0x02};
                if (service != null) {
                    service.writeInfo(command);
                }
            }
        }).start();
    }

    public void setAutoRereadEnabled(boolean isEnabled) {
        service.setAutoReread(isEnabled);
    }

    /**
     * Byte 6 is 0x98, the only non-zero byte among 2 to 5.
     */
    public void sendMouseCommand() {
        byte[] data = new byte[20];
        data[0] = (byte) 0XA9;
        data[1] = (byte) 0x9A;
        data[2] = (byte) 0X98;
        data[3] = (byte) 0x00;
        data[4] = (byte) 0x00;
        data[5] = (byte) 0x00;
        data[6] = (byte) (data[2] + data[3] + data[4] + data[5]);
        if (service != null) {
            service.writeCommand(data);
        }
    }

    /**
     * Sent by checkUpdateImage just before the IAP machine starts. Byte 6 is 0x49 + 2 + 0x45 =
     * 0x90.
     */
    public void sendAuthCommand() {
        byte[] data = new byte[20];
        data[0] = (byte) 0XA9;
        data[1] = (byte) 0x9A;
        data[2] = (byte) 0X49;
        data[3] = (byte) 0x02;
        data[4] = (byte) 0x45;
        data[5] = (byte) 0x00;
        data[6] = (byte) (data[2] + data[3] + data[4] + data[5]);
        if (service != null) {
            service.writeCommand(data);
        }
    }

    /**
     * Only SET_ID1 starts the machine. Any other step is ignored.
     */
    private void startIap(int step) {
        if (step == IAP_CMD_SET_ID1) {
            iapState = IAP_CMD_SET_ID1;
            iapRetry = 5;
            // The first ID frame goes out after about 100 timer ticks, counted from the timer
            // loop's start 500 ms after scheduling.
            iapSendTime = 100;
            iapCodeIndex = 0;
            iapPktLen = PACKET_SIZE;
        }
    }

    /**
     * Maps the detected type to the prefix used to find extracted files and to pick the branch in
     * checkUpdateImage. The two VX types carry a trailing underscore, which sets them apart from
     * other names. An unknown type keeps the previous prefix.
     */
    private void setUpFilePrefix() {
        switch (deviceInfo.getType()) {
            case "Gamesir-X1":
                this.upFilePrefix = "ZENVEREX";
                break;
            case "GS-B05":
                this.upFilePrefix = "GS-B05";
                break;
            case "DELUX-S2":
                this.upFilePrefix = "DELUX-S2";
                break;
            case "Gamesir-Z1":
                this.upFilePrefix = "Gamesir-Z1";
                break;
            case "Gamesir-Z2":
                this.upFilePrefix = "Gamesir-Z2";
                break;
            case "Gamesir-G5":
                this.upFilePrefix = "Gamesir-G5";
                break;
            case "Gamesir-G6":
                this.upFilePrefix = "Gamesir-G6";
                break;
            case "Gamesir-T6":
                this.upFilePrefix = "Gamesir-T6";
                break;
            case "Gamesir-VX":
                this.upFilePrefix = "Gamesir-VX_";
                break;
            case "GameSir-Z3":
                this.upFilePrefix = "GameSir-Z3";
                break;
            case "GameSir-VX2":
                this.upFilePrefix = "GameSir-VX2_";
                break;
            default:
                break;
        }
    }

    /**
     * Starts an update for the stored device. The flow is chosen by the type name and the static
     * deviceType. The file must exist and its path must contain ".zip" after its last "/".
     * Failures are reported through progressListener.onFailed(3).
     */
    public void startFirmwareUpdate(final FirmwareInfo firmwareInfo, final Context context, final String upFilePath, String upVersion, String type, String deviceFirmware) {

        // These two models use version strings of the form base-firmware, and each half is
        // compared on its own. Example: update "1.2-3.4" against device "1.2-3.5" marks only the
        // firmware half for update. Both strings need a "-", or split(...)[1] throws. This path
        // hands off to G4ProUpdater and skips everything below.
        if (type.equals("Gamesir-G4pro") || type.equals("Gamesir-X2")) {

            String upVersion1 = upVersion.split("-", 2)[0];
            String upVersion2 = upVersion.split("-", 2)[1];

            String currentVersion1 = deviceFirmware.split("-", 2)[0];
            String currentVersion2 = deviceFirmware.split("-", 2)[1];

            boolean base = VersionUtils.compareDottedVersions(upVersion1, currentVersion1) != 0;
            boolean firmware = VersionUtils.compareDottedVersions(upVersion2, currentVersion2) != 0;

            FirmwareSet firmwareSet = new FirmwareSet(upFilePath, firmware, upVersion2, base, upVersion1);

            new Thread(new G4ProUpdater(firmwareInfo, context, firmwareSet, progressListener)).start();
            return;

        } else if (deviceType == TYPE_NORDIC_DFU && type.contains("Gamesir-G5")) {
            // G5 DFU keeps the part before "-" and USB IAP the part after. Example: "1.0.5-2.1"
            // gives "1.0.5" or "2.1". The other types keep the whole string.
            String[] upVersionSplit = upVersion.split("-", 2);
            this.upVersion = upVersionSplit[0];
        } else if (deviceType == TYPE_USB_IAP) {
            String[] upVersionSplit = upVersion.split("-", 2);
            this.upVersion = upVersionSplit[1];
        } else if (deviceType == TYPE_OAD) {
            this.upVersion = upVersion;
        } else if (deviceType == TYPE_NORDIC_DFU && type.contains("Gamesir-G6")) {
            this.upVersion = upVersion;
        } else if (deviceType == TYPE_T6_DFU) {
            this.upVersion = upVersion;
        } else if (deviceType == TYPE_KEY_CHANNEL) {
            this.upVersion = upVersion;
        }

        // These flags are cleared at the start of every run.
        sendReady = false;
        checkDone = false;

        needUpdate = false;
        Logger.debug(LOG_TAG, "upVer is " + upVersion);
        File file = new File(upFilePath);
        // The type-specific versions above are already stored when the file check fails.
        if (!file.exists()) {
            Logger.debug("dfu", "升级文件不存在");
            if (progressListener != null) {
                progressListener.onFailed(3);
            }
            return;
        }
        // The folder name is the archive name between the last "/" and the last ".zip". substring
        // keeps the leading "/", so "/x/fw.zip" gives the update path, a separator, then "/fw".
        int prefixIndex = upFilePath.lastIndexOf("/");
        int suffixIndex = upFilePath.toLowerCase().lastIndexOf(".zip");

        String prefPath = FilePathUtils.getUpFilePath(context);
        this.upFilePath = upFilePath;
        upFileDir = prefPath + File.separator
                + upFilePath.substring(prefixIndex, suffixIndex);

        // Must come before extraction finishes, since findDownloadFile, findUpFilePath and
        // checkUpdateImage all read upFilePrefix.
        setUpFilePrefix();

        Logger.error(LOG_TAG, "upFilePrefix is " + upFilePrefix);
        switch (deviceType) {
            // For G5, the archive is extracted and the DFU steps continue in onExtractFinished. A
            // G6 already advertising its OTA name is updated at once. Otherwise the model command
            // is sent and a scan looks for that name.
            case TYPE_NORDIC_DFU:
                if (type.equals("Gamesir-G5")) {
                    new ZipExtractTask(this.upFilePath, upFileDir, true).execute();
                } else if (type.equals("Gamesir-G6")) {
                    Intent intentG6 = new Intent(ACTION_UPDATA_START);
                    LocalBroadcastManager.getInstance(
                            context).sendBroadcast(intentG6);
                    // The name is compared without regard to case.
                    if (deviceInfo.getName2().toLowerCase().equals("Gamesir-G6_OTA".toLowerCase())) {
                        startDfuUpdate(deviceInfo.getDevice(), upFilePath);
                        Logger.debug(LOG_TAG, "开始更新");
                    } else {
                        sendModelCommand(type);
                        // The first device with exactly this name stops the scan and receives the
                        // archive through DFU.
                        startScan(this.context, new DeviceScanListener() {
                            @Override
                            public void onDevicesFound(ArrayList<FoundDevice> foundDevices) {
                                for (FoundDevice foundDevice : foundDevices) {

                                    BluetoothDevice device = foundDevice.getDevice();

                                    if (device.getName().equals("Gamesir-G6_OTA")) {
                                        stopScan();

                                        Logger.debug("updfu", "is going to update " + device.getName() +
                                                foundDevice.getRssi());
                                        startDfuUpdate(device, upFilePath);
                                        Logger.error(LOG_TAG, "开始更新");
                                    }
                                }
                            }

                            @Override
                            public void onScanStarted() {

                            }

                            @Override
                            public void onScanFinished() {

                            }
                        }, "GameSir-DFU");
                    }
                }
                break;
            // Arms an OAD update for the listed names and asks the device for its image report by
            // writing 0. The reports come back through CodeReceiverHelper. The first asks for the
            // second, and the second starts extraction, which ends in checkUpdateImage.
            case TYPE_OAD:
                if (deviceInfo.getName2().contains("Gamesir-X1")
                        || deviceInfo.getName2().contains("FPS-DOCK_")
                        || deviceInfo.getName2().contains("S2-DOCK")
                        || deviceInfo.getName2().contains("DELUX-S2")
                        || deviceInfo.getName2().contains("Gamesir-Z1")
                        || deviceInfo.getName2().contains("FPS-DOCK1_")
                        || deviceInfo.getName2().contains("Gamesir-Z2")
                        || deviceInfo.getName2().contains("FPS-DOCK2_")
                        || deviceInfo.getName2().contains("GS-B05")) {
                    readyUp = true;
                    gotFirstImage = false;
                    gotSecondImage = false;
                    gotThirdImage = false;
                    service.writeImageChunk(new byte[]{0});
                }
                break;
            // Nothing is started for this type.
            case TYPE_OAD_SECONDARY:
                break;
            // Extraction leads to onExtractFinished, which finds the USB file and calls
            // checkUpdateImage.
            case TYPE_USB_IAP:
                new ZipExtractTask(this.upFilePath, upFileDir, true).execute();
                break;
            // Like G6, except that the scan accepts any name that contains the DFU name, compared
            // without regard to case.
            case TYPE_T6_DFU:
                Intent intent = new Intent(ACTION_UPDATA_START);
                LocalBroadcastManager.getInstance(
                        context).sendBroadcast(intent);
                String deviceName = deviceInfo.getName2();
                if (deviceName != null && deviceName.toLowerCase().equals("Gamesir-DFU-T6".toLowerCase())) {
                    startDfuUpdate(deviceInfo.getDevice(), upFilePath);
                    Logger.error(LOG_TAG, "开始更新");
                } else {
                    sendModelCommand(type);

                    startScan(this.context, new DeviceScanListener() {
                        @Override
                        public void onDevicesFound(ArrayList<FoundDevice> foundDevices) {
                            for (FoundDevice foundDevice : foundDevices) {

                                BluetoothDevice device = foundDevice.getDevice();

                                if (device.getName().toLowerCase().contains("Gamesir-DFU-T6".toLowerCase())) {
                                    stopScan();

                                    Logger.debug("updfu", "is going to update " + device.getName() +
                                            foundDevice.getRssi());
                                    startDfuUpdate(device, upFilePath);
                                    Logger.error(LOG_TAG, "开始更新");
                                }
                            }
                        }

                        @Override
                        public void onScanStarted() {

                        }

                        @Override
                        public void onScanFinished() {

                        }
                    }, "GameSir-DFU");
                }
                break;
            // Arms the update and broadcasts the start. When the version check wants a protocol
            // switch, extraction waits for the case 1/9 reply; otherwise it starts now.
            case TYPE_KEY_CHANNEL:
                Intent intentOTA = new Intent(ACTION_UPDATA_START);
                LocalBroadcastManager.getInstance(
                        context).sendBroadcast(intentOTA);
                readyUp = true;
                Logger.error(LOG_TAG, "开始更新 path is " + upFilePath);

                if (VersionUtils.isVxUpdateRequired(deviceFirmware, upVersion, type)) {
                    sendVxProtocolSwitch((byte) 0x01);
                } else {
                    new ZipExtractTask(this.upFilePath, upFileDir, true).execute();
                }
                break;
        }
    }

    /**
     * Configures the library's DFU starter with the device's address and name, enables its
     * experimental buttonless option, keeps the service in the background and starts DfuService
     * with the saved context.
     */
    private void startDfuUpdate(@NonNull BluetoothDevice device, @NonNull String upFilePath) {
        final DfuServiceInitiator starter = new DfuServiceInitiator(device.getAddress())
                .setDeviceName(device.getName());
        starter.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        starter.setForeground(false);
        starter.setZip(upFilePath).start(context, DfuService.class);
    }

    /**
     * Sends the frame for the current IAP step. The timer loop calls it when its countdown
     * expires.
     */
    public void resendIapState() {
        switch (iapState) {
            case IAP_CMD_SET_ID1:
                Logger.debug(LOG_TAG, "Is sendding code in IAP_CMD_SET_ID1");
                sendIapSetId1();
                break;
            case IAP_CMD_CHK_ID1:
                Logger.debug(LOG_TAG, "Is sendding code in IAP_CMD_CHK_ID1");
                sendIapCheckId1();
                break;
            case IAP_CMD_SET_ID2:
                Logger.debug(LOG_TAG, " is sendding code in IAP_CMD_SET_ID2");
                sendIapSetId2();
                break;
            case IAP_CMD_CHK_ID2:
                Logger.debug(LOG_TAG, " is sendding code in IAP_CMD_CHK_ID2");
                sendIapCheckId2();
                break;
            case IAP_CMD_PROG:
                Logger.debug(LOG_TAG, " Is upgrading");
                sendIapProgram();
                break;
            case IAP_CMD_ERASE:
                Logger.debug(LOG_TAG, " is sendding code in IAP_CMD_ERASE");
                sendIapErase();
            case IAP_CMD_EXIT:
                Logger.debug(LOG_TAG, " is sendding code in IAP_CMD_EXIT");
                sendIapExit();
                break;
            case IAP_CMD_VERIFY:
                Logger.debug(LOG_TAG, " is sendding code in IAP_CMD_VERIFY");
                sendIapVerify();
                break;
        }
    }

    /**
     * Program frame that writes two ID bytes at offset 0x37FE: length 2 in byte 3, offset FE 37 in
     * bytes 4-5, data 00 00. Byte 8 is the low 8 bits of the sum of bytes 2 to 7: 0x80 + 2 + 0xFE
     * + 0x37 = 0x1B7, giving 0xB7.
     */
    public void sendIapSetId1() {
        byte[] data = new byte[20];
        data[0] = (byte) IAP_HEADER_1;
        data[1] = (byte) IAP_HEADER_2;
        data[2] = (byte) IAP_CMD_PROG;
        data[3] = 0x2;
        data[4] = (byte) 0xFE;
        data[5] = (byte) 0x37;
        data[6] = (byte) 0x00;
        data[7] = (byte) 0x00;
        int sum = 0;
        for (int i = 2; i < 8; i++) sum += data[i];
        data[8] = (byte) (sum & 0xFF);
        if (service != null) {
            service.writeCommand(data);
        }
    }

    /**
     * Same program frame with data 4F 4B. Checksum: 0xB7 + 0x4F + 0x4B, giving 0x51.
     */
    public void sendIapSetId2() {
        byte[] data = new byte[20];
        data[0] = (byte) IAP_HEADER_1;
        data[1] = (byte) IAP_HEADER_2;
        data[2] = (byte) IAP_CMD_PROG;
        data[3] = 0x2;
        data[4] = (byte) 0xFE;
        data[5] = (byte) 0x37;
        data[6] = (byte) 0x4F;
        data[7] = (byte) 0x4B; // "OK"
        int sum = 0;
        for (int i = 2; i < 8; i++) sum += data[i];
        data[8] = (byte) (sum & 0xFF);
        if (service != null) {
            service.writeCommand(data);
        }
    }

    /**
     * Verify frame for the first ID bytes, answered in case 3 while the state is CHK_ID1.
     * Checksum: 0x82 + 2 + 0xFE + 0x37 = 0x1B9, giving 0xB9.
     */
    public void sendIapCheckId1() {
        byte[] data = new byte[20];
        data[0] = (byte) IAP_HEADER_1;
        data[1] = (byte) IAP_HEADER_2;
        data[2] = (byte) IAP_CMD_VERIFY;
        data[3] = 0x2;
        data[4] = (byte) 0xFE;
        data[5] = (byte) 0x37;
        data[6] = (byte) 0x00;
        data[7] = (byte) 0x00;
        int sum = 0;
        for (int i = 2; i < 8; i++) sum += data[i];
        data[8] = (byte) (sum & 0xFF);
        if (service != null) {
            service.writeCommand(data);
        }
    }

    /**
     * Verify frame for the second ID bytes. Its confirmation moves the machine to the exit step.
     */
    public void sendIapCheckId2() {
        byte[] data = new byte[20];
        data[0] = (byte) IAP_HEADER_1;
        data[1] = (byte) IAP_HEADER_2;
        data[2] = (byte) IAP_CMD_VERIFY;
        data[3] = 0x2;
        data[4] = (byte) 0xFE;
        data[5] = (byte) 0x37;
        data[6] = (byte) 0x4F;
        data[7] = (byte) 0x4B; // "OK"
        int sum = 0;
        for (int i = 2; i < 8; i++) sum += data[i];
        data[8] = (byte) (sum & 0xFF);
        if (service != null) {
            service.writeCommand(data);
        }
    }

    /**
     * Verify packet: command, length, little-endian offset, iapPktLen bytes from firmwareBuffer,
     * then the checksum right after the data. Example: with 12 bytes the checksum lands at index
     * 18.
     */
    private void sendIapVerify() {
        byte[] data = new byte[20];
        int i, sum = 0;
        data[0] = (byte) IAP_HEADER_1;
        data[1] = (byte) IAP_HEADER_2;
        data[2] = (byte) IAP_CMD_VERIFY;
        data[3] = (byte) iapPktLen;
        data[4] = (byte) (iapCodeIndex & 0x00FF);
        data[5] = (byte) ((iapCodeIndex >> 8) & 0x00FF);

        // The first verify packet also reports result 5, once per pass.
        if (iapCodeIndex == 0) {
            if (progressListener != null) {
                progressListener.onResult(5);
            }
        }

        // Positions at or past binFileLen are sent as 0.
        for (i = 0; i < iapPktLen; i++) {
            if ((iapCodeIndex + i) < binFileLen) {
                data[6 + i] = firmwareBuffer[iapCodeIndex + i];
            } else {
                data[6 + i] = 0;
            }
        }
        // The checksum covers bytes 2 up to the end of the data, not the two header bytes.
        for (i = 2; i < 6 + iapPktLen; i++) sum += data[i];
        data[6 + iapPktLen] = (byte) (sum & 0xFF);
        Logger.debug("OTAUtilsverify", "the number of " + (iapCodeIndex / PACKET_SIZE + 1) + "mIAPCodeIndex:"
                + iapCodeIndex + " mIAPRetry:" + iapRetry
                + " data:" + ByteUtils.toHexString(data, " "));
        if (service != null) {
            service.writeCommand(data);
        }
    }

    /**
     * Erase frame with length 2 and a zero offset. Byte 6 is 0x81 + 2 = 0x83.
     */
    private void sendIapErase() {
        byte[] data = new byte[20];
        data[0] = (byte) IAP_HEADER_1;
        data[1] = (byte) IAP_HEADER_2;
        data[2] = (byte) IAP_CMD_ERASE;
        data[3] = 0x2;
        data[4] = (byte) 0x00;
        data[5] = (byte) 0x00;
        data[6] = (byte) (data[2] + data[3] + data[4] + data[5]);
        if (service != null) {
            service.writeCommand(data);
        }
    }

    /**
     * Exit frame. Byte 6 is 0x83 + 2 = 0x85.
     */
    private void sendIapExit() {
        byte[] data = new byte[20];
        data[0] = (byte) IAP_HEADER_1;
        data[1] = (byte) IAP_HEADER_2;
        data[2] = (byte) IAP_CMD_EXIT;
        data[3] = 0x2;
        data[4] = (byte) 0x00;
        data[5] = (byte) 0x00;
        data[6] = (byte) (data[2] + data[3] + data[4] + data[5]);
        if (service != null) {
            service.writeCommand(data);
        }
    }

    /**
     * Program packet, laid out like sendIapVerify but with the program command. Replies in case 3
     * move the offset forward.
     */
    public void sendIapProgram() {
        byte[] data = new byte[20];
        int i, sum = 0;
        data[0] = (byte) IAP_HEADER_1;
        data[1] = (byte) IAP_HEADER_2;
        data[2] = (byte) IAP_CMD_PROG;
        data[3] = (byte) iapPktLen;
        data[4] = (byte) (iapCodeIndex & 0x00FF);
        data[5] = (byte) ((iapCodeIndex >> 8) & 0x00FF);

        Logger.debug(LOG_TAG, "mIAPCodeIndex is " + (iapCodeIndex) + " binFileLen " + binFileLen);

        // The percentage is only logged. Listeners get progress from the reply handler.
        double percent = (((double) iapCodeIndex * 1.0) / ((double) binFileLen) * 100.0);
        Logger.error(LOG_TAG, "progress is " + (int) percent + "%");

        // The first program packet also reports result 4.
        if (iapCodeIndex == 0) {
            if (progressListener != null) {
                progressListener.onResult(4);
            }
        }

        for (i = 0; i < iapPktLen; i++) {
            if ((iapCodeIndex + i) < binFileLen) {
                data[6 + i] = firmwareBuffer[iapCodeIndex + i];
            } else {
                data[6 + i] = 0;
            }
        }
        for (i = 2; i < 6 + iapPktLen; i++) sum += data[i];
        data[6 + iapPktLen] = (byte) (sum & 0xFF);
        Logger.debug("OTAUtilsupfile", "the number of " + (iapCodeIndex / PACKET_SIZE) + "1 mIAPCodeIndex:"
                + iapCodeIndex + " mIAPRetry:" + iapRetry
                + " data:" + ByteUtils.toHexString(data, " "));
        if (service != null) {
            service.writeCommand(data);
        }
    }

    /**
     * Requests one key map page, blocking until the write slot is free. It counts a retry, resets
     * the received count and assumes a match until a frame proves otherwise. The frame format and
     * characteristic depend on the device name.
     */
    public void sendVxKeyValue(final int dwPage) {
        keyBoardRetry++;
        keyBoardReceived = 0;
        keyBoardMatch = true;
        while (isConnected()) {
            if (BluetoothBLeService.writeCompleted) {
                BluetoothBLeService.writeCompleted = false;
                Logger.debug("isSend", "isSend is " + BluetoothBLeService.writeCompleted);
                String deviceName = deviceInfo.getName2();
                // Checksum example for page 197: 0x0A + 0x05 + 0x05 + 0xC5 = 0xD9.
                if (deviceName.contains("Gamesir-G5") || deviceName.contains("Gamesir-G6") || deviceName.contains("Gamesir-T6")) {
                    byte[] texts = new byte[5];
                    texts[0] = (byte) 0X0A;
                    texts[1] = (byte) 0X05;
                    texts[2] = 0X05;
                    texts[3] = (byte) dwPage;
                    texts[4] = (byte) (texts[0] + texts[1] + texts[2] + texts[3]);
                    if (service != null) {
                        service.writeInfo(texts);
                    }
                } else if (deviceName.contains("Gamesir-X1") || deviceName.contains("GS-B05")
                        || deviceName.contains("Gamesir-Z1") || deviceName.contains("Gamesir-Z2") || deviceName.contains("DELUX-S2")) {
                    // This group takes no page: A5 04 05, then 0xAE as the checksum.
                    byte[] texts = new byte[4];
                    texts[0] = (byte) 0XA5;
                    texts[1] = (byte) 0X04;
                    texts[2] = 0X05;
                    texts[3] = (byte) (texts[0] + texts[1] + texts[2]);
                    if (service != null) {
                        service.writeKey(texts, null);
                    }
                } else if (deviceName.contains("Gamesir-VX_")) {
                    // VX frames go to the key characteristic, and the reply is read 500 ms later
                    // so it reaches case 1/5.
                    byte[] texts = new byte[5];
                    texts[0] = 0x0A;
                    texts[1] = 0x05;
                    texts[2] = 0x05;
                    texts[3] = (byte) dwPage;
                    texts[4] = (byte) (texts[0] + texts[1] + texts[2] + texts[3]);

                    if (service != null) {
                        service.writeKeyCharacteristic(texts);
                        try {
                            Thread.sleep(500);
                            service.readCharacteristic(service.keyCharacteristic);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Other names send nothing and give the slot straight back.
                    BluetoothBLeService.writeCompleted = true;
                }
                break;
            }
        }
    }

    /**
     * Pads the caller's list in place, stores a copy for the frame builders and sends with the
     * first supported model name contained in the device name. VX lists grow three entries at a
     * time until they hold at least 14, so an empty list becomes 15 entries. G5 lists are padded
     * to 180.
     */
    public void setKeyBoardMap(final List<String> keyBoardMap, final int dwPage) {
        final List<String> keysBoardToSend = new ArrayList<>();
        if (deviceInfo.getName2().contains("Gamesir-VX_")) {
            while (keyBoardMap.size() < 14) {
                keyBoardMap.add("00");
                keyBoardMap.add("00");
                keyBoardMap.add("00");
            }
        } else if (deviceInfo.getName2().contains("Gamesir-G5")) {
            // G6 and T6 lists are not padded, yet their senders read 180 or 120 entries.
            while (keyBoardMap.size() < 180) {
                keyBoardMap.add("00");
            }
        }

        keysBoardToSend.addAll(keyBoardMap);
        // Keeps a reference to the caller's list, not a copy, so later changes by the caller show
        // up in the logs.
        keyBoardOriginal = keyBoardMap;
        keyBoardDataB = keysBoardToSend;

        Logger.debug("OTAUtils", "KeyBoard size is " + keyBoardMap.size() +
                " KeyBoard is " + StringUtils.join(keyBoardMap, " "));

        // Order in SUPPORTED_MODELS decides the sender when a name contains more than one model
        // string, and the method returns after the first match.
        for (String model : DeviceModels.SUPPORTED_MODELS) {
            if (deviceInfo.getName2().contains(model)) {
                switch (model) {
                    case "Gamesir-G5":
                        sendKeyBoardG5(model, dwPage);
                        break;
                    case "Gamesir-G6":
                        sendKeyBoardG6(model, dwPage);
                        break;
                    case "Gamesir-T6":
                        sendKeyBoardT6(model, dwPage);
                        break;
                    case "Gamesir-X1":
                    case "GS-B05":
                    case "Gamesir-Z1":
                    case "Gamesir-Z2":
                    case "DELUX-S2":
                        sendMouseCalibrateData();
                        break;
                    case "Gamesir-VX_":
                        sendVxKeyBoard(dwPage);
                        break;
                }
                return;
            }
        }
    }

    /**
     * Sends keyBoardDataB in 14-byte chunks, one per free write slot. If the link drops the
     * listener gets false. Otherwise it gets true and the key characteristic is read 500 ms later.
     * Example: 42 entries go out at offsets 0, 14 and 28.
     */
    private void sendVxKeyBoard(int dwPage) {
        int count = 0;
        // Spins without sleeping between slots.
        while (count < keyBoardDataB.size() && isConnected()) {
            if (BluetoothBLeService.writeCompleted) {
                BluetoothBLeService.writeCompleted = false;
                sendKeyBoardChunk((byte) count, dwPage);
                count += 14;
                Logger.debug("isSend", "isSend is " + BluetoothBLeService.writeCompleted);
            }
        }
        // Results are reported only when a listener is set.
        if (keyBoardListener != null) {
            if (count < keyBoardDataB.size()) {
                keyBoardListener.onResult(false);
            } else {
                keyBoardListener.onResult(true);
                try {
                    Thread.sleep(500);
                    service.readCharacteristic(service.keyCharacteristic);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Config frame: 0A 06, total length, header, page, type, offset, up to 12 data bytes and a
     * checksum, so the length is 8 plus the data. Example: a 30-entry page goes out at offsets 0,
     * 12 and 24 with 12, 12 and 6 bytes, in frames of 20, 20 and 14 bytes.
     */
    private void sendKeyBoardFrame(List<String> keyString, int page, int type, int sendNumInt) {
        int sendNum = sendNumInt & 0XFF;
        // Fewer than 12 entries left means a shorter last frame.
        int dataLength = keyString.size() - sendNumInt >= 12 ? 12 : keyString.size() - sendNumInt;
        Logger.debug(LOG_TAG, "dataLength is " + dataLength + " sended_num is " + sendNum);
        byte[] sendBuffer = new byte[8 + dataLength];
        sendBuffer[0] = 10;
        sendBuffer[1] = 6;
        sendBuffer[2] = (byte) (8 + dataLength);
        sendBuffer[3] = vxConfigHeader;
        sendBuffer[4] = (byte) page;
        sendBuffer[5] = (byte) type;
        sendBuffer[6] = (byte) sendNum;
        Logger.debug(LOG_TAG, "sended_num is " + sendNum + " send_num_int is " + sendNumInt);
        // The offset byte and the list index both use sendNumInt & 0xFF.
        for (int i = 7; i <= dataLength + 6; i++) {
            int value = Integer.valueOf(keyString.get(sendNum + i - 7), 16);
            sendBuffer[i] = (byte) value;
        }
        int sum = 0;
        for (int i = 0; i < sendBuffer.length - 1; i++) {
            sum += sendBuffer[i];
        }
        // The checksum goes at index length minus 1, the last byte, and covers everything before
        // it.
        sendBuffer[sendBuffer[2] - 1] = (byte) (sum & 0XFF);
        Logger.debug(LOG_TAG, "setCurrentCjKeyboardMap be called and sendBuffer is " + ByteUtils.toHexString(sendBuffer, " "));

        if (service != null) {
            service.writeKeyCharacteristic(sendBuffer);
        }
    }

    /**
     * Key map chunk on the key characteristic: 0A 06, total length, page, offset byte, up to 14
     * data bytes and a checksum. Example: 15 entries go out as 14 bytes at offset 0, then 1 byte
     * marked last.
     */
    private void sendKeyBoardChunk(byte sendNum, int dwPage) {

        int sendNumInt = sendNum & 0XFF;
        int dataLength = 14;
        // the last frame is marked with -1 instead of its offset
        byte send_num = -1;
        // More than 14 entries after this offset means a full chunk with its real offset. Exactly
        // 14 left keeps a full chunk marked last, and fewer gives a shorter chunk marked last.
        if (keyBoardDataB.size() - sendNumInt > 14) {
            send_num = sendNum;
        } else if (keyBoardDataB.size() - sendNumInt != 14) {
            dataLength = keyBoardDataB.size() - sendNumInt;
        }
        Logger.debug(LOG_TAG, "dataLength is " + dataLength + " sended_num is " + send_num);
        // Six bytes besides the data: four header bytes, the offset byte and the checksum.
        byte[] sendBuffer = new byte[6 + dataLength];
        sendBuffer[0] = 10;
        sendBuffer[1] = 6;
        sendBuffer[2] = (byte) (6 + dataLength);
        sendBuffer[3] = (byte) dwPage;
        sendBuffer[4] = send_num;
        for (int i = 5; i <= dataLength + 4; i++) {
            Logger.debug(LOG_TAG, "sended_num is " + (send_num & 0XFF));
            int value = Integer.valueOf(keyBoardDataB.get((sendNumInt & 0xff) + i - 5), 16);
            sendBuffer[i] = (byte) value;
        }
        int sum = 0;
        for (int i = 0; i < sendBuffer.length - 1; i++) {
            sum += sendBuffer[i];
        }
        sendBuffer[sendBuffer[2] - 1] = (byte) (sum & 0XFF);
        Logger.debug(LOG_TAG, "setCurrentCjKeyboardMap be called and sendBuffer is " + ByteUtils.toHexString(sendBuffer, " "));

        if (service != null) {
            service.writeKeyCharacteristic(sendBuffer);
        }
    }

    /**
     * G5 sends 180 entries on the caller's page.
     */
    private void sendKeyBoardG5(String keyString, int dwPage) {
        sendKeyBoardPages(keyString, dwPage, 180);
    }

    private void sendKeyBoardT6(String keyString, int dwPage) {
        sendKeyBoardPages(keyString, dwPage, 120);
    }

    /**
     * G6 ignores dwPage and always writes page 197.
     */
    private void sendKeyBoardG6(final String keyString, final int dwPage) {
        sendKeyBoardPages(keyString, 197, 180);
    }

    /**
     * Sends totalNum entries in 14-byte packets through the info characteristic. G6 also waits for
     * the 7-byte acknowledgement, which clears isSettingVx, before each packet. Example: 180
     * entries take 13 packets, the last with 12 bytes at offset 168.
     */
    private void sendKeyBoardPages(String model, int dwPage, int totalNum) {
        isSettingVx = false;
        int count = 0;
        while (count < totalNum && isConnected()) {
            // isSettingVx is set before each send, so for G6 the next packet waits until case 2/6
            // clears it.
            if (BluetoothBLeService.writeCompleted && (!model.equals("Gamesir-G6") || !isSettingVx)) {
                BluetoothBLeService.writeCompleted = false;
                isSettingVx = true;
                sendKeyBoardPacketG((byte) count, dwPage, totalNum);
                count += 14;
                Logger.debug("isSend", "isSend is " + BluetoothBLeService.writeCompleted);
            }
        }
        // A dropped link leaves count short and reports false.
        if (keyBoardListener != null) {
            if (count < totalNum) {
                keyBoardListener.onResult(false);
            } else {
                keyBoardListener.onResult(true);
            }
        }
    }

    /**
     * Sends the first 120 entries as eight 15-byte rows at offsets 0, 15, … 105. A dropped link
     * reports false.
     */
    private void sendMouseCalibrateData() {
        int count = 0;
        // The loop stops when count reaches exactly 120, which the steps of 15 meet after eight
        // rows.
        while (count != 120 && isConnected()) {
            if (BluetoothBLeService.writeCompleted) {
                BluetoothBLeService.writeCompleted = false;
                sendKeyBoardRow((byte) count);
                count += 15;
                Logger.debug("isSend", "isSend is " + BluetoothBLeService.writeCompleted);
            }
        }
        if (keyBoardListener != null) {
            if (count != 120) {
                keyBoardListener.onResult(false);
            } else {
                keyBoardListener.onResult(true);
            }
        }
    }

    /**
     * Builds one G-model packet of at most 14 entries from the given offset.
     */
    private void sendKeyBoardPacketG(byte sendNum, int dwPage, int totalNum) {
        int sendNumInt = sendNum & 0XFF;
        // Example: offset 168 of 180 leaves 12 entries, giving an 18-byte frame.
        int dataLength = totalNum - sendNumInt;
        if (dataLength >= 14) {
            dataLength = 14;
        }
        Logger.debug(LOG_TAG, "dataLength is " + dataLength);
        byte[] sendBuffer = new byte[6 + dataLength];
        sendBuffer[0] = 10;
        sendBuffer[1] = 6;
        sendBuffer[2] = (byte) (6 + dataLength);
        sendBuffer[3] = (byte) dwPage;
        sendBuffer[4] = sendNum;
        for (int i = 5; i <= dataLength + 4; i++) {
            Logger.debug(LOG_TAG, "sended_num is " + sendNumInt);
            int value = Integer.valueOf(keyBoardDataB.get(sendNumInt + i - 5), 16);
            sendBuffer[i] = (byte) value;
        }
        int sum = 0;
        for (int i = 0; i < sendBuffer.length - 1; i++) {
            sum += sendBuffer[i];
        }
        // The checksum is the low 8 bits of the sum of every byte before it.
        sendBuffer[sendBuffer.length - 1] = (byte) (sum & 0XFF);
        Logger.debug(LOG_TAG, "setCurrentCjKeyboardMap be called and sendBuffer is " + ByteUtils.toHexString(sendBuffer, " "));

        if (service != null) {
            service.writeInfo(sendBuffer);
        }
    }

    /**
     * Row frame: A5, length 20, command 6, offset, 15 data bytes in 4 to 18, and the checksum of
     * bytes 0 to 18 in byte 19.
     */
    private void sendKeyBoardRow(byte sendNum) {
        byte[] sendBuffer = new byte[20];
        sendBuffer[0] = (byte) 0xA5;
        sendBuffer[1] = 20;
        sendBuffer[2] = 6;
        sendBuffer[3] = sendNum;
        // Reads entries from offset to offset plus 14. With offsets up to 105 that reaches entry
        // 119.
        for (int i = 4; i <= 18; i++) {
            int value = Integer.valueOf(keyBoardDataB.get(sendNum + i - 4), 16);
            sendBuffer[i] = (byte) value;
        }
        int sum = 0;
        for (int i = 0; i < 19; i++) {
            sum += sendBuffer[i];
        }
        sendBuffer[19] = (byte) (sum & 0XFF);
        Logger.debug(LOG_TAG, "setCurrentCjKeyboardMap be called and sendBuffer is " +
                ByteUtils.toHexString(sendBuffer, " "));

        if (service != null) {
            service.writeKey(sendBuffer, null);
        }
    }

    private void sendKeyBoardRowAlt(byte sendNum) {
        byte[] sendBuffer = new byte[20];
        sendBuffer[0] = 10;
        sendBuffer[1] = 6;
        sendBuffer[2] = 20;
        sendBuffer[3] = (byte) 0xC5;
        sendBuffer[4] = sendNum;
        for (int i = 4; i <= 18; i++) {
            int value = Integer.valueOf(keyBoardDataB.get(sendNum + i - 4), 16);
            sendBuffer[i] = (byte) value;
        }
        int sum = 0;
        for (int i = 0; i < 19; i++) {
            sum += sendBuffer[i];
        }
        sendBuffer[19] = (byte) (sum & 0XFF);

        Logger.debug(LOG_TAG, "setCurrentCjKeyboardMap be called and sendBuffer is " + ByteUtils.toHexString(sendBuffer, " "));

        if (service != null) {
            service.writeKey(sendBuffer, null);
        }
    }

    /**
     * Only G5 and the X1 group receive sensitivity. Other names send nothing.
     */
    private void sendMouseSensityByModel(final byte sensity, int pageNum) {

        if (deviceInfo.getName2().contains("Gamesir-G5")) {
            sendMouseSensityG5(sensity, pageNum);
        } else if (deviceInfo.getName2().contains("Gamesir-X1") || deviceInfo.getName2().contains("GS-B05")
                || deviceInfo.getName2().contains("Gamesir-Z2") || deviceInfo.getName2().contains("Gamesir-Z1")
                || deviceInfo.getName2().contains("DELUX-S2")) {
            sendMouseSensityX1(sensity);
        }
    }

    /**
     * Blocks until the write slot is free, then writes 0A 07 06, the page, the sensitivity and a
     * checksum to the info characteristic.
     */
    private void sendMouseSensityG5(final byte sensity, int pageNum) {
        Logger.debug(LOG_TAG, "getAndSetCurrentMouseSensity be called isSend is " + BluetoothBLeService.writeCompleted);

        while (isConnected()) {
            Logger.debug(LOG_TAG, "while is  going isSend is " + BluetoothBLeService.writeCompleted);

            if (BluetoothBLeService.writeCompleted) {
                BluetoothBLeService.writeCompleted = false;
                Logger.debug("isSend", "isSend is " + BluetoothBLeService.writeCompleted);

                byte[] data = new byte[6];
                data[0] = 0X0A;
                data[1] = 0X07;
                data[2] = 0X06;
                data[3] = (byte) pageNum;
                data[4] = sensity;
                // Example: page 1 and sensitivity 5 give 10 + 7 + 6 + 1 + 5 = 0x1D.
                data[5] = (byte) (data[0] + data[1] + data[2] + data[3] + data[4]);
                if (service != null) {
                    service.writeInfo(data);
                }
                break;
            }
        }
    }

    /**
     * Blocks until the write slot is free, then writes an 11-byte frame with the type, six bytes
     * from vxFp and a checksum. vxFp must hold at least 6 bytes. The key characteristic is read
     * 200 ms later so the reply reaches gamepadDataListener.
     */
    public void sendCalibrationPacket(byte type, byte[] vxFp) {
        while (isConnected()) {
            Logger.debug(LOG_TAG, "while is  going isSend is " + BluetoothBLeService.writeCompleted);

            if (BluetoothBLeService.writeCompleted) {

                BluetoothBLeService.writeCompleted = false;
                Logger.debug("isSend", "isSend is " + BluetoothBLeService.writeCompleted);

                byte[] data = new byte[11];
                data[0] = 0X0A;
                data[1] = 0X07;
                data[2] = 0X0B;
                data[3] = type;
                data[4] = vxFp[0];
                data[5] = vxFp[1];
                data[6] = vxFp[2];
                data[7] = vxFp[3];
                data[8] = vxFp[4];
                data[9] = vxFp[5];
                data[10] = (byte) (data[0] + data[1] + data[2] + data[3] + data[4] + data[5]
                        + data[6] + data[7] + data[8] + data[9]);

                if (service != null) {
                    service.writeKeyCharacteristic(data);
                    try {
                        Thread.sleep(200);
                        service.readCharacteristic(service.keyCharacteristic);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    /**
     * Blocks until the write slot is free, then writes A5 05 07, the sensitivity and a checksum to
     * the key characteristic.
     */
    private void sendMouseSensityX1(final byte sensity) {
        Logger.debug(LOG_TAG, "getAndSetCurrentMouseSensity be called isSend is " + BluetoothBLeService.writeCompleted);

        while (isConnected()) {
            Logger.debug(LOG_TAG, "while is  going isSend is " + BluetoothBLeService.writeCompleted);

            if (BluetoothBLeService.writeCompleted) {
                BluetoothBLeService.writeCompleted = false;
                Logger.debug("isSend", "isSend is " + BluetoothBLeService.writeCompleted);

                byte[] data = new byte[5];
                data[0] = (byte) 0XA5;
                data[1] = 0X05;
                data[2] = 0X07;
                data[3] = sensity;
                data[4] = (byte) (data[0] + data[1] + data[2] + data[3]);
                if (service != null) {
                    service.writeKey(data, null);
                }
                break;
            }
        }
    }

    /**
     * On a new thread, requests one config page by header, type and index, then reads the key
     * characteristic. The reply goes through case 1/5 to appendKeyBoardVx, which asks for the next
     * index up to 4. Names other than the two VX types do nothing.
     */
    public void requestVxConfigPage(final int delay, final byte header, final byte type, final byte index) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (deviceInfo.getName2().contains("Gamesir-VX_")
                        || deviceInfo.getName2().toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
                    // Sleeps 1 ms between checks. A delay, if given, runs after the slot is seen
                    // free but before it is claimed.
                    while (isConnected()) {
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (!BluetoothBLeService.writeCompleted) {
                            continue;
                        }
                        if (delay > 0) {
                            try {
                                Thread.sleep(delay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        BluetoothBLeService.writeCompleted = false;
                        byte[] data = new byte[7];
                        data[0] = 0X0A;
                        data[1] = 0X05;
                        data[2] = 0X07;
                        data[3] = header;
                        data[4] = type;
                        data[5] = index;
                        data[6] = (byte) (data[0] + data[1] + data[2] + data[3] + data[4] + data[5]);
                        if (service != null) {
                            service.writeKeyCharacteristic(data);
                        }
                        break;
                    }
                    // Waits for the request's write to finish before reading. A dropped link ends
                    // the thread without a read.
                    do {
                        if (!isConnected()) {
                            return;
                        }
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (!BluetoothBLeService.writeCompleted);
                    // Each page gets a fresh list, so the lists stored in vxConfigMap stay
                    // separate.
                    keyBoardData = new ArrayList<>();
                    // Index 0 starts a new set of pages, so pages left from an earlier read are
                    // dropped.
                    if (index == 0) {
                        if (vxConfigMap == null) {
                            vxConfigMap = new HashMap<>();
                        } else {
                            vxConfigMap.clear();
                        }
                    }
                    service.readCharacteristic(service.keyCharacteristic);
                }
            }
        }).start();
    }

    /**
     * After one second, for VX names only, sends the calibration packet, waits 500 ms and requests
     * the key map for page type. The delay flag is not read.
     */
    public void sendMouseSensityAndKeyBoardAfterDelay(final boolean delay, final byte type, final byte[] vxFp) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Both blocking senders run on this worker thread, so the caller is never blocked.
                if (deviceInfo.getName2().contains("Gamesir-VX_")) {
                    String name = Thread.currentThread().getName();
                    Logger.debug(LOG_TAG, "getMouseSensityAndCjKeyboardMap " + name);
                    sendCalibrationPacket(type, vxFp);
                    try {
                        Thread.sleep(500);
                        sendVxKeyValue(type);
                        Logger.debug(LOG_TAG, name + "sleep 1000");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Same as the method above, without the one-second lead and with the caller's delay between
     * the calibration packet and the map request.
     */
    public void sendMouseAndKeyBoardDelayed(final boolean b, final int delayTime, final byte type, final byte[] vxFp) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (deviceInfo.getName2().contains("Gamesir-VX_")) {
                    String name = Thread.currentThread().getName();
                    Logger.debug(LOG_TAG, "getMouseSensityAndCjKeyboardMap " + name);
                    sendCalibrationPacket(type, vxFp);
                    try {
                        if (delayTime > 0) {
                            Thread.sleep(delayTime);
                        }
                        sendVxKeyValue(type);
                        Logger.debug(LOG_TAG, name + "sleep 1000");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Resets the retry count, then waits on a new thread and requests the key map. A Z1 that is
     * not on its first read and whose version isUpdateSupported rejects waits 5 s. Any other later
     * read waits 1 s, and a first read does not wait.
     */
    public void startKeyBoardSend(final boolean isFirst, final int pageNum) {
        Logger.debug(LOG_TAG, "isFirst " + isFirst);
        keyBoardRetry = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (deviceInfo.getName2().contains("Gamesir-Z1") && !isFirst
                        && !VersionUtils.isUpdateSupported(deviceInfo.getName2(), OTAUtils.getInstance().getConnectedDeviceVersion())) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (!isFirst) {
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // G6 and T6 request page 197 directly.
                if (deviceInfo.getName2().contains("Gamesir-G6") || deviceInfo.getName2().contains("Gamesir-T6")) {

                    sendVxKeyValue(197);

                } else {
                    String name = Thread.currentThread().getName();
                    Logger.debug(LOG_TAG, "getMouseSensityAndCjKeyboardMap " + name);
                    // Other devices first get sensitivity 0 on the page, then the page request 500
                    // ms later.
                    sendMouseSensityByModel((byte) 0, pageNum);
                    try {
                        Thread.sleep(500);
                        sendVxKeyValue(pageNum);
                        Logger.debug(LOG_TAG, name + "sleep 1000");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Prepares a config write starting at page typeIndex and sends the mode query after 5 ms. The
     * query's reply reaches case 1/4, which starts sendVxConfigBlock for this page while a
     * listener is set.
     */
    public void startVxConfigWrite(byte vxConfigHeader1, int pageNum, HashMap<Integer, List<String>> vxConfig, int typeIndex) {
        vxConfigSource = new HashMap<>();
        vxConfigSource.putAll(vxConfig);
        vxConfigHeader = vxConfigHeader1;
        vxConfigIndex = typeIndex;
        vxConfigType = pageNum;
        // The query runs on its own thread, so this method returns at once.
        sendVxQueryWithDelay(5);
    }

    /**
     * Same as startVxConfigWrite but always from page 0, with no extra delay.
     */
    public void startVxConfigSend(final byte vxConfigHeaderT, final int pageNum, HashMap<Integer, List<String>> vxConfig) {
        vxConfigTime = 0;
        vxConfigSource = new HashMap<>();
        vxConfigSource.putAll(vxConfig);
        vxConfigHeader = vxConfigHeaderT;
        vxConfigIndex = 0;
        vxConfigType = pageNum;
        sendVxQueryWithDelay(0);
    }

    /**
     * End marker for a page: 0A 06 08, header, type, page and 0xFF in place of an offset, then a
     * checksum. It is written without waiting for the slot, since the caller already claimed it.
     */
    private void sendVxSettingEnd(int type, int index) {
        byte[] sendBuffer = new byte[8];
        sendBuffer[0] = 10;
        sendBuffer[1] = 6;
        sendBuffer[2] = 8;
        sendBuffer[3] = vxConfigHeader;
        sendBuffer[4] = (byte) type;
        // Byte 5 comes from the field vxConfigIndex, which sendVxConfigBlock moves on only after
        // this call.
        sendBuffer[5] = (byte) vxConfigIndex;
        sendBuffer[6] = (byte) 0xFF;

        int sum = 0;
        for (int i = 0; i < sendBuffer.length - 1; i++) {
            sum += sendBuffer[i];
        }
        sendBuffer[7] = (byte) (sum & 0XFF);
        Logger.debug(LOG_TAG, "sendVXSettingEnd be called and sendBuffer is " + ByteUtils.toHexString(sendBuffer, " "));

        if (service != null) {
            service.writeKeyCharacteristic(sendBuffer);
        }
        isVxSettingEnd = true;
    }

    /**
     * On a new thread, waits the given delay, sends one config page in 12-byte frames, one per
     * free write slot, then its end marker. Pages 0 to 3 chain to the next page through a mode
     * query after 50 ms and its case 1/4 reply. After page 4 the index returns to -1 and the
     * listener gets true.
     */
    public void sendVxConfigBlock(final int vxHeader, final int argVxConfigIndex, final int delay) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (delay > 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Cleared before the connection check, so a page abandoned for a lost link leaves
                // it false.
                vxConfigDone = false;

                // A lost link ends the thread before sending, and no result is reported.
                if (!isConnected()) {
                    return;
                }

                List<String> singleVxConfig = vxConfigSource.get(argVxConfigIndex);

                Logger.debug(LOG_TAG, "VXConfig " + vxConfigIndex + " is null? " + (singleVxConfig == null) +
                        " singleVXConfig size is " + (singleVxConfig == null ? "" : singleVxConfig.size()));

                // A missing or empty page sends no frames, only the end marker.
                if (singleVxConfig != null && singleVxConfig.size() != 0) {
                    Logger.debug(LOG_TAG, "singleVXConfig:" + argVxConfigIndex + " content:" + StringUtils.join(singleVxConfig, " ")
                            + " config size:"
                            + singleVxConfig.size());
                    int count = 0;
                    while (count < singleVxConfig.size() && isConnected()) {
                        if (BluetoothBLeService.writeCompleted) {
                            BluetoothBLeService.writeCompleted = false;
                            sendKeyBoardFrame(singleVxConfig, vxHeader, argVxConfigIndex, count);
                            count += 12;
                            Logger.debug("isSend", "isSend is " + BluetoothBLeService.writeCompleted);
                        }
                    }
                }
                // Spins until the slot is free, then sends the end marker once.
                while (!vxConfigDone) {
                    if (BluetoothBLeService.writeCompleted) {
                        BluetoothBLeService.writeCompleted = false;
                        sendVxSettingEnd(vxHeader, argVxConfigIndex);
                        vxConfigDone = true;
                    }
                }

                Logger.debug(LOG_TAG, "vxConfig is " + argVxConfigIndex);
                // Example: finishing page 2 sets the index to 3 and sends the query that leads to
                // page 3.
                if (argVxConfigIndex < 4) {
                    vxConfigIndex = argVxConfigIndex + 1;
                    sendVxQueryWithDelay(50);
                } else {
                    vxConfigIndex = -1;
                    if (keyBoardListener != null) {
                        keyBoardListener.onResult(true);
                    }
                }
            }
        }).start();
    }

    /**
     * VX names only: on a new thread, sends the calibration packet, waits 1 s, then writes the key
     * map using header as the page.
     */
    public void sendVxConfigAll(final byte header, final byte[] data, final List<String> keyBoardString) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.debug(LOG_TAG, "setVXMouseSensityAndCjKeyboardMap " +
                        Thread.currentThread().getName());
                if (deviceInfo.getName2().contains("Gamesir-VX_")) {

                    sendCalibrationPacket(header, data);
                    try {
                        Thread.sleep(1000);
                        setKeyBoardMap(keyBoardString, header);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Waits for a free slot, then gives it straight back and, for VX names, starts
     * sendVxAuthQuery, which claims the slot itself on another thread.
     */
    public void sendVxCheckCommand() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isConnected()) {
                    if (BluetoothBLeService.writeCompleted) {
                        BluetoothBLeService.writeCompleted = false;
                        Logger.debug("isSend", "isSend is " + BluetoothBLeService.writeCompleted);
                        BluetoothBLeService.writeCompleted = true;
                        if (deviceInfo.getName2().contains("Gamesir-VX_")) {
                            sendVxAuthQuery();
                        }
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * On a new thread, waits for the slot and writes A1 C7 02 05 plus a checksum to the key
     * characteristic. Replies that start A1 C7 02 are gathered by appendMouseData in case 0.
     */
    public void sendVxAuthQuery() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isConnected()) {
                    if (BluetoothBLeService.writeCompleted) {
                        BluetoothBLeService.writeCompleted = false;

                        byte[] texts = new byte[5];
                        texts[0] = (byte) 0XA1;
                        texts[1] = (byte) 0XC7;
                        texts[2] = 0X02;
                        texts[3] = 0X05;
                        // Checksum: 0xA1 + 0xC7 + 0x02 + 0x05 = 0x16F, giving 0x6F.
                        texts[4] = (byte) (texts[0] + texts[1] + texts[2] + texts[3]);

                        if (service != null) {
                            service.writeKeyCharacteristic(texts);
                        }
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * On a new thread, writes sensitivity and key map in an order that depends on the model. G5
     * sends the map, waits 1 s, sends sensitivity and calls onStart. T6 and G6 send only the map.
     * Other models send sensitivity, wait 1 s, then send the map.
     */
    public void setMouseSensityAndKeyBoard(final byte type, final List<String> keyString, final int mode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.debug(LOG_TAG, "setMouseSensityAndCjKeyboardMap " + Thread.currentThread().getName());
                // setKeyBoardMap blocks until every frame is written, so the sensitivity follows
                // the whole map.
                if (deviceInfo.getName2().contains("Gamesir-G5")) {
                    setKeyBoardMap(keyString, mode);
                    try {
                        Thread.sleep(1000);
                        sendMouseSensityByModel(type, mode);
                        if (keyBoardListener != null) {
                            keyBoardListener.onStart();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // These two models send no sensitivity here.
                    if (deviceInfo.getName2().contains("Gamesir-T6") || deviceInfo.getName2().contains("Gamesir-G6")) {
                        setKeyBoardMap(keyString, mode);
                    } else {
                        sendMouseSensityByModel(type, mode);
                        try {
                            Thread.sleep(1000);
                            setKeyBoardMap(keyString, mode);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * On a new thread, claims the write slot, then sends the sensitivity frame for the model
     * family.
     */
    public void sendSensityCommand(final int value) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isConnected()) {
                    if (BluetoothBLeService.writeCompleted) {
                        BluetoothBLeService.writeCompleted = false;
                        Logger.debug("isSend", "isSend is " + BluetoothBLeService.writeCompleted);
                        // G5, G6 and T6 use the info characteristic, and the X1 group uses the key
                        // characteristic.
                        if (deviceInfo.getName2().contains("Gamesir-G5") || deviceInfo.getName2().contains("Gamesir-G6") || deviceInfo.getName2().contains("Gamesir-T6")) {
                            sendSensityVx(value);
                        } else if (deviceInfo.getName2().contains("Gamesir-X1") || deviceInfo.getName2().contains("GS-B05") ||
                                deviceInfo.getName2().contains("DELUX-S2") || deviceInfo.getName2().contains("Gamesir-Z1") ||
                                deviceInfo.getName2().contains("Gamesir-Z2")) {
                            sendSensityX1(value);
                        }
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * 0A 08 05, value and checksum. Example: value 3 gives 10 + 8 + 5 + 3 = 0x1A.
     */
    private void sendSensityVx(final int value) {
        byte[] texts = new byte[5];
        texts[0] = (byte) 0X0A;
        texts[1] = (byte) 0X08;
        texts[2] = 0X05;
        texts[3] = (byte) value;
        texts[4] = (byte) (texts[0] + texts[1] + texts[2] + texts[3]);
        if (service != null) {
            service.writeInfo(texts);
        }
    }

    /**
     * A5 05 08, value and checksum on the key characteristic.
     */
    private void sendSensityX1(final int value) {
        byte[] texts = new byte[5];
        texts[0] = (byte) 0XA5;
        texts[1] = (byte) 0X05;
        texts[2] = 0X08;
        texts[3] = (byte) value;
        texts[4] = (byte) (texts[0] + texts[1] + texts[2] + texts[3]);
        if (service != null) {
            service.writeKey(texts, null);
        }
    }

    /**
     * On a new thread, waits for the slot and writes 0A 04 04 to the info characteristic. No read
     * follows.
     */
    public void sendVxModeQuery() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isConnected()) {
                    if (BluetoothBLeService.writeCompleted) {
                        BluetoothBLeService.writeCompleted = false;
                        Logger.debug("isSend", "isSend is " + BluetoothBLeService.writeCompleted);

                        byte[] data = new byte[4];
                        data[0] = 0X0A;
                        data[1] = 0X04;
                        data[2] = 0X04;
                        // Checksum: 10 + 4 + 4 = 0x12.
                        data[3] = (byte) (data[0] + data[1] + data[2]);

                        if (service != null) {
                            service.writeInfo(data);
                        }
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Like sendVxQueryWithDelay, but with command 0x0A on the key characteristic. The checksum is
     * 10 + 10 + 4 = 0x18.
     */
    public void sendVxCurrentModeQuery(final int delay) {
        Logger.debug("isSend", "getVXCurrentMode be called isSend " + BluetoothBLeService.writeCompleted);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isConnected()) {
                    try {
                        Thread.sleep(1);
                        if (BluetoothBLeService.writeCompleted) {
                            if (delay > 0) {
                                Thread.sleep(delay);
                            }
                            Logger.debug("isSend", "getVXCurrentMode be called isSend is ");
                            BluetoothBLeService.writeCompleted = false;
                            Logger.debug("isSend", "isSend is " + BluetoothBLeService.writeCompleted);

                            byte[] data = new byte[4];
                            data[0] = 0X0A;
                            data[1] = 0X0A;
                            data[2] = 0X04;
                            data[3] = (byte) (data[0] + data[1] + data[2]);

                            if (service != null) {
                                service.writeKeyCharacteristic(data);
                            }
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Reads the key characteristic once the write completes. A dropped link ends the
                // thread without a read.
                while (isConnected()) {
                    try {
                        Thread.sleep(1);
                        if (BluetoothBLeService.writeCompleted) {
                            service.readCharacteristic(service.keyCharacteristic);
                            return;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Sends the 0A 04 04 query on the key characteristic after the slot frees and the delay
     * passes, then reads the characteristic. The config page chain depends on this read: its reply
     * reaches case 1/4, which sends the next page.
     */
    public void sendVxQueryWithDelay(final int delay) {
        Logger.debug("isSend", "getVXCurrentMode be called isSend " + BluetoothBLeService.writeCompleted);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isConnected()) {
                    try {
                        Thread.sleep(1);
                        if (BluetoothBLeService.writeCompleted) {
                            if (delay > 0) {
                                Thread.sleep(delay);
                            }
                            Logger.debug("isSend", "getVXCurrentMode be called isSend is ");
                            BluetoothBLeService.writeCompleted = false;
                            Logger.debug("isSend", "isSend is " + BluetoothBLeService.writeCompleted);

                            // Same bytes as sendVxModeQuery, but sent on the key characteristic.
                            byte[] data = new byte[4];
                            data[0] = 0X0A;
                            data[1] = 0X04;
                            data[2] = 0X04;
                            data[3] = (byte) (data[0] + data[1] + data[2]);

                            if (service != null) {
                                service.writeKeyCharacteristic(data);
                            }
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The read comes only after the query's write completes, so the reply belongs to
                // this query.
                while (isConnected()) {
                    try {
                        Thread.sleep(1);
                        if (BluetoothBLeService.writeCompleted) {
                            service.readCharacteristic(service.keyCharacteristic);
                            return;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Returns the progress field of the service's device info while connected, 0 otherwise.
     */
    public int getBatteryLevel() {
        if (service != null && isConnected()) {
            return service.getDeviceInfo().getProgress();
        }
        return 0;
    }

    /**
     * Disarms any update and asks for an image report by writing 0. With readyUp false the report
     * goes to versionListener.onStageChanged.
     */
    public boolean getImageData() {
        if (service != null && service.connectionState == 2) {
            Logger.debug(LOG_TAG, "set readyUp false getImageData");
            readyUp = false;
            return service.writeImageChunk(new byte[]{0});
        }
        return false;
    }

    public void registerCodeReceiver(Context context) {
        startCodeReceiver(context);
    }

    /**
     * Also drops versionListener, so version and power broadcasts reach no one until it is set
     * again.
     */
    public void stopCodeReceiver(Context context) {
        if (versionListener != null) {
            versionListener = null;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(codeReceiver);
    }

    /**
     * Registers for the five actions that CodeReceiverHelper handles, through
     * LocalBroadcastManager.
     */
    public void startCodeReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CodeReceiverHelper.KEY_CODE_FROM_SERVICE);
        filter.addAction(CodeReceiverHelper.POWER_FROM_DEVICE);
        filter.addAction("com.example.ti.ble.common.ACTION_DATA_NOTIFY");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        filter.addAction(CodeReceiverHelper.UPFILE_WRITE_SUCCESSFUL);
        LocalBroadcastManager.getInstance(context).registerReceiver(codeReceiver, filter);
    }

    /**
     * Maps a device name and target to a deviceType code. Names or targets not listed leave
     * deviceType unchanged, as does a TARGET_USB for any name but G5.
     */
    public static void setUpdateMode(String deviceName, int type) {

        switch (deviceName) {
            case "Gamesir-G5":
                switch (type) {
                    case TARGET_DEFAULT:
                        setDeviceType(TYPE_NORDIC_DFU);
                        break;
                    case TARGET_USB:
                        setDeviceType(TYPE_USB_IAP);
                        break;
                }
                break;
            case "Gamesir-G6":
                switch (type) {
                    case TARGET_DEFAULT:
                        setDeviceType(TYPE_NORDIC_DFU);
                        break;
                }
                break;
            case "Gamesir-T6":
                switch (type) {
                    case TARGET_DEFAULT:
                        setDeviceType(TYPE_T6_DFU);
                        break;
                }
                break;
            case "Gamesir-VX":
            case "GameSir-Z3":
            case "GameSir-VX2":
            case "Gamesir-X2":
            case "Gamesir-G4pro":
                switch (type) {
                    case TARGET_DEFAULT:
                        setDeviceType(TYPE_KEY_CHANNEL);
                        break;
                }
                break;
            case "Gamesir-X1":
            case "Gamesir-Z1":
            case "Gamesir-Z2":
            case "DELUX-S2":
            case "GS-B05":
                switch (type) {
                    case TARGET_DEFAULT:
                        setDeviceType(TYPE_OAD);
                        break;
                    case TARGET_SECONDARY:
                        setDeviceType(TYPE_OAD_SECONDARY);
                        break;
                }
                break;
        }
    }

    public String getGamesirType() {
        return deviceInfo.getType();
    }

    public void setVersionCallback(OtaStateListener versionListener) {
        this.versionListener = versionListener;
    }

    public void setKeyboardListener(OtaStatusListener iGamesirKeyBoardListener) {
        Logger.debug(LOG_TAG, "setIGamesirKeyBoardListener be called mIGamesirKeyBoardListener is null? " + (
                iGamesirKeyBoardListener == null));
        this.keyBoardListener = iGamesirKeyBoardListener;
    }

    public void setUpdateListener(DownloadListener2 progressListener) {
        this.progressListener = progressListener;
    }

    public void closeService() {
        if (service != null) {
            service.closeGatt();
        }
    }

    /**
     * Returns an empty string when no service is bound.
     */
    public String getConnectedDeviceVersion() {
        if (service != null) {
            return service.getDeviceInfo().getDescription();
        }
        return "";
    }

    public BluetoothDevice getDeviceInfoBluetooth() {
        return deviceInfo.getDevice();
    }

    /**
     * Final step after extraction, chosen by upFilePrefix. G5 over USB starts the IAP machine. The
     * key-channel types load the image and drop the link. The OAD types compare the file with the
     * two device image reports and send the OAD header when they differ.
     */
    public void checkUpdateImage(String upPath) {
        // A G5 prefix under any type but USB IAP does nothing here.
        if (upFilePrefix.contains("Gamesir-G5")) {
            if (deviceType == TYPE_USB_IAP) {
                boolean isLoad = loadFirmwareFile(upPath);
                if (isLoad) {

                    Intent intent = new Intent(ACTION_UPDATA_START);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    Logger.error(LOG_TAG, "开始更新");
                    // The auth command goes first, then the IAP machine is armed at SET_ID1.
                    sendAuthCommand();
                    startIap(IAP_CMD_SET_ID1);
                    // The Timer thread runs the pacing loop after 500 ms. Replies on the GATT
                    // thread move iapState forward, and this loop sends whatever step iapState
                    // holds.
                    Timer mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs until the exit reply sets iapState to 0. A lost link ends it
                            // with no result reported.
                            while (iapState != 0) {
                                try {
                                    Thread.sleep(1);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Holds the listener's lock so a reply cannot change the state
                                // halfway through a resend.
                                synchronized (gamepadDataListener) {
                                    if (isDisconnected()) {
                                        break;
                                    }
                                    // Each tick, about 1 ms, counts iapSendTime down. At 0 the
                                    // current step is sent and the countdown restarts at 1000.
                                    // Example: a reply sets it to 1, so the next step goes out on
                                    // the next tick.
                                    if (iapSendTime > 0) {
                                        Logger.debug("TimerTask", "mIAPSendTime > 0   mIAPSendTime " + iapSendTime
                                                + "mIAPRetry " + iapRetry);
                                        iapSendTime--;
                                        if (iapSendTime <= 0) {
                                            Logger.debug("TimerTask", "mIAPSendTime == 0   mIAPSendTime " + iapSendTime
                                                    + "mIAPRetry " + iapRetry);
                                            // Each send uses one retry, and the sends right after
                                            // a reply count too. Once iapRetry is 0 and the
                                            // countdown expires again, failure 7 is reported and
                                            // the loop ends.
                                            if (iapRetry <= 0) {
                                                if (progressListener != null) {
                                                    progressListener.onFailed(7);
                                                }
                                                Logger.error(LOG_TAG, "TimerOut ... ");
                                                return;
                                            }
                                            Logger.debug("TimerTask", "mIAPRetry > 0   mIAPSendTime " + iapSendTime
                                                    + "mIAPRetry " + iapRetry);
                                            iapRetry--;
                                            resendIapState();
                                            iapSendTime = 1000;
                                        }
                                    }
                                }
                            }
                        }
                    }, 500);
                } else {
                    // A file that failed to load reports failure 3 here, and loadFirmwareFile has
                    // already reported 3 as well.
                    if (progressListener != null) {
                        progressListener.onFailed(3);
                    }
                }
            }

        } else if (upFilePrefix.contains("Gamesir-VX_") || upFilePrefix.contains("GameSir-VX2_")
                || upFilePrefix.contains("GameSir-Z3") || upFilePrefix.contains("Gamesir-G4pro")) {
            // On load, length takes the raw file length, which BlockProgress.reset uses for the type-5
            // block count. The link is then dropped.
            needUpdate = loadFirmwareFile(upPath);
            // Set after loading, because loadFirmwareFile resets upgradeImage.
            upgradeImage.length = binFileLen;
            if (needUpdate) {
                disconnectService();
            }
        } else {
            // Both device reports must have arrived and agree in letter and version. Otherwise
            // nothing happens and no listener is told.
            if (gotFirstImage && gotSecondImage) {
                if (deviceImageB != null && deviceImageC != null &&
                        deviceImageB.imageType.equals(deviceImageC.imageType)
                        && deviceImageB.version == deviceImageC.version) {
                    needUpdate = loadFirmwareFile(upPath);

                    Logger.error(LOG_TAG, "加载文件完成");

                    // version and length come from header bytes 4-5 and 6-7 through pack16, the higher index
                    // first.
                    upgradeImage.version = ByteConvertUtils.pack16(firmwareBuffer[5],
                            firmwareBuffer[4]);
                    upgradeImage.length = ByteConvertUtils.pack16(firmwareBuffer[7],
                            firmwareBuffer[6]);
                    // The letter comes from the file. Bit 0 of version set, with bytes 8-11 each
                    // containing bits 0x42, gives "B". Bit 0 clear, with bits 0x41, gives "a".
                    // Otherwise imageType stays null.
                    if ((upgradeImage.version & 0x01) == 1 &&
                            (firmwareBuffer[8] & 0x42) == 0x42 && (firmwareBuffer[9] & 0x42) == 0x42
                            && (firmwareBuffer[10] & 0x42) == 0x42
                            && (firmwareBuffer[11] & 0x42) == 0x42) {
                        upgradeImage.imageType = "B";
                    } else if ((upgradeImage.version & 0x01) == 0) {
                        if ((firmwareBuffer[8] & 0x41) == 0x41 && (firmwareBuffer[9] & 0x41) == 0x41
                                && (firmwareBuffer[10] & 0x41) == 0x41
                                && (firmwareBuffer[11] & 0x41) == 0x41) {
                            upgradeImage.imageType = "a";
                        }
                    }
                    // These four bytes go into bytes 4 to 7 of the header sent by
                    // sendFirstDataFfc1.
                    System.arraycopy(firmwareBuffer, 8, upgradeImage.uid, 0, 4);

                    Logger.error(LOG_TAG, "文件版本: " + upgradeImage.version + " 文件Image: " + upgradeImage.imageType
                            + "设备版本: " + deviceImageB.version + " 设备Image: " + deviceImageB.imageType);
                    Logger.debug(LOG_TAG, upVersion);
                    // An update happens only if both letters are known and differ, and version differs
                    // too. Otherwise event 0 is reported.
                    imageMismatch = (upgradeImage.imageType != null) && (deviceImageB.imageType != null)
                            && (!upgradeImage.imageType.equals(deviceImageB.imageType))
                            && (upgradeImage.version != deviceImageB.version);

                    if (imageMismatch) {
                        needUpdate = true;
                        // The header is written to the image characteristic. The device's next
                        // image report, the third, starts the block writes in CodeReceiverHelper.
                        sendFirstDataFfc1();
                    } else {
                        if (progressListener != null) {
                            progressListener.onFailed(0);
                        }
                    }
                }
            }
        }
    }

    public void disconnectService() {
        if (service != null) {
            service.disconnect();
        }
    }

    /**
     * Asks the service to read the data characteristic and report through gattCallback. With no
     * service the callback gets onMessage(0, "") and false is returned.
     */
    public boolean setGattCallback(GattCallback gattCallback) {
        if (service != null) {
            return service.readDataCharacteristicWithCallback(gattCallback);
        }
        if (gattCallback != null) {
            gattCallback.onMessage(0, "");
        }
        return false;
    }

    /**
     * Reads the first 52 bytes of the file. When bytes 48 to 51 are 00 00 02 00, it returns a
     * version built from bytes 37 and 36 as "%x.%02x". Example: 0x01 and 0x05 give "1.05". Any
     * other header, or an IOException, returns null.
     */
    public String checkVxUpFile(String filePath) {
        byte[] mFileBuffer = new byte[52];
        try {
            File mFile = new File(filePath);
            InputStream in = new FileInputStream(mFile);
            try {
                // A shorter file leaves the rest of the buffer 0, so byte 50 cannot be 2 and null
                // is returned.
                in.read(mFileBuffer, 0, 52);
            } finally {
                in.close();
            }
            StringBuilder mLog = new StringBuilder(
                    "check is VXUpFile mFileBuffer:");
            for (byte data : mFileBuffer) {
                mLog.append(String.format("%02x", data & 0xff));
            }

            Logger.debug(LOG_TAG, mLog.toString());

            if (((mFileBuffer[48] & 0XFF) == 0X00) && ((mFileBuffer[49] & 0XFF) == 0X00)
                    && ((mFileBuffer[50] & 0XFF) == 0X02) && ((mFileBuffer[51] & 0XFF) == 0X00)) {
                return String.format("%x.%02x", mFileBuffer[37] & 0XFF, mFileBuffer[36] & 0XFF);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the file into a new zero-filled buffer and records its length. A missing path or a
     * directory reports failure 3 and returns false, as does an IOException.
     */
    public boolean loadFirmwareFile(String filePath) {
        // Resets upgradeImage, so callers fill version, length and letter after this returns.
        upgradeImage.reset();
        firmwareBuffer = new byte[MAX_FIRMWARE_SIZE];
        Logger.debug(LOG_TAG, "file path:" + filePath);
        final File file = new File(filePath);
        Logger.debug(LOG_TAG, file.getAbsolutePath());

        if (!file.exists() || file.isDirectory()) {
            Logger.error(LOG_TAG, "升级文件不存在");
            if (progressListener != null) {
                progressListener.onFailed(3);
            }
            return false;
        }

        // Cleared here so an earlier comparison does not carry into this load.
        imageMismatch = false;

        try {
            final File file2 = new File(filePath);
            // binFileLen is the full file length, while the read below stores at most
            // MAX_FIRMWARE_SIZE bytes.
            binFileLen = file2.length();
            final InputStream inputStream = new FileInputStream(file2);
            try {
                inputStream.read(firmwareBuffer, 0, firmwareBuffer.length);
            } finally {
                inputStream.close();
            }
            Logger.debug(LOG_TAG, "binFileLen length is " + binFileLen);
        } catch (IOException ignored) {
            if (progressListener != null) {
                progressListener.onFailed(3);
            }
            return false;
        }
        return true;
    }

    /**
     * Returns upgradeImage right after loadFirmwareFile has reset it, so its fields hold the unset
     * values until checkUpdateImage fills them.
     */
    public ImageInfo2 loadImageInfo(String path) {
        boolean loadSuccess = loadFirmwareFile(path);
        if (loadSuccess) {
            return upgradeImage;
        }
        return null;
    }

    /**
     * Writes A5 04 80 29 as an OAD block. The last byte is the low 8 bits of 0xA5 + 0x04 + 0x80. A
     * service must be bound.
     */
    public boolean sendWriteStart() {
        byte[] data = {(byte) 0xA5, 0x04, (byte) 0x80, (byte) 0x29};

        return service.writeOadBlock(data);
    }

    /**
     * 12-byte header: version and length as two little-endian bytes each, the four uid bytes, then a CRC over
     * the image in bytes 8-9. Bytes 10-11 stay 0.
     */
    private void sendFirstDataFfc1() {
        byte[] data = new byte[12];
        data[0] = ByteConvertUtils.lowByte(upgradeImage.version);
        data[1] = ByteConvertUtils.highByte(upgradeImage.version);
        data[2] = ByteConvertUtils.lowByte(upgradeImage.length);
        data[3] = ByteConvertUtils.highByte(upgradeImage.length);
        System.arraycopy(upgradeImage.uid, 0, data, 4, 4);

        // The CRC skips the first 16 bytes and covers up to length * 4. Example: length = 0x1000 covers
        // bytes 16..16383, which is 16368 bytes.
        long crc = calcCrc16(Arrays.copyOfRange(firmwareBuffer, SIZE_16,
                (int) (upgradeImage.length * 4)), (int) (upgradeImage.length * 4 - SIZE_16));

        data[8] = ByteConvertUtils.lowByte(crc);
        data[9] = ByteConvertUtils.highByte(crc);

        Logger.error(LOG_TAG, "first data for ffc1 data size:" + data.length + " data:"
                + ByteUtils.toHexString(data, " "));

        // Goes to the image characteristic. The device's next image report, the third, arrives in
        // CodeReceiverHelper.
        service.writeImageChunk(data);
    }

    /**
     * reset() sizes nBlocks from upgradeImage.length, so the image must be loaded before this is
     * called.
     */
    private void startWriteThread() {
        writing = true;
        blockProgress.reset();
        Intent intent = new Intent(ACTION_UPDATA_START);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);

        Logger.error(LOG_TAG, "开始更新");
        // The loop runs on its own thread and waits one second before the first block.
        new Thread(new WriteLoopTask()).start();
    }

    /**
     * Sends one block per call, or finishes once every block is written. Clearing writeAllowed
     * first makes WriteLoopTask wait for the next UPFILE_WRITE_SUCCESSFUL broadcast even when no
     * block is sent.
     */
    private void writeNextBlock() {
        setWriteAllowed(false);

        if (!writing) {
            return;
        }
        // blocksWritten only grows through onWriteResult, so it reaches nBlocks and stops there.
        if (blockProgress.blocksWritten < blockProgress.nBlocks) {
            writing = true;
            writeStep();
        } else if (blockProgress.blocksWritten == blockProgress.nBlocks) {

            // The type-5 finish runs once: writing is cleared, the checksum frame goes out, then
            // mode 0 after 100 ms, and result 11 is reported.
            if (deviceType == TYPE_KEY_CHANNEL) {
                if (versionListener != null) {
                    stopWrite();
                }
                writing = false;
                sendWriteEnd(100);

                // Blocks until the checksum frame's write completes.
                sendModeSwitchCommand((byte) 0x00, 100);

                if (progressListener != null) {
                    progressListener.onResult(11);
                }

            } else {
                // Other types end through stopWrite, but only when versionListener is set.
                if (versionListener != null) {
                    stopWrite();
                }
            }
        }
    }

    /**
     * Blocks until the slot is free, waits i ms, then sends 15 AA 55 and the sum of all of
     * firmwareBuffer as four little-endian bytes. The zero padding past the file adds nothing.
     * Example: a sum of 0x012345 gives 45 23 01 00.
     */
    private void sendWriteEnd(int i) {
        while (isConnected()) {
            Logger.debug(LOG_TAG, "while is  going isSend is " + BluetoothBLeService.writeCompleted);

            if (BluetoothBLeService.writeCompleted) {

                if (i > 0) {
                    try {
                        Thread.sleep(i);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                BluetoothBLeService.writeCompleted = false;

                // Bytes are masked to 0-255 before adding, so the sum never decreases.
                int dataSum = 0;
                for (byte data : firmwareBuffer) {
                    dataSum += (data & 0XFF);
                }

                byte[] data = new byte[]{0x15, (byte) 0xAA, 0x55,
                        (byte) (dataSum & 0XFF), (byte) ((dataSum >> 8) & 0XFF),
                        (byte) ((dataSum >> 16) & 0XFF), (byte) ((dataSum >> 24) & 0XFF),};

                Logger.debug(LOG_TAG, "sendWriteEndCommand command is " + ByteUtils.toHexString(data, " "));

                if (service != null) {
                    service.writeKey(data, null);
                }
                break;
            }
        }
    }

    /**
     * Only types 1 and 5 write blocks. For any other type the loop keeps clearing writeAllowed
     * without sending.
     */
    private void writeStep() {
        if (deviceType == TYPE_OAD) {
            writeBlockForMode1();
        } else if (deviceType == TYPE_KEY_CHANNEL) {
            writeBlockForMode5();
        }
    }

    /**
     * On success the block is counted, the offset moves 16 bytes and progress goes out with one
     * decimal. Example: 21 of 63 blocks gives 333.3 truncated to 333, then 33.3. On failure the
     * write stops, with failure 7 unless every block was written.
     */
    private void onWriteResult(boolean success, String blockHex) {
        if (success) {
            Logger.debug(LOG_TAG, "已经写完 " + blockProgress.blocksWritten + " 总共" + blockProgress.nBlocks);
            blockProgress.blocksWritten++;
            blockProgress.offset += OTAUtils.SIZE_16;
            float total = (int) ((float) blockProgress.blocksWritten / blockProgress.nBlocks * 1000) / 10f;

            if (progressListener != null) {
                progressListener.onProgress(total);
            }
            Logger.debug(LOG_TAG, "writer the" + blockProgress.blocksWritten
                    + " data: " + blockHex + "success");
        } else {
            Logger.error(LOG_TAG, "gett write fail " + "GATT writeCharacteristic failed\n");
            stopWrite();
        }
    }

    /**
     * Type-5 block: 0x14 (20), AA, 55 and the 16 bytes at the current offset, written to the key
     * characteristic. The last block reads past the file's end into the buffer's zeros.
     */
    private void writeBlockForMode5() {
        sendBuffer[0] = 20;
        sendBuffer[1] = (byte) 0xAA;
        sendBuffer[2] = 0x55;
        // offset is the block count times 16, so it must stay within firmwareBuffer. The copy
        // throws past 256 KB.
        System.arraycopy(firmwareBuffer, (int) blockProgress.offset,
                sendBuffer, 3, 16);

        String data = ByteUtils.toHexString(sendBuffer, " ");
        onWriteResult(service.writeKey(sendBuffer, null), data);
    }

    /**
     * OAD block: the block index as two little-endian bytes, 16 firmware bytes, and a CRC over
     * those 18 bytes in bytes 18 and 19.
     */
    private void writeBlockForMode1() {
        writeBuffer[0] = ByteConvertUtils.lowByte(blockProgress.blocksWritten);
        writeBuffer[1] = ByteConvertUtils.highByte(blockProgress.blocksWritten);
        System.arraycopy(firmwareBuffer, (int) blockProgress.offset,
                writeBuffer, 2, 16);

        // The CRC covers the index bytes as well as the data.
        int ret = calcCrc16(this.writeBuffer, 18);

        writeBuffer[18] = ByteConvertUtils.lowByte(ret);
        writeBuffer[19] = ByteConvertUtils.highByte(ret);

        String data = this.writeBuffer.length + ByteUtils.toHexString(writeBuffer, " ");

        onWriteResult(service.writeOadBlock(writeBuffer), data);
    }

    /**
     * Stops WriteLoopTask and reports success (6) only if every block was counted, otherwise
     * failure 7.
     */
    private void stopWrite() {
        writing = false;
        if (blockProgress.blocksWritten == blockProgress.nBlocks) {
            if (progressListener != null) {
                progressListener.onResult(6);
            }
        } else {
            if (progressListener != null) {
                progressListener.onFailed(7);
            }
        }
    }

    /**
     * Reflected CRC-16 with polynomial 0xA001, start value 0xFFFF and no final XOR
     * (CRC-16/MODBUS), taking each byte's low bit first. The result is in 0 to 0xFFFF. For the
     * ASCII bytes "123456789" it gives 0x4B37.
     */
    private int calcCrc16(byte[] buf, int nBytes) {
        // Two-entry table: the XOR term is 0xA001 when the low bit of crc ^ data is 1, else 0.
        final int[] crc16Table = new int[]{0x0000, 0xA001};
        int crc = 0xFFFF;
        int tmp, j;

        for (int i = 0; i < nBytes; i++) {
            // Bytes are sign-extended, but each byte's 8 passes only read bits 0 to 7, so the
            // result is the same as for unsigned input.
            tmp = buf[i];
            for (j = 0; j < 8; j++) {
                crc = (crc >> 1) ^ crc16Table[(crc ^ tmp) & 0x01];
                tmp = tmp >> 1;
            }
        }

        return crc;
    }

    private void handleRawData(int[] array) {
    }

    public void prepareUpdate(Context context, String path, String version, String type, String deviceFirmware) {
    }

    /**
     * Same as startCodeReceiver.
     */
    public void addListener(Context context) {
        startCodeReceiver(context);
    }

    public void removeListener(Context context) {
        stopCodeReceiver(context);
    }

    /**
     * A screen that hosts the pad's pages: the pad's replies reach this class while it lives, and a
     * scan it started ends when it leaves the foreground.
     */
    public void onActivityCreated(Context context) {
        startCodeReceiver(context);
    }

    public void onActivityPaused(Context context) {
        if (isScanning()) {
            stopScan();
        }
    }

    public void onActivityDestroyed(Context context) {
        stopCodeReceiver(context);
    }

    /**
     * Paged reply: length in byte 2, page index in byte 5, and data from byte 7 up to the last
     * byte. A frame of length 8 carries no data and ends the page.
     */
    private void appendKeyBoardVx(int[] array) {
        // Data frames append to the list that requestVxConfigPage created for this page.
        for (int i1 = 7; i1 < array[2] - 1; i1++) {
            if (keyBoardData != null) {
                keyBoardData.add(String.format("%02x", array[i1]));
            }
        }
        // On the end frame, pages 0 to 3 are stored and the next page is requested. Page 4 is
        // stored and all pages go to the listener.
        if (array[2] == 8) {
            if (keyBoardData != null) {
                Logger.debug("OTAUtils + keyBoard", StringUtils.join(keyBoardData, " ")
                        + " size:" + keyBoardData.size());
            }
            // The next request reuses header and type from bytes 3 and 4 of this frame.
            if (array[5] < 4) {
                vxConfigMap.put(array[5], keyBoardData);
                requestVxConfigPage(0, (byte) array[3], (byte) array[4], (byte) (array[5] + 1));
            } else if (array[5] == 4 && keyBoardListener != null) {
                vxConfigMap.put(array[5], keyBoardData);
                keyBoardListener.onGroupsLoaded(vxConfigMap);
            }
        }
    }

    /**
     * Flat reply: offset in byte 4, data from byte 5 up to the last byte. Offset 0 starts a new
     * list.
     */
    private void appendKeyBoardOther(int[] array) {
        if (array[4] == 0) {
            Logger.debug("OTAUtils + keyBoard_set_original_", StringUtils.join(keyBoardOriginal, " ")
                    + " size:" + (keyBoardOriginal == null ? 0 : keyBoardOriginal.size()));
            if (keyBoardData == null) {
                keyBoardData = new ArrayList<>();
            } else {
                keyBoardData.clear();
            }
        }
        // Byte 2 gives the frame length, so bytes 5 up to length minus 2 are data.
        for (int i1 = 5; i1 < array[2] - 1; i1++) {
            if (keyBoardData != null) {
                keyBoardData.add("" + String.format("%02x", array[i1]));
            }
        }
        // A 6-byte frame carries no data and marks the end. The list is then delivered as valid.
        if (array[2] == 6 && keyBoardListener != null) {
            Logger.debug("OTAUtils + keyBoard", StringUtils.join(keyBoardData, " ")
                    + " size:" + (keyBoardData != null ? keyBoardData.size() : 0));
            keyBoardListener.onListLoaded(keyBoardData, true);
        }
    }

    /**
     * Device chosen in connect. Before that the strings are empty, not null.
     */
    private class DeviceInfo {
        private String name = "";
        private String address = "";
        private String type = "";
        private BluetoothDevice device;

        public DeviceInfo() {
        }

        public DeviceInfo(BluetoothDevice device, String name,
                          String address) {
            this.device = device;
            this.name = name;
            this.address = address;
            // The type comes from the advertised name through detectDeviceType, so setUpFilePrefix
            // and connect both depend on its result.
            this.type = DeviceNameUtils.detectDeviceType(name);
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public BluetoothDevice getDevice() {
            return device;
        }

        public String getName2() {
            return name;
        }

        public String getAddress2() {
            return address;
        }

        public void setDevice(BluetoothDevice device) {
            this.device = device;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * blocksWritten counts blocks written, offset is the byte position in firmwareBuffer, and nBlocks is
     * the total.
     */
    private class BlockProgress {
        long offset = 0;
        long blocksWritten = 0;
        long nBlocks = 0;
        int retryCount = 0;

        void reset() {
            offset = 0;
            blocksWritten = 0;
            retryCount = 0;
            if (deviceType == TYPE_KEY_CHANNEL) {
                // Type 5 splits the file into 16-byte blocks, rounded up. Example: length = 1000 gives
                // 62 full blocks plus one holding 8 bytes, so 63.
                if (upgradeImage.length % 16 == 0) {
                    nBlocks = upgradeImage.length / 16;
                } else {
                    nBlocks = upgradeImage.length / 16 + 1;
                }
            } else {
                // Other types treat length * 4 as the byte length, at 16 bytes per block. Example: length =
                // 4096 gives 1024 blocks, 16384 bytes.
                nBlocks = (short) (upgradeImage.length / 4);
            }
            Logger.debug(LOG_TAG, "nBlocks is " + nBlocks);
        }
    }

    /**
     * Paces block writes. Each block needs writeAllowed, which writeNextBlock clears and the
     * UPFILE_WRITE_SUCCESSFUL broadcast sets again. Types other than 5 also sleep sendInterval ms
     * before each block, and type 5 also needs sendReady. The loop spins until writing is cleared.
     */
    private class WriteLoopTask implements Runnable {
        @Override
        public void run() {
            // Set up front so the first block can go out without an acknowledgement.
            writeAllowed = true;

            Logger.error(LOG_TAG, "SEND_INTERVAL is " + sendInterval);
            try {
                // One-second pause before the first block.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            while (writing) {
                if (writeAllowed) {
                    try {
                        // Type 5 does not sleep between blocks and relies on the acknowledgement
                        // and sendReady alone.
                        if (deviceType != TYPE_KEY_CHANNEL) {
                            Thread.sleep(sendInterval);
                            Logger.error(LOG_TAG, "mIsSend is " + writeAllowed);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        stopWrite();
                    }
                    // Type-5 blocks wait while sendReady is false, which startFirmwareUpdate sets
                    // at the start of each run.
                    if (deviceType == TYPE_KEY_CHANNEL && sendReady) {
                        writeNextBlock();
                    } else if (deviceType != TYPE_KEY_CHANNEL) {
                        writeNextBlock();
                    }
                }
            }
            Logger.error(LOG_TAG, "升级结束");
        }
    }

    /**
     * -1 and null mean not set. reset() restores them and gives uid a fresh 4-byte array.
     */
    public static class ImageInfo2 {
        public String imageType;
        public long version = -1;
        public long length = -1;
        public byte[] uid = new byte[SIZE_4];

        public void reset() {
            version = -1;
            length = -1;
            imageType = null;
            uid = new byte[SIZE_4];
        }
    }

    /**
     * Extracts the update archive on a background thread, then continues the update on the main
     * thread through onExtractFinished, chosen by deviceType. The constructor creates and empties
     * the target folder on the caller's thread.
     */
    public class ZipExtractTask extends AsyncTask<Void, Integer, Long> {

        private final String LOG_TAG;
        private int bytesWritten;
        private final File mZipFile;
        private final File mTargetDirectory;
        private boolean overWrite;

        public ZipExtractTask(String zipPath, String destPath,
                              boolean overWrite) {
            LOG_TAG = "ZipExtractorTask";
            bytesWritten = 0;
            mZipFile = new File(zipPath);
            mTargetDirectory = new File(destPath);
            Logger.debug(LOG_TAG, "文件地址 " + zipPath);
            Logger.debug(LOG_TAG, "解压地址 " + destPath);

            // A failed mkdirs is only logged. Extraction then fails later and is logged too.
            if (!mTargetDirectory.exists()) {
                if (!mTargetDirectory.mkdirs()) {
                    Logger.error(LOG_TAG,
                            "Failed to make directories:"
                                    + mTargetDirectory.getAbsolutePath());
                }
            }

            // Empties the folder so files from an earlier archive cannot be picked by
            // findDownloadFile or findUpFilePath.
            if (mTargetDirectory.exists() && mTargetDirectory.isDirectory()) {
                FileUtils2.deleteDirContents(mTargetDirectory.getAbsolutePath());
            }

            // Stored only. Existing files are overwritten in either case.
            this.overWrite = overWrite;
        }

        @Override
        protected Long doInBackground(Void... args) {
            // Returns the bytes extracted, counting only what was written before any error.
            return extractZip();
        }

        @Override
        protected void onPostExecute(Long bytesWritten) {
            // Runs on the main thread after doInBackground.
            onExtractFinished(bytesWritten);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            onProgressValues(progress);
        }

        /**
         * Continues the update once files are extracted. Type 0 finds the DFU zip and switches the
         * G5 into DFU, then scans for the DFU name. Types 1 and 3 pick a file and call
         * checkUpdateImage. Type 5 uses a fixed file name chosen by prefix.
         */
        protected void onExtractFinished(Long bytesWritten) {
            switch (deviceType) {
                case TYPE_NORDIC_DFU:
                    // With no progressListener, a missing file does not return here, and the path
                    // continues with a null name.
                    final String downloadFileName = findDownloadFile();
                    if ((downloadFileName == null || downloadFileName.equals("")) && progressListener != null) {
                        progressListener.onFailed(3);
                        return;
                    }
                    Intent intentDfu = new Intent(ACTION_UPDATA_START);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentDfu);

                    // Always sends the G5 model command, whatever the device name.
                    sendModelCommand("Gamesir-G5");

                    startScan(context, new DeviceScanListener() {
                        @Override
                        public void onDevicesFound(ArrayList<FoundDevice> foundDevices) {
                            for (FoundDevice foundDevice : foundDevices) {

                                BluetoothDevice device = foundDevice.getDevice();

                                Logger.debug(LOG_TAG, "is going to update " + device.getName());

                                // The first device named exactly so stops the scan and gets the
                                // extracted zip through DFU.
                                if (device.getName().equals("GameSir-DFU")) {
                                    stopScan();

                                    Logger.debug("updfu", "is going to update " + device.getName() +
                                            foundDevice.getRssi());
                                    startDfuUpdate(device, mTargetDirectory.getAbsolutePath() + "/" +
                                            downloadFileName);
                                    Logger.error(LOG_TAG, "开始更新");
                                }
                            }
                        }

                        @Override
                        public void onScanStarted() {

                        }

                        @Override
                        public void onScanFinished() {

                        }
                    }, "GameSir-DFU");
                    break;
                case TYPE_OAD:
                    // Uses the letter of the device's first image report to find the file for the
                    // other letter.
                    checkUpdateImage(mTargetDirectory.getAbsolutePath() + "/" + findUpFilePath(deviceImageB.imageType));
                    break;
                case TYPE_USB_IAP:
                    // The search runs again in the call below, with the same folder and version.
                    String downloadFile = findDownloadFile();
                    if ((downloadFile == null || downloadFile.equals("")) && progressListener != null) {
                        progressListener.onFailed(3);
                        return;
                    }
                    checkUpdateImage(mTargetDirectory.getAbsolutePath() + "/" + findDownloadFile());
                    break;
                case TYPE_KEY_CHANNEL:
                    String prefix;
                    // Z3 and VX2 prefixes map to their own file names. Any other prefix, or none,
                    // uses the generic one.
                    if (upFilePrefix != null) {
                        if (upFilePrefix.contains("GameSir-Z3")) {
                            prefix = "GamesirZ3_dn2406u_execcode.bin";
                        } else if (upFilePrefix.contains("GameSir-VX2_")) {
                            prefix = "GamesirVX2_dn2406u_execcode.bin";
                        } else {
                            prefix = "Gamepad_dn2406u_execcode.bin";
                        }
                    } else {
                        prefix = "Gamepad_dn2406u_execcode.bin";
                    }
                    checkUpdateImage(mTargetDirectory.getAbsolutePath() + "/" + prefix);
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Result 2 is reported on the main thread before extraction starts.
            if (progressListener != null) {
                progressListener.onResult(2);
            }
        }

        /**
         * Picks the file for the image the device is not running. "a" becomes "B" and "B" becomes
         * "a", while any other letter is kept, and a null letter throws. upVersion must be at
         * least two characters after removeDots.
         */
        private String findUpFilePath(String currentImage) {
            String updateImage = currentImage;
            // Example: a device running "B" with prefix "GS-B05" and version digits 13 looks for a
            // name containing "GS-B05_a_add_bd_crc_oad_V13", ignoring case.
            if (currentImage.equals("a")) {
                updateImage = "B";
            } else if (currentImage.equals("B")) {
                updateImage = "a";
            }
            // Writes the shortened version back into the field, so later callers see only two
            // characters.
            upVersion = VersionUtils.removeDots(upVersion).substring(0, 2);
            Log.i(LOG_TAG, "getUpFilePath upVer is " + upVersion);
            for (String filePath : mTargetDirectory.list()) {
                Logger.debug(LOG_TAG, "filePath: ");
                String checkPath = upFilePrefix + "_" + updateImage + "_add_bd_crc_oad_V" + upVersion;
                // Dots are removed from each file name too, and the comparison ignores case.
                if (VersionUtils.removeDots(filePath).toLowerCase().contains(checkPath.toLowerCase())) {
                    return filePath;
                }
            }
            return null;
        }

        /**
         * Lists the files the filter accepts and returns the first whose name contains upVersion.
         * That check is case-sensitive, and File.listFiles gives no set order. Returns null when
         * none match.
         */
        private String findDownloadFile() {
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {
                    name = name.toLowerCase();
                    // A G5 prefix accepts the DFU zip on type 0, the USB bin on type 3, and
                    // nothing on any other type.
                    if (upFilePrefix.contains("Gamesir-G5")) {
                        if (deviceType == TYPE_NORDIC_DFU) {
                            return name.endsWith(".zip") && name.contains("GameSir-G5-DFU".toLowerCase());
                        }
                        if (deviceType == TYPE_USB_IAP) {
                            return name.endsWith(".bin") && name.contains("GameSir-G5-USB".toLowerCase());
                        }
                        return false;
                    }
                    // Other prefixes accept any .bin whose name contains the prefix, ignoring
                    // case.
                    return name.endsWith(".bin") && name.contains(upFilePrefix.toLowerCase());
                }
            };

            ArrayList<String> list = new ArrayList<String>();
            // listFiles returns null when the folder cannot be read, and the loop would then
            // throw.
            for (File file : mTargetDirectory.listFiles(filter)) {
                if (!file.isDirectory()) {
                    list.add(file.getName());
                }
            }

            for (String name : list) {
                if (name.contains(upVersion)) {
                    return name;
                }
            }
            return null;
        }

        protected void onProgressValues(Integer... values) {

        }

        /**
         * Extracts every file entry into the target folder. I/O and zip errors are printed, and
         * the bytes written so far are returned.
         */
        private long extractZip() {
            long extractedSize = 0L;
            Enumeration<ZipEntry> entries;
            ZipFile zip = null;
            try {
                zip = new ZipFile(mZipFile);
                long uncompressedSize = totalUncompressedSize(zip);
                // Publishes 0 and the total uncompressed size. onProgressValues ignores both.
                publishProgress(0, (int) uncompressedSize);
                entries = (Enumeration<ZipEntry>) zip.entries();
                // The canonical prefix with a trailing separator, so a sibling folder whose name
                // starts with the same text does not pass the check below.
                String targetPath = mTargetDirectory.getCanonicalPath() + File.separator;

                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    // Directory entries are skipped. Their folders are created from file entries'
                    // parent paths.
                    if (entry.isDirectory()) {
                        continue;
                    }
                    Logger.debug(LOG_TAG, entry.getName());

                    File destFile = new File(mTargetDirectory,
                            entry.getName());

                    // skip entries that would be written outside the target directory
                    if (!destFile.getCanonicalPath().startsWith(targetPath)) {
                        continue;
                    }

                    // Creates the entry's parent folders when the archive has no directory entries
                    // for them.
                    if (!destFile.getParentFile().exists()) {
                        Logger.error(LOG_TAG, "make="
                                + destFile.getParentFile().getAbsolutePath());
                        destFile.getParentFile().mkdirs();
                    }

                    if (destFile.exists() && context != null) {
                        boolean overwriteExisting = overWrite;
                    }
                    // Each entry is written through a stream that counts bytes for progress.
                    // copyStream closes it, and the close below is then repeated.
                    ProgressOutputStream pos = new ProgressOutputStream(
                            destFile);
                    extractedSize += copyStream(zip.getInputStream(entry),
                            pos);

                    pos.close();
                }
            } catch (ZipException ze) {
                ze.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                try {
                    if (zip != null) {
                        zip.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return extractedSize;
        }

        /**
         * Sums the declared sizes and skips entries whose size is unknown (-1), so the total can
         * be lower than what is extracted.
         */
        private long totalUncompressedSize(ZipFile zipFile) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            long size = 0L;
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // getSize returns -1 when the size is not known.
                if (entry.getSize() >= 0) {
                    size += entry.getSize();
                }
            }
            return size;
        }

        /**
         * Copies through 8 KB buffers and returns the bytes read before any error. Both streams
         * are closed in every case.
         */
        private int copyStream(InputStream in, OutputStream out) {
            int size = 8192;
            byte[] buf = new byte[size];
            int count = 0;
            BufferedInputStream bis = new BufferedInputStream(in, size);
            BufferedOutputStream bos = new BufferedOutputStream(out, size);
            try {
                int bytesRead;
                // A read error ends the copy, and the partial count is returned.
                while ((bytesRead = bis.read(buf, 0, size)) != -1) {
                    bos.write(buf, 0, bytesRead);
                    count += bytesRead;
                }
                bos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return count;
        }

        /**
         * Counts every byte written, cumulatively across all entries of this task, and publishes
         * the running total. BufferedOutputStream passes its data on through this three-argument
         * write, so nothing escapes the count.
         */
        private final class ProgressOutputStream extends FileOutputStream {

            public ProgressOutputStream(File file)
                    throws FileNotFoundException {
                super(file);
            }

            @Override
            public void write(byte[] buffer, int byteOffset, int byteCount)
                    throws IOException {
                super.write(buffer, byteOffset, byteCount);
                bytesWritten += byteCount;
                publishProgress(bytesWritten);
            }
        }
    }

    /**
     * Handles local broadcasts from the service. A version or power value goes to versionListener.
     * A GATT disconnect stops the block-write loop. Data notifications carry image reports or MCU
     * results, and each write acknowledgement lets WriteLoopTask send the next block.
     */
    public class CodeReceiverHelper extends BroadcastReceiver {

        private static final String KEY_CODE_FROM_SERVICE = "KEY_CODE_FROM_SERVICE";
        private static final String POWER_FROM_DEVICE = "POWER_FROM_DEVICE";
        private static final String UPFILE_WRITE_SUCCESSFUL = "UPFILE_WRITE_SUCCESSFUL";

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A version broadcast without STATE_VERSION leaves stateVersion as it was and tells no
            // one.
            if (action.equals(KEY_CODE_FROM_SERVICE)) {
                String version = intent
                        .getStringExtra("STATE_VERSION");
                if (version != null) {
                    stateVersion = version;

                    Logger.debug(LOG_TAG, "get version is " + stateVersion);

                    if (versionListener != null) {
                        versionListener.onMessage(stateVersion);
                    }
                }
            } else if (action.equals(POWER_FROM_DEVICE)) {
                // A missing STATE_POWER extra gives 0.
                int power = intent.getIntExtra(
                        "STATE_POWER", 0);

                if (versionListener != null) {
                    versionListener.onProgress(power);
                }

            } else if (action.equals("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
                // Stops WriteLoopTask without reporting a result.
                writing = false;
            } else if (action.equals("com.example.ti.ble.common.ACTION_DATA_NOTIFY")) {
                // The notified bytes and the UUID of their characteristic.
                byte[] array = intent
                        .getByteArrayExtra("com.example.ti.ble.common.EXTRA_DATA");
                String uuid = intent
                        .getStringExtra("com.example.ti.ble.common.EXTRA_UUID");
                // An image report is 8 bytes. Bytes 0-1 and 2-3 go through pack16 into version and length,
                // and the four bytes after them must all contain 0x42 (with bit 0 of version set) or
                // 0x41 (with bit 0 clear).
                if (uuid.equals("f000ffc1-0451-4000-b000-000000000000")) {
                    if (array != null && !"".equals(array) && array.length == 8) {

                        // Only bit 0 of the version is used to pick the image letter.
                        long thisInfoStack = ByteConvertUtils.pack16(
                                array[1], array[0]) & 0x01;

                        if (thisInfoStack == 1 && (array[4] & 0x42) == 0x42
                                && (array[5] & 0x42) == 0x42
                                && (array[6] & 0x42) == 0x42
                                && (array[7] & 0x42) == 0x42) {

                            // During an armed update, reports arrive in order. The first resets B,
                            // C and D, stores B and asks for the second by writing 1. The second
                            // stores C and starts extraction, which ends in checkUpdateImage. The
                            // third, after the header is sent, is compared with the file.
                            if (readyUp) {
                                // The first report of an update clears the earlier reports, so a
                                // new update always starts from B.
                                if (!gotFirstImage) {

                                    deviceImageB.reset();
                                    deviceImageC.reset();
                                    deviceImageD.reset();

                                    deviceImageB.version = ByteConvertUtils.pack16(
                                            array[1], array[0]);
                                    deviceImageB.imageType = "B";
                                    deviceImageB.length = ByteConvertUtils.pack16(
                                            array[3], array[2]);
                                    gotFirstImage = true;
                                    Logger.debug(LOG_TAG,
                                            "获取到设备Image版本，mIsGetImage_1");
                                    service.writeImageChunk(new byte[]{1});
                                } else if (!gotSecondImage) {

                                    deviceImageC.version = ByteConvertUtils
                                            .pack16(array[1], array[0]);
                                    deviceImageC.imageType = "B";
                                    deviceImageC.length = ByteConvertUtils
                                            .pack16(array[3], array[2]);
                                    gotSecondImage = true;
                                    Logger.debug(LOG_TAG,
                                            "获取到设备Image版本，mIsGetImage_2");
                                    // Extraction runs again for each update, and checkUpdateImage
                                    // runs from its onExtractFinished.
                                    new ZipExtractTask(upFilePath, upFileDir, true).execute();

                                } else if (!gotThirdImage && needUpdate) {
                                    deviceImageD.version = ByteConvertUtils
                                            .pack16(array[1], array[0]);
                                    deviceImageD.imageType = "B";
                                    deviceImageD.length = ByteConvertUtils
                                            .pack16(array[3], array[2]);
                                    gotThirdImage = true;
                                    Logger.debug(LOG_TAG,
                                            "发送开始升级指令成功");

                                    // Blocks are written only when the device's letter and version
                                    // both differ from the file's. Otherwise failure 0 is
                                    // reported.
                                    if (!deviceImageD.imageType
                                            .equals(upgradeImage.imageType)
                                            && deviceImageD.version != upgradeImage.version) {
                                        startWriteThread();
                                    } else if (progressListener != null) {
                                        progressListener.onFailed(0);
                                    }
                                }
                            } else {
                                // With no update armed, the report goes to versionListener as the
                                // current image.
                                deviceImageE.reset();
                                deviceImageE.version = ByteConvertUtils.pack16(
                                        array[1], array[0]);
                                deviceImageE.imageType = "B";
                                deviceImageE.length = ByteConvertUtils.pack16(
                                        array[3], array[2]);
                                if (versionListener != null) {
                                    versionListener.onStageChanged(deviceImageE);
                                }
                            }

                        } else if (thisInfoStack == 0 && (array[4] & 0x41) == 0x41
                                && (array[5] & 0x41) == 0x41
                                && (array[6] & 0x41) == 0x41
                                && (array[7] & 0x41) == 0x41) {
                            if (readyUp) {
                                if (!gotFirstImage) {

                                    deviceImageB.reset();
                                    deviceImageC.reset();
                                    deviceImageD.reset();

                                    // This branch also clears gotThirdImage, here and on the
                                    // second report, so the third report is taken for this update.
                                    gotThirdImage = false;

                                    deviceImageB.version = ByteConvertUtils.pack16(
                                            array[1], array[0]);
                                    deviceImageB.imageType = "a";
                                    deviceImageB.length = ByteConvertUtils.pack16(
                                            array[3], array[2]);
                                    gotFirstImage = true;
                                    Logger.debug(LOG_TAG,
                                            "获取到设备Image版本，mIsGetImage_1");

                                    service.writeImageChunk(new byte[]{1});

                                } else if (!gotSecondImage) {
                                    gotThirdImage = false;

                                    deviceImageC.version = ByteConvertUtils.pack16(
                                            array[1], array[0]);
                                    deviceImageC.imageType = "a";
                                    deviceImageC.length = ByteConvertUtils.pack16(
                                            array[3], array[2]);
                                    gotSecondImage = true;
                                    Logger.debug(LOG_TAG,
                                            "获取到设备Image版本，mIsGetImage_2");
                                    new ZipExtractTask(upFilePath, upFileDir, true).execute();

                                } else if (!gotThirdImage && needUpdate) {
                                    deviceImageD.version = ByteConvertUtils.pack16(
                                            array[1], array[0]);
                                    deviceImageD.imageType = "a";
                                    deviceImageD.length = ByteConvertUtils.pack16(
                                            array[3], array[2]);
                                    gotThirdImage = true;
                                    Logger.debug(LOG_TAG,
                                            "发送开始升级指令成功");

                                    if (!deviceImageD.imageType
                                            .equals(upgradeImage.imageType)
                                            && deviceImageD.version != upgradeImage.version) {
                                        startWriteThread();
                                    } else if (progressListener != null) {
                                        progressListener.onFailed(0);
                                    }
                                }
                            } else {
                                deviceImageE.reset();
                                deviceImageE.version = ByteConvertUtils.pack16(
                                        array[1], array[0]);
                                deviceImageE.imageType = "a";
                                deviceImageE.length = ByteConvertUtils.pack16(
                                        array[3], array[2]);
                                if (versionListener != null) {
                                    versionListener.onStageChanged(deviceImageE);
                                }
                            }
                        }
                    }
                } else if (uuid.equals("0000ffe2-0000-1000-8000-00805f9b34fb") && array.length == 5) {
                    // The tests check that bits are set, not that bytes are equal. Example: byte 2
                    // of 0x84 passes the 0x80 test. The order matters: when byte 3 has both bits 0
                    // and 1 set, the first branch reports success.
                    if ((array[0] & 0XA5) == 0XA5
                            && (array[1] & 0X05) == 0X05
                            && (array[2] & 0X80) == 0X80
                            && (array[3] & 0X01) == 0X01) {

                        Intent intent1 = new Intent(
                                "MCU_UPDATE_RESULT");
                        intent1.putExtra("result", true);

                        // Sent through the context OTAUtils saved, not the one passed to
                        // onReceive.
                        LocalBroadcastManager.getInstance(OTAUtils.this.context).sendBroadcast(
                                intent1);
                    } else if ((array[0] & 0XA5) == 0XA5
                            && (array[1] & 0X05) == 0X05
                            && (array[2] & 0X80) == 0X80
                            && (array[3] & 0X02) == 0X02) {
                        Intent intent1 = new Intent(
                                "MCU_UPDATE_RESULT");
                        intent1.putExtra("result", false);
                        LocalBroadcastManager.getInstance(OTAUtils.this.context).sendBroadcast(
                                intent1);
                    } else if ((array[0] & 0XA5) == 0XA5
                            && (array[1] & 0X05) == 0X05
                            && (array[2] & 0X04) == 0X04) {

                        // Power is only logged here. versionListener gets power from
                        // POWER_FROM_DEVICE broadcasts.
                        int power = array[3];
                        Logger.error(LOG_TAG,
                                "获取电量成功，电量为：" + power);
                    }
                }

            } else if (action.equals(UPFILE_WRITE_SUCCESSFUL)) {
                // Lets WriteLoopTask send the next block. It is set on the thread that delivers
                // the broadcast, which is why writeAllowed is volatile.
                writeAllowed = true;
                Logger.debug(LOG_TAG, "broadcast_UPFILE_WRITE_SUCCESSFUL " +
                        Thread.currentThread().getName());
            }
        }
    }
}
