/*
 * Receives OTA progress, the next image stage, text messages and error flags.
 */
package com.zenverex.ota.sdk;

public interface OtaStateListener {
    void onProgress(int progress);

    void onStageChanged(OTAUtils.ImageInfo2 nextImage);

    void onMessage(String msg);

    void onError(int errFlag);

}
