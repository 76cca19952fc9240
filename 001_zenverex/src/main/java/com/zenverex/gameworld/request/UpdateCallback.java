/*
 * Handles the reply to an update check. It turns the UpdateApk result into an update dialog, a
 * no-update toast or nothing, and it starts the download after the user confirms. UpdateChecker
 * creates it with a manual flag. UpdateDialogListener calls back into startDownload, which wraps
 * the data in UpdateDownloadGame for DownloadManager2. The class also writes the shared static
 * UpdateChecker.updateForce.
 */
package com.zenverex.gameworld.request;

import com.zenverex.gameworld.downloads.DownloadManager2;
import com.zenverex.gameworld.entity.UpdateApk;
import com.zenverex.gwlibrary.callback.HttpCallback;
import com.zenverex.gwlibrary.utils.DialogUtils;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.xtouch.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

class UpdateCallback extends HttpCallback {
    final UpdateChecker updateChecker;
    final boolean manual;

    UpdateCallback(UpdateChecker updateChecker, boolean manual) {
        this.updateChecker = updateChecker;
        this.manual = manual;
    }

    @Override
    public void onResponse(Object response, int id) {
        // The response is cast straight to UpdateApk, so the request must deliver that type.
        handleResponse((UpdateApk) response, id);
    }

    @Override
    public void onError(final Call call, final Exception e, final int id) {
        if (manual) {
            ToastUtils.showToast(updateChecker.context, updateChecker.context.getString(R.string.setting_update_failed) + e.getMessage());
        }
    }

    public void handleResponse(UpdateApk data,int requestCode){
        if (data == null ){
            return;
        }
        // Only status "1" shows the dialog; any other status, null included, goes to the else
        // branch.
        if ("1".equals(data.getStatus())) {
            {
                List<String> dialogButtons = new ArrayList<String>();
                if (data.getForce() == 1) {
                    /**
                     * 此时是必须更新 只有确定键
                     */
                    UpdateChecker.updateForce = 1;
                    dialogButtons.add(updateChecker.context.getString(R.string.ok));
                }else {
                    /**
                     * 此时为非强制更新 显示确定键和取消键；自动检查时未到提示间隔则不提示
                     */
                    UpdateChecker.updateForce = 0;
                    if (!manual) {
                        // shouldPromptUpdate records the current time when it returns true, so a
                        // shown prompt restarts the interval. Force 2 therefore prompts at most
                        // once a day, force 3 at most once every 7 days, and any other optional
                        // value every time.
                        if (data.getForce() == 2 && !UpdateChecker.shouldPromptUpdate(1)) {
                            return;
                        }
                        if (data.getForce() == 3 && !UpdateChecker.shouldPromptUpdate(7)) {
                            return;
                        }
                    }
                    dialogButtons.add(updateChecker.context.getString(R.string.ok));
                    dialogButtons.add(updateChecker.context.getString(R.string.cancel));
                }

                // The fourth argument is false only for force 1. The title is the app name
                // followed by the new version when one is given.
                DialogUtils.showDialog(updateChecker.context, new UpdateDialogListener(this, data),
                        updateChecker.context.getString(cn.smssdk.R.string.app_name)
                                + (data.getNew_version() != null ? data.getNew_version() : ""),
                        data.getUpgrade_msg(),
                        data.getForce() != 1,
                        dialogButtons.toArray());
            }
        }else{
            // Only a manual check reports that there is no update, and only when no new version
            // string came back.
            if (manual && (data.getNew_version() == null || data.getNew_version().isEmpty())) {
                ToastUtils.showToast(updateChecker.context, updateChecker.context.getString(R.string.setting_noupdate));
            }
        }
    }

    final void startDownload(UpdateApk data) {
        if (data.getPath() != null) {
            DownloadManager2.getInstance().startDownload(new UpdateDownloadGame(this, data));
        }
    }
}
