/*
 * Started service that unpacks a zip file. It reads a source path, a target path and a replace
 * flag from the start intent, then runs an OTAUtils.ZipExtractTask created on the shared OTAUtils
 * instance.
 */
package com.zenverex.ota.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class UpdateService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can be handed a null intent, and in that case nothing is extracted.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String path = intent.getStringExtra("path");
        String toPath = intent.getStringExtra("topath");
        // replaceAll defaults to true when the intent does not carry that extra.
        boolean replaceAll = intent.getBooleanExtra("replaceAll", true);
        OTAUtils.ZipExtractTask task = OTAUtils.getInstance().new ZipExtractTask(path,toPath,replaceAll);
        task.execute();
        return super.onStartCommand(intent, flags, startId);
    }
}
