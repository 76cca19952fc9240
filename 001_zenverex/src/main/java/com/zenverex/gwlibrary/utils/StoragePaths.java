package com.zenverex.gwlibrary.utils;

import android.os.Environment;

import java.io.File;

/**
 * Shared folders the app writes into.
 */
public class StoragePaths {

    /** Saved pictures go to Pictures/XTouch on the shared storage. */
    public static final String PICTURE_DIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "XTouch" + File.separator;
}
