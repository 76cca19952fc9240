package com.zenverex.gwlibrary.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

/**
 * File and storage helpers.
 */
public class FileUtils {

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(String path) {
        if (path == null) return false;
        return delete(new File(path));
    }

    private static boolean delete(File f) {
        if (!f.exists()) return false;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) delete(c);
        }
        return f.delete();
    }

    public static String bytesToHex(byte[] bytes) {
        return StringUtils.bytesToHex(bytes);
    }

    /** Folder for the app's pictures (external files dir, else internal), created when missing. */
    public static String getImageDir(Context context) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (base == null) base = new File(context.getFilesDir(), "pictures");
        base.mkdirs();
        return base.getAbsolutePath();
    }

    private static StatFs stat(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        return new StatFs(dir.getAbsolutePath());
    }

    /** Total size of the storage the app downloads to, formatted (e.g. "32 GB"). */
    public static String getTotalSize(Context context) {
        StatFs s = stat(context);
        return Formatter.formatFileSize(context, s.getTotalBytes());
    }

    /** Used size of that storage, formatted. */
    public static String getUsedSize(Context context) {
        StatFs s = stat(context);
        return Formatter.formatFileSize(context, s.getTotalBytes() - s.getAvailableBytes());
    }
}
