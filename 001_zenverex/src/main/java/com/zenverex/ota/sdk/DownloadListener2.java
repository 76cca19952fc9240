package com.zenverex.ota.sdk;

/**
 * Codes passed to onResult and onFailed carry no fixed meaning here; the caller defines them.
 */
public interface DownloadListener2 {
    void onStart();

    void onProgress(float progress);

    void onResult(int code);

    void onFailed(int code);
}
