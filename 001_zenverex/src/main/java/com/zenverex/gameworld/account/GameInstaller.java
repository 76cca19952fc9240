/*
 * Starts installed games and installs downloaded packages. launchGame opens a game by package
 * name. installGame either offers to download a missing file again, hands a .zip or .rar package
 * to InstallService for unpacking, or opens an APK in the system installer. installingGameId links
 * the callbacks: onDownloadStart sets it so installGame returns early for that game's archive, and
 * scheduleInstall clears it, marks the game downloaded and opens the APK named after the id. Game
 * statuses are read and saved through DownloadManager2.
 */
package com.zenverex.gameworld.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.zenverex.gameworld.activity.MyApplication;
import com.zenverex.gameworld.db.entity.GameEntity;
import com.zenverex.gameworld.db.entity.IGame;
import com.zenverex.gameworld.downloads.DownloadManager2;
import com.zenverex.gameworld.downloads.DownloadService;
import com.zenverex.gameworld.downloads.InstallService;
import com.zenverex.gwlibrary.utils.DialogUtils;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.xtouch.R;

import java.io.File;

public class GameInstaller implements GameInstallerApi {

    private static GameInstaller instance = null;

    public static GameInstaller getInstance() {
        if (instance == null) {
            synchronized (GameInstaller.class) {
                if (instance == null) {
                    instance = new GameInstaller();
                }
            }
        }
        return instance;
    }

    /**
     * Id of the game whose archive is being handled, or -1 for none; written by onDownloadStart
     * and scheduleInstall, read by installGame.
     */
    private int installingGameId = -1;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private GameInstaller() {
    }

    @Override
    public void launchGame(Context context, IGame game) {
        // getLaunchIntentForPackage returns null when the package has no launchable activity,
        // which is treated here as the game not being installed.
        Intent intent = context.getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage(game.getPackageName());
        if (intent != null) {
            // NEW_TASK is required because the activity is started from the application context,
            // which has no task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        } else {
            // For an uninstalled game, any download task for its id is stopped and the user is
            // told.
            DownloadManager2.getInstance().stopTask(game.getGameId());
            ToastUtils.show(context, R.string.uninstall_the_game);
        }
    }

    @Override
    public void installGame(Context context, final IGame game) {
        File file = new File(game.getSavePath());
        // A missing save file means the package must be downloaded again; the dialog offers that,
        // and the method returns without installing.
        if (!file.exists()) {
            DialogUtils.showDialog(context, new DialogUtils.DialogCallback() {

                @Override
                public void onConfirm(Dialog dialog) {
                    // Stopping first keeps an old task for this id from running beside the new
                    // download.
                    DownloadManager2.getInstance().stopTask(game.getGameId());
                    DownloadManager2.getInstance().startDownload(game);
                    dialog.dismiss();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }
            }, R.string.install_pkg_exist,
                    new int[]{R.string.dialog_sure, R.string.dialog_cancel});
            return;
        }
        // The test is a substring match on the whole path, so a path such as
        // /games/pack.zip/base.apk also takes the archive branch.
        if (game.getSavePath().contains(".zip") || game.getSavePath().contains(".rar")) {
            // Returns silently when this game's archive is already in progress, so a second tap
            // does not start another InstallService run.
            if (game.getGameId() == installingGameId) {
                return;
            }
            GameEntity storedEntity = DownloadManager2.getInstance().getGameEntity(game.getGameId());
            // The unpacking status is saved before the service is started.
            storedEntity.setDownloadStatus(DownloadService.STATUS_UNPACKING);
            DownloadManager2.getInstance().updateGame(storedEntity);
            Intent intent = new Intent(context, InstallService.class);
            // The archive is unpacked into the external storage root, which is where
            // scheduleInstall later looks for the APK.
            intent.putExtra("targetPath", Environment.getExternalStorageDirectory().getAbsolutePath());
            intent.putExtra("sourcePath", game.getSavePath());
            // gameId is sent as text, the same form in which onDownloadStart and scheduleInstall
            // receive ids and parse them with Integer.valueOf.
            intent.putExtra("gameId", String.valueOf(game.getGameId()));
            intent.putExtra("gameName", game.getGameName());
            intent.putExtra("fileSize", game.getFileSize());
            context.getApplicationContext().startService(intent);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.zenverex.xtouch.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets the application context start the installer, and the grant flags let it
        // open the content URI.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.getApplicationContext().startActivity(intent);
    }

    @Override
    public void onDownloadStart(String gameId) {
        // Integer.valueOf throws NumberFormatException for non-numeric text; "42" sets
        // installingGameId to 42.
        installingGameId = Integer.valueOf(gameId);
    }

    /**
     * Progress, completion and failure are ignored; installingGameId is cleared only by
     * scheduleInstall.
     */
    @Override
    public void onDownloadProgress(String gameId, Long progress, Long total) {
        //nothing
    }

    @Override
    public void onDownloadComplete() {
        //nothing
    }

    @Override
    public void onDownloadFailed(String gameId) {
        //nothing
    }

    // 延迟500毫秒后更新游戏状态，并安装外部存储根目录下以gameId命名的apk
    @Override
    public void scheduleInstall(final String gameId, Long waitMs) {
        // A Handler on the main looper makes the posted work run on the UI thread, whichever
        // thread calls scheduleInstall.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the id lets installGame accept this game's archive again.
                installingGameId = -1;
                GameEntity storedEntity = DownloadManager2.getInstance().getGameEntity(Integer.valueOf(gameId));
                storedEntity.setDownloadStatus(DownloadService.STATUS_DOWNLOADED);
                DownloadManager2.getInstance().updateGame(storedEntity);
                // For gameId "42" this resolves to <external storage root>/42.apk.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + gameId + ".apk");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The application context from MyApplication is used because scheduleInstall
                    // receives no Context; the NEW_TASK flag below is what allows starting from
                    // it.
                    uri = FileProvider.getUriForFile(MyApplication.getAppContext(), "com.zenverex.xtouch.fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                MyApplication.getAppContext().startActivity(intent);
            }
        }, 500);
    }
}
