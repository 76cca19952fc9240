/*
 * Deletes directory trees and creates fresh empty files, making any missing parent directories
 * first. deleteFile and deleteDirContents recurse into each other: deleteDirContents removes the
 * plain files in a directory and passes each subdirectory to deleteFile, which empties it and then
 * deletes the directory itself. Both file creators replace an existing file at the target and
 * return its absolute path. I/O failures are printed rather than thrown.
 */
package com.zenverex.ota.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils2 {
    public static void deleteFile(String path) {
        try {
            // The contents go first because File.delete does not remove a non-empty directory.
            deleteDirContents(path);
            new File(path.toString()).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean deleteDirContents(String deleteDirPath) {
        // This becomes true only after a subdirectory has been handled, so a directory that holds
        // only plain files returns false even though those files were deleted.
        boolean ret = false;
        File deletefileorDir = new File(deleteDirPath);
        if (!deletefileorDir.exists()) {
            return false;
        }
        if (deletefileorDir.isDirectory()) {
            String[] filelist = deletefileorDir.list();
            for (int i = 0; i < filelist.length; i++) {
                File delelist;
                if (deleteDirPath.endsWith(File.separator)) {
                    delelist = new File(deleteDirPath + filelist[i]);
                } else {
                    delelist = new File(deleteDirPath + File.separator + filelist[i]);
                }
                if (delelist.isFile()) {
                    delelist.delete();
                }
                if (delelist.isDirectory()) {
                    deleteDirContents(deleteDirPath + "/" + filelist[i]);
                    deleteFile(deleteDirPath + "/" + filelist[i]);
                    ret = true;
                }
            }
        }
        return ret;

    }

    public static String createFileAt(String fileDir, String name) {
        File file1 = new File(fileDir);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        File file2 = new File(fileDir, name);
        if (file2.exists()) {
            file2.delete();
        }
        try {
            file2.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file2.getAbsolutePath();
    }

    /**
     *
     * @param filePath  当前路径
     */
    public static String createFileByPath(String filePath) {
        // Splits at the last '/', so "a/b/c.txt" gives directory "a/b" and name "c.txt". A path
        // without '/' makes substring(0, -1) throw StringIndexOutOfBoundsException.
        String tempPath = filePath.substring(0, filePath.lastIndexOf("/"));
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        File file1 = new File(tempPath);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        File file2 = new File(tempPath, fileName);
        if (file2.exists()) {
            file2.delete();
        }
        try {
            file2.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file2.getAbsolutePath();
    }
}
