/*
 * Runs one firmware update on the thread that calls run. It confirms the file at info's path; for
 * TYPE_1 it downloads the file first when it is missing or its MD5 does not match. It then unzips
 * the file under the update directory and passes the folder to the subclass's onUnzipped. Failures
 * go to DownloadListener2.onFailed with code 7, or code 3 when the file is gone at unzip time. A
 * ConditionVariable turns the download into a blocking wait, and subclasses use the same wait and
 * release pair; each wait closes the condition first, so a release that comes before the wait has
 * no effect.
 */
package com.zenverex.ota.ota;

import android.content.Context;
import android.os.ConditionVariable;

import androidx.annotation.NonNull;

import com.zenverex.ota.dns.HttpHandle;
import com.zenverex.ota.sdk.DownloadListener2;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.sdk.TransferListener;
import com.zenverex.ota.utils.FilePathUtils;
import com.zenverex.ota.utils.FileUtils2;
import com.zenverex.ota.utils.Md5Utils2;
import com.zenverex.ota.utils.ZipUtils;

import java.io.File;
import java.io.IOException;

public abstract class FirmwareUpdateTask implements Runnable {
    
    private ConditionVariable condition = new ConditionVariable();
    protected Context context;
    protected DownloadListener2 callback;
    FirmwareInfo info;
    private String tag = FirmwareUpdateTask.class.getSimpleName();

    public FirmwareUpdateTask(@NonNull Context context, FirmwareInfo info, DownloadListener2 callback) {
        this.info = info;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        performUpdate();
    }

    private void performUpdate() {
        if (info != null) {
            if (!checkFile(info.getPath())) {
                // TYPE_0 firmware is never downloaded and must already exist at its path.
                if (info.getType() == FirmwareInfo.TYPE_1) {
                    if (!downloadFirmware()) {
                        if (callback != null) callback.onFailed(7);
                        return;
                    }
                    if (!checkFile(info.getPath())) {
                        if (callback != null) callback.onFailed(7);
                        return;
                    }
                }
                else {
                    if (callback != null) callback.onFailed(7);
                    return;
                }
            }

            // dst is null when the file is missing at unzip time or does not unzip; onFailed has
            // then already been sent.
            String dst = unzipFirmware(info.getPath());
            if (dst != null) {
                onUnzipped(dst);
            }
        }
        else {
            if (callback != null) callback.onFailed(7);
        }
    }

    private String getFilePath() {
        if (info != null) {
            return info.getPath();
        }
        else {
            return null;
        }
    }

    private boolean checkFile(String filePath) {
        if (info.getType() == FirmwareInfo.TYPE_1) {
            File file = new File(filePath);
            if (file.exists()) {
                String fileMd5 = null;
                try {
                    fileMd5 = Md5Utils2.fileMd5(filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A missing expected MD5, or a read error that leaves fileMd5 null, counts as a
                // mismatch.
                if (info.getMd5() == null || !info.getMd5().equalsIgnoreCase(fileMd5)) {
                    return false;
                }
                else return true;
            } else {
                return false;
            }
        }
        else {
            return new File(filePath).exists();
        }
    }

    private boolean downloadFirmware() {
        // The flag is held in an array so the anonymous listener can set it; the version field
        // serves as the URL here.
        final Boolean[] success = {false};
        String url = info.getVersion();
        String filePath = info.getPath();

        FileUtils2.deleteFile(filePath);

        HttpHandle.getInstance().downloadFirmware(new TransferListener() {
            @Override
            public void onStart() {
                releaseSignal();
            }

            @Override
            public void onFinish() {
                success[0] = true;
                releaseSignal();
            }

            @Override
            public void onStep(int progress) {

            }
        }, url, filePath);

        // Blocks with no timeout until a listener callback opens the condition.
        waitForSignal();
        return success[0];
    }

    private String unzipFirmware(String srcFile) {
        String filePath = info.getPath();

        File firmwareFile = new File(filePath);
        if (!firmwareFile.exists()) {
            Logger.logError(tag, "Up fail:not find up file");

            if (callback != null) callback.onFailed(3);
            return null;
        }

        Logger.logInfo(tag, "start unZip");
        String upFilePath = FilePathUtils.getUpFilePath(context);

        // Unlike FirmwareChecker, the substring starts at the "/" itself, so /x/fw.zip gives
        // "/fw", which is then joined to the update directory after a separator.
        String sparentFileName = filePath.substring(filePath.lastIndexOf("/"), filePath.toLowerCase().lastIndexOf(".zip"));
        String parentPath = upFilePath + File.separator + sparentFileName;

        // A ZipUtils.unzip result of 0 or less is treated as failure.
        if (unzipFile(filePath, parentPath) <= 0) {
            if (callback != null) callback.onFailed(7);
            return null;
        }
        return parentPath;
    }

    private long unzipFile(String sFilePath, String sDestinationPath) {
        return ZipUtils.unzip(sFilePath, sDestinationPath);
    }

    protected abstract void onUnzipped(String destinationDir);
    protected void waitForSignal() {
        condition.close();
        condition.block();
    }

    /**
     * Returns after ms milliseconds even when nothing releases the signal.
     */
    protected void waitForSignalTimeout(long ms) {
        condition.close();
        condition.block(ms);
    }

    protected void releaseSignal() {
        condition.open();
    }
}
