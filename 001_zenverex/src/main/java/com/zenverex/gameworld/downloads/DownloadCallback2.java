package com.zenverex.gameworld.downloads;

import com.zenverex.gameworld.db.entity.GameEntity;

/**
 * Download events of one game, delivered on the main thread to every callback registered for the
 * game with DownloadManager2.startTask. id is the token given there, so a row or screen can tell
 * its own events apart.
 */
public interface DownloadCallback2 {

    /** The download failed; errorCode is one of DownloadManager2.ERROR_CODE_*. */
    void onDownloadFailed(Object id, Throwable error, int errorCode, GameEntity entity);

    /** Bytes arrived; speed is in kb/s. */
    void onDownloadProgress(Object id, GameEntity entity, long speed);

    void onDownloadStarted(Object id, GameEntity entity);

    void onDownloadPaused(Object id, GameEntity entity);

    /** The task is queued and waits for its turn. */
    void onDownloadWaiting(Object id, GameEntity entity);

    /** The file is complete (status 4) or its state changed otherwise (unpacking, update). */
    void onDownloadCompleted(Object id, GameEntity entity);

    /** The game is installed (status 6): it leaves the download lists. */
    void onDownloadFinished(Object id, GameEntity entity);

    /** The game's task and row were removed. */
    void onDownloadRemoved(Object id, GameEntity entity);
}
