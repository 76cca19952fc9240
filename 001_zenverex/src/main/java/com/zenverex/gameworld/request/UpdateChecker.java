/*
 * Starts update checks through AccountRepository and keeps the prompt-interval clock that
 * UpdateCallback consults. The last prompt time is stored under the UpdateApkTipsTime preference
 * key.
 */
package com.zenverex.gameworld.request;

import android.content.Context;

import com.zenverex.gameworld.account.AccountRepository;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.utils.AppInfoUtils;
import com.zenverex.gwlibrary.utils.AppSettings;
import com.zenverex.gwlibrary.utils.PreferenceUtils;

import java.util.Date;

public class UpdateChecker {

    private AppSettings settings;
    private AccountRepository gameApi;
    private boolean updating = false;
    Context context;
    /**
     * Set by UpdateCallback: 1 after a forced-update reply, 0 after an optional one.
     */
    public static int updateForce = 0;

    public UpdateChecker(Context c) {
        context = c;
        settings = new AppSettings(c);
        gameApi = AccountRepository.getInstance(c);
    }

    /**
     * manual becomes UpdateCallback's manual flag. True enables the failure and no-update
     * toasts and bypasses the prompt interval.
     */
    public void checkUpdate(boolean manual) {
        //更新版本需要包名和对应版本号
        gameApi.checkUpdate(ActivityHelper.getPackageVersion(context, context.getPackageName()),
                AppInfoUtils.getDeviceId(context), "androidgameworld",
                AppInfoUtils.getChannel(context), new UpdateCallback(this, manual));
    }

    /**
     * Returns true, and records now as the last prompt time, when at least days whole days have
     * passed; a missing record reads as 0 and always passes. Example: a last prompt 3 days ago
     * gives true for days 1 and resets the clock, but false for days 7. Math.abs makes a clock set
     * backwards still count the gap.
     */
    public static boolean shouldPromptUpdate(int days) {
        long time = PreferenceUtils.getInstance().getLong("UpdateApkTipsTime", 0l);
        long current = new Date().getTime();
        int diffDays = Math.abs((int)((current - time) / (1000 * 60 * 60 * 24)));
        if (diffDays >= days) {
            PreferenceUtils.getInstance().putLong("UpdateApkTipsTime", current);
            return true;
        }
        return false;
    }
}
