package com.zenverex.gameworld.downloads;

/**
 * Receives the result of a DownloadManager2 query, at once when the service is bound or after the
 * bind otherwise.
 */
public interface DownloadCallback<T> {
    void onResult(T result);
}
