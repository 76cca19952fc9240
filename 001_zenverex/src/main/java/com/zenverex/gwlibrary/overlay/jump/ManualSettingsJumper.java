/*
 * Fallback jumper that opens no screen and only shows a short toast telling the user to go to the
 * settings themselves; it reports itself available on every device.
 */
package com.zenverex.gwlibrary.overlay.jump;

import android.content.Context;
import android.widget.Toast;

/**
 * 无法自动跳转时提示用户手动前往设置
 */
public class ManualSettingsJumper extends GuardedJumper {

    @Override
    public void openSettings(Context context) {
        Toast.makeText(context, "无法跳转悬浮窗设置，请自行前往设置。", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }
}
