package com.zenverex.sdk.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a game's zip archive (the APK and its data) into a folder, reporting the bytes written.
 * Setting running to false stops an unpack between two writes.
 */
public class FileUtils {

    public volatile boolean running;

    public interface UnzipCallback {
        void onWriteProgress(Long zipFileTotalSize, Long writeSize, String gameId);

        void onWriteFinished(Long onZipSize, String gameId);
    }

    /** The folder has less free space than the archive needs. */
    public static class MemoryshortageException extends Exception {
        public MemoryshortageException(String message) {
            super(message);
        }
    }

    public void unzipFile(String targetPath, String sourcePath, String gameId, UnzipCallback callback)
            throws IOException, MemoryshortageException {
        unzipLargeFile(targetPath, sourcePath, gameId, 0L, callback);
    }

    /**
     * onZipSize is what an earlier, interrupted unpack already wrote; it counts toward the progress.
     */
    public void unzipLargeFile(String targetPath, String sourcePath, String gameId, Long onZipSize, UnzipCallback callback)
            throws IOException, MemoryshortageException {
        File target = new File(targetPath);
        if (!target.exists() && !target.mkdirs()) {
            throw new IOException("cannot create " + targetPath);
        }
        try (ZipFile zip = new ZipFile(sourcePath)) {
            long total = 0;
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                long size = e.nextElement().getSize();
                total += Math.max(size, 0);
            }
            if (target.getUsableSpace() > 0 && target.getUsableSpace() < total - onZipSize) {
                throw new MemoryshortageException("need " + total + " bytes in " + targetPath);
            }
            long written = 0;
            byte[] buffer = new byte[64 * 1024];
            String root = target.getCanonicalPath() + File.separator;
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (written + Math.max(entry.getSize(), 0) <= onZipSize && out.isFile() && out.length() == entry.getSize()) {
                    written += entry.getSize();
                    continue;
                }
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                try (InputStream in = new BufferedInputStream(zip.getInputStream(entry));
                     OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        if (!running) {
                            throw new IOException("unzip stopped");
                        }
                        os.write(buffer, 0, n);
                        written += n;
                        callback.onWriteProgress(total, written, gameId);
                    }
                }
            }
            callback.onWriteFinished(written, gameId);
        }
    }
}
