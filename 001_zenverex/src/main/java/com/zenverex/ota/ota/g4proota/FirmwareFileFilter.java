/*
 * Selects firmware image files in a directory by checking each file's bytes rather than trusting
 * its name alone. The constructor fixes a 4-byte header marker from the firmware type and an
 * optional 2-byte version. accept first screens out anything that is not an existing file ending
 * in ".bin" of at most 262144 bytes. It then hands the file to isValidFirmware, which reads the
 * first 64 bytes and compares bytes 48–51 with the marker and bytes 52–53 with the version.
 */
package com.zenverex.ota.ota.g4proota;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

//定义一个固件文件过滤类
public class FirmwareFileFilter implements FilenameFilter {

    String name;

    //定义需要的目标版本
    private byte[] expectedVersion = new byte[2];

    //定义需要的头标记
    private byte[] expectedHeader = new byte[4];

    //构造函数,将固件对应的版本和对应的文件类型
    public FirmwareFileFilter(byte[] version, FirmwareType type) {
        // The caller's array is stored as is, not copied; a null or non-2-length version later
        // turns the version check off.
        expectedVersion = version;
        //默认为蓝牙固件的头部信息
        expectedHeader = new byte[]{0, 0, 2, 0};
        // Every type other than BLEFIRMWARE shares the second marker.
        if (type != FirmwareType.BLEFIRMWARE) {
            //如果不是蓝牙固件,修改头部
            expectedHeader = new byte[]{0, 0, 8, 0};
        }
    }

    /**
     * Short-circuit order means the file is opened only after the cheap checks pass; the suffix
     * test is case-insensitive, so "FW.BIN" also qualifies.
     */
    @Override
    public boolean accept(File dir, String filename) {
        //检测文件是否有效
        boolean res = false;
        //合法固件路径
        File mfile = new File(dir, filename);
        //判断文件是否存在、是否为文件、是否为bin文件,以及文件大小是否超过最大值
        if (mfile.exists() && mfile.isFile() && filename.toLowerCase().endsWith(".bin") && mfile.length() <= 262144L) {
            //读取文件头部信息,进行匹配
            res = isValidFirmware(mfile);
        }
        return res;
    }

    public boolean isValidFirmware(File file) {
        //用于存放64字节的文件头部信息
        byte[] checkBytes = new byte[64];
        //真实的头部信息
        byte[] realBytes = new byte[4];
        //真实的版本信息
        byte[] realVersion = new byte[2];
        // The marker occupies bytes 48–51 and the version bytes 52–53 of the 64-byte header
        // buffer.
        int offset = 48;

        //判断文件是否存在或文件路径是否合法
        if (file != null && file.exists() && !file.isDirectory()) { //文件存在并不是路径
            try {
                InputStream dis = new FileInputStream(file);
                try {
                    //读取64字节文件头部信息
                    dis.read(checkBytes, 0, checkBytes.length);
                } finally {
                    dis.close();
                }
            } catch (IOException e) {
                // An open or read failure rejects the file instead of propagating the exception to
                // listFiles.
                return false;
            }

        } else {
            return false;
        }

        //将头部标记和版本信息读取到单独的数组当中进行匹配
        for (int i = 0; i < realBytes.length; i++) {
            realBytes[i] = checkBytes[offset + i];
        }
        for (int i = 0; i < realVersion.length; i++) {
            realVersion[i] = checkBytes[52 + i];
        }

        return (matchesHeader(realBytes) && matchesVersion(realVersion));
    }

    //验证头部信息
    private boolean matchesHeader(byte[] realHeader) {
        return realHeader[0] == expectedHeader[0] &&
                realHeader[1] == expectedHeader[1] &&
                realHeader[2] == expectedHeader[2] &&
                realHeader[3] == expectedHeader[3];
    }

    //验证版本号
    private boolean matchesVersion(byte[] realVersion) {
        // A null or wrongly sized expected version accepts any version, so only the header
        // decides; for example, expected {1, 2} matches only when bytes 52 and 53 are 1 and 2.
        return expectedVersion == null ||
                expectedVersion.length != 2 ||
                (realVersion[0] == expectedVersion[0] &&
                        realVersion[1] == expectedVersion[1]);
    }
}
