package com.zenverex.gameworld.downloads;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.zenverex.gameworld.db.DaoMaster;
import com.zenverex.gameworld.db.DaoSession;
import com.zenverex.gameworld.db.GameEntityDao;
import com.zenverex.gameworld.db.entity.GameEntity;
import com.zenverex.gameworld.db.entity.IGame;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The download service behind DownloadManager2. It keeps a row per game in the GAME_ENTITY table,
 * runs the downloads through FileDownloader, shows each one in a notification and tells the
 * callbacks registered with startTask about every change.
 *
 * Row status (GameEntity.downloadStatus): 0 waiting, 1 downloading, 2 paused, 3 error,
 * 4 downloaded, 5 no task, 6 installed, 7 update available, 8 unpacking.
 */
public class DownloadService extends Service {

    public static final int STATUS_WAITING = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_DOWNLOADED = 4;
    public static final int STATUS_NONE = 5;
    public static final int STATUS_INSTALLED = 6;
    public static final int STATUS_UPDATE = 7;
    public static final int STATUS_UNPACKING = 8;

    public interface ServiceConnectedCallback {
        void onServiceConnected(DownloadService service);
    }

    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * Binds to the service and hands it to the callback once connected.
     */
    public static void bind(Context context, final ServiceConnectedCallback callback) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        app.bindService(new Intent(app, DownloadService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A host that hands out no binder leaves the service unconnected; the next call binds again.
                if (binder instanceof LocalBinder) {
                    callback.onServiceConnected(((LocalBinder) binder).getService());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /** A callback registered for one game by one owner (screen or adapter) under a token. */
    private static class Observer {
        final long gameId;
        final Object owner;
        final Object token;
        final DownloadCallback2 callback;
        boolean paused;

        Observer(long gameId, Object owner, Object token, DownloadCallback2 callback) {
            this.gameId = gameId;
            this.owner = owner;
            this.token = token;
            this.callback = callback;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Observer> observers = new ArrayList<>();
    private final Map<Long, BaseDownloadTask> tasks = new HashMap<>();
    private final Map<Long, DownloadManager2.NotificationTask> notifications = new HashMap<>();
    private GameEntityDao dao;

    @Override
    public void onCreate() {
        super.onCreate();
        // The same "games_db" that MyApplication opens; only this service reads and writes its
        // GAME_ENTITY table.
        DaoSession session = new DaoMaster(new DaoMaster.DatabaseOpenHelper(this, "games_db").getWritableDb()).newSession();
        dao = session.getGameEntityDao();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    // ---- callbacks ----

    public synchronized void startTask(long id, Object tag, Object token, DownloadCallback2 callback) {
        for (Observer o : observers) {
            if (o.callback == callback && o.gameId == id && o.token.equals(token)) {
                return;
            }
        }
        // A recycled row registers again under the same token for another game: drop the old one.
        for (int i = observers.size() - 1; i >= 0; i--) {
            Observer o = observers.get(i);
            if (o.callback == callback) {
                observers.remove(i);
            }
        }
        observers.add(new Observer(id, tag, token, callback));
    }

    /** Stops delivering events to the callbacks of this owner until resumeTask. */
    public synchronized void pauseTask(Object tag) {
        for (Observer o : observers) {
            if (o.owner.equals(tag)) {
                o.paused = true;
            }
        }
    }

    public synchronized void resumeTask(Object tag) {
        for (Observer o : observers) {
            if (o.owner.equals(tag)) {
                o.paused = false;
            }
        }
    }

    /** Forgets the callbacks of this owner. */
    public synchronized void cancelTask(Object tag) {
        for (int i = observers.size() - 1; i >= 0; i--) {
            if (observers.get(i).owner.equals(tag)) {
                observers.remove(i);
            }
        }
    }

    private interface Event {
        void send(DownloadCallback2 callback, Object token);
    }

    private void dispatch(final long gameId, final Event event) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                List<Observer> targets = new ArrayList<>();
                synchronized (DownloadService.this) {
                    for (Observer o : observers) {
                        if (o.gameId == gameId && !o.paused) {
                            targets.add(o);
                        }
                    }
                }
                for (Observer o : targets) {
                    event.send(o.callback, o.token);
                }
            }
        };
        // Always later on the main thread, never inside the caller: a list that deletes its selected games
        // walks its rows while the removals are reported.
        mainHandler.post(r);
    }

    private void notifyState(final GameEntity entity) {
        dispatch(entity.getGameId(), new Event() {
            @Override
            public void send(DownloadCallback2 callback, Object token) {
                switch (entity.getDownloadStatus()) {
                    case STATUS_WAITING:
                        callback.onDownloadWaiting(token, entity);
                        break;
                    case STATUS_DOWNLOADING:
                        callback.onDownloadStarted(token, entity);
                        break;
                    case STATUS_PAUSED:
                        callback.onDownloadPaused(token, entity);
                        break;
                    case STATUS_ERROR:
                        callback.onDownloadFailed(token, null, entity.getCode(), entity);
                        break;
                    case STATUS_INSTALLED:
                        callback.onDownloadFinished(token, entity);
                        break;
                    default:
                        callback.onDownloadCompleted(token, entity);
                        break;
                }
            }
        });
    }

    private void notifyRemoved(final GameEntity entity) {
        dispatch(entity.getGameId(), new Event() {
            @Override
            public void send(DownloadCallback2 callback, Object token) {
                callback.onDownloadRemoved(token, entity);
            }
        });
    }

    // ---- rows ----

    public synchronized GameEntity getGameEntity(long id) {
        return dao.queryBuilder().where(GameEntityDao.Properties.GameId.eq(id)).unique();
    }

    public GameEntity getGameById(long id) {
        return getGameEntity(id);
    }

    /** The row of a game whose download task is running, else null. */
    public synchronized GameEntity getGameTaskById(long id) {
        return tasks.containsKey(id) ? getGameEntity(id) : null;
    }

    public synchronized GameEntity getGameByName(String name) {
        List<GameEntity> list = dao.queryBuilder().where(GameEntityDao.Properties.GameName.eq(name)).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized GameEntity getGameByPath(String path) {
        List<GameEntity> list = dao.queryBuilder().where(GameEntityDao.Properties.SavePath.eq(path)).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized List<GameEntity> getAllGames() {
        return dao.queryBuilder().orderDesc(GameEntityDao.Properties.Id).list();
    }

    /** The games on this device: installed, or installed with an update offered. */
    public synchronized List<GameEntity> getDownloadingGames() {
        return dao.queryBuilder().where(GameEntityDao.Properties.DownloadStatus.in(STATUS_INSTALLED, STATUS_UPDATE))
                .orderDesc(GameEntityDao.Properties.Id).list();
    }

    /** The row's status, or 5 (no task) when the game has no row. */
    public int getTaskStatus(long gameid) {
        GameEntity entity = getGameEntity(gameid);
        return entity == null ? STATUS_NONE : entity.getDownloadStatus();
    }

    /** Size of the downloaded file in bytes (0 when it is missing). */
    public long getGameSize(GameEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getSavePath())) {
            return 0;
        }
        File file = new File(entity.getSavePath());
        return file.exists() ? file.length() : 0;
    }

    public PackageInfo getPackageInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private GameEntity fromGame(IGame game, GameEntity entity) {
        if (entity == null) {
            entity = new GameEntity();
            entity.setGameId(game.getGameId());
        }
        entity.setGameName(game.getGameName());
        entity.setIcon(game.getIcon());
        entity.setLanguage(game.getLanguage());
        entity.setPackageName(game.getPackageName());
        entity.setVersioncode(game.getVersioncode());
        entity.setType(game.getType());
        entity.setShortdes(game.getShortdes());
        entity.setFileSize(game.getFileSize());
        if (!TextUtils.isEmpty(game.getDownloadUrl())) {
            entity.setDownloadUrl(game.getDownloadUrl());
        }
        if (!TextUtils.isEmpty(game.getFileName())) {
            entity.setFileName(game.getFileName());
        }
        if (!TextUtils.isEmpty(game.getSavePath())) {
            entity.setSavePath(game.getSavePath());
        }
        return entity;
    }

    /**
     * Records a game with the given status (e.g. 6 for one found installed) when it has no row yet,
     * and returns the row id.
     */
    public synchronized long addGameIfAbsent(IGame game, int status) {
        GameEntity entity = getGameEntity(game.getGameId());
        if (entity != null) {
            return entity.getId();
        }
        entity = fromGame(game, null);
        entity.setDownloadStatus(status);
        return dao.insert(entity);
    }

    public synchronized void updateGame(GameEntity entity) {
        if (entity.getId() == null) {
            GameEntity old = getGameEntity(entity.getGameId());
            if (old != null) {
                entity.setId(old.getId());
            }
        }
        dao.insertOrReplace(entity);
        notifyState(entity);
    }

    public synchronized void updateProgress(long gameId, long total, long soFar, int progress) {
        GameEntity entity = getGameEntity(gameId);
        if (entity != null) {
            entity.setTotalBytes(total);
            entity.setCurrentBytes(soFar);
            entity.setProgress(progress);
            dao.update(entity);
        }
    }

    public synchronized void updateProgressByPath(String path, long total, long current, int progress) {
        GameEntity entity = getGameByPath(path);
        if (entity != null) {
            updateProgress(entity.getGameId(), total, current, progress);
        }
    }

    public synchronized void updateStatus(long gameId, long totalSize, long currentPos, int status) {
        GameEntity entity = getGameEntity(gameId);
        if (entity != null) {
            entity.setTotalBytes(totalSize);
            entity.setCurrentBytes(currentPos);
            entity.setDownloadStatus(status);
            dao.update(entity);
            notifyState(entity);
        }
    }

    // ---- downloads ----

    /**
     * Starts (or resumes) downloading the game's file to its save path, keeping a row for it.
     * Returns false when it has no URL or path, or is downloading already.
     */
    public synchronized boolean startDownload(IGame game) {
        if (TextUtils.isEmpty(game.getDownloadUrl()) || TextUtils.isEmpty(game.getSavePath())) {
            return false;
        }
        if (tasks.containsKey(game.getGameId())) {
            return false;
        }
        GameEntity entity = fromGame(game, getGameEntity(game.getGameId()));
        entity.setDownloadStatus(STATUS_WAITING);
        entity.setCode(0);
        dao.insertOrReplace(entity);
        notifyState(entity);

        File dir = new File(entity.getSavePath()).getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        BaseDownloadTask task = FileDownloader.getImpl().create(entity.getDownloadUrl())
                .setPath(entity.getSavePath())
                .setTag(entity.getGameId())
                .setCallbackProgressTimes(100)
                .setListener(new TaskListener());
        tasks.put(entity.getGameId(), task);
        notifications.put(entity.getGameId(), new DownloadManager2.NotificationTask(
                (int) entity.getGameId(), entity, entity.getGameName(), entity.getShortdes() == null ? "" : entity.getShortdes()));
        task.start();
        return true;
    }

    /** Pauses the running download of the game. */
    public synchronized void removeTaskById(long id) {
        pauseById(id);
    }

    public synchronized void pauseById(long id) {
        BaseDownloadTask task = tasks.remove(id);
        if (task != null) {
            task.pause();
        }
        GameEntity entity = getGameEntity(id);
        if (entity != null && (entity.getDownloadStatus() == STATUS_WAITING || entity.getDownloadStatus() == STATUS_DOWNLOADING)) {
            entity.setDownloadStatus(STATUS_PAUSED);
            dao.update(entity);
            notifyState(entity);
        }
    }

    public synchronized void resumeById(long id) {
        GameEntity entity = getGameEntity(id);
        if (entity != null) {
            startDownload(entity);
        }
    }

    /** Pauses every running download (no network, or mobile data). */
    public synchronized void stopAll() {
        for (Long id : new ArrayList<>(tasks.keySet())) {
            pauseById(id);
        }
    }

    /** Ends the game's task and forgets its row, so it reads as not downloaded again. */
    public synchronized void stopTask(long id) {
        BaseDownloadTask task = tasks.remove(id);
        if (task != null) {
            task.pause();
        }
        cancelNotification(id);
        GameEntity entity = getGameEntity(id);
        if (entity != null) {
            dao.delete(entity);
            entity.setDownloadStatus(STATUS_NONE);
            notifyRemoved(entity);
        }
    }

    /** Removes the game's row but keeps its file. */
    public synchronized void removeGame(GameEntity game) {
        BaseDownloadTask task = tasks.remove(game.getGameId());
        if (task != null) {
            task.pause();
        }
        GameEntity entity = getGameEntity(game.getGameId());
        if (entity != null) {
            dao.delete(entity);
        }
        cancelNotification(game.getGameId());
        notifyRemoved(game);
    }

    /** Removes the game's row and deletes its file. */
    public synchronized void deleteGame(GameEntity game) {
        removeGame(game);
        if (!TextUtils.isEmpty(game.getSavePath())) {
            new File(game.getSavePath()).delete();
        }
    }

    public synchronized void deleteByPath(String path) {
        GameEntity entity = getGameByPath(path);
        if (entity != null) {
            deleteGame(entity);
        } else if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    private void cancelNotification(long gameId) {
        DownloadManager2.NotificationTask item = notifications.remove(gameId);
        if (item != null) {
            item.cancel();
        }
    }

    private void showNotification(long gameId, int status, long soFar, long total) {
        DownloadManager2.NotificationTask item = notifications.get(gameId);
        if (item != null) {
            item.update((int) soFar, (int) total);
            item.updateStatus(status);
        }
    }

    /** Keeps the row, the notification and the callbacks up to date with a FileDownloader task. */
    private class TaskListener extends FileDownloadListener {

        private long gameId(BaseDownloadTask task) {
            return (Long) task.getTag();
        }

        private GameEntity save(BaseDownloadTask task, int status, long soFar, long total) {
            synchronized (DownloadService.this) {
                GameEntity entity = getGameEntity(gameId(task));
                if (entity == null) {
                    return null;
                }
                entity.setDownloadStatus(status);
                if (total > 0) {
                    entity.setTotalBytes(total);
                    entity.setProgress((int) (soFar * 100 / total));
                }
                if (soFar >= 0) {
                    entity.setCurrentBytes(soFar);
                }
                dao.update(entity);
                return entity;
            }
        }

        /** Hands a finished download to the listener the home screen keeps in DownloadListenerHolder. */
        private void report(final BaseDownloadTask task, final GameEntity entity) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadListenerHolder.DownloadListener2 listener = DownloadListenerHolder.getListener();
                    if (listener != null) {
                        listener.onDownloadComplete(task, entity);
                    }
                }
            });
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            GameEntity entity = save(task, STATUS_WAITING, soFarBytes, totalBytes);
            showNotification(gameId(task), FileDownloadStatus.pending, soFarBytes, totalBytes);
            if (entity != null) {
                notifyState(entity);
            }
        }

        @Override
        protected void started(BaseDownloadTask task) {
            GameEntity entity = save(task, STATUS_DOWNLOADING, -1, 0);
            showNotification(gameId(task), FileDownloadStatus.started, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
            if (entity != null) {
                notifyState(entity);
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            final GameEntity entity = save(task, STATUS_DOWNLOADING, soFarBytes, totalBytes);
            showNotification(gameId(task), FileDownloadStatus.progress, soFarBytes, totalBytes);
            if (entity != null) {
                final long speed = task.getSpeed();
                dispatch(entity.getGameId(), new Event() {
                    @Override
                    public void send(DownloadCallback2 callback, Object token) {
                        callback.onDownloadProgress(token, entity, speed);
                    }
                });
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            synchronized (DownloadService.this) {
                tasks.remove(gameId(task));
            }
            long total = task.getSmallFileTotalBytes() > 0 ? task.getSmallFileTotalBytes() : new File(task.getTargetFilePath()).length();
            GameEntity entity = save(task, STATUS_DOWNLOADED, total, total);
            showNotification(gameId(task), FileDownloadStatus.completed, total, total);
            if (entity != null) {
                notifyState(entity);
                report(task, entity);
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            synchronized (DownloadService.this) {
                tasks.remove(gameId(task));
            }
            GameEntity entity = save(task, STATUS_PAUSED, soFarBytes, totalBytes);
            showNotification(gameId(task), FileDownloadStatus.paused, soFarBytes, totalBytes);
            if (entity != null) {
                notifyState(entity);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, final Throwable e) {
            synchronized (DownloadService.this) {
                tasks.remove(gameId(task));
            }
            final int code = e instanceof com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException
                    ? DownloadManager2.ERROR_CODE_NO_SPACE
                    : (e instanceof com.liulishuo.filedownloader.exception.FileDownloadHttpException
                    && ((com.liulishuo.filedownloader.exception.FileDownloadHttpException) e).getCode() == 404)
                    ? DownloadManager2.ERROR_CODE_NOT_FOUND : DownloadManager2.ERROR_CODE_NETWORK;
            GameEntity entity;
            synchronized (DownloadService.this) {
                entity = getGameEntity(gameId(task));
                if (entity != null) {
                    entity.setDownloadStatus(STATUS_ERROR);
                    entity.setCode(code);
                    dao.update(entity);
                }
            }
            showNotification(gameId(task), FileDownloadStatus.error, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
            if (entity != null) {
                final GameEntity failed = entity;
                dispatch(entity.getGameId(), new Event() {
                    @Override
                    public void send(DownloadCallback2 callback, Object token) {
                        callback.onDownloadFailed(token, e, code, failed);
                    }
                });
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            showNotification(gameId(task), FileDownloadStatus.warn, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
        }
    }
}
