/*
 * Runs one firmware upgrade on whichever thread calls run. It checks the package described by
 * OtaInfo, and for TYPE_MD5 downloads and rechecks it when needed. It then unzips the package
 * unless shouldUnzip is overridden to return false, and passes the folder or file path to the
 * subclass through onFileReady. Each failure is sent once to the listener as onFailed and ends the
 * run. Asynchronous steps are joined through one shared ConditionVariable: a callback calls
 * signalResult while the task thread waits in waitForResult or waitForResultTimeout.
 */
package com.zenverex.virtualtouchutil1.ota;

import android.content.Context;
import android.os.ConditionVariable;

import androidx.annotation.NonNull;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.ota.dns.HttpHandle;
import com.zenverex.ota.sdk.TransferListener;
import com.zenverex.ota.utils.FilePathUtils;
import com.zenverex.ota.utils.FileUtils2;
import com.zenverex.ota.utils.Md5Utils2;
import com.zenverex.ota.utils.ZipUtils;

import java.io.File;
import java.io.IOException;

public abstract class FirmwareUpgradeTask implements Runnable {
    /**
     * Shared by every wait in this task; it starts closed, so the first wait blocks until
     * signalResult opens it.
     */
    private ConditionVariable waitCondition = new ConditionVariable();
    private String tag = FirmwareUpgradeTask.class.getSimpleName();
    OtaInfo otaInfo;
    /**
     * May be null; every use is guarded, so a task without a listener runs silently.
     */
    protected UpgradeListener listener;
    protected Context context;

    public FirmwareUpgradeTask(@NonNull Context context, OtaInfo otaInfo, UpgradeListener listener) {
        this.otaInfo = otaInfo;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void run() {

        doUpgrade();

    }

    /**
     * Every failure here reports code 7; only the missing-file case inside unzipFirmware reports
     * 3.
     */
    private void doUpgrade() {
        if (otaInfo == null) {
            Logger.d(tag, "Upgrade failed,otaInfor is null");
            if (listener != null) {
                listener.onFailed(7);
            }
            return;
        }
        // An invalid package is recovered only for TYPE_MD5, by downloading again and checking the
        // new file; any other type fails at once.
        if (!isFirmwareValid(otaInfo.getLocalPath())) {
            if (otaInfo.getType() == OtaInfo.TYPE_MD5) {
                if (!downloadFirmware()) {
                    if (listener != null) {
                        listener.onFailed(7);
                    }
                    return;
                }
                if (!isFirmwareValid(otaInfo.getLocalPath())) {
                    if (listener != null) {
                        listener.onFailed(7);
                    }
                    return;
                }
            } else {
                Logger.d(tag, "Upgrade failed, firmware does not exist");
                if (listener != null) {
                    listener.onFailed(7);
                }
                return;

            }
        }

        // A null dir means unzipFirmware already reported onFailed(3), or onFailed(7) for a file
        // that does not unzip, so nothing more is sent here.
        if (shouldUnzip()) {
            String dir = unzipFirmware(getFilePath());

            if (dir != null) {
                onFileReady(dir);
            }
        } else {
            onFileReady(otaInfo.getLocalPath());
        }


    }




    private String getFilePath() {
        if (otaInfo != null)
            return otaInfo.getLocalPath();
        return null;
    }


    /**
     * For TYPE_MD5 the file must exist and its MD5 must equal the expected value, ignoring case.
     * An IOException leaves md5 null, which never matches, and a null expected MD5 always fails.
     * Other types only need the file to exist.
     */
    private boolean isFirmwareValid(String path) {
        if (otaInfo.getType() == OtaInfo.TYPE_MD5) {
            if (new File(path).exists()) {
                String md5 = null;
                try {
                    md5 = Md5Utils2.fileMd5(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (otaInfo.getMd5() != null && otaInfo.getMd5().equalsIgnoreCase(md5)) {
                    return true;
                }
            }

            return false;
        }
        return new File(path).exists();
    }

    private boolean downloadFirmware() {
        // A one-element array, so the anonymous listener can set it; only onFinish sets it to
        // true.
        final Boolean[] done = {false};
        String url = otaInfo.getUrl();
        // Removes any old file at the local path before the download writes there.
        FileUtils2.deleteFile(otaInfo.getLocalPath());
        final String fileName = url.substring(url.lastIndexOf("/") + 1);
        HttpHandle.getInstance().downloadFirmware(new TransferListener() {
            @Override
            public void onStep(int percent) {

            }

            @Override
            public void onStart() {
                signalResult();

            }

            @Override
            public void onFinish() {
                done[0] = true;
                signalResult();
            }
        }, otaInfo.getUrl(), otaInfo.getLocalPath());
        // 阻塞直到下载回调返回
        waitForResult();

        // The wait ends at the first signal, which onStart or onFinish can give, so this is true
        // only if onFinish ran before the wait returned.
        return done[0];
    }

    private String unzipFirmware(String filePath) {
        // The argument is replaced by the local path from otaInfo.
        filePath = otaInfo.getLocalPath();
        String fileRootPath = "";
        if (!new File(filePath).exists()) {
            Logger.e(tag, "Up fail:not find up file");
            if (listener != null) {
                listener.onFailed(3);
            }
            return null;
        }
        // The target folder is the app's upgrade folder plus the file name from its last '/' up to
        // the last ".zip", matched ignoring case. For example, "/x/fw_2.ZIP" gives that folder
        // plus "/fw_2". A path with no ".zip" after its last '/' makes substring throw.
        Logger.info(tag, "start unZip");
        //得到升级文件根目录 带 / 符号
        fileRootPath = FilePathUtils.getUpFilePath(context)
                + filePath.substring(filePath.lastIndexOf("/"), filePath.toLowerCase().lastIndexOf(".zip"));
        // A ZipUtils.unzip result of zero or less counts as failure.
        if (unzip(filePath, fileRootPath) <= 0) {
            if (listener != null) {
                listener.onFailed(7);
            }
            return null;
        }
        return fileRootPath;
    }

    private long unzip(String filePath, String fileRootPath) {
        return ZipUtils.unzip(filePath, fileRootPath);
    }

    /**
     * The signal is taken (closed) once the wait ends, so a step whose thread signals before the
     * wait begins still releases it, and the next wait starts closed.
     */
    protected void waitForResult() {
        waitCondition.block();
        waitCondition.close();
    }

    /**
     * Works like waitForResult but gives up after timeout milliseconds. The condition is closed in
     * either case, so a signal that arrives later leaves it open for the next wait.
     */
    protected void waitForResultTimeout(long timeout) {
        waitCondition.block(timeout);
        waitCondition.close();
    }

    protected void signalResult() {
        waitCondition.open();
    }

    /**
     * Called on the task thread with the unzipped folder, or with the local file path when
     * shouldUnzip returns false.
     */
    protected abstract void onFileReady(String dir);

    /**
     * Subclasses return false to receive the downloaded or existing file itself instead of a
     * folder.
     */
    protected boolean shouldUnzip() {
        return true;
    }

}
