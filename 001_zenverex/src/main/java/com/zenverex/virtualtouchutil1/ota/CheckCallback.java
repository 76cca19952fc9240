/*
 * Reports whether a firmware file passed checking, with its parsed version and path.
 */
package com.zenverex.virtualtouchutil1.ota;

/**
 * 固件升级文件检查结果回调类
 *
 */
public interface CheckCallback {
    void onResult(boolean isValid, String version, String path);
}
