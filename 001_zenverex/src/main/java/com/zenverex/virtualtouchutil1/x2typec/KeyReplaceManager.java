/*
 * Sends a three-byte mode command to the USB device on a pooled thread and hands the device's
 * reply to a callback. Each request is the header byte, the mode, and the low 8 bits of their sum.
 * A mode of 0 asks for the current layout instead of setting one. Callbacks run on the pool
 * thread, not the caller's thread.
 */
package com.zenverex.virtualtouchutil1.x2typec;

import android.content.Context;

import com.zenverex.sdk.net.ResultCallback;
import com.zenverex.sdk.usb.UsbDeviceHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KeyReplaceManager {
    public static final int MODE_SWITCH = 2;
    public static final int MODE_XBOX = 4;
    public static final int MODE_SWITCH_EXTRA = 8;
    public static final int MODE_SWITCH_PRO = 16;
    /**
     * Because of this pool, sendModeCommand returns as soon as the task is queued; the write, read
     * and callback all happen on a pool thread.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    private static final int COMMAND_HEADER = 0x1E;

    /**
     * 发送设置/查询命令并读取结果
     */
    public static void sendModeCommand(final Context context, final int mode,
                                       final ResultCallback<KeyReplaceStatus, Exception> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 写入数据
                byte[] requestData = new byte[3];
                requestData[0] = COMMAND_HEADER;
                requestData[1] = (byte)mode;
                // Example: setting mode 16 sends 0x1E, 0x10, 0x2E. A query (mode 0) sends 0x1E,
                // 0x00, 0x1E.
                requestData[2] = (byte)((requestData[0] + requestData[1]) & 0xFF);
                // If the write fails, the read is skipped and the callback gets an error. With a
                // null callback, the failure goes unreported.
                if (!UsbDeviceHelper.getInstance(context).sendData(requestData)) {
                    if (callback != null) {
                        callback.onError(new Exception("Failed to write data"));
                    }
                    return;
                }
                // 读取数据
                byte[] response = UsbDeviceHelper.getInstance(context).readData(64, 1000);
                // 解析数据
                if (callback != null) {
                    // 当查询或者设置成功时  两种情况response[1]不为0或者response[1]=mode 满足其一即可
                    if (response[0] == COMMAND_HEADER && (requestData[1] == 0 && response[1] != 0
                            || requestData[1] != 0 && response[1] == requestData[1])) {
                        // Example: after setting 16, a reply starting 0x1E, 0x10 reaches here, but
                        // 0x1E, 0x04 goes to onError. A query accepts any nonzero second byte.
                        KeyReplaceStatus result = new KeyReplaceStatus();
                        result.setStatus(response[1]);
                        callback.onSuccess(result);
                    } else {
                        callback.onError(new Exception("Failed to read data"));
                    }
                }
            }
        });
    }

    /**
     * 发送查询命令并读取结果
     */
    public static void queryStatus(final Context context,
                                   final ResultCallback<KeyReplaceStatus, Exception> callback) {
        // Mode 0 makes the command a query, so success reports whatever nonzero layout the device
        // sends back.
        sendModeCommand(context, 0, callback);
    }
}
