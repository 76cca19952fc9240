package com.zenverex.gwlibrary.base;

import android.os.Environment;

import java.io.File;

/**
 * Shared constants of the base library.
 */
public class Constants {

    /** Where downloaded game packages are saved (shared storage, "XTouch/download/"). */
    public static final String DOWNLOAD_APK_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "XTouch" + File.separator + "download" + File.separator;
}
