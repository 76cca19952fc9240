/*
 * Gives the rest of the app one shared entry point for game downloads and locally stored game
 * records, forwarding each operation to a DownloadService and keeping that service in a field once
 * its connection callback fires. Query methods hand their result to a DownloadCallback rather than
 * returning it. That callback runs before the method returns when the service is already held, and
 * later from the connection callback when it is not. The nested NotificationTask turns
 * FileDownloader status updates into a quiet progress notification. When a download completes, it
 * attaches a tap action that opens the saved package file for installation.
 */
package com.zenverex.gameworld.downloads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.zenverex.gameworld.db.entity.GameEntity;
import com.zenverex.gameworld.db.entity.IGame;
import com.zenverex.xtouch.R;

import java.io.File;
import java.util.List;

/**
 * Process-wide facade over DownloadService. Most calls bind first when the service is not yet
 * connected and run inside the connection callback. startDownload, getPackageInfo,
 * addGameIfAbsent, getGameEntity and getTaskStatus use the field directly, so they need an earlier
 * bind to have connected.
 */
public class DownloadManager2 {

    //空闲
    public static final int STATE_IDLE = 0;
    //等待下载
    public static final int STATE_PENDING = 1;
    //开始下载
    public static final int STATE_STARTED = 2;
    //下载中
    public static final int STATE_PROGRESS = 3;
    //下载失败
    public static final int STATE_ERROR = 4;
    //下载暂停
    public static final int STATE_PAUSED = 5;
    //下载完成
    public static final int STATE_COMPLETED = 6;
    //下载警告
    public static final int STATE_WARN = 7;
    /**
     * Codes 0 to 8 form this app's own state scale, separate from FileDownloadStatus, which
     * NotificationTask.show switches on instead.
     */
    public static final int STATE_RETRY = 8;

    /**
     * Error codes start at 10001, above every STATE_ code, so no value can be read as both a state
     * and an error.
     */
    public static final int ERROR_CODE_NOT_FOUND = 10001;
    public static final int ERROR_CODE_NO_SPACE = 10002;
    public static final int ERROR_CODE_NETWORK = 10003;

    /**
     * Null until a connection callback runs; after that every call reuses it, and nothing in this
     * class sets it back to null.
     */
    private DownloadService service;
    
    /**
     * Returns the service's boolean as is; while the field is still null this throws
     * NullPointerException instead of waiting for a bind.
     */
    public boolean startDownload(IGame game){
        return service.startDownload(game);
    }

    private static DownloadManager2 instance;

    /**
     * Created lazily on the first call, without locking; the one instance lives for the process,
     * and so does the service it holds.
     */
    public static DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    private DownloadManager2() {
    }

    /**
     * Binding is asynchronous, so the field is still null right after this returns and is set only
     * once onServiceConnected runs.
     */
    public void bindService(){
        DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
            @Override
            public void onServiceConnected(DownloadService service) {
                DownloadManager2.this.service = service;
            }
        });
    }
    
    /**
     * Direct call like startDownload: a null field gives NullPointerException, otherwise the
     * service's PackageInfo is returned unchanged.
     */
    public PackageInfo getPackageInfo(String packageName){
    	return service.getPackageInfo(packageName);
    }

    /**
     * This method only decides when the pause runs; the tag's meaning belongs to DownloadService.
     * Two calls made before the first connection each start their own bind, and each callback
     * assigns the field again.
     */
    public void pauseTask(final Object tag) {
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    // The callback parameter shadows the field, so this calls the service just
                    // delivered, which the line above has also stored.
                    service.pauseTask(tag);
                }
            });
        } else {
            service.pauseTask(tag);
        }
    }

    /**
     * Same bind-or-run pattern as pauseTask: while disconnected the resume is deferred until the
     * connection callback, not dropped.
     */
    public void resumeTask(final Object tag) {
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    service.resumeTask(tag);
                }
            });
        } else {
            service.resumeTask(tag);
        }
    }

    /**
     * Cancellation follows the same pattern; the tag is captured as final so the deferred callback
     * can still use it.
     */
    public void cancelTask(final Object tag) {
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    service.cancelTask(tag);
                }
            });
        } else {
            service.cancelTask(tag);
        }
    }

    /**
     * 创建游戏下载任务
     */
    public void startTask(final long id, final Object tag, final Object token, final DownloadCallback2 callback) {
        // All four arguments are passed through untouched. When a bind is needed they are captured
        // as finals, and the task is created only once the connection callback runs.
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    service.startTask(id, tag, token, callback);
                }
            });
        } else {
            service.startTask(id, tag, token, callback);
        }
    }

    /**
     * 获取游戏状态
     */
    public long addGameIfAbsent(IGame game, int status) {
        // Forwards the game and its status and returns the service's long result; there is no bind
        // fallback, so the field must already be set.
        return service.addGameIfAbsent(game, status);
    }
    
    /**
     * 根据游戏ID获取游戏实体
     */
    public GameEntity getGameEntity(long id){
    	// Synchronous lookup with no bind fallback; queryGameById gives a result for an ID through
    	// a callback and binds first when needed.
    	return service.getGameEntity(id);
    }
    /**
     * 查询所有的游戏
     */
    public void queryAllGames(final DownloadCallback<List<GameEntity>> callback) {
        // The list arrives on the caller's thread when already bound and in the connection
        // callback otherwise, so callers must not expect it once this returns.
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    callback.onResult(service.getAllGames());
                }
            });
        } else {
            callback.onResult(service.getAllGames());
        }
    }

    /**
     * 获取游戏状态
     */
    public int getTaskStatus(long gameid) {
       // Synchronous and with no bind fallback; the int is whatever DownloadService uses for the
       // game's status.
       return service.getTaskStatus(gameid);
    }

    /**
     * 查询所有下载中的游戏
     */
    public void queryDownloadingGames(final DownloadCallback<List<GameEntity>> callback) {
        // Same delivery rules as queryAllGames, but the list comes from the service's
        // getDownloadingGames.
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    callback.onResult(service.getDownloadingGames());
                }
            });
        } else {
            callback.onResult(service.getDownloadingGames());
        }
    }

    /**
     * 删除游戏任务
     */
    public void removeGame(final GameEntity game) {
        // Forwards to the service's removeGame; deleteGame below passes the same entity to the
        // service's deleteGame.
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    service.removeGame(game);
                }
            });
        } else {
            service.removeGame(game);
        }
    }

    /**
     * Deferred like removeGame when not bound; the entity is captured as final for the connection
     * callback.
     */
    public void deleteGame(final GameEntity game) {
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    service.deleteGame(game);
                }
            });
        } else {
            service.deleteGame(game);
        }
    }

    /**
     * 停止游戏任务
     */
    public void stopTask(final long id) {
        // Stops the task for one game ID, binding first if the service is not held yet.
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    service.stopTask(id);
                }
            });
        } else {
            service.stopTask(id);
        }
    }

    /**
     * 根据ID删除游戏的下载任务
     */
    public void removeTaskById(final long id) {
        // ID-based removal, deferred to the connection callback when needed like the other
        // forwarding methods.
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    service.removeTaskById(id);
                }
            });
        } else {
            service.removeTaskById(id);
        }
    }

    /**
     * 停止所有游戏的下载
     */
    public void stopAll() {
        // NetworkMonitor calls this on each broadcast that finds no connection or mobile data, so
        // it can trigger a bind from a broadcast receiver.
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    service.stopAll();
                }
            });
        } else {
            service.stopAll();
        }
    }

    /**
     * 根据游戏ID查询游戏
     */
    public void queryGameById(final long id,  final DownloadCallback<GameEntity> callback) {
        // Calls the service's getGameById; queryGameTaskById below has the same signature but
        // calls getGameTaskById.
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    callback.onResult(service.getGameById(id));
                }
            });
        } else {
            callback.onResult(service.getGameById(id));
        }
    }

    /**
     * 根据游戏ID查找游戏
     */
    public void queryGameTaskById(final long id, final DownloadCallback<GameEntity> callback) {
        // Result reaches the callback synchronously when bound, or from the connection callback
        // after a bind.
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    callback.onResult(service.getGameTaskById(id));
                }
            });
        } else {
            callback.onResult(service.getGameTaskById(id));
        }
    }

    /**
     * 根据名称查询游戏
     */
    public void queryGameByName(final String name, final DownloadCallback<GameEntity> callback) {
        // Name lookup through the service's getGameByName, with the same bind-or-run delivery.
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    callback.onResult(service.getGameByName(name));
                }
            });
        } else {
            callback.onResult(service.getGameByName(name));
        }
    }

    /**
     * 根据游戏路径查询游戏任务
     */
    public void queryGameByPath(final String path, final DownloadCallback<GameEntity> callback) {
        // Path lookup through getGameByPath; the path string is passed unchanged.
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    callback.onResult(service.getGameByPath(path));
                }
            });
        } else {
            callback.onResult(service.getGameByPath(path));
        }
    }

    /**
     * The size from the service reaches the callback boxed as a Long.
     */
    public void queryGameSize(final GameEntity entity, final DownloadCallback<Long> callback) {
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    callback.onResult(service.getGameSize(entity));
                }
            });
        } else {
            callback.onResult(service.getGameSize(entity));
        }
    }

    /**
     * ID-keyed counterpart of pauseTask, which takes a tag instead.
     */
    public void pauseById(final long id) {
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    service.pauseById(id);
                }
            });
        } else {
            service.pauseById(id);
        }
    }

    /**
     * ID-keyed counterpart of resumeTask.
     */
    public void resumeById(final long id) {
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    service.resumeById(id);
                }
            });
        } else {
            service.resumeById(id);
        }
    }

    /**
     * Deletion keyed by save path, deferred behind a bind when the service is not held.
     */
    public void deleteByPath(final String path) {
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    service.deleteByPath(path);
                }
            });
        } else {
            service.deleteByPath(path);
        }
    }

    /**
     * The four values are captured as finals, so an update made while unbound reaches the service
     * later with the values of that moment.
     */
    public void updateProgress(final long gameId, final long total, final long so_far, final int progress) {
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    service.updateProgress(gameId, total, so_far, progress);
                }
            });
        } else {
            service.updateProgress(gameId, total, so_far, progress);
        }
    }

    /**
     * Same deferral as updateProgress; sizes and status are forwarded unchanged in one call.
     */
    public void updateStatus(final long gameId, final long totalSize, final long currentPos, final int status) {
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    service.updateStatus(gameId, totalSize, currentPos, status);
                }
            });
        } else {
            service.updateStatus(gameId, totalSize, currentPos, status);
        }
    }

    /**
     * Path-keyed variant of updateProgress for callers that hold a save path rather than a game
     * ID.
     */
    public void updateProgressByPath(final String path, final long total, final long current, final int progress) {
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    service.updateProgressByPath(path, total, current, progress);
                }
            });
        } else {
            service.updateProgressByPath(path, total, current, progress);
        }
    }

    /**
     * Passes the whole entity to the service, binding first when needed.
     */
    public void updateGame(final GameEntity entity) {
        if(service == null) {
            DownloadService.bind(FileDownloadHelper.getAppContext(), new DownloadService.ServiceConnectedCallback() {
                @Override
                public void onServiceConnected(DownloadService service) {
                    DownloadManager2.this.service = service;
                    service.updateGame(entity);
                }
            });
        } else {
            service.updateGame(entity);
        }
    }

    /**
     * Builds on FileDownloader's BaseNotificationItem, which supplies the id, title, desc, sofar,
     * total and manager values used in show.
     */
    public static class NotificationTask extends BaseNotificationItem {

        /**
         * Channel ID shared by every NotificationTask; the constructor creates the channel on
         * Android 8.0 and later.
         */
        private static final String CHANNEL_ID = "download";

        /**
         * One builder per notification, reused by each show call, so the icon and any content
         * intent set earlier persist between updates.
         */
        NotificationCompat.Builder builder;

        /**
         * File opened by the tap action once the status is completed; set once in the constructor.
         */
        private String savePath;

        /**
         * Reads the save path from the entity, so a null entity throws here.
         */
        public NotificationTask(int notificationId, GameEntity entity, String title, String desc) {
            this(notificationId, title, desc, entity.getSavePath());
        }

        public NotificationTask(int id, String title, String desc, String savePath) {
            super(id, title, desc);
            this.savePath = savePath;
            // Notification channels exist only from API 26. Creating a channel whose ID already
            // exists is allowed and keeps its importance, so repeating this for each task is
            // harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm = (NotificationManager) FileDownloadHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Download", NotificationManager.IMPORTANCE_LOW));
            }
            builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(), CHANNEL_ID);
            // setOngoing keeps the notification from being swiped away, while PRIORITY_MIN and the
            // low-importance channel keep it quiet on older and newer systems.
            builder.setDefaults(Notification.DEFAULT_LIGHTS)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_MIN)
                    .setContentTitle(getTitle())
                    .setContentText(desc)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true);
        }

        @Override
        public void show(boolean isProgress, int status, boolean isPause) {
            // Starts empty, so a status outside the cases below adds no label and the text holds
            // only desc and sizes.
            String msg = "";
            // Each case appends a localized label for one FileDownloadStatus value; only completed
            // does more than that.
            switch (status) {
                //完成
                case FileDownloadStatus.completed:
                    msg += FileDownloadHelper.getAppContext().getString(R.string.completed);
                    // Only the completed status sets a tap action: it views the saved file with
                    // the package-archive MIME type so an installer can open it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri data;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        data = FileProvider.getUriForFile(FileDownloadHelper.getAppContext(), "com.zenverex.xtouch.fileprovider", new File(savePath));
                    } else {
                        data = Uri.fromFile(new File(savePath));
                    }
                    intent.setDataAndType(data, "application/vnd.android.package-archive");
                    // Lets the receiving app open the content URI; without the read grant it could
                    // not read the file.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // FLAG_IMMUTABLE states the PendingIntent's mutability, which apps targeting
                    // Android 12 and later must do.
                    PendingIntent pi = PendingIntent.getActivity(FileDownloadHelper.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    builder.setContentIntent(pi);
                    break;
                //暂停
                case FileDownloadStatus.paused:
                    msg += FileDownloadHelper.getAppContext().getString(R.string.paused);
                    break;
                //错误
                case FileDownloadStatus.error:
                    msg += FileDownloadHelper.getAppContext().getString(R.string.error);
                    break;
                //等待
                case FileDownloadStatus.pending:
                    msg += FileDownloadHelper.getAppContext().getString(R.string.pending);
                    break;
                //开始
                case FileDownloadStatus.started:
                    msg += FileDownloadHelper.getAppContext().getString(R.string.started);
                    break;
                // 下载进度回调,可以显示下载中
                case FileDownloadStatus.progress:
                    msg += FileDownloadHelper.getAppContext().getString(R.string.progress);
                    break;
                // 重试
                case FileDownloadStatus.retry:
                    // The retry label comes from a different package's R class than the other
                    // labels.
                    msg += FileDownloadHelper.getAppContext().getString(com.zenverex.ota.R.string.retry);
                    break;
                // 警告
                case FileDownloadStatus.warn:
                	msg+=FileDownloadHelper.getAppContext().getString(R.string.warn);
                	break;
            }
            String progress = "";
            String total = "";
            // A negative count means the size is unknown, so "0M" is shown. Otherwise the spaces
            // are removed from Formatter's text, e.g. "1.5 MB" becomes "1.5MB".
            if (getSofar() >= 0) {
                progress += Formatter.formatFileSize(FileDownloadHelper.getAppContext(), getSofar()).replace(" ", "");
            } else {
                progress += "0M";
            }
            if (getTotal() >= 0) {
                total += Formatter.formatFileSize(FileDownloadHelper.getAppContext(), getTotal()).replace(" ", "");
            } else {
                total += "0M";
            }
            // Gives text such as "Paused  desc  1.5MB / 10MB", with two spaces on each side of
            // desc.
            msg += "  " + getDesc() + "  " + progress + " / " + total;
            builder.setContentTitle(getTitle());
            builder.setContentText(msg);
            // The ticker is only set for progress updates; other calls leave the last ticker in
            // the builder.
            if (isProgress) {
                builder.setTicker(msg);
            }
            // The bar is indeterminate unless paused, and only then shows sofar against total.
            builder.setProgress(getTotal(), getSofar(), !isPause);
            // Reusing the same id replaces the earlier notification rather than adding another.
            getManager().notify(getId(), builder.build());
        }
    }
}
