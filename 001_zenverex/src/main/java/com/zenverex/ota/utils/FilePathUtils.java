/*
 * Builds the path of an entry named gamesirUpFile inside the app's private files directory; it
 * only forms the string and creates nothing.
 */
package com.zenverex.ota.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

public class FilePathUtils {

    public static String getUpFilePath(@NonNull Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "gamesirUpFile";
    }

}
