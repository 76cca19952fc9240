/*
 * An update task whose unzip step does nothing: it passes context, firmware info and listener to
 * FirmwareUpdateTask, and its onUnzipped has an empty body.
 */
package com.zenverex.ota.ota.generic;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenverex.ota.ota.FirmwareInfo;
import com.zenverex.ota.ota.FirmwareUpdateTask;
import com.zenverex.ota.sdk.DownloadListener2;

public class GenericUpdater extends FirmwareUpdateTask {

    public GenericUpdater(@NonNull Context context, FirmwareInfo info, DownloadListener2 callback) {
        super(context, info, callback);
    }

    @Override
    protected void onUnzipped(String unzipPath) {

    }
}
