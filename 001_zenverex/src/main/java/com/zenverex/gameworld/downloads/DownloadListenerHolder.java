/*
 * Keeps one static DownloadListener2 reference that callers set, clear and read; each set replaces
 * the previous one, and hasListener stays true until clearListener runs or null is set.
 */
package com.zenverex.gameworld.downloads;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.zenverex.gameworld.db.entity.GameEntity;

public class DownloadListenerHolder {
    private static DownloadListener2 listener;

    public interface DownloadListener2 {
        void onDownloadComplete(BaseDownloadTask task, GameEntity game);
    }

    public static void setListener(DownloadListener2 l) {
        listener = l;
    }

    public static void clearListener() {
        listener = null;
    }

    public static DownloadListener2 getListener() {
        return listener;
    }

    public static boolean hasListener() {
        return getListener() != null;
    }

}
