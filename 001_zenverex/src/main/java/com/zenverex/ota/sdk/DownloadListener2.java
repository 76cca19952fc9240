package com.zenverex.ota.sdk;

/**
 * Codes passed to onResult (a state) and onFailed carry no fixed meaning here; the caller defines them.
 * onSuccess ends a finished update.
 */
public interface DownloadListener2 {
    void onSuccess();

    void onProgress(float progress);

    void onResult(int code);

    void onFailed(int code);
}
