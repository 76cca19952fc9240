/*
 * Reads a displayable version from a firmware file header. The first 52 bytes are read, and bytes
 * 48–51 must equal the type's marker. Bytes 37 and 36 then form the version in hex, high byte
 * first. A read failure or marker mismatch gives null.
 */
package com.zenverex.ota.ota.g4proota;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FirmwareVersion {
    public static String readVersionFromFile(File file, FirmwareType type) {
        byte[] header;
        if (type == FirmwareType.BLEFIRMWARE) {
            header = new byte[]{0, 0, 2, 0};
        } else {
            header = new byte[]{0, 0, 8, 0};
        }
        byte[] content = new byte[52];
        try (InputStream dis = new FileInputStream(file)) {
            //读取52字节文件头部信息
            dis.read(content, 0, 52);
            dis.close();

            if (content[48] == header[0] && content[49] == header[1] && content[50] == header[2] && content[51] == header[3]) {
                byte big = content[37];
                byte small = content[36];

                // For example, byte 37 = 0x01 and byte 36 = 0x0A give "1.0a"; the minor part is
                // always two hex digits.
                return String.format("%x.%02x", big & 0xff, small & 0xff);
            }
        } catch (IOException e) {
            return null;
        }

        return null;
    }

    public static String readVersionFromPath(String filePath, FirmwareType type) {
        // A null or empty path returns null without touching the file system.
        if(!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            return readVersionFromFile(file, type);
        }

        return null;
    }
}
