/*
 * Updates a USB device's firmware in up to three stages, X2R, ISP and PD, using images read from a
 * given folder. Each step goes through the UsbDeviceHelper singleton as one command packet and one
 * reply read with a 64-byte window. onFileReady works out which stages are needed from otaInfo's
 * version and name strings and from whether the PD file exists. It orders ISP and X2R by whether
 * the device is already in OTA mode and always finishes with PD. Mode changes send a switch
 * command, then connect by vendor and product id on a background thread while the caller blocks in
 * waitForResult until a listener path calls signalResult. totalSteps and currentStep are shared by
 * every stage so that writeFirmware and writeBlocks can report one overall progress figure.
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
 * 升级X2R
 */

public class FirmwareUpdater2 extends FirmwareUpgradeTask{
    private static final String			TAG                     = "j";

    /**
     * VENDOR_ID, VENDOR_ID_2 and VENDOR_ID_3 all hold the same value, so the modes are told apart
     * by product id alone: PD_APP_PID is the mode isPdAppMode checks for, OTA_PID is reached with
     * SWITCH_TO_OTA_CMD and PD_OTA_PID with SWITCH_TO_PDOTA_CMD.
     */
    private static final int			VENDOR_ID               = 0x5ac;
    private static final int			PD_APP_PID              = 0x3b06;
    private static final int			OTA_PID                 = 0x63c;

    private static final int			VENDOR_ID_2             = 0x5ac;
    private static final int			PD_OTA_PID              = 0x63d;

    private static final int VENDOR_ID_3 = 0x5ac;

    private static final int			RESULT_OK               = 0;
    private static final int			RESULT_FAILED           = 1;

    /**
     * Opcodes of the protocol used by sendEraseFlash and writeBlocks for the ISP and PD images.
     * Each is sent as the first byte of a command, and the device must echo it in byte 0 of its
     * reply with status 0 in byte 1. readPdVersion sends the RESP_VERSION value as a literal.
     */
    private static final int			RESP_VERSION            = 0x8f;
    private static final int			RESP_ERASE              = 0x81;
    private static final int			RESP_WRITE              = 0x80;
    private static final int			RESP_VERIFY             = 0x82;
    private static final int			RESP_END                = 0x83;

    /**
     * Image names looked up inside the folder passed to onFileReady. The X2R and ISP images must
     * exist when their stage runs, while the PD image is optional and its presence alone adds the
     * PD stage.
     */
    private static final String			ISP_FIRMWARE_FILE       = "G6C_ISP.bin";
    private static final String         X2R_FIRMWARE_FILE = "X2R.bin";

    private static final String			PD_FIRMWARE_FILE        = "G6C_ISP(PD).bin";

    /**
     * Sent while the device reports PD_APP_PID; switchToOta and switchToPdOta then pause 2 s and
     * reconnect by the target product id.
     */
    private static final byte[]			SWITCH_TO_OTA_CMD       = { 0x03, 0x01 };
    private static final byte[]			SWITCH_TO_PDOTA_CMD     = { 0x03, (byte)0xff };

    /**
     * Number of stages counted in onFileReady and the 1-based index of the stage being flashed;
     * both feed the progress formula. totalSteps is at least 1 whenever a write runs, because
     * writes only happen for a counted stage.
     */
    private int totalSteps;
    private int currentStep;

    public FirmwareUpdater2(@NonNull Context context, OtaInfo otaInfo, UpgradeListener listener){
        super(context, otaInfo, listener);
    }

    @Override
    public void run() {
        // The static USBDeviceManager.enabled flag is false for the whole inherited run and is set
        // to true again once that call returns.
        USBDeviceManager.enabled = false;
        super.run();
        USBDeviceManager.enabled = true;
    }

    @Override
    protected void onFileReady(String dir) {
        // Both strings are read as two dash-separated parts, ISP first and X2R second. If either
        // string is empty or lacks a dash, both stages are flashed without comparing anything.
        String otaVersion = otaInfo.getVersion();
        String otaName = otaInfo.getName();
        boolean isNeedFlashX2r = true;
        boolean isNeedFlashIsp = true;
        if(TextUtils.isEmpty(otaVersion) || TextUtils.isEmpty(otaName)){
            //没有版本信息，直接升级
        } else {
            //有版本信息，需要进行版本比较，版本不同时才进行升级
            String[] otaVersionArray = otaVersion.split("-", 2);
            String[] otaNameArray = otaName.split("-", 2);
            if(otaVersionArray.length == 2 && otaNameArray.length == 2){
                //版本信息合法
                String otaIspVersion = otaVersionArray[0];
                String otaX2rVersion = otaVersionArray[1];
                String otaIspName = otaNameArray[0];
                String otaX2rName = otaNameArray[1];

                //版本号比较
                int resultIsp = VersionCompareUtil.compareVersion(otaIspName, otaIspVersion);
                // Each part of the name is compared with the matching part of the version, and a
                // stage is flashed only when compareVersion returns nonzero. For example, name
                // "1.2-3.4" and version "1.2-3.5" give ISP "1.2" vs "1.2" and X2R "3.4" vs "3.5".
                // The limit of 2 keeps further dashes in the X2R part, so "1.2-3.4-5" gives
                // "3.4-5".
                int resultX2r = VersionCompareUtil.compareVersion(otaX2rName, otaX2rVersion);
                isNeedFlashIsp = (resultIsp != 0);
                isNeedFlashX2r = (resultX2r != 0);
            } else {
                //版本信息不合法，直接升级
            }
        }
        // 检测PD固件文件
        boolean hasPdOtaFile = new File(dir, PD_FIRMWARE_FILE).exists();
        // Stage count for progress; for example, a needed ISP, a skipped X2R and a present PD file
        // give totalSteps 2.
        if(isNeedFlashIsp) totalSteps++;
        if(isNeedFlashX2r) totalSteps++;
        if(hasPdOtaFile) totalSteps++;

        // Device already at OTA_PID: ISP goes first. The 2 s pause and the reconnect by PD_APP_PID
        // then run even when ISP was skipped, ahead of X2R, whose ensurePdAppMode requires PD app
        // mode.
        if(isOtaMode()){
            if(isNeedFlashIsp){
                // currentStep is 1 for the first stage and later stages increment it, so a skipped
                // first stage leaves it 0 and the next increment still yields 1.
                currentStep = 1;
                if(!flashIspFirmware(dir)){
                    return;
                }
            }

            // 刷完ISP后重启, 重新连接设备
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            reconnectDevice();

            //刷完ISP后升级X2R
            if(isNeedFlashX2r){
                currentStep++;
                if(!flashX2rFirmware(dir)){
                    return;
                }

                // 刷完X2R后重启,复位设备
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                resetDevice();
            }
        } else {
            // Otherwise X2R runs first. The 100 ms pause and the reset run even if X2R was
            // skipped; ISP then follows with its 2 s pause and reconnect.
            if(isNeedFlashX2r){
                currentStep = 1;
                if(!flashX2rFirmware(dir)){
                    return;
                }
            }

            // 刷完X2R后重启, 重置设备
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            resetDevice();

            //刷完X2R后升级ISP
            if(isNeedFlashIsp){
                currentStep++;
                if(!flashIspFirmware(dir)){
                    return;
                }

                // 刷完ISP后重启, 重新连接设备
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                reconnectDevice();
            }
        }

        // PD always runs last, after ISP and X2R are done, and only when its image file exists.
        if(hasPdOtaFile) {
            currentStep++;
            if (!flashPdFirmware(dir)) {
                return;
            }
        }

        // Success is reported only after every needed stage returned true. Each failing stage has
        // already called onFailed(7) itself, so the early returns above add nothing.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Asks the UsbDeviceHelper singleton to reset the device; nothing here waits for or checks the
     * outcome.
     */
    private void resetDevice(){
        UsbDeviceHelper.getInstance(context).reset();
    }

    /**
     * Blocks until a background connect by VENDOR_ID and PD_APP_PID attaches, detaches or fails at
     * once; each of these paths calls signalResult, which pairs with waitForResult. No result is
     * returned, so later stages check the device mode themselves.
     */
    private void reconnectDevice(){
        Logger.info(TAG, "ota complate reConnect device");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean result = UsbDeviceHelper.getInstance(context).connectByIds(VENDOR_ID, PD_APP_PID, new UsbDeviceListener() {
                    @Override
                    public void onDeviceAttached(UsbHidDevice device) {
                        signalResult();
                    }

                    @Override
                    public void onDeviceDetached(UsbHidDevice device) {
                        signalResult();
                    }
                });
                // When connectByIds returns false, signalResult is called here so that
                // waitForResult is still released without a listener callback.
                if(!result){
                    signalResult();
                }
            }
        }).start();
        waitForResult();
    }

    //刷X2R固件
    private boolean flashX2rFirmware(String dir){
        //判断切换到appMode
        boolean isPdMode = ensurePdAppMode();
        // X2R flashing runs in a fixed order: mode check, file read, erase, write. Each failure
        // reports code 7 and returns false, so onFileReady stops before any later stage.
        if(!isPdMode){
            if(listener != null){
                listener.onFailed(7);
            }
            return false;
        }

        // readFile returns null for a missing or unreadable file, which counts as a failure here.
        byte[] firmware = readFile(new File(dir, X2R_FIRMWARE_FILE));
        if(firmware == null){
            if(listener != null){
                listener.onFailed(7);
            }
            return false;
        }
        //擦除固件
        if(!sendEraseFirmwareCommand()){
            if(listener != null){
                listener.onFailed(7);
            }
            return false;
        }
        //写入固件
        boolean result = writeFirmware(firmware);
        if(!result){
            if(listener != null){
                listener.onFailed(7);
            }
            return false;
        }
        return result;
    }

    /**
     * Sends the X2R image using 0x20-led packets: data packets first, then a checksum-and-length
     * packet, then a finish packet. Each reply must echo the opcode in byte 1 and carry status 0
     * in byte 2. A mismatch, a null reply or an exception stops the sequence and returns false.
     */
    private boolean writeFirmware(byte[] firmware){
        //check
        if(firmware == null){
            return false;
        }
        boolean sendResult = true;
        // check is the sum of every byte taken as unsigned; for bytes 0x01 and 0xFF it is 256.
        long check = 0;
        int sendedNum = 0;
        int curPackDataSize = 0x20;
        for(int i =0; i < firmware.length; i++){
            check += (firmware[i] & 0xff);
        }
        while(true){
            // Packets carry up to 32 data bytes, so a 70-byte image goes out as 32, 32 and 6 bytes
            // at offsets 0, 32 and 64. A zero-length array still sends one packet with no data and
            // then leaves the loop.
            if((firmware.length - sendedNum) >= 0x20){
                curPackDataSize = 0x20;
            } else {
                curPackDataSize = (firmware.length - sendedNum);
            }
            // Packet layout: 0x20, opcode 0x90, data length, offset low byte, offset high byte,
            // then the data.
            byte[] buffer = new byte[5 + curPackDataSize];
            buffer[0] = 0x20;
            buffer[1] = (byte)0x90;
            buffer[2] = (byte)curPackDataSize;
            buffer[3] = (byte)(sendedNum & 0xff);
            buffer[4] = (byte)(sendedNum >> 8 & 0xff);
            try {
                System.arraycopy(firmware, sendedNum, buffer, 5, curPackDataSize);
            } catch (Exception e){
                e.printStackTrace();
                sendResult = false;
                break;
            }
            try {
                sendCommand(buffer);
                byte[] response = readResponse(64, 2000);
                // A null reply, or one lacking the 0x90 echo or status 0, ends the write with
                // failure. The log holds hex dumps of both packets.
                if(response == null || ((int)response[1] & 0xff) != 0x90 || ((int)response[2] & 0xff) != 0x00){
                    sendResult = false;
                    Logger.debug(TAG,"Write right firmware error，stop write. Write data:" + StringUtils.bytesToHex(buffer)
                            + "\nRead data:" +StringUtils.bytesToHex(response));
                    break;
                }
            } catch (Exception e){
                sendResult =false;
                Logger.debug(TAG,"Write right firmware error，stop write. error:" + e.toString());
                e.printStackTrace();
                break;
            }
            sendedNum += curPackDataSize;

            //progress
            float numProgress = currentStep - 1;
            // Overall progress is a percentage with one decimal. Finished stages each count
            // 100/totalSteps, and the current stage adds its share truncated to 0.1. With
            // totalSteps 2, currentStep 2 and 16 of 64 bytes sent: 50 + (int)(0.25*1000/2)/10 = 50
            // + 12.5 = 62.5.
            float curProgress = (float) sendedNum / (float) firmware.length;
            float progress = numProgress / totalSteps * 1000 / 10 + (int)(curProgress * 1000 / totalSteps) / 10f;
            if(listener != null){
                listener.onUnzipProgress(progress);
            }

            if(sendedNum >= firmware.length){
                break;
            }
        }

        if(!sendResult){
            return false;
        }
        //write check value
        byte[] checkCmd = new byte[10];
        // Checksum packet: 0x20, 0x92, then the low 32 bits of check and the image length, both
        // little-endian. Bytes 0x01, 0xFF give check bytes 00 01 00 00 and length bytes 02 00 00
        // 00.
        checkCmd[0] = 0x20;
        checkCmd[1] = (byte)0x92;
        checkCmd[2] = (byte)(check & 0xff);
        checkCmd[3] = (byte)(check >> 8 & 0xff);
        checkCmd[4] = (byte)(check >> 16 & 0xff);
        checkCmd[5] = (byte)(check >> 24 & 0xff);
        checkCmd[6] = (byte)(firmware.length & 0xff);
        checkCmd[7] = (byte)(firmware.length >> 8 & 0xff);
        checkCmd[8] = (byte)(firmware.length >> 16 & 0xff);
        checkCmd[9] = (byte)(firmware.length >> 24 & 0xff);

        try {
            sendCommand(checkCmd);
            byte[] checkRes = readResponse(64, 2000);
            if (checkRes == null || ((int) checkRes[1] & 0xff) != 0x92 || ((int) checkRes[2] & 0xff) != 0x00) {
                sendResult = false;
                Logger.debug(TAG, "Write right firmware verify error，stop write. Write data:" + StringUtils.bytesToHex(checkCmd)
                        + "\nRead data:" + StringUtils.bytesToHex(checkRes));
            }
        }catch (Exception e){
            sendResult =false;
            Logger.debug(TAG,"Write right firmware verify error，stop write. error:" + e.toString());
            e.printStackTrace();
        }
        if(!sendResult){
            return sendResult;
        }
        //写完成数据
        byte[] finishCmd = new byte[2];
        // The finish packet is sent only after the checksum was accepted, and its reply decides
        // the final result.
        finishCmd[0] = 0x20;
        finishCmd[1] = (byte)0x93;
        try {
            sendCommand(finishCmd);
            byte[] response = readResponse(64, 2000);
            if(response == null || ((int)response[1] & 0xff) != 0x93 || ((int)response[2] & 0xff) != 0x00){
                sendResult = false;
                Logger.debug(TAG,"Write right firmware finish error，stop write. Write data:" + StringUtils.bytesToHex(finishCmd)
                        + "\nRead data:" +StringUtils.bytesToHex(response));
            }
        } catch (Exception e){
            sendResult = false;
            Logger.debug(TAG,"Write right firmware finish data error，stop write. error:" + e.toString());
            e.printStackTrace();
        }
        return sendResult;
    }

    /**
     * Erase for the X2R image is the two bytes 0x20, 0x9e. Its reply is checked like the data
     * packets: echo in byte 1, status 0 in byte 2.
     */
    private boolean sendEraseFirmwareCommand(){
        byte[] sendData = new byte[2];
        sendData[0] = (byte)0x20;
        sendData[1] = (byte)0x9e;

        try {
            sendCommand(sendData);
            byte[] readData = readResponse(64, 2000);
            if(readData == null || ((int)readData[1] & 0xff) != 0x9e || ((int)readData[2] & 0xff) != 0x00){
                Logger.debug(TAG,"Write ease right firmware command error,stop updata." + "Write data:" + StringUtils.bytesToHex(sendData)
                        + "\nRead data:" +StringUtils.bytesToHex(readData));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG,"Write ease right firmware command error,stop updata. Error:" + e.toString());
            return false;
        }
        return true;
    }

    //check pd mode
    private boolean ensurePdAppMode(){
        // The snapshot is taken before the mode check and reused for the reconnect below.
        final USBDeviceManager.DeviceWrap info = USBDeviceManager.getCurrent();

        if(isPdAppMode()){
            return true;
        }

        // A reconnect is tried only over USB, for a device that is not yet connected and already
        // reports PD_APP_PID and VENDOR_ID. Any other state fails at once without waiting.
        if(info.connectType != USBDeviceManager.ConnectType.USB){
            return false;
        }

        if(info.isConnected() || (info.productId != PD_APP_PID) || (info.vendorId != VENDOR_ID)){
            return false;
        }

        // Connects to the same device object on a background thread and blocks until a callback or
        // a failed connect signals. The mode is then read again, so the return value reflects the
        // state after the attempt.
        new Thread(new Runnable() {
            @Override
            public void run() {
                 boolean connected = UsbDeviceHelper.getInstance(context).connect(info.device, new UsbDeviceListener() {
                    @Override
                    public void onDeviceAttached(UsbHidDevice device) {
                        signalResult();
                    }

                    @Override
                    public void onDeviceDetached(UsbHidDevice device) {
                        signalResult();
                    }
                });
                if(!connected){
                    signalResult();
                }
            }
        }).start();
        waitForResult();
        return isPdAppMode();
    }

    private boolean flashPdFirmware(String dir) {
        // 切换到PD升级模式
        boolean swToPdOta = switchToPdOta();
        // PD flashing switches to PD OTA mode, reads the version for the listener, loads the
        // image, pauses, erases, and writes with the same block protocol used for ISP.
        if (!swToPdOta) {
            Logger.debug(TAG, "Upgrade failed,switch device to pd ota failed");
            if(listener != null){
                listener.onFailed(7);
            }
            return false;
        }

        // A failed version read is only logged and does not stop the stage.
        readPdVersion();

        // 获取固件
        byte[] firmware = readFile(new File(dir, PD_FIRMWARE_FILE));
        if (firmware == null) {
            Logger.debug(TAG, "Upgrade failed,load firmware failed");
            if(listener != null){
                listener.onFailed(7);
            }
            return false;
        }
        // 等待1s后开始擦除
        waitForResultTimeout(1000);

        // 擦除
        boolean eraseFlash = sendEraseFlash();
        if (!eraseFlash) {
            Logger.debug(TAG, "Upgrade failed,ease flash failed");
            if(listener != null){
                listener.onFailed(7);
            }
            return false;
        }
        // 开始写入
        boolean result = writeBlocks(firmware);
        if (!result && listener != null) {
            listener.onFailed(7);
        }
        return result;
    }

    private void readPdVersion(){
        // One-byte query with the RESP_VERSION value. The reply must start with 0x8f, and bytes 1
        // and 2 form major.minor, so a reply 8f 02 0a gives "2.10". The string is then passed to
        // listener.onFileReady.
        byte[] sendData = new byte[1];
        sendData[0] = (byte)0x8f;

        try {
            sendCommand(sendData);
            byte[] versionData = readResponse(64, 2000);
            if (versionData == null || ((int) versionData[0] & 0xff) != 0x8f) {
                Logger.debug(TAG, "Failed to get version number,Read data:" + StringUtils.bytesToHex(versionData));
            } else {
                String version = ((int)versionData[1] & 0xff) + "." + ((int)versionData[2] & 0xff);
                if(listener != null){
                    listener.onFileReady(version);
                }
                Logger.debug(TAG, "PD version number:" + version);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG,"Get version number error,stop updata. Error:" + e.toString());
        }
    }

    private boolean switchToPdOta() {
        Logger.debug(TAG,"Switch device to PDOta");
        // Requires a connected USB device. A device already at PD_OTA_PID succeeds at once. One at
        // PD_APP_PID is sent SWITCH_TO_PDOTA_CMD, given 2 s, and reconnected by PD_OTA_PID; any
        // other product id fails.
        final USBDeviceManager.DeviceWrap info = USBDeviceManager.getCurrent();

        if (info.connectType != USBDeviceManager.ConnectType.USB) {
            return false;
        }

        if (!info.isConnected()) {
            return false;
        }

        if ((info.productId == PD_OTA_PID) && (info.vendorId == VENDOR_ID_2)) {
            return true;
        }

        if ((info.productId == PD_APP_PID) && (info.vendorId == VENDOR_ID_3)) {
            Logger.debug(TAG,"Write command to switch device to PDOta");
            sendCommand(SWITCH_TO_PDOTA_CMD);
            // 等待切换完成
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean connected = UsbDeviceHelper.getInstance(context).connectByIds(VENDOR_ID_2, PD_OTA_PID, new UsbDeviceListener() {
                        @Override
                        public void onDeviceAttached(UsbHidDevice device) {
                            signalResult();
                        }

                        @Override
                        public void onDeviceDetached(UsbHidDevice device) {
                            signalResult();
                        }
                    });
                    if (!connected) {
                        signalResult();
                    }
                }
            }).start();
            // Success is judged from the device state after the reconnect attempt, not from the
            // callback that released the wait.
            waitForResult();
            return isPdOtaMode();
        }
        return false;
    }

    /**
     * The three mode checks each read the current device snapshot and require USB, a live
     * connection and the exact vendor and product id pair.
     */
    private boolean isPdOtaMode() {
        final USBDeviceManager.DeviceWrap info = USBDeviceManager.getCurrent();
        return info.connectType == USBDeviceManager.ConnectType.USB && info.isConnected() && info.productId == PD_OTA_PID && info.vendorId == VENDOR_ID_2;
    }

    /**
     *
     * @param dir  升级文件所在的文件夹
     *
     * @return 是否升级成功
     */
    private boolean flashIspFirmware(String dir) {
        // 切换到ISP升级模式
        boolean swToOta = switchToOta();
        // Same sequence as flashPdFirmware without the version read: mode switch, file, 1 s pause,
        // erase, blocks. Each failure reports code 7.
        if (!swToOta) {
            Logger.info(TAG, "Upgrade failed,switch device to ota failed");
            if(listener != null){
                listener.onFailed(7);
            }
            return false;
        }

        byte[] firmware = readFile(new File(dir, ISP_FIRMWARE_FILE));
        if (firmware == null) {
            if(listener != null){
                listener.onFailed(7);
            }
            return false;
        }
        // 等待1s后开始擦除
        waitForResultTimeout(1000);
        // 擦除
        boolean eraseFlash = sendEraseFlash();
        if (!eraseFlash) {
            if(listener != null){
                listener.onFailed(7);
            }
            return false;
        }
        //开始写入
        boolean result = writeBlocks(firmware);
        if (!result && listener != null) {
            listener.onFailed(7);
        }
        return result;
    }

    private boolean switchToOta() {
        // Mirrors switchToPdOta for ISP mode. OTA_PID counts as done, PD_APP_PID gets
        // SWITCH_TO_OTA_CMD, a 2 s pause and a reconnect by OTA_PID, and any other id fails.
        final USBDeviceManager.DeviceWrap info = USBDeviceManager.getCurrent();

        if (info.connectType != USBDeviceManager.ConnectType.USB) {
            return false;
        }

        if (!info.isConnected()) {
            return false;
        }

        if ((info.productId == OTA_PID) && (info.vendorId == VENDOR_ID)) {
            return true;
        }

        if ((info.productId == PD_APP_PID) && (info.vendorId == VENDOR_ID)) {
            sendCommand(SWITCH_TO_OTA_CMD);
            // 等待切换完成
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 连接ISP升级模式下的设备
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean connected = UsbDeviceHelper.getInstance(context).connectByIds(VENDOR_ID, OTA_PID, new UsbDeviceListener() {
                        @Override
                        public void onDeviceAttached(UsbHidDevice device) {
                            signalResult();
                        }

                        @Override
                        public void onDeviceDetached(UsbHidDevice device) {
                            signalResult();
                        }
                    });
                    if (!connected) {
                        signalResult();
                    }
                }
            }).start();

            waitForResult();
            return isOtaMode();
        }

        return false;
    }

    private boolean isOtaMode() {
        final USBDeviceManager.DeviceWrap info = USBDeviceManager.getCurrent();
        return info.connectType == USBDeviceManager.ConnectType.USB && info.isConnected() && info.productId == OTA_PID && info.vendorId == VENDOR_ID;
    }

    private boolean isPdAppMode() {
        final USBDeviceManager.DeviceWrap info = USBDeviceManager.getCurrent();
        return info.connectType == USBDeviceManager.ConnectType.USB && info.isConnected() && info.productId == PD_APP_PID && info.vendorId == VENDOR_ID;
    }


    // 写入固件数据块
    private boolean writeBlocks(byte[] firmware) {
        // Block protocol shared by the ISP and PD images. Each chunk is written with RESP_WRITE,
        // then the same packet is sent again with RESP_VERIFY. After the last chunk, a single
        // RESP_END byte closes the transfer.
        if (firmware == null) {
            return false;
        }
        int sendednum = 0;
        boolean result = true;
        int curPackDataSize = 60;
        while (true) {
            // Chunks hold up to 60 data bytes, which with the 4-byte header makes at most 64
            // bytes. A 130-byte image goes out as 60, 60 and 10 bytes at offsets 0, 60 and 120.
            if ((firmware.length - sendednum) >= 60) {
                curPackDataSize = 60;
            } else {
                curPackDataSize = (firmware.length - sendednum);
            }
            // Header: opcode, data length, offset low byte, offset high byte.
            byte[] buffer = new byte[curPackDataSize + 4];
            buffer[0] = (byte) RESP_WRITE;
            buffer[1] = (byte) curPackDataSize;
            buffer[2] = (byte) (sendednum & 0xFF);
            buffer[3] = (byte) ((sendednum >> 8) & 0xFF);
            try {
                System.arraycopy(firmware, sendednum, buffer, 4, curPackDataSize);
            } catch (Exception e) {
                Logger.debug(TAG,"分包错误：sendednum:" + sendednum
                        + " curPackDataSize:" + curPackDataSize
                        + "\n" + e.getMessage());
                result = false;
                break;
            }
            try {
                sendCommand(buffer);
                byte[] readData = readResponse(64, 2000);
                if (readData == null || ((int)readData[0] & 0xFF) != RESP_WRITE || ((int)readData[1] & 0xFF) != 0) {
                    result = false;
                    Logger.debug(TAG,"Write data error，stop write. " + "Write data:" + StringUtils.bytesToHex(buffer)
                            + "\nRead data:" +StringUtils.bytesToHex(readData));
                    break;
                }
            } catch (Exception e){
                e.printStackTrace();
                result = false;
                Logger.debug(TAG,"Write data error，stop write. error:" + e.toString());
                break;
            }

            // Only byte 0 changes, so the verify packet carries the same length, offset and data
            // as the write it checks.
            buffer[0] = (byte) RESP_VERIFY;
            try {
                sendCommand(buffer);
                byte[] readData = readResponse(64, 2000);
                if (readData == null || ((int)readData[0] & 0xFF) != RESP_VERIFY || ((int)readData[1] & 0xFF) != 0) {
                    Logger.debug(TAG,"Write verify error，stop write. " + "Write data:" + StringUtils.bytesToHex(buffer)
                            + "\nRead data:" +StringUtils.bytesToHex(readData));
                    result = false;
                    break;
                }
            } catch (Exception e){
                e.printStackTrace();
                Logger.debug(TAG,"Write verify error，stop write. Error:" + e.toString());
                result = false;
                break;
            }

            sendednum += curPackDataSize;

            //write progress
            float numProgress = currentStep - 1;
            // Same progress formula as in writeFirmware, using this stage's bytes sent.
            float curProgress = (float) sendednum / (float) firmware.length;
            float progress = numProgress / totalSteps * 1000 / 10 + (int)(curProgress * 1000 / totalSteps) / 10f;
            if(listener != null){
                listener.onUnzipProgress(progress);
            }
            if (sendednum >= firmware.length) {
                break;
            }
        }

        // RESP_END is sent only when every chunk was both written and verified.
        if (result) {
            byte[] dataSendCommand = { (byte) RESP_END };
            try {
                sendCommand(dataSendCommand);
                byte[] readData = readResponse(64, 2000);
                if (readData == null || ((int)readData[0] & 0xff) != RESP_END || ((int)readData[1] & 0xff) != 0) {
                    Logger.debug(TAG,"Write end data error." + "Write data:" + StringUtils.bytesToHex(dataSendCommand)
                            + "\nRead data:" +StringUtils.bytesToHex(readData));
                }
            } catch (Exception e){
                e.printStackTrace();
                Logger.debug(TAG,"Write verify error，stop write. Error:" + e.toString());
                result = false;
            }
        }
        return result;
    }

    private boolean sendEraseFlash() {
        // The erase command is the single RESP_ERASE byte; the reply must echo it in byte 0 with
        // status 0 in byte 1.
        byte[] dataErease = { (byte) RESP_ERASE };
        try {
            sendCommand(dataErease);
            byte[] readData = readResponse(64, 2000);
            if (readData == null || ((int)readData[0] & 0xff) != RESP_ERASE || ((int)readData[1] & 0xff) != 0) {
                Logger.debug(TAG,"Write ease command error,stop updata." + "Write data:" + StringUtils.bytesToHex(dataErease)
                        + "\nRead data:" +StringUtils.bytesToHex(readData));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG,"Write ease command error,stop updata. Error:" + e.toString());
            return false;
        }
        return true;
    }

    private byte[] readFile(File file) {
        // Returns null when the file is missing or an IOException occurs. Otherwise the buffer is
        // sized from available() and filled by one read call.
        if (!file.exists()) {
            return null;
        }
        byte[] buffer = null;
        int fileSize = 0;
        FileInputStream fis = null;
        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                fileSize = fis.available();
                buffer = new byte[fileSize];
                fis.read(buffer);
                fis.close();
                Logger.info(TAG,"getBin size:" + fileSize);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(TAG,"getBin error:" + e.toString());
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignore) {
                }
            }
        }
        return buffer;
    }

    private void sendCommand(byte[] command) {
        // Both helpers go through the UsbDeviceHelper singleton for the current context. Every
        // caller here reads with a 64-byte window and 2000 as the maximum wait, and treats a null
        // reply as failure.
        UsbDeviceHelper.getInstance(context).sendData(command);
    }

    private byte[] readResponse(int window, int maxWaitTime) {
        return UsbDeviceHelper.getInstance(context).readData(window, maxWaitTime);
    }
}
