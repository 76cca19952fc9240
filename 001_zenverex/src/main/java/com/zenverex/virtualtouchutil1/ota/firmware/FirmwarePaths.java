/*
 * Builds the absolute path of a fixed-name entry inside the app's private files directory; nothing
 * is created on disk.
 */
package com.zenverex.virtualtouchutil1.ota.firmware;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

public class FirmwarePaths {
    public static String getFirmwarePath(@NonNull Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "gamesirUpFile";
    }
}
