package com.zenverex.ota.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a firmware zip into a folder.
 */
public class ZipUtils {

    /**
     * Creates destDir when missing and writes every file entry under it; entries that would land
     * outside destDir are skipped. Returns the bytes written, 0 when the zip cannot be read or
     * written whole.
     */
    public static long unzip(String zipPath, String destDir) {
        long written = 0L;
        File target = new File(destDir);
        if (!target.exists() && !target.mkdirs()) {
            return 0L;
        }
        try (ZipFile zip = new ZipFile(zipPath)) {
            String targetPath = target.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File dest = new File(target, entry.getName());
                if (entry.isDirectory() || !dest.getCanonicalPath().startsWith(targetPath)) {
                    continue;
                }
                dest.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(dest)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        written += n;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0L;
        }
        return written;
    }
}
