/*
 * Receives upgrade progress, state changes, the ready file location, success, and numeric failure
 * codes.
 */
package com.zenverex.virtualtouchutil1.ota;

public interface UpgradeListener {

    void onFileReady(String dir);

    void onDownloadProgress(float percent);

    void onStateChanged(int state);

    /**
     * 解压文件百分比回调
     *
     */
    void onUnzipProgress(float percent);

    void onSuccess();

    void onFailed(int error);

}
