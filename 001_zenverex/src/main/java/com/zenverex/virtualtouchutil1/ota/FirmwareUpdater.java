/*
 * Flashes two firmware images, G6C_ISP.bin and X2R.bin, to a USB HID device through request and
 * acknowledge packet exchanges, once the upgrade files sit in a directory. onFileReady compares
 * the two halves of the installed and offered version strings to choose which images to write. It
 * then orders the stages by which product id is connected, because G6C is written over the
 * firmware connection and X2R over the bootloader connection, and the device is switched or
 * reconnected between them. Connects made on helper threads report back to the calling thread
 * through the base class's signalResult and waitForResult. The totalStages and currentStage
 * fields, set in onFileReady, scale each write loop's progress into one overall figure passed to
 * onUnzipProgress.
 */
package com.zenverex.virtualtouchutil1.ota;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.StringUtils;
import com.zenverex.sdk.usb.USBDeviceManager;
import com.zenverex.sdk.usb.UsbDeviceHelper;
import com.zenverex.sdk.usb.UsbDeviceListener;
import com.zenverex.sdk.usb.UsbHidDevice;
import com.zenverex.virtualtouchutil1.ota.firmware.VersionCompareUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A failure in either flashing path reports onFailed(7) and returns from onFileReady before
 * onSuccess is reached.
 */
public class FirmwareUpdater extends FirmwareUpgradeTask {

    private static final String LOG_TAG = "i";
    /**
     * One vendor id with two product ids: the bootloader id is the connection X2R is written over,
     * and the firmware id is the connection G6C is written over.
     */
    private static final int VENDOR_ID = 0x05AC;
    private static final int BOOTLOADER_PRODUCT_ID = 0x3b06;
    private static final int FIRMWARE_PRODUCT_ID = 0x063C;
    private static final int USB_VENDOR_ID = 0x05AC;

    private static final int FLAG_CLEAR = 0;
    private static final int FLAG_SET = 1;
    private static final int RESPONSE_STATUS_CODE = 0x8F;
    private static final int RESPONSE_WRITE_ACK = 0x80;
    private static final int RESPONSE_ERASE_ACK = 0x81;
    private static final int RESPONSE_VERIFY_ACK = 0x82;
    private static final int RESPONSE_END_ACK = 0x83;

    /**
     * Both images are looked up by these fixed names inside the directory given to onFileReady; a
     * missing file fails its stage with code 7.
     */
    private static final String G6C_FIRMWARE_FILE = "G6C_ISP.bin";
    private static final String X2R_FIRMWARE_FILE = "X2R.bin";
    /**
     * Sent in ensureFirmwareDevice to a device connected under BOOTLOADER_PRODUCT_ID, after which
     * the code reconnects expecting FIRMWARE_PRODUCT_ID.
     */
    private static final byte[] ENTER_BOOTLOADER_COMMAND = new byte[]{0x03, 0x01};

    /**
     * Progress bookkeeping shared by onFileReady and both write loops: totalStages is 1 or 2, and
     * currentStage is the 1-based stage being written, so each loop reports within that stage's
     * share of 0 to 100.
     */
    private int totalStages;
    private int currentStage;

    public FirmwareUpdater(@NonNull Context context, OtaInfo otaInfo, UpgradeListener listener) {
        super(context, otaInfo, listener);
    }

    @Override
    public void run() {
        // A static flag, so clearing it for the whole base run affects every user of
        // USBDeviceManager, not only this updater; it is set back after super.run() returns.
        USBDeviceManager.enabled=false;
        super.run();
        USBDeviceManager.enabled=true;
    }

    @Override
    protected void onFileReady(String fileDir) {
        // The installed version comes from getVersion and the offered one from getName; each is
        // read as two parts joined by the first hyphen, G6C part first and X2R part second.
        String localVer = otaInfo.getVersion();
        String netVer = otaInfo.getName();
        boolean g6c = false;
        boolean x2r = false;
        if (!TextUtils.isEmpty(localVer) && !TextUtils.isEmpty(netVer)) {
            // A limit of 2 cuts at the first hyphen only, so "1.2-3.4-b" gives ["1.2", "3.4-b"]; a
            // string with no hyphen gives one part and both images are written.
            String[] localVersionParts = localVer.split("-", 2);
            String[] netVersionParts = netVer.split("-", 2);
            if (localVersionParts.length == 2 && netVersionParts.length == 2) {
                String localG6cVer = localVersionParts[0];
                String localX2rVer = localVersionParts[1];
                String netG6cVer = netVersionParts[0];
                String netX2rVer = netVersionParts[1];
                int resultG6c = VersionCompareUtil.compareVersion(netG6cVer, localG6cVer);
                int resultX2R = VersionCompareUtil.compareVersion(netX2rVer, localX2rVer);
                // Any difference, older or newer, marks a stage, so an offered version below the
                // installed one is still flashed; equal parts skip that image.
                if (resultG6c != 0) {
                    g6c = true;
                }
                if (resultX2R != 0) {
                    x2r = true;
                }
            } else {
                // Versions that cannot be split into two parts, or empty versions, fall back to
                // writing both images.
                x2r = true;
                g6c = true;
            }
        } else {
            x2r = true;
            g6c = true;
        }

        // If neither part differs, totalStages is 1 but no image is written, and onSuccess is
        // still reported below.
        if (g6c && x2r) {
            this.totalStages = 2;
        } else {
            this.totalStages = 1;
        }
        // The first image written sets currentStage to 1 and the second increments it; if only the
        // later image in the chosen order applies, the increment also yields 1.
        currentStage = 0;

        // The connected product id picks the order: with the firmware id present G6C goes first,
        // otherwise X2R goes first, and the device is moved between the two connections in
        // between.
        if (isFirmwareDeviceConnected()) {
            if (g6c) {
                currentStage = 1;
                if (!flashG6cFirmware(fileDir)) {
                    return;
                }
            }

            // This pause and reconnectBootloaderDevice also run when g6c is false, so the X2R
            // stage starts after a connect attempt under the bootloader ids.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            reconnectBootloaderDevice();

            if (x2r) {
                currentStage++;
                if (!flashX2rFirmware(fileDir)) {
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Reset on the shared helper comes after a short pause once the X2R image has
                // finished.
                UsbDeviceHelper.getInstance(context).reset();
            }
        } else {
            // The device is not on the firmware id here, so X2R is tried first through
            // ensureBootloaderDevice, and G6C afterwards depends on ensureFirmwareDevice switching
            // the device.
            if (x2r) {
                currentStage = 1;
                if (!flashX2rFirmware(fileDir)) {
                    return;
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Reset runs whether or not X2R was written, and before any G6C stage.
            UsbDeviceHelper.getInstance(context).reset();

            if (g6c) {
                currentStage++;
                if (!flashG6cFirmware(fileDir)) {
                    return;
                }

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Leaves the device reconnected under the bootloader ids once G6C is done.
                reconnectBootloaderDevice();
            }
        }

        // Success is reported once no write stage has failed. The reconnect result from
        // reconnectBootloaderDevice does not affect it.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Blocks the calling thread until a connect to the bootloader ids settles: a helper thread
     * calls connectByIds and signals on attach, on detach or on a false return. No result is
     * returned; the X2R stage checks the connection itself through ensureBootloaderDevice.
     */
    private void reconnectBootloaderDevice() {
        Logger.info(LOG_TAG, "ota complate reConnect device");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean isOK = UsbDeviceHelper.getInstance(context).connectByIds(VENDOR_ID, BOOTLOADER_PRODUCT_ID, new UsbDeviceListener() {
                    @Override
                    public void onDeviceAttached(UsbHidDevice usbDevice) {
                        signalResult();
                    }

                    @Override
                    public void onDeviceDetached(UsbHidDevice usbDevice) {
                        signalResult();
                    }
                });
                // A false return is signalled directly so the waiting thread is released in that
                // case too.
                if (!isOK) {
                    signalResult();
                }
            }
        }).start();

        // Runs on the caller's thread after start(), pairing with the helper thread's signalResult
        // calls.
        waitForResult();
    }

    /**
     * X2R sequence: reach the bootloader connection, read X2R.bin, send the 0x9E command, then
     * write the image. Each failure reports code 7 here.
     */
    private boolean flashX2rFirmware(String fileDir) {
        if (!ensureBootloaderDevice()) {
            if (listener != null) {
                listener.onFailed(7);
            }
            return false;
        }

        byte[] data = readBinFile(new File(fileDir, X2R_FIRMWARE_FILE));
        if (data == null) {
            if (listener != null) {
                listener.onFailed(7);
            }
            return false;
        }

        // No image data goes out until the 0x9E exchange is acknowledged.
        boolean isErased = sendX2rEraseCommand();

        if (!isErased) {
            if (listener != null) {
                listener.onFailed(7);
            }
            return false;
        }
        boolean isSuccess= writeFirmwareImage(data);
        if(!isSuccess&&listener!=null){
            listener.onFailed(7);
        }
        return isSuccess;
    }

    /**
     * Streams the X2R image in 32-byte chunks that each need an acknowledgement, then sends a
     * checksum-and-length packet and a finish packet. Returns true only if every exchange was
     * acknowledged; a null array returns false.
     */
    private boolean writeFirmwareImage(byte[] data) {
        //发送ota包
        boolean isSend = true;
        if (data != null) {
            // The checksum is the sum of the bytes read as unsigned, e.g. bytes 0xFF and 0x01 sum
            // to 256. A long cannot overflow for any Java array length, and only its low 32 bits
            // are sent.
            long allCheckSum = (long) 0;
            for (int i = 0; i < data.length; i++) {
                allCheckSum += data[i] & (long) 0x00FF;
            }

            int sendedNum = 0;
            while (true) {
                int curPackDataSize;
                // Chunks are 32 bytes except the last: a 70-byte image goes out as 32, 32 and 6
                // bytes at offsets 0, 32 and 64, in packets of 37, 37 and 11 bytes. An empty image
                // sends one packet with length 0.
                if (data.length - sendedNum >= 32) {
                    curPackDataSize = 32;
                } else {
                    curPackDataSize = data.length - sendedNum;
                }

                // Layout is 0x20, 0x90, chunk length, then the byte offset in two little-endian
                // bytes; only the low 16 bits of the offset fit, so offsets past 65535 wrap.
                byte[] msg = new byte[5 + curPackDataSize];
                msg[0] = 0x20;
                msg[1] = (byte) 0x90;
                msg[2] = (byte) curPackDataSize;
                msg[3] = (byte) (sendedNum & 0x00FF);
                msg[4] = (byte) ((sendedNum >> 8) & 0x00FF);

                try {
                    System.arraycopy(data, sendedNum, msg, 5, curPackDataSize);
                } catch (Exception e) {
                    e.printStackTrace();
                    isSend = false;
                    break;
                }
                try {
                    sendUsbPacket(msg);
                    byte[] response = readUsbPacket(64, 2000);
                    // The acknowledgement echoes the command in response[1] with 0x00 in
                    // response[2]. A null reply or a mismatch stops the loop with false, and so
                    // does a reply too short to index, through the catch below.
                    if (response != null && (response[1] & 0xFF) == 0x90 && (response[2] & 0xFF) == 0x00) {
                        isSend = true;
                    } else {
                        Logger.error(LOG_TAG, "Write right firmware error，stop write. Write data:" + StringUtils.bytesToString(msg) + "\nRead data:" + StringUtils.bytesToString(response));
                        isSend = false;
                        break;
                    }
                } catch (Exception e) {
                    Logger.error(LOG_TAG, "Write right firmware error，stop write. error:" + e.toString());
                    e.printStackTrace();
                    isSend = false;
                    break;
                }
                sendedNum += curPackDataSize;

                // Overall percentage in tenths: the share of finished stages plus this stage's
                // fraction, truncated. With totalStages 2, currentStage 2 and 16 of 64 bytes sent,
                // this gives 50 + (int)(0.25*1000/2)/10 = 50 + 12.5 = 62.5.
                float progress = (currentStage - 1.0f) / totalStages * 1000 / 10f +
                        ((int) (((float) sendedNum / (float) data.length) * 1000 / totalStages) / 10f);
                if (listener != null) {
                    listener.onUnzipProgress(progress);
                }

                if (sendedNum >= data.length) {
                    isSend = true;
                    break;
                }
            }
            if (isSend) {
                // Layout is 0x20, 0x92, the checksum's low 32 bits little-endian, then the image
                // length little-endian; for a 2-byte image summing to 256 the tail is 00 01 00 00
                // 02 00 00 00.
                byte[] checkSumCodeArr = new byte[]{0x20, (byte) 0x92, (byte) (allCheckSum & 0x000000FF),
                        (byte) ((allCheckSum >> 8) & 0x000000FF), (byte) ((allCheckSum >> 16) & 0x000000FF),
                        (byte) ((allCheckSum >> 24) & 0x000000FF),
                        (byte) (data.length & 0x000000FF), (byte) ((data.length >> 8) & 0x000000FF),
                        (byte) ((data.length >> 16) & 0x000000FF), (byte) ((data.length >> 24) & 0x000000FF)};
                try {
                    sendUsbPacket(checkSumCodeArr);
                    byte[] response = readUsbPacket(64, 2000);
                    if (response != null && (response[1] & 0xFF) == 0x92 && (response[2] & 0xFF) == 0x00) {
                        isSend = true;
                    } else {
                        Logger.error(LOG_TAG, "Write right firmware verify error，stop write. Write data:" + StringUtils.bytesToString(checkSumCodeArr) + "\nRead data:" + StringUtils.bytesToString(response));
                        isSend = false;
                    }
                } catch (Exception e) {
                    Logger.error(LOG_TAG, "Write right firmware verify error，stop write. error:" + e.toString());
                    e.printStackTrace();
                    isSend = false;
                }
                if (isSend) {
                    //校验完成，发送结束指令
                    byte[] finishArr = new byte[]{0x20, (byte) 0x93};
                    try {
                        sendUsbPacket(finishArr);
                        byte[] response = readUsbPacket(64, 2000);
                        // The finish reply follows the same rule as the others: 0x93 at index 1
                        // and 0x00 at index 2.
                        if (response != null && (response[1] & 0xFF) == 0x93 && (response[2] & 0xFF) == 0x00) {
                            isSend = true;
                        } else {
                            Logger.error(LOG_TAG, "Write right firmware finish error，stop write. Write data:" + StringUtils.bytesToString(finishArr) + "\nRead data:" + StringUtils.bytesToString(response));
                            isSend = false;
                        }
                    } catch (Exception e) {
                        Logger.error(LOG_TAG, "Write right firmware finish data error，stop write. error:" + e.toString());
                        e.printStackTrace();
                        isSend = false;
                    }
                }

            }
        } else {
            isSend = false;
        }
        return isSend;
    }

    /**
     * Sends the two-byte 0x20 0x9E packet and returns true only when the reply has 0x9E at index 1
     * and 0x00 at index 2; a null reply, a mismatch or any exception yields false.
     */
    private boolean sendX2rEraseCommand() {
        boolean isErased = false;
        byte[] enterCode= new byte[]{0x20,(byte)0x9e};
        try {
            sendUsbPacket(enterCode);
            byte[] response = readUsbPacket(64, 2000);
            if(response!=null&&(response[1]&0xff)==0x9e&&(response[2]&0xff)==0x00){
                isErased=true;
            }else {
                Logger.error(LOG_TAG,"Write ease right firmware command error,stop updata.Write data:"+ StringUtils.bytesToString(enterCode)+"\nRead data:"+StringUtils.bytesToString(response));
                isErased=false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG,"Write ease right firmware command error,stop updata. Error:"+e.toString());
            isErased=false;
        }
        return isErased;
    }

    /**
     * Returns true at once if the current connection already uses the bootloader ids. If the
     * device is known under those ids but not connected, it connects to that device object on a
     * helper thread, waits, and reads the state again; any other device or a non-USB connection
     * gives false.
     */
    private boolean ensureBootloaderDevice(){
        boolean isSuccess=true;
        USBDeviceManager.DeviceWrap info = USBDeviceManager.getCurrent();
        if(this.isBootloaderDeviceConnected()){
            return true;
        }else if(info.connectType == USBDeviceManager.ConnectType.USB &&!info.isConnected() && info.productId == BOOTLOADER_PRODUCT_ID && info.vendorId == VENDOR_ID){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean isOK = UsbDeviceHelper.getInstance(context).connect(info.device,new UsbDeviceListener() {
                        @Override
                        public void onDeviceAttached(UsbHidDevice usbDevice) {
                            signalResult();
                        }

                        @Override
                        public void onDeviceDetached(UsbHidDevice usbDevice) {
                            signalResult();
                        }
                    });
                    if (!isOK) {
                        signalResult();
                    }
                }
            }).start();
            waitForResult();

            // The outcome comes from reading the connection state again, not from which callback
            // fired.
            return this.isBootloaderDeviceConnected();
        }else {
            isSuccess=false;
        }
        return isSuccess;
    }

    /**
     * G6C sequence: reach the firmware connection, read G6C_ISP.bin, wait, send the 0x81 erase,
     * then write. Each failure reports code 7 and returns false.
     */
    private boolean flashG6cFirmware(String fileDir) {
        final boolean isReady = this.ensureFirmwareDevice();
        if (!isReady) {
            if (listener != null) {
                listener.onFailed(7);
            }
            return false;
        }

        byte[] data = readBinFile(new File(fileDir, G6C_FIRMWARE_FILE));
        if (data == null) {
            if (listener != null) {
                listener.onFailed(7);
            }
            return false;
        }

        boolean isSend = true;

        // Called with 1000 after the device is reached and the file is read, and before the erase;
        // its return value is not used.
        waitForResultTimeout(1000L);

        boolean isEraseOk = sendG6cEraseCommand();
        if (!isEraseOk) {
            if (listener != null) {
                listener.onFailed(7);
            }
            return false;
        }

        isSend = writeG6cImage(data);
        if (!isSend && listener != null) {
            listener.onFailed(7);
        }
        return isSend;
    }

    /**
     * Returns true for a connected USB device with the firmware ids. A connected device with the
     * bootloader ids is sent ENTER_BOOTLOADER_COMMAND, given 2000 ms, reconnected by the firmware
     * ids on a helper thread, then checked again. Any other state returns false without sending
     * anything.
     */
    private boolean ensureFirmwareDevice() {
        USBDeviceManager.DeviceWrap info = USBDeviceManager.getCurrent();
        if (info.connectType == USBDeviceManager.ConnectType.USB && info.isConnected()) {
            if (info.productId == FIRMWARE_PRODUCT_ID && info.vendorId == VENDOR_ID) {
                return true;
            } else if (info.productId == BOOTLOADER_PRODUCT_ID && info.vendorId == VENDOR_ID) {
                sendUsbPacket(ENTER_BOOTLOADER_COMMAND);
                try {
                    Thread.sleep(2000);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean isOK = UsbDeviceHelper.getInstance(context).connectByIds(VENDOR_ID, FIRMWARE_PRODUCT_ID, new UsbDeviceListener() {
                            @Override
                            public void onDeviceAttached(UsbHidDevice usbDevice) {
                                signalResult();
                            }

                            @Override
                            public void onDeviceDetached(UsbHidDevice usbDevice) {
                                signalResult();
                            }
                        });
                        if (!isOK) {
                            signalResult();
                        }
                    }
                }).start();
                waitForResult();
                return isFirmwareDeviceConnected();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Both checks read the current snapshot from USBDeviceManager.getCurrent() and require a USB
     * connection type, a live connection and matching vendor and product ids.
     */
    private boolean isFirmwareDeviceConnected() {
        USBDeviceManager.DeviceWrap info = USBDeviceManager.getCurrent();
        return info.connectType == USBDeviceManager.ConnectType.USB && info.isConnected() && info.productId == FIRMWARE_PRODUCT_ID && info.vendorId == VENDOR_ID;
    }

    private boolean isBootloaderDeviceConnected() {
        USBDeviceManager.DeviceWrap info = USBDeviceManager.getCurrent();
        return info.connectType == USBDeviceManager.ConnectType.USB && info.isConnected() && info.productId == BOOTLOADER_PRODUCT_ID && info.vendorId == VENDOR_ID;
    }

    /**
     * Writes the G6C image in 60-byte chunks, each sent twice: first as a 0x80 write, then as the
     * same packet with its first byte set to 0x82 as a verify. A single 0x83 end packet follows.
     * There is no checksum packet here, and replies are checked at response[0] and response[1].
     */
    private boolean writeG6cImage(byte[] data) {
        //发送ota包
        boolean isSend = true;
        if (data != null) {
            int sendedNum = 0;
            while (true) {
                int curPackDataSize;
                // A 130-byte image goes out as 60, 60 and 10 bytes at offsets 0, 60 and 120, in
                // packets laid out as 0x80, length, offset low byte, offset high byte, then the
                // data.
                if (data.length - sendedNum >= 60) {
                    curPackDataSize = 60;
                } else {
                    curPackDataSize = data.length - sendedNum;
                }

                byte[] msg = new byte[4 + curPackDataSize];
                msg[0] = (byte) 0x80;
                msg[1] = (byte) curPackDataSize;
                msg[2] = (byte) (sendedNum & 0x00FF);
                msg[3] = (byte) ((sendedNum >> 8) & 0x00FF);

                try {
                    System.arraycopy(data, sendedNum, msg, 4, curPackDataSize);
                } catch (Exception e) {
                    Logger.error(LOG_TAG, "分包错误：sendednum:" + sendedNum + " curPackDataSize:" + curPackDataSize + "\n" + e.getMessage());
                    isSend = false;
                    break;
                }
                try {
                    // Calls the helper directly, the same call that sendUsbPacket wraps.
                    UsbDeviceHelper.getInstance(context).sendData(msg);
                    byte[] response = readUsbPacket(64, 2000);
                    if (response != null && (response[0] & 0xFF) == 0x80 && (response[1] & 0xFF) == 0x00) {
                        isSend = true;
                    } else {
                        Logger.error(LOG_TAG, "Write data error，stop write. Write data:" + StringUtils.bytesToString(msg) + "\nRead data:" + StringUtils.bytesToString(response));
                        isSend = false;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(LOG_TAG, "Write data error，stop write. error:" + e.toString());
                    isSend = false;
                    break;
                }

                //校验
                byte[] header = new byte[1];
                header[0] = (byte) 0x82;
                // Reusing msg means the verify carries the same length, offset and data bytes as
                // the write just acknowledged, with only the first byte changed.
                msg[0] = header[0];
                try {
                    sendUsbPacket(msg);
                    byte[] response = readUsbPacket(64, 2000);
                    if (response != null && (response[0] & 0xFF) == 0x82 && (response[1] & 0xFF) == 0x00) {
                        isSend = true;
                    } else {
                        Logger.error(LOG_TAG, "Write verify error，stop write. Write data:" + StringUtils.bytesToString(msg) + "\nRead data:" + StringUtils.bytesToString(response));
                        isSend = false;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(LOG_TAG, "Write verify error，stop write. Error:" + e.toString());
                    isSend = false;
                    break;
                }

                sendedNum += curPackDataSize;
                // Same progress formula as the X2R loop, advanced only after both the write and
                // the verify of a chunk are acknowledged.
                float progress = (currentStage - 1.0f) / totalStages * 1000 / 10f +
                        ((int) (((float) sendedNum / (float) data.length) * 1000 / totalStages) / 10f);
                if (listener != null) {
                    listener.onUnzipProgress(progress);
                }

                if (sendedNum >= data.length) {
                    isSend = true;
                    break;
                }
            }

            if (isSend) {
                //校验结束
                byte[] msg = new byte[1];
                // The one-byte end packet is sent only if every chunk passed, and its reply must
                // carry 0x83 then 0x00.
                msg[0] = (byte) 0x83;
                try {
                    sendUsbPacket(msg);
                    byte[] response = readUsbPacket(64, 2000);
                    if (response != null && (response[0] & 0xFF) == 0x83 && (response[1] & 0xFF) == 0x00) {
                        isSend = true;
                    } else {
                        Logger.error(LOG_TAG, "Write end data error.Write data:" + StringUtils.bytesToString(msg) + "\nRead data:" + StringUtils.bytesToString(response));
                        isSend = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(LOG_TAG, "Write verify error，stop write. Error:" + e.toString());
                    isSend = false;
                }
            }
        } else {
            isSend = false;
        }
        return isSend;
    }

    /**
     * 发送擦除指令
     *
     * @return 返回是否成功 true表示成功 false表示失败
     */
    private boolean sendG6cEraseCommand() {
        boolean isSend;

        // The reply is checked at index 0 and 1 here, while the X2R exchanges check index 1 and 2.
        byte[] msg = new byte[1];
        msg[0] = (byte) 0x81;
        try {
            sendUsbPacket(msg);
            byte[] response = readUsbPacket(64, 2000);
            if (response != null && (response[0] & 0xFF) == 0x81 && (response[1] & 0xFF) == 0x00) {
                isSend = true;
            } else {
                Logger.error(LOG_TAG, "Write ease command error,stop updata.Write data:" + StringUtils.bytesToString(msg) + "\nRead data:" + StringUtils.bytesToString(response));
                isSend = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "Write ease command error,stop updata. Error:" + e.toString());
            isSend = false;
        }
        return isSend;
    }

    /**
     * Returns null when the file is missing or reading throws IOException. An empty file gives a
     * zero-length array, which either write loop still sends as one empty chunk.
     */
    private byte[] readBinFile(File src) {
        if (!src.exists()) {
            return null;
        }

        FileInputStream fis = null;
        try {
            if (src.exists()) {
                fis = new FileInputStream(src);
                // The buffer is sized from available() and filled by a single read call.
                int size = fis.available();
                byte[] data = new byte[size];
                fis.read(data);
                fis.close();
                Logger.info(LOG_TAG, "getBin size:" + size);
                return data;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "getBin error:" + e.toString());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignore) {
                }
            }
        }

        return null;
    }

    /**
     * Both wrappers go through the UsbDeviceHelper instance obtained for this context, so packets
     * use whichever connection the helper holds at that moment.
     */
    private void sendUsbPacket(byte[] data) {
        UsbDeviceHelper.getInstance(context).sendData(data);
    }

    /**
     * Every caller passes 64 and 2000 and treats a null return as a failed exchange.
     */
    private byte[] readUsbPacket(int maxLen, int timeout) {
        return UsbDeviceHelper.getInstance(context).readData(maxLen, timeout);
    }
}
