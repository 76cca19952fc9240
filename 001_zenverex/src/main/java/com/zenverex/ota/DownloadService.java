package com.zenverex.ota;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenverex.gameworld.entity.UpdateApk;
import com.zenverex.ota.sdk.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the app update named by an update reply and reports it on the local broadcast manager:
 * "android.intent.action.downloading" with the percentage in "progress", then
 * "android.intent.action.download.finish" with the file's path in "path", or
 * "android.intent.action.download.failure".
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    public interface ServiceCallback {
        void onServiceReady(DownloadService downloadService);
    }

    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final OkHttpClient client = new OkHttpClient();
    private volatile boolean downloading;

    public static void bind(Context context, final ServiceCallback callback) {
        context.getApplicationContext().bindService(new Intent(context, DownloadService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service instanceof LocalBinder) {
                    callback.onServiceReady(((LocalBinder) service).getService());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * One download at a time: a second call while one runs is ignored. A reply without a path fails.
     */
    public void startDownload(final UpdateApk apk) {
        if (downloading) {
            return;
        }
        downloading = true;
        new Thread() {
            @Override
            public void run() {
                File file = download(apk);
                downloading = false;
                Intent intent;
                if (file != null) {
                    intent = new Intent("android.intent.action.download.finish");
                    intent.putExtra("path", file.getAbsolutePath());
                } else {
                    intent = new Intent("android.intent.action.download.failure");
                }
                LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
            }
        }.start();
    }

    private File download(UpdateApk apk) {
        if (apk == null || apk.getPath() == null || apk.getPath().isEmpty()) {
            return null;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getFilesDir();
        }
        File file = new File(dir, "update_" + apk.getNew_version() + ".apk");
        try (Response response = client.newCall(new Request.Builder().url(apk.getPath()).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Logger.log(TAG, "download failed: " + response.code());
                return null;
            }
            long total = response.body().contentLength();
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        Intent intent = new Intent("android.intent.action.downloading");
                        intent.putExtra("progress", progress);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                }
            } finally {
                out.close();
            }
            return file;
        } catch (Exception e) {
            Logger.log(TAG, "download failed: " + e);
            file.delete();
            return null;
        }
    }
}
